package com.jalreno.ads;

import android.content.IntentFilter;

import java.util.concurrent.Callable;

/**
 * Task that waits for the SDK and network before registering a broadcast receiver.
 *
 * This task runs in a background thread and waits until:
 * 1. The SDK instance and its activity are available
 * 2. Network connectivity is available or the activity is finishing
 *
 * If the activity is still available and not finishing, it then registers a
 * broadcast receiver for the SDK's initialization broadcast.
 *
 * Waiting is done on AdConfig's {@code initLock} object.
 *
 */
class InitReceiverTask implements Runnable {
    private final Callable callable;

    /**
     * Constructs a new InitReceiverTask.
     *
     * @param callable The callback handed to the registered receiver
     */
    InitReceiverTask(Callable callable) {
        this.callable = callable;
    }

    @Override
    public void run() {
        // An interrupt during any wait ends the task without registering.
        try {
            // Waiting and registration both happen under initLock, so whatever sets
            // AdConfig.instance or its activity must notify on this same lock to wake the thread.
            synchronized (AdConfig.initLock) {
                // Loops rather than waiting once, since wait can return before both values are
                // set.
                while (AdConfig.instance == null || AdConfig.instance.activity == null) {
                    AdConfig.initLock.wait();
                }

                // Blocks until the network is available or the activity finishes. Each wake
                // rechecks both conditions.
                while (!Utils.isNetworkAvailable(AdConfig.instance.activity) && !AdConfig.instance.activity.isFinishing()) {
                    AdConfig.initLock.wait();
                    // An activity cleared while waiting ends the task without registering.
                    if (AdConfig.instance.activity == null) {
                        return;
                    }
                }

                // Final check so no receiver is registered on a finishing or cleared activity.
                if (AdConfig.instance.activity == null || AdConfig.instance.activity.isFinishing())
                    return;

                InitReceiver initReceiver = new InitReceiver(callable);
                AdConfig instance = AdConfig.instance;
                instance.activity.registerReceiver(initReceiver, new IntentFilter(InitReceiver.ACTION_INITIALIZED));
                // Added to pendingReceivers under the same lock as the registration.
                instance.pendingReceivers.add(initReceiver);
            }
        } catch (InterruptedException e) {
        }
    }
}
