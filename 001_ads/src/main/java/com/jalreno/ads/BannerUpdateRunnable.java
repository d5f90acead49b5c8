package com.jalreno.ads;

/**
 * Runs a GET for the name on whatever thread executes it.
 */
class BannerUpdateRunnable implements Runnable {
    final String name;
    final HttpRequester owner;
    final RequestCallback callback;

    BannerUpdateRunnable(HttpRequester owner, String name, RequestCallback callback) {
        this.owner = owner;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.doGet(name, callback);
    }
}
