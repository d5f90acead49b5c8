package com.jalreno.ads;

import android.content.Context;

/**
 * Posts every collected click pair in one request to the placement through the owning requester.
 */
class BatchClickRunnable implements Runnable {
    final Context context;
    final String placementId;
    final RequestCallback callback;
    final KeyValuePair[] clicks;
    final HttpRequester owner;
    BatchClickRunnable(HttpRequester r, Context c, String p, RequestCallback cb, KeyValuePair[] cl) {
        owner = r;
        context = c;
        placementId = p;
        callback = cb;
        clicks = cl;
    }

    @Override
    public void run() {
        owner.doPost(context, placementId, callback, clicks);
    }
}
