/*
 * Consumes move events on the view it is set on, so dragging does nothing, while taps and other
 * actions pass through.
 */
package com.jalreno.ads;

import android.view.MotionEvent;
import android.view.View;

final class MoveTouchListener implements View.OnTouchListener {
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return false;
    }
}
