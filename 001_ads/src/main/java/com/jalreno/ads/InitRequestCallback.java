/*
 * Handles the server's reply to SDK start-up for SdkState and reports the result to an optional
 * IInitSDKEvents listener. handleInitResponse looks first and can stop all further work. After
 * that, the JSON body's error field decides: a critical error unregisters receivers and fails, and
 * a non-critical one is only logged. If an activity is still present, the callback makes
 * SdkState.instance current, stores the notification id and country code, applies the settings and
 * reports success.
 */
package com.jalreno.ads;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class InitRequestCallback implements RequestCallback {
    final SdkState sdk;
    final IInitSDKEvents listener;
    InitRequestCallback(SdkState sdk, IInitSDKEvents listener) {
        this.sdk = sdk;
        this.listener = listener;
    }
    @Override
    public void onResponse(String result, int httpCode) {
        try {
            // The listener is passed to handleInitResponse too; a false result ends here with no
            // further call from this method.
            if(!sdk.handleInitResponse(result, httpCode, listener)) return;
            JSONObject jsonObject = new JSONObject(result);
            // A missing key makes getString throw, so the reply is treated as invalid in the catch
            // branch below.
            String error = jsonObject.getString("error");
            if(!error.isEmpty()) {
                if(jsonObject.getBoolean("isCriticalError")) {
                    AdViewUtils.log(Log.ERROR, error);
                    sdk.unregisterReceivers();
                    if(listener != null) {
                        listener.onError(error);
                    }
                    return;
                }
                else {
                    Log.w("AdJalreno SDK", error);
                }
            }
            // Settings and the country code need the activity as a Context, so without it start-up
            // is reported as failed.
            if(sdk.activity == null) {
                if(listener != null) {
                    listener.onError("Thread has been interrupted");
                }
                return;
            }
            SdkState.currentInstance = SdkState.instance;
            sdk.notificationId = jsonObject.getInt("id");
            AdPreferences.setCountryCode(sdk.activity, jsonObject.getString("countryCode"));
            sdk.applySettings(jsonObject);
            Log.i("AdJalreno SDK", "Initializing is completed");
            if (listener != null) {
                listener.onSuccess();
            }
        }
        catch (JSONException e) {
            // A body that is not JSON, or that lacks a key or has one of the wrong type, ends
            // here.
            AdViewUtils.log(Log.ERROR, "Invalid response");
            e.printStackTrace();
            sdk.unregisterReceivers();
            if(listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }
    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        sdk.unregisterReceivers();
        if(listener != null) {
            listener.onError(throwable.getMessage());
        }
    }
}
