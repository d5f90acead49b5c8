/*
 * Runnable that defers a single-field POST. It stores the request arguments at construction and,
 * when run, wraps key and value in a one-element KeyValuePair array for HttpRequester.doPost.
 */
package com.jalreno.ads;

import android.content.Context;

/**
 * Posts one key/value pair to the url through the owning requester.
 */
class PostFormRunnable implements Runnable {
    final Context context;
    final String url;
    final RequestCallback callback;
    final String key;
    final String value;
    final HttpRequester owner;

    PostFormRunnable(HttpRequester owner, Context context, String url, RequestCallback callback, String key, String value) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        // The one-element array puts this request on the same doPost path that PostParamsRunnable
        // uses for many pairs.
        owner.doPost(context,
                url,
                callback,
                new KeyValuePair[]{
                        new KeyValuePair(key,
                                value)
                });
    }
}
