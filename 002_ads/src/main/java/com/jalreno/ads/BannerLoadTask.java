/*
 * Decides, when run, whether to load a banner into the preference's ad view. With a network and no
 * active ad flow, it expands a one-pixel-high view and posts a LoadBannerRunnable after the
 * expansion; otherwise it loads the local banner page or collapses the view.
 */
package com.jalreno.ads;

class BannerLoadTask implements Runnable {
	final AdJalrenoBannerPreference preference;
	private final boolean reload;

	BannerLoadTask(AdJalrenoBannerPreference preference, boolean reload) {
		this.preference = preference;
		this.reload = reload;
	}

	@Override
	public void run() {
		if (AdConfig.initializedInstance == null) {
			return;
		}

		if (preference.adView == null) {
			return;
		}

		// Check network availability
		if (Utils.isNetworkAvailable(preference.getContext()) && !AdJalrenoSDK.isAdFlowActive()) {
			// Zero posts the load at once, while 700 waits out the expansion animation so loading
			// starts after it ends.
			int delay = 0;

			// Expand the banner webview if needed
			if (preference.adView.getLayoutParams().height == 1) {
				AdHelper.expandView(preference.adView, Utils.dpToPx(104), 700);
				delay = 700;
			}

			preference.adView.postDelayed(new LoadBannerRunnable(this, reload), delay);

		} else {
			if (AdJalrenoSDK.isAdFlowActive() && preference.timer != null) {
				preference.timer.cancel();
			}

			// Persistent banners stay and load the local banner page instead
			if (preference.isPersistent()) {
				// This is 3 when the network is down and 2 otherwise, because this branch also
				// runs when only the ad flow is active.
				int adImpActionError = !Utils.isNetworkAvailable(preference.getContext()) ? 3 : 2;
				AdHelper.loadBannerHtml(preference.adView, adImpActionError, false, false);

			} else {
				AdHelper.postOnWebView(preference.adView, new ResetBannerCallable(this));
			}
		}
	}
}
