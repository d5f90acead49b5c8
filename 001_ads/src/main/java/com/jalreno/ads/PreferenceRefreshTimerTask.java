/*
 * Timer tick for a banner preference. It counts qualifying runs in elapsedSeconds and acts every
 * 30 of them: postLoad(true) when loadStarted is set, otherwise a posted
 * PreferenceRefreshCallable. It shares elapsedSeconds, pendingLoad and loadStarted with
 * AdJalrenoBannerPreference. A pending load waits until AdViewUtils.isReady and then forces the
 * threshold on that same run. When banners are unavailable or a reinit is pending, it instead
 * shows the banner for persistent preferences or refreshes on the UI thread for all others.
 */
package com.jalreno.ads;

import android.os.PowerManager;

import java.util.TimerTask;

/**
 * Counts runs only while the banner is on screen, focused and the screen is interactive.
 */
class PreferenceRefreshTimerTask extends TimerTask {
    final PowerManager powerManager;
    final AdJalrenoBannerPreference preference;

    PreferenceRefreshTimerTask(AdJalrenoBannerPreference preference, PowerManager powerManager) {
        this.preference = preference;
        this.powerManager = powerManager;
    }

    @Override
    public void run() {
        // A gone activity refreshes on the UI thread and stops counting.
        if (preference.isActivityGone()) {
            preference.refreshOnUiThread();
            return;
        }
        if (!AdViewUtils.isVisibleOnScreen(preference.bannerView)) {
            return;
        }
        if (!preference.bannerView.hasWindowFocus()) {
            return;
        }
        if (!AdViewUtils.isScreenInteractive(powerManager)) {
            return;
        }
        // Only a ready SDK can clear pendingLoad, so a load requested earlier is resolved on the
        // first run after readiness.
        if (AdViewUtils.isReady()) {
            if (preference.pendingLoad) {
                // Set to 30 so the increment below makes 31 and crosses the threshold on this same
                // run.
                preference.elapsedSeconds = 30;
                preference.pendingLoad = false;
                // With loadStarted false, the threshold branch below posts the hide.
                preference.loadStarted = false;

                if (!AdJalrenoSDK.areBannersAvailable() || SdkState.currentInstance.reinitPending) {
                    if (preference.isPersistent()) {
                        preference.bannerView.post(new ShowBannerTask(this));
                    } else {
                        preference.refreshOnUiThread();
                    }

                    return;
                }
            }
        } else if (preference.pendingLoad) {
            // While the SDK is not ready, a pending load freezes the count, so the count cannot
            // reach 30 before the load is resolved.
            return;
        }

        preference.elapsedSeconds++;

        // Every 30 counted runs: show if a load started, otherwise hide.
        if (preference.elapsedSeconds >= 30) {
            preference.elapsedSeconds = 0;

            if (preference.loadStarted) {
                preference.loadStarted = false;

                preference.postLoad(true);
            } else {
                AdViewUtils.postToWebView(preference.bannerView, new PreferenceRefreshCallable(this));
            }
        }
    }
}
