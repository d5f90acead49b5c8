/*
 * Runnable that makes one banner load attempt. With a network available and the SDK flag clear, it
 * expands a collapsed banner if needed and then posts BannerRequestTask on the web view. Otherwise
 * it stops the refresh timer when the flag is set, then shows a state page for persistent banners
 * or collapses all others.
 */
package com.jalreno.ads;

class BannerViewLoadTask implements Runnable {
    final AdJalrenoBanner banner;
    final boolean animate;

    BannerViewLoadTask(AdJalrenoBanner banner, boolean animate) {
        this.banner = banner;
        this.animate = animate;
    }

    @Override
    public void run() {
        // Does nothing until a manager instance exists.
        if (AdJalrenoManager.currentInstance == null) return;

        if (Utils.isNetworkAvailable(banner.getContext()) && !AdJalrenoSDK.isFlagSet()) {
            boolean expanding = false;

            // Height 1 marks a collapsed banner. It expands to 70 dp over 700 ms, and the request
            // is delayed the same 700 ms so it starts after the expansion.
            if (banner.getLayoutParams().height == 1) {
                SdkUtils.expandView(banner, Utils.dpToPx(70), 700);
                expanding = true;
            }

            // A missing web view ends the attempt here, even if the expansion above has already
            // started.
            if (banner.webView == null) return;
            // Example: a banner at height 1 gets a 700 ms delay; a banner at any other height
            // sends the request at once.
            banner.webView.postDelayed(new BannerRequestTask(this), expanding ? 700 : 0);
            return;
        }

        // Reached when offline or with the flag set; a set flag also stops the refresh timer.
        if (AdJalrenoSDK.isFlagSet()) {
            SdkUtils.cancelTimerInstance(banner.refreshTimer);
        }

        // Persistent banners stay and show state 3 offline or 2 otherwise; all others collapse.
        if (banner.isPersistent()) {
            SdkUtils.loadContentState(banner.webView,
                    !Utils.isNetworkAvailable(banner.getContext()) ? 3 : 2,
                    true);
            return;
        }

        SdkUtils.postToWebView(banner.webView, new BannerViewCollapseCallable(this));
    }
}
