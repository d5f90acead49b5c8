/*
 * Finishes an install click once the server has answered with the install detection mode, then
 * registers the click and opens the market with that mode.
 */
package com.jalreno.ads;

import android.content.Context;

class InstallCallback implements ResponseCallback {
    private final Context context;
    private final String adType;
    private final String advertiserPackage;
    private final String referrer;

    InstallCallback(Context context, String adType, String advertiserPackage, String referrer) {
        this.context = context;
        this.adType = adType;
        this.advertiserPackage = advertiserPackage;
        this.referrer = referrer;
    }

    @Override
    public void onResponse(String response, int statusCode) {
        int installDetectionMode = 2;
        try {
            // A body that is not a plain integer, such as "abc", keeps mode 2; a transport failure
            // uses mode 1 instead.
            installDetectionMode = Integer.valueOf(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdConfig.registerClickAndOpenMarket(context, adType, advertiserPackage, installDetectionMode, referrer);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        AdConfig.registerClickAndOpenMarket(context, adType, advertiserPackage, 1, referrer);
    }
}
