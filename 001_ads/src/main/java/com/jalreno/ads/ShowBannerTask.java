/*
 * Runnable that loads the content state into the preference's bannerView, as the pendingLoad path
 * does.
 */
package com.jalreno.ads;

class ShowBannerTask implements Runnable {
    final PreferenceRefreshTimerTask holder;

    ShowBannerTask(PreferenceRefreshTimerTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        AdViewUtils.loadContentState(this.holder.preference.bannerView, 0, false);
    }
}
