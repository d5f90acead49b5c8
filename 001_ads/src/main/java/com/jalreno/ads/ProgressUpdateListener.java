/*
 * Redraws a CircleProgressView on each animator frame. It uses the animated float, the view's
 * total, and its shared canvas, paint and bitmap, then sets the image.
 */
package com.jalreno.ads;

import android.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CircleProgressView view;

    ProgressUpdateListener(CircleProgressView view) {
        this.view = view;
    }

    public void onAnimationUpdate(final ValueAnimator animation) {
        float value = Float.parseFloat(animation.getAnimatedValue().toString());
        view.drawProgress(view.canvas, view.paint, view.total, value);
        view.setImageBitmap(view.bitmap);
    }
}
