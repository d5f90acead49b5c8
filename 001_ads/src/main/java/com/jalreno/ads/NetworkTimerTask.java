/*
 * Timer task that holds back a Callable until a network is available. If the SdkState's activity
 * is gone or finishing, it stops polling and wakes waiters without running the task. While offline
 * it returns and waits for the next tick. Once online, it stops polling, wakes waiters and then
 * calls the task.
 */
package com.jalreno.ads;

import android.app.Activity;

import java.util.TimerTask;
import java.util.concurrent.Callable;

class NetworkTimerTask extends TimerTask {
    final Callable task;
    final SdkState manager;

    NetworkTimerTask(SdkState manager, Callable task) {
        this.manager = manager;
        this.task = task;
    }

    public void run() {
        Activity activity = this.manager.activity;
        if(activity == null || activity.isFinishing()) {
            this.manager.cancelPolling();
            this.manager.notifyWaiters();
            return;
        }

        // No network means doing nothing; the timer will simply run this again.
        if(!Utils.isNetworkAvailable(this.manager.activity))
            return;

        this.manager.cancelPolling();

        this.manager.notifyWaiters();

        try {
            // Exceptions from the task are printed and swallowed, since an exception escaping a
            // TimerTask would end the Timer's thread.
            task.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
