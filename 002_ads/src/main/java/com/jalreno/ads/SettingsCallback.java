/*
 * Applies the reinit response to AdConfig with no event listener. A 401 is handled by
 * handleErrorResponse, a reply that arrives after shutdown is ignored, and invalid JSON or a
 * transport failure releases the receivers.
 */
package com.jalreno.ads;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class SettingsCallback implements ResponseCallback {
    final AdConfig core;

    SettingsCallback(AdConfig core) {
        this.core = core;
    }

    @Override
    public void onResponse(String response, int statusCode) {
        try {
            if(!core.handleErrorResponse(response, statusCode, null)) {
                return ;
            }
            if(core.activity == null) {
                return ;
            }
            JSONObject json = new JSONObject(response);
            core.applySettings(json);
            Log.i("Promo SDK", "Obtaining remote settings is completed");
        } catch (JSONException e) {
            AdHelper.log(Log.ERROR, "Invalid response");
            core.unregisterReceivers();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        core.unregisterReceivers();
        e.printStackTrace();
    }
}
