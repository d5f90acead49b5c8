/*
 * Counts refresh ticks for one banner and reloads it every thirtieth counted tick. A tick counts
 * only while the banner is on screen, its window has focus, the screen is interactive, and it is
 * not the case that the banner is expanded while the SDK is not ready; other ticks leave countdown
 * unchanged.
 */
package com.jalreno.ads;

import android.os.PowerManager;

import java.util.TimerTask;

class BannerRefreshTimerTask extends TimerTask {

    private final PowerManager powerManager;
    final AdJalrenoBanner banner;

    BannerRefreshTimerTask(AdJalrenoBanner banner, PowerManager powerManager) {
        this.banner = banner;
        this.powerManager = powerManager;
    }

    @Override
    public void run() {
        if (!AdHelper.isVisibleOnScreen(this.banner)) {
            return;
        }

        if (!this.banner.hasWindowFocus()) {
            return;
        }

        if (!AdHelper.isScreenInteractive(powerManager)) {
            return;
        }

        if (!AdHelper.isSdkReady() && this.banner.expanded) {
            return;
        }

        this.banner.countdown++;

        // Act once every 30 ticks
        if (this.banner.countdown >= 30) {
            this.banner.countdown = 0;

            // With countdownActive set, the banner loads at once through postLoad(true) and the
            // flag is cleared; otherwise postLoad(false) is posted through the web view.
            if (this.banner.countdownActive) {
                this.banner.countdownActive = false;
                this.banner.postLoad(true);
            } else {
                AdHelper.postOnWebView(this.banner.webView, new BannerTimerCallable(this));
            }
        }
    }
}
