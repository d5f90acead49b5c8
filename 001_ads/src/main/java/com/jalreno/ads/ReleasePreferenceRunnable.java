/*
 * Runnable wrapper that lets releaseResources on an AdJalrenoBannerPreference be posted to a
 * handler or view and run later on that thread.
 */
package com.jalreno.ads;

/**
 * Releases the preference's resources.
 */
class ReleasePreferenceRunnable implements Runnable {
    final AdJalrenoBannerPreference preference;

    ReleasePreferenceRunnable(AdJalrenoBannerPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {
        preference.releaseResources();
    }
}
