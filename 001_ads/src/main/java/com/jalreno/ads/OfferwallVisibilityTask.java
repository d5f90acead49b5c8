/*
 * Timer task that loads offers only while the adapter's list is visible on screen, its window has
 * focus and the screen is interactive. When all three hold, it cancels and clears the refresh
 * timer before calling loadAds; when any check fails, it returns and leaves the timer alone.
 */
package com.jalreno.ads;

import android.os.PowerManager;

import java.util.TimerTask;

class OfferwallVisibilityTask extends TimerTask {
    final PowerManager powerManager;
    final OfferwallAdapter adapter;

    OfferwallVisibilityTask(OfferwallAdapter adapter, PowerManager powerManager) {
        this.adapter = adapter;
        this.powerManager = powerManager;
    }

    @Override
    public void run() {
        if (!AdViewUtils.isVisibleOnScreen(adapter.listView)) {
            return;
        }

        if (!adapter.listView.hasWindowFocus()) {
            return;
        }

        if (!AdViewUtils.isScreenInteractive(powerManager)) {
            return;
        }

        AdViewUtils.cancelTimerInstance(adapter.refreshTimer);

        adapter.refreshTimer = null;

        adapter.loadAds();
    }
}
