package com.jalreno.ads;

import android.content.Context;
import android.content.Intent;

/** Defines a callback for receiving the install referrer intent */
public interface IInstallReferrerReceiver {

    /**
     * Receives the install referrer intent.
     * @param context The Context in which the receiver is running.
     * @param intent The received Intent.
     */
    void onReceive(Context context, Intent intent);
}
