/*
 * Carries a URL and callback onto the thread HttpClient.getAsync starts, where run makes the
 * blocking doGet call that reports to the callback.
 */
package com.jalreno.ads;

class GetRequestRunnable implements Runnable {
    final HttpClient client;
    private final String url;
    private final ResponseCallback callback;

    GetRequestRunnable(HttpClient httpClient, String url, ResponseCallback callback) {
        this.client = httpClient;
        this.url = url;
        this.callback = callback;
    }

    public void run() {
        client.doGet(url, callback);
    }
}
