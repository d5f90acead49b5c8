/*
 * Carries any number of form pairs from postAsync to its new thread, where run sends them through
 * doPost.
 */
package com.jalreno.ads;

import android.content.Context;

class PostParamsRunnable implements Runnable {
    final HttpClient client;
    private final String url;
    private final ResponseCallback callback;
    private final NameValuePair[] params;
    private final Context context;

    PostParamsRunnable(HttpClient httpClient, Context context, String url,
                       ResponseCallback callback, NameValuePair[] params) {
        this.client = httpClient;
        this.context = context;
        this.url = url;
        this.callback = callback;
        // The same array the caller passed is kept, so changes made to it before run reaches
        // doPost show up in the request.
        this.params = params;
    }

    public void run() {
        client.doPost(context, url, callback, params);
    }
}
