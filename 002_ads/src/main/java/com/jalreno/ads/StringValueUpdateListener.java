package com.jalreno.ads;

import android.animation.ValueAnimator;

/**
 * Animation update listener that passes animated values as strings to a StringTransformer target.
 *
 * This listener bridges Android's {@link ValueAnimator} framework with the SDK's custom
 * {@link StringTransformer} interface, allowing for property animations
 * on String values (such as heights).
 *
 * The listener converts animation updates to strings and delegates them to a
 * {@link StringTransformer} implementation, which handles the actual UI updates.
 *
 */
class StringValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final StringTransformer target;

    /**
     * Constructs a new StringValueUpdateListener.
     *
     * @param target The StringTransformer to receive animated value updates
     */
    StringValueUpdateListener(StringTransformer target) {
        this.target = target;
    }

    /**
     * Called on each animation frame update.
     *
     * Extracts the animated value from the animator, converts it to a string,
     * and passes it to the target StringTransformer for processing.
     *
     * @param valueAnimator The ValueAnimator that produced the update
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        try {
            // Hands over the value's toString form. The height updaters parse it with
            // Integer.parseInt, so they pair with an int animator: "120" parses, "120.5" does not.
            target.transform(valueAnimator.getAnimatedValue().toString());
        } catch (Exception e) {
            // A failed frame is printed and skipped; the animation keeps running.
            e.printStackTrace();
        }
    }
}
