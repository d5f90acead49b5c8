/*
 * Picks how a banner loads once the SDK config exists. With a network and no active ad flow, a
 * collapsed banner is grown and a BannerRequestTask carrying the silent flag is posted on its web
 * view. Otherwise an active ad flow stops the refresh timer, and the banner loads fixed HTML if
 * persistent or is collapsed.
 */
package com.jalreno.ads;

class BannerLoadRunnable implements Runnable {

    private final boolean silent;
    final AdJalrenoBanner banner;

    BannerLoadRunnable(AdJalrenoBanner banner, boolean silent) {
        this.banner = banner;
        this.silent = silent;
    }

    @Override
    public void run() {
        if (AdConfig.initializedInstance == null) {
            return;
        }

        // Skip loading if the ad-action flow is kicked-in already
        if (Utils.isNetworkAvailable(banner.getContext()) && !AdJalrenoSDK.isAdFlowActive()) {
            boolean heightUpdated = false;

            // Height 1 marks a collapsed banner; the request below then waits 700 ms, the same
            // value passed to expandView.
            if (banner.getLayoutParams().height == 1) {
                heightUpdated = true;
                AdHelper.expandView(banner, Utils.dpToPx(79), 700);
            }

            if (banner.webView == null) {
                return;
            }

            banner.webView.postDelayed(new BannerRequestTask(this, silent), heightUpdated ? 700 : 0);
        } else {
            if (AdJalrenoSDK.isAdFlowActive()) {
                AdHelper.cancelTimer(banner.timer);
            }

            // Persistent banners load content chosen by the network state
            if (banner.isPersistent()) {
                // The content argument is 3 when offline and 2 when online during an ad flow.
                AdHelper.loadBannerHtml(banner.webView, !Utils.isNetworkAvailable(banner.getContext()) ? 3 : 2, true, false);
            } else {
                AdHelper.postOnWebView(banner.webView, new BannerViewCollapseCallable(this));
            }
        }
    }
}
