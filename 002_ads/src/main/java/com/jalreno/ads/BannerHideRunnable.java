/*
 * Hides the banner's inner web view with GONE, so it takes no layout space; a null inner web view
 * is skipped.
 */
package com.jalreno.ads;

import android.view.View;

class BannerHideRunnable implements Runnable {

    final AdJalrenoBanner banner;

    BannerHideRunnable(AdJalrenoBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        if (banner.innerWebView != null) {
            banner.innerWebView.setVisibility(View.GONE);
        }
    }
}
