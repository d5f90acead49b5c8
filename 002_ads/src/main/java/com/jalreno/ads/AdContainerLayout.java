/*
 * Ties an OfferwallView's refresh cycle to window attachment: attaching clears loading and starts
 * its timer, while detaching sets loading, stops and drops the timer, then destroys the slot's web
 * view and drops that reference.
 */
package com.jalreno.ads;

import android.content.Context;
import android.widget.RelativeLayout;

class AdContainerLayout extends RelativeLayout {
    final OfferwallView slot;

    public AdContainerLayout(OfferwallView slot, Context context) {
        super(context);
        this.slot = slot;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        slot.loading = false;
        slot.startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        slot.loading = true;
        AdHelper.cancelTimer(slot.timer);
        slot.timer = null;
        super.onDetachedFromWindow();
        AdHelper.destroyWebView(slot.webView, true);
        slot.webView = null;
    }
}
