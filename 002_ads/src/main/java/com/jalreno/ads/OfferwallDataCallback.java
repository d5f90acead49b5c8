package com.jalreno.ads;

import android.util.Log;

import org.json.JSONArray;

class OfferwallDataCallback implements ArrayResponseCallback {
    final OfferwallAdapter adapter;

    OfferwallDataCallback(OfferwallAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(JSONArray json) {
        // Every success replaces cachedOffers, unlike ListLoadCallback, which keeps the first.
        // Errors are only logged.
        AdConfig.instance.cachedOffers = json;
        adapter.displayOffers(json);
    }

    @Override
    public void onError(String error) {
        AdHelper.log(Log.ERROR, error);
    }
}
