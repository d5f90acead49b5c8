/*
 * Ties an OfferwallAdapter's refresh timer to the window attachment of its view: detaching cancels
 * and drops the timer, and attaching starts it again when AdViewUtils reports ready and no load
 * has started.
 */
package com.jalreno.ads;

import android.view.View;

class OfferwallAttachListener implements View.OnAttachStateChangeListener {
    final OfferwallAdapter adapter;

    OfferwallAttachListener(OfferwallAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        AdViewUtils.cancelTimerInstance(adapter.refreshTimer);
        adapter.refreshTimer = null;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (AdViewUtils.isReady()) {
            if (!adapter.loadingStarted) adapter.startRefreshTimer();
        }
    }
}
