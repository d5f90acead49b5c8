package com.jalreno.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AppInstallTrackingReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        // The SDK handles the referrer first. A registered receiver then gets the same intent.
        AdViewUtils.onInstallReferrer(context, intent);
        if (AdJalrenoManager.installReferrerReceiver != null) {
            AdJalrenoManager.installReferrerReceiver.onReceive(context, intent);
        }
    }
}
