package com.jalreno.ads;

import android.animation.Animator;

/**
 * Turns Animator callbacks into a single end notification. Start, repeat and cancel are ignored,
 * and a null callback makes the end a no-op too.
 */
final class AnimationEndListener implements Animator.AnimatorListener {
    private final SimpleCallback listener;

    AnimationEndListener(SimpleCallback callback) {
        this.listener = callback;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // no operation
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (listener != null) {
            listener.execute();
        }
    }

    /**
     * A cancelled animator still calls onAnimationEnd afterwards, so execute runs then as well.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
