package com.jalreno.ads;

import android.animation.ValueAnimator;

/**
 * Animation update listener that updates the countdown progress as the animation progresses.
 *
 * This listener receives animation value updates from the ValueAnimator and redraws
 * the countdown view's canvas with the updated remaining time value, then refreshes
 * the displayed bitmap.
 *
 */
class CountdownUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CountdownCircleView countdownView;

    /**
     * Constructs a new CountdownUpdateListener.
     *
     * @param countdownView The CountdownCircleView to update
     */
    CountdownUpdateListener(CountdownCircleView countdownView) {
        this.countdownView = countdownView;
    }

    /**
     * Called on each animation frame update to redraw the countdown progress.
     *
     * Extracts the current animated value, redraws the progress ring on the canvas,
     * and updates the image bitmap to display the changes.
     *
     * @param valueAnimator The animation from which the update originated
     */
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // Parsed from its string form; ofFloat supplies a Float.
        float animatedValue = Float.parseFloat(valueAnimator.getAnimatedValue().toString());
        // Redraws every frame at the fractional value, so the arc moves smoothly while the number
        // changes once per second.
        countdownView.drawProgress(countdownView.canvas, countdownView.paint, 1f * countdownView.initialValue, animatedValue);
        // Setting the bitmap again makes the ImageView show the new pixels.
        countdownView.setImageBitmap(countdownView.bitmap);
    }
}
