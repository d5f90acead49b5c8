/*
 * Container whose attach and detach callbacks manage the OfferwallView owner's lifetime. Attaching
 * clears requesting and starts the owner's timer. Detaching sets requesting, stops and drops the
 * timer, and then destroys and drops the owner's web view.
 */
package com.jalreno.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Starts the owner's timer on attach and tears it down on detach.
 */
class OfferwallContainerLayout extends RelativeLayout {
    final OfferwallView owner;

    public OfferwallContainerLayout(OfferwallView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Requests resume only while attached.
        owner.requesting = false;
        owner.startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        owner.requesting = true;
        // The timer is stopped and nulled before the WebView is destroyed.
        AdViewUtils.cancelTimerInstance(owner.timer);
        owner.timer = null;
        // super runs before the web view is destroyed, so the layout is detached from the window
        // first.
        super.onDetachedFromWindow();
        AdViewUtils.destroyWebView(owner.webView, true);
        owner.webView = null;
    }
}
