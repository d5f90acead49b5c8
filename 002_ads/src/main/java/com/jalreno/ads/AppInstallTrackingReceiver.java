/*
 * Passes each received intent to AdHelper.onInstallReferrer, then to AdConfig's
 * installReferrerReceiver when one is set.
 */
package com.jalreno.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AppInstallTrackingReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        AdHelper.onInstallReferrer(context, intent);
        if (AdConfig.installReferrerReceiver != null) {
            AdConfig.installReferrerReceiver.onReceive(context, intent);
        }
    }
}
