package com.jalreno.ads;

import android.util.Log;

import org.json.JSONArray;

class ListLoadCallback implements ArrayResponseCallback {
    final OfferwallView slot;

    ListLoadCallback(OfferwallView slot) {
        this.slot = slot;
    }

    @Override
    public void onSuccess(JSONArray json) {
        // Only the first successful array is kept as cachedListOffers; later ones do not overwrite
        // it.
        if (AdConfig.initializedInstance.cachedListOffers == null)
            AdConfig.initializedInstance.cachedListOffers = json;
        slot.populate(json);
    }

    @Override
    public void onError(String error) {
        AdHelper.log(Log.ERROR, error);

        // With a cache, the placeholder fades away. Without one, an AdJalrenoActivity host has
        // nothing to show and is finished.
        if (slot.useCache)
            slot.listView.post(new FadeOutRunnable(this));

        if (!slot.useCache && slot.activity instanceof AdJalrenoActivity)
            slot.activity.finish();
    }
}
