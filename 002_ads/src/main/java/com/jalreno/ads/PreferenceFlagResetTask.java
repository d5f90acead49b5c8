/*
 * Runnable that sets visibleOnAttach on the preference's inner view, and does nothing when that
 * view is null.
 */
package com.jalreno.ads;

class PreferenceFlagResetTask implements Runnable {

    final AdJalrenoBannerPreference preference;

    PreferenceFlagResetTask(AdJalrenoBannerPreference pref) {
        preference = pref;
    }

    @Override
    public void run() {
        if (preference.innerView != null) {
            preference.innerView.visibleOnAttach = true;
        }
    }
}
