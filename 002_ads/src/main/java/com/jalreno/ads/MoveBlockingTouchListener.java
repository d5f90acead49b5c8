package com.jalreno.ads;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that blocks move events.
 *
 * This listener consumes MOVE events (returns true) which prevents them from
 * being processed by the view.
 *
 */
class MoveBlockingTouchListener implements View.OnTouchListener {
    /**
     * Consumes all MOVE events to block user interaction.
     * Only ACTION_MOVE events are consumed; other events pass through.
     *
     * @param view The view receiving the touch event
     * @param motionEvent The motion event that occurred
     * @return true for ACTION_MOVE events to consume them, false for other actions
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Moves return true and never reach the view, so drags and scrolls are blocked. Down and
        // up return false, so taps still work.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        } else {
            return false;
        }
    }
}
