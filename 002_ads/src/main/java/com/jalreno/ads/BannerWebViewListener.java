/*
 * Reacts to the banner page. A finished load resets the countdown and fades the inner view, while
 * alerts "1" and "2" stop the timer and mark the ad flow active, then collapse the view later or
 * at once.
 */
package com.jalreno.ads;

import android.webkit.JsResult;
import android.webkit.WebView;

class BannerWebViewListener implements WebEventListener {
	final AdJalrenoBannerPreference preference;

	BannerWebViewListener(AdJalrenoBannerPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		preference.countdown = 0;
		AdHelper.fadeView(preference.innerView, false, 500, 0, preference.visibilityTask);
	}


	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		if (message.equals("1")) {
			AdHelper.cancelTimer(preference.timer);

			// Leave the banner as it is in debug mode
			if (AdJalrenoSDK.isDebug()) {
				// In debug mode the ad flow is not marked active and the banner is never
				// collapsed.
				return true;
			}

			// Mark the ad flow as active
			AdJalrenoSDK.setAdFlowActive(true);

			// Collapse non-persistent banners after a delay
			if (!preference.isPersistent()) {
				preference.adView.postDelayed(new DelayedHideTask(this), 7000);
			}
		}

		if (message.equals("2")) {
			AdHelper.cancelTimer(preference.timer);

			AdJalrenoSDK.setAdFlowActive(true);

			if (preference.adView == null) {
				return true;
			}

			AdHelper.collapseView(preference.adView, 700);
		}

		// Returns true for every message, matched or not.
		return true;
	}
}
