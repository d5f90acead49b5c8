/*
 * Runnable that sets the banner's content view to GONE, removing it from layout. It does nothing
 * when that view is null.
 */
package com.jalreno.ads;

import android.view.View;

class HideBannerTask implements Runnable {
    final AdJalrenoBanner banner;

    HideBannerTask(AdJalrenoBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        if (banner.contentView != null) {
            banner.contentView.setVisibility(View.GONE);
        }
    }
}
