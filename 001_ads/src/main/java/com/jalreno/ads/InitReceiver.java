/*
 * Broadcast receiver with two roles. For the com.jalreno.ads.initialized action it unregisters
 * itself, removes itself from SdkState.instance.receivers and runs its optional callback; for any
 * other action it passes the intent to AdViewUtils.handlePackageAdded.
 */
package com.jalreno.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Callable;

class InitReceiver extends BroadcastReceiver {
    private Callable callback;
    public static final String INITIALIZED_ACTION = "com.jalreno.ads.initialized";

    public InitReceiver() {

    }

    public InitReceiver(Callable callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (INITIALIZED_ACTION.equals(intent.getAction())) {
            // Unregistering before the callback runs means this registration cannot deliver the
            // action twice.
            context.unregisterReceiver(this);

            if (SdkState.instance != null) {
                SdkState.instance.receivers.remove(this);
            }

            // A callback exception is printed and swallowed, so it never escapes onReceive.
            try {
                if (callback != null) callback.call();
            } catch (Exception e) {

                e.printStackTrace();

            }
        } else {
            AdViewUtils.handlePackageAdded(context, intent);
        }
    }
}
