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
		// Cancels the timer before detaching, so no new banner work is posted. The handler is the
		// window's, shared with other views, so its queue is left alone.
		AdHelper.cancelTimer(preference.timer);

		super.onDetachedFromWindow();
		attached = false;
	}
}
