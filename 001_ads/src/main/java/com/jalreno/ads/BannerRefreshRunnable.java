package com.jalreno.ads;

/**
 * Despite the name, this only releases the preference's resources.
 */
class BannerRefreshRunnable implements Runnable {
    final AdJalrenoBannerPreference preference;

    BannerRefreshRunnable(AdJalrenoBannerPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {
        preference.releaseResources();
    }
}
