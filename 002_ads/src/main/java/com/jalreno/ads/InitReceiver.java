/*
 * Broadcast receiver with two roles. On the initialized action it unregisters itself, removes
 * itself from AdConfig's pending list and runs its callback; every other action goes to
 * AdHelper.handlePackageAdded.
 */
package com.jalreno.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Callable;

class InitReceiver extends BroadcastReceiver {

    public static final String ACTION_INITIALIZED = "com.jalreno.ads.initialized";
    private Callable callback;

    public InitReceiver() {
    }

    public InitReceiver(Callable callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_INITIALIZED.equals(intent.getAction())) {
            // Unregistering comes before everything else, so this receiver handles the initialized
            // action at most once.
            context.unregisterReceiver(this);

            if (AdConfig.instance != null) {
                AdConfig.instance.pendingReceivers.remove(this);
            }

            try {
                // A receiver built with the no-argument constructor has no callback, so it only
                // unregisters.
                if (callback == null) return;
                callback.call();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AdHelper.handlePackageAdded(context, intent);
        }
    }

}
