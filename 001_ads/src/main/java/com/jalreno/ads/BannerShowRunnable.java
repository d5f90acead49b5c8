/*
 * Runnable that marks a banner preference's adContent as attached, the counterpart of
 * BannerHideRunnable, skipped when adContent is null.
 */
package com.jalreno.ads;

class BannerShowRunnable implements Runnable {
    final AdJalrenoBannerPreference preference;

    BannerShowRunnable(AdJalrenoBannerPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {
        if (preference.adContent != null) {
            preference.adContent.attached = true;
        }
    }
}
