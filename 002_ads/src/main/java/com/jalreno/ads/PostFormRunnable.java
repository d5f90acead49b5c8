/*
 * Holds one form field together with its URL, context and callback. run executes on the thread
 * postAsync starts and sends them through doPost as a single-pair POST. The context lets doPost
 * look up the API token.
 */
package com.jalreno.ads;

import android.content.Context;

class PostFormRunnable implements Runnable {
    final HttpClient client;
    private final String url;
    private final ResponseCallback callback;
    private final String name;
    private final String value;
    private final Context context;

    PostFormRunnable(HttpClient httpClient, Context context, String url,
                     ResponseCallback callback, String postName, String postValue) {
        this.client = httpClient;
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.name = postName;
        this.value = postValue;
    }

    public void run() {
        // A null or empty name or value is dropped during encoding, leaving an empty body.
        client.doPost(context, url, callback, new NameValuePair(name, value));
    }
}
