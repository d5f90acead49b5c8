package com.jalreno.ads;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Click listener that starts a slide-out animation on a layout.
 *
 * This listener animates the layout horizontally out of place; once finished,
 * {@link SlideInAnimationListener} slides it back.
 *
 */
class SlideOutClickListener implements View.OnClickListener {
  private final int offset;
  private final RelativeLayout layout;

  /**
   * Constructs a new SlideOutClickListener.
   *
   * @param offset The horizontal offset for the slide animation
   * @param layout The layout to animate
   */
  SlideOutClickListener(int offset, RelativeLayout layout) {
    this.offset = offset;
    this.layout = layout;
  }

  /**
   * Initiates the slide-out animation when clicked.
   * Triggers a sequential animation that slides out, fades, then slides back in.
   *
   * @param view The view that was clicked
   */
  @Override
  public void onClick(View view) {
      // Slides left by offset over 700 ms.
      TranslateAnimation slideOut = new TranslateAnimation(0f, -offset, 0f, 0f);
      slideOut.setDuration(700);
      slideOut.setAnimationListener(new SlideInAnimationListener(this, offset, layout));
      // Runs alongside the slide, since AnimationSet plays its children together: alpha goes 0 to
      // 1 during the first 300 ms.
      AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
      fadeIn.setDuration(300);
      // false: each child keeps its own interpolator.
      AnimationSet animation = new AnimationSet(false);
      // Holds the layout at -offset after the set ends instead of snapping back, until the
      // slide-in set starts.
      animation.setFillAfter(true);
      animation.addAnimation(slideOut);
      animation.addAnimation(fadeIn);
      this.layout.startAnimation(animation);
  }
}
