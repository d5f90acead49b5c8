package com.jalreno.ads;

import android.content.Context;

/**
 * Posts one click to the url through the owning requester, sent as a single key/value pair.
 */
class SingleClickRunnable implements Runnable {
    final Context context;
    final String url;
    final RequestCallback callback;
    final String key;
    final String value;
    final HttpRequester owner;

    SingleClickRunnable(HttpRequester owner, Context context, String url, RequestCallback callback, String key, String value) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        owner.doPost(context,
                url,
                callback,
                new KeyValuePair[]{
                        new KeyValuePair(key,
                                value)
                });
    }
}
