/*
 * Applies remote settings fetched after start-up. Once handleInitResponse accepts the reply and an
 * activity is present, the JSON body goes to applySettings. The error field is never read and no
 * listener is told of the result.
 */
package com.jalreno.ads;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class SettingsRequestCallback implements RequestCallback {
    final SdkState sdk;
    SettingsRequestCallback(SdkState sdk) {
        this.sdk = sdk;
    }
    @Override
    public void onResponse(String result, int httpCode) {
        try {
            if(!sdk.handleInitResponse(result, httpCode, null)) return;
            if(sdk.activity == null) return;
            JSONObject jsonObject = new JSONObject(result);
            sdk.applySettings(jsonObject);
            Log.i("AdJalreno SDK", "Obtaining remote settings is completed");
        }
        catch (JSONException e) {
            // Bad JSON here and request failures below both unregister the SDK receivers.
            AdViewUtils.log(Log.ERROR, "Invalid response");
            sdk.unregisterReceivers();
            e.printStackTrace();
        }
    }
    @Override
    public void onError(Throwable throwable) {
        sdk.unregisterReceivers();
        throwable.printStackTrace();
    }
}
