/*
 * Runnable that hides a banner preference's adContent view with GONE and clears its attached flag,
 * doing nothing when adContent is null.
 */
package com.jalreno.ads;

import android.view.View;

class BannerHideRunnable implements Runnable {
    final AdJalrenoBannerPreference preference;

    BannerHideRunnable(AdJalrenoBannerPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {
        if (preference.adContent != null) {
            preference.adContent.setVisibility(View.GONE);

            preference.adContent.attached = false;
        }
    }
}
