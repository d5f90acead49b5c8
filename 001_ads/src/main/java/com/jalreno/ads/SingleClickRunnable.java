package com.jalreno.ads;

import android.content.Context;

/**
 * Posts one click to the placement through the owning requester, sent as a single key/value pair
 * of app name and package name.
 */
class SingleClickRunnable implements Runnable {
    final Context context;
    final String placementId;
    final RequestCallback callback;
    final String appName;
    final String packageName;
    final HttpRequester owner;

    SingleClickRunnable(HttpRequester r, Context c, String p, RequestCallback cb, String an, String pn) {
        owner = r;
        context = c;
        placementId = p;
        callback = cb;
        appName = an;
        packageName = pn;
    }

    @Override
    public void run() {
        owner.doPost(context,
                placementId,
                callback,
                new KeyValuePair[]{
                        new KeyValuePair(appName,
                                packageName)
                });
    }
}
