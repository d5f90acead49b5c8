/*
 * Update listener that passes each animated value to a ValueSetter as a string. Any exception,
 * including a null value, is printed and that frame is skipped.
 */
package com.jalreno.ads;

import android.animation.ValueAnimator;

final class ValueAnimatorForwarder implements ValueAnimator.AnimatorUpdateListener {
    private final ValueSetter callback;

    ValueAnimatorForwarder(ValueSetter callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        try {
            Object value = animator.getAnimatedValue();
            callback.apply(value.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
