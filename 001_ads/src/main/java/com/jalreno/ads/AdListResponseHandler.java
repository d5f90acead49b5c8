package com.jalreno.ads;

import android.util.Log;

import org.json.JSONArray;

class AdListResponseHandler implements ArrayResponseListener {
    final OfferwallView controller;

    AdListResponseHandler(OfferwallView controller) {
        this.controller = controller;
    }

    /**
     * Only the first successful list is cached. Later responses are shown but never replace it.
     */
    @Override
    public void onSuccess(JSONArray response) {
        if (AdJalrenoManager.currentInstance.cachedResponse == null) {
            AdJalrenoManager.currentInstance.cachedResponse = response;
        }
        controller.populateOffers(response);
    }

    /**
     * With cache use enabled, the loader is dismissed through the list view's queue. Without it,
     * an offerwall hosted in AdJalrenoActivity is closed.
     */
    @Override
    public void onError(String error) {
        SdkUtils.log(Log.ERROR, error);
        if (controller.useCache) {
            controller.listView.post(new ShowListTask(this));
        }
        if (!controller.useCache) {
            if (controller.activity instanceof AdJalrenoActivity) {
                controller.activity.finish();
            }
        }
    }
}
