/*
 * Timer task behind AdConfig's one-second poll. On each tick it gives up when the activity is gone
 * or finishing, waits while offline, or otherwise cancels the poll and runs its task once.
 */
package com.jalreno.ads;

import java.util.TimerTask;
import java.util.concurrent.Callable;

class PollTask extends TimerTask {
    final AdConfig core;
    private final Callable task;

    PollTask(AdConfig core, Callable task) {
        this.core = core;
        this.task = task;
    }

    @Override
    public void run() {
        if(core.activity == null || core.activity.isFinishing()) {
            core.cancelPoll();
            core.wakeWaiters();
            return;
        }
        if(!Utils.isNetworkAvailable(core.activity)) {
            return;
        }
        // Cancelling before the call stops a slow request from being started again on the next
        // tick; exceptions from the task are only printed.
        core.cancelPoll();
        core.wakeWaiters();
        try {
            task.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
