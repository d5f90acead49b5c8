/*
 * Hides the banner's inner view and clears visibleOnAttach, so that reattaching it to a window no
 * longer makes it visible again.
 */
package com.jalreno.ads;

import android.view.View;

class HideBannerRunnable implements Runnable {
	final AdJalrenoBannerPreference preference;

	HideBannerRunnable(AdJalrenoBannerPreference preference) {
		this.preference = preference;
	}

	@Override
	public void run() {
		if (preference.innerView != null) {
			preference.innerView.setVisibility(View.GONE);
			preference.innerView.visibleOnAttach = false;
		}
	}
}
