/*
 * Runnable that holds a POST's context, URL, callback and pair array until an executor runs it,
 * then forwards them unchanged to HttpRequester.doPost.
 */
package com.jalreno.ads;

import android.content.Context;

/**
 * Posts every key-value pair in one request to the URL through the owning requester.
 */
class PostParamsRunnable implements Runnable {
    final Context context;
    final String url;
    final RequestCallback callback;
    final KeyValuePair[] keyValues;
    final HttpRequester owner;
    PostParamsRunnable(HttpRequester owner, Context context, String url, RequestCallback callback, KeyValuePair[] keyValues) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.callback = callback;
        // The array is kept by reference, so any change made to it before run is what gets posted.
        this.keyValues = keyValues;
    }

    @Override
    public void run() {
        owner.doPost(context, url, callback, keyValues);
    }
}
