/*
 * Runs seven seconds after an alert "1"; unless the ad view is gone, it posts the collapse onto
 * the web view.
 */
package com.jalreno.ads;

class DelayedHideTask implements Runnable {
	final BannerWebViewListener listener;

	DelayedHideTask(BannerWebViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener.preference.adView == null) {
			return;
		}

		AdHelper.postOnWebView(listener.preference.adView, new CollapseBannerCallable(this));
	}
}
