package com.jalreno.ads;

import android.content.Context;
import android.webkit.WebView;

class BannerWebView extends WebView {
	final AdJalrenoBannerPreference preference;
	private boolean attached;

	public BannerWebView(AdJalrenoBannerPreference preference, Context context) {
		super(context);
		this.preference = preference;
	}


	@Override
	protected void onAttachedToWindow() {
		// Repeated attach calls are ignored until a detach, so the countdown starts once per
		// attachment.
		if (attached) {
			return;
		}

		super.onAttachedToWindow();
		preference.startCountdown();
		attached = true;
	}


	@Override
	protected void onDetachedFromWindow() {
		// Cancels the timer and drops pending callbacks before detaching, so no banner work runs
		// on a detached view.
		AdHelper.cancelTimer(preference.timer);

		if (getHandler() != null) {
			getHandler().removeCallbacksAndMessages(null);
		}

		super.onDetachedFromWindow();
		attached = false;
	}
}
