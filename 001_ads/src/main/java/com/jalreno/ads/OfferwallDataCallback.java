/*
 * Receives offers as a JSON array: on success it caches the array in
 * SdkState.currentInstance.offersCache before passing it to adapter.applyAds, and errors are only
 * logged.
 */
package com.jalreno.ads;

import android.util.Log;

import org.json.JSONArray;

class OfferwallDataCallback implements ArrayResponseListener {
    final OfferwallAdapter adapter;

    OfferwallDataCallback(OfferwallAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(JSONArray jsonArray) {
        // SdkState.currentInstance must be set here, or this line throws.
        SdkState.currentInstance.offersCache = jsonArray;

        adapter.applyAds(jsonArray);
    }

    @Override
    public void onError(String response) {
        AdViewUtils.log(Log.ERROR, response);
    }
}
