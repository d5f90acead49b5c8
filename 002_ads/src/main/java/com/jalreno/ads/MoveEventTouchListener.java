package com.jalreno.ads;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that blocks move events.
 *
 * This listener consumes all MOVE touch events, preventing drag/swipe gestures
 * from being processed by the view.
 *
 */
class MoveEventTouchListener implements View.OnTouchListener {
  /**
   * Intercepts and consumes MOVE events.
   * Only blocks ACTION_MOVE events; allows other touch actions through.
   *
   * @param view The view receiving the touch event
   * @param motionEvent The motion event that occurred
   * @return true for ACTION_MOVE events to consume them, false for other actions
   */
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
      // Moves return true and never reach the view. Down, up and other actions return false, so
      // taps pass through.
      if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
          return true;
      } else {
          return false;
      }
  }
}
