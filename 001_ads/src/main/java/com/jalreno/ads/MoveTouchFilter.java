/*
 * Touch listener that consumes only ACTION_MOVE events, so the view never handles drags but still
 * receives down and up events.
 */
package com.jalreno.ads;

import android.view.MotionEvent;
import android.view.View;

final class MoveTouchFilter implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
    }
}
