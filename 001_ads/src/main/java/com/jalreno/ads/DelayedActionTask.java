/*
 * Timer task for tracking actions identified by id. Id 2000 first processes the install referrer.
 * Then, only if tracking for the id is active, the id's timer is cancelled and id 2100 has its
 * stored click data cleared. Finally onComplete runs, but only once AdViewUtils.timers is empty.
 */
package com.jalreno.ads;

import android.content.Context;

import java.util.TimerTask;

final class DelayedActionTask extends TimerTask {
    final int actionId;
    final Context context;
    final Runnable onComplete;

    DelayedActionTask(int actionId, Context context, Runnable onComplete) {
        this.actionId = actionId;
        this.context = context;
        this.onComplete = onComplete;
    }

    @Override
    public void run() {
        if (actionId == 2000)
            // Install referrer processing
            AdViewUtils.processInstallReferrer(context);

        if (!AdViewUtils.isTrackingActive(context, actionId))
            return;
        AdViewUtils.cancelTimer(actionId, true);

        // Clear click data for the click tracking action
        if (actionId == 2100)
            AdPreferences.clearClickData(context);

        // Run completion callback if all timers are done
        if (onComplete != null && AdViewUtils.timers.size() == 0)
            onComplete.run();
    }
}
