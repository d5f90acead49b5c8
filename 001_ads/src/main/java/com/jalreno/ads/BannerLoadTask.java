/*
 * Decides how a banner preference refreshes. With an SDK instance, a bannerView, a network and the
 * SDK flag unset, it expands a collapsed banner and posts BannerLoadRunnable. Otherwise it cancels
 * the refresh timer if the flag is set, then either collapses the banner through
 * BannerRetryCallable or shows a content state.
 */
package com.jalreno.ads;

class BannerLoadTask implements Runnable {
    final AdJalrenoBannerPreference preference;
    final boolean show;

    BannerLoadTask(AdJalrenoBannerPreference preference, boolean show) {
        this.preference = preference;
        this.show = show;
    }

    @Override
    public void run() {
        if (SdkState.currentInstance == null) return;

        if (preference.bannerView == null) return;

        if (Utils.isNetworkAvailable(preference.getContext()) && !AdJalrenoSDK.isFlagSet()) {
            boolean animate = false;

            // A height of 1 marks a collapsed banner; it grows to 104 dp over 700 ms, and the load
            // is delayed by those same 700 ms so it starts after the expansion.
            if (preference.bannerView.getLayoutParams().height == 1) {
                AdViewUtils.expandView(preference.bannerView, Utils.dpToPx(104), 700);

                animate = true;
            }

            preference.bannerView.postDelayed(new BannerLoadRunnable(this), animate ? 700 : 0);
        } else {
            if (AdJalrenoSDK.isFlagSet()) {
                if (preference.refreshTimer != null) preference.refreshTimer.cancel();
            }

            // Non-persistent banners collapse; persistent ones keep their space and get state 3
            // when offline and 2 when online, which this branch reaches only because the flag is
            // set.
            if (!preference.isPersistent()) {
                AdViewUtils.postToWebView(preference.bannerView, new BannerRetryCallable(this));
            } else {
                AdViewUtils.loadContentState(preference.bannerView, !Utils.isNetworkAvailable(preference.getContext()) ? 3 : 2, false);
            }
        }
    }
}
