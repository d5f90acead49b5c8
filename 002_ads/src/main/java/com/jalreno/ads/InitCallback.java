/*
 * Handles the init response. A 401 or a critical server error releases the receivers and reports
 * failure, while a non-critical error is only logged as a warning. A valid response stores the
 * client id and country code, applies the settings through AdConfig and reports success. Any JSON
 * problem or transport failure releases the receivers and passes the message to the events, which
 * may be null.
 */
package com.jalreno.ads;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class InitCallback implements ResponseCallback {
    final AdConfig core;
    private final IInitSDKEvents events;

    InitCallback(AdConfig core, IInitSDKEvents events) {
        this.core = core;
        this.events = events;
    }

    @Override
    public void onResponse(String response, int statusCode) {
        try {
            if(!core.handleErrorResponse(response, statusCode, events)) {
                return ;
            }
            JSONObject json = new JSONObject(response);
            // The "error" key is required; an empty string means there is no error.
            String error = json.getString("error");
            if (!error.isEmpty()) {
                if(json.getBoolean("isCriticalError")) {
                    AdHelper.log(Log.ERROR, error);
                    core.unregisterReceivers();
                    if(events != null) {
                        events.onError(error);
                    }
                    return ;
                }
                Log.w("Promo SDK", error);
            }
            // A null activity means shutdown ran while the request was in flight, so no settings
            // are applied.
            if(core.activity == null) {
                if(events != null) {
                    events.onError("Thread has been interrupted");
                }
                return ;
            }
            // initializedInstance takes the current instance before the settings are applied.
            AdConfig.initializedInstance = AdConfig.instance;
            core.clientId = json.getInt("id");
            SettingsStore.setCountryCode(core.activity, json.getString("countryCode"));
            core.applySettings(json);
            Log.i("Promo SDK", "Initializing is completed");
            if(events == null) {
                return ;
            }
            events.onSuccess();
        } catch (JSONException e) {
            AdHelper.log(Log.ERROR, "Invalid response");
            e.printStackTrace();
            core.unregisterReceivers();
            if(events != null) {
                events.onError(e.getMessage());
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        core.unregisterReceivers();
        if(events != null) {
            events.onError(e.getMessage());
        }
    }
}
