/*
 * Timer tick that drives a banner's refresh cycle. Each run must pass the visibility, focus,
 * screen and readiness checks before it adds one to the banner's elapsedSeconds. Every 30 counted
 * ticks it either reveals the banner or posts a reload to its web view. It shares elapsedSeconds,
 * showCountdown and pendingReveal with AdJalrenoBanner, so any other writer of elapsedSeconds
 * changes when the next refresh happens.
 */
package com.jalreno.ads;

import android.os.PowerManager;

import java.util.TimerTask;

class BannerRefreshTimerTask extends TimerTask {
    final AdJalrenoBanner banner;
    final PowerManager powerManager;

    BannerRefreshTimerTask(AdJalrenoBanner banner, PowerManager powerManager) {
        this.banner = banner;
        this.powerManager = powerManager;
    }

    /**
     * Counts only ticks where the banner is visible and focused, the screen is interactive, and no
     * reveal is pending while the SDK is not ready.
     */
    @Override
    public void run() {
        if (!SdkUtils.isVisibleOnScreen(banner)) return;
        if (!banner.hasWindowFocus()) return;
        if (!SdkUtils.isScreenInteractive(powerManager)) return;

        if (!SdkUtils.isReady() && banner.pendingReveal) return;

        // A run that fails a check above is not counted, so 30 counted ticks can take more than 30
        // runs.
        banner.elapsedSeconds = banner.elapsedSeconds + 1;

        // At 30 counted ticks the counter resets. If showCountdown is set, it is cleared and the
        // banner revealed; otherwise the banner reloads through the web view.
        if (banner.elapsedSeconds >= 30) {
            banner.elapsedSeconds = 0;

            if (banner.showCountdown) {
                banner.showCountdown = false;
                banner.postLoad(true);
            } else {
                SdkUtils.postToWebView(banner.webView, new BannerReloadCallable(this));
            }
        }
    }
}
