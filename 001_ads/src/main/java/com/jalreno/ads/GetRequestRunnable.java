/*
 * Runnable that defers one GET through HttpRequester.doGet, holding the URL and callback until an
 * executor or thread runs it; the callback goes to doGet unchanged.
 */
package com.jalreno.ads;

/**
 * Runs a GET for the URL on whatever thread executes it.
 */
class GetRequestRunnable implements Runnable {
    final String url;
    final HttpRequester owner;
    final RequestCallback callback;

    GetRequestRunnable(HttpRequester owner, String url, RequestCallback callback) {
        this.owner = owner;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.doGet(url, callback);
    }
}
