/*
 * Starts an OfferwallAdapter's timer when its view attaches, but only if the SDK is ready and no
 * request was made yet; on detach it cancels and drops the timer.
 */
package com.jalreno.ads;

import android.view.View;

class AttachStateListener implements View.OnAttachStateChangeListener {
    final OfferwallAdapter adapter;

    AttachStateListener(OfferwallAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        AdHelper.cancelTimer(adapter.timer);
        adapter.timer = null;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        if (!AdHelper.isSdkReady()) return;
        if (adapter.requested) return;
        adapter.startTimer();
    }
}
