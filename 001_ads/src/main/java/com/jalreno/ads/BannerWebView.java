package com.jalreno.ads;

import android.content.Context;
import android.webkit.WebView;

class BannerWebView extends WebView {
    private boolean attached;
    final AdJalrenoBannerPreference preference;


    public BannerWebView(AdJalrenoBannerPreference preference, Context context) {
        super(context);
        this.preference = preference;
    }


    @Override
    protected void onAttachedToWindow() {
        // Repeated attach calls are ignored, so the countdown starts only once per attachment.
        if (attached) return;
        super.onAttachedToWindow();
        preference.startCountdown();

        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the refresh timer before the view leaves the window. The handler is the
        // window's, shared with other views, so its queue is left alone.
        AdViewUtils.cancelTimerInstance(preference.refreshTimer);
        super.onDetachedFromWindow();
        attached = false;
    }
}
