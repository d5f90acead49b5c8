/*
 * Counts visible seconds for an AdJalrenoBannerPreference on a Timer thread. On every thirtieth
 * counted second it either shows the pending view or refreshes it. All state lives on the
 * preference (countdown, countdownActive, expanded and timer). The view work itself is posted
 * through postLoad, postLayout or postOnWebView.
 */
package com.jalreno.ads;

import android.os.PowerManager;

import java.util.TimerTask;

class PreferenceRefreshTimerTask extends TimerTask {

    final AdJalrenoBannerPreference preference;
    private final PowerManager powerManager;

    PreferenceRefreshTimerTask(AdJalrenoBannerPreference pref, PowerManager pm) {
        preference = pref;
        powerManager = pm;
    }

    @Override
    public void run() {
        // Once the host activity is gone, only a layout is posted and the countdown stops
        // advancing.
        if (preference.isHostActivityGone()) {
            preference.postLayout();
            return;
        }
        // Ticks count only while the banner is visible, focused and the screen is interactive.
        if (!AdHelper.isVisibleOnScreen(preference.adView)) return;
        if (!preference.adView.hasWindowFocus()) return;
        if (!AdHelper.isScreenInteractive(powerManager)) return;

        // expanded marks the first counted tick after the preference sets it. The flag is cleared
        // here, so this branch runs once for each time it is set.
        if (AdHelper.isSdkReady() && preference.expanded) {
            // Setting 30 makes this same tick fire below: 30 becomes 31, reaches the limit, resets
            // to 0 and posts a refresh.
            preference.countdown = 30;
            preference.expanded = false;
            preference.countdownActive = false;
            if (!AdJalrenoSDK.areBannersAvailable() || AdConfig.initializedInstance.adFlowActive) {
                // Only a persistent banner is expanded: it keeps its built-in banner and stops
                // ticking, as AdJalrenoBanner does.
                AdHelper.cancelTimer(preference.timer);
                return;
            }
        }

        // The action fires on every 30th counted tick.
        if (AdHelper.isSdkReady() || !preference.expanded) {
            preference.countdown++;
            // Using >= rather than == keeps a count set above 30 from running on forever. For
            // example, a count of 29 becomes 30 on this tick and fires at once.
            if (preference.countdown >= 30) {
                preference.countdown = 0;
                // A pending countdown shows the view instead of refreshing it.
                if (preference.countdownActive) {
                    preference.countdownActive = false;
                    preference.postLoad(true);
                } else {
                    AdHelper.postOnWebView(preference.adView, new PreferenceRefreshCallable(this));
                }
            }
        }
    }
}
