/*
 * Completes a click registration once the referrer request returns, passing the mode and date from
 * the response to SdkState.registerClick.
 */
package com.jalreno.ads;

import android.content.Context;

import org.json.JSONObject;

final class ReferrerCallback implements RequestCallback {
    final Context context;
    final String appKey;
    final String referrer;
    final String adType;

    ReferrerCallback(Context context, String appKey, String adType, String referrer) {
        this.context = context;
        this.appKey = appKey;
        this.adType = adType;
        this.referrer = referrer;
    }

    @Override
    public void onResponse(String result, int httpCode) {
        String date = null;
        // These defaults apply when the body is not JSON or lacks mode: mode 2 and no date. If
        // only date is missing, the parsed mode is kept.
        int mode = 2;
        try {
            JSONObject jsonObject = new JSONObject(result);
            mode = jsonObject.getInt("mode");
            date = jsonObject.getString("date");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        SdkState.registerClick(context, appKey, adType, mode, referrer, date);
    }
    @Override
    public void onError(Throwable throwable) {
        // A failed request still registers the click, with mode 2 and no date.
        throwable.printStackTrace();
        SdkState.registerClick(context, appKey, adType, 2, referrer, null);
    }
}
