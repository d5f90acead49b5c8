package com.jalreno.ads;

import android.animation.Animator;

/**
 * Animation listener that handles the countdown lifecycle events.
 *
 * This listener bridges between the animation framework and the countdown callbacks,
 * invoking the appropriate callback methods (start, end, cancel) on the associated
 * CountdownCallbacks implementation when animation events occur.
 */
class CountdownAnimatorListener implements Animator.AnimatorListener {
    /**
     * The listener field is read on each event, so one set after the start still receives later
     * events.
     */
    final CountdownCircleView countdownView;

    /**
     * Constructs a new CountdownAnimatorListener.
     *
     * @param countdownView The CountdownCircleView whose callbacks will be invoked
     */
    CountdownAnimatorListener(CountdownCircleView countdownView) {
        this.countdownView = countdownView;
    }

    /**
     * Called when the countdown animation starts.
     * Invokes the onCountdownStart callback if a listener is registered.
     *
     * @param animator The animation that started
     */
    public void onAnimationStart(Animator animator) {
        // Fires when the animator starts, before the first value update.
        if (countdownView.countdownListener != null) {
            countdownView.countdownListener.onCountdownStart();
        }
    }

    /**
     * Called when the animation repeats (not used for countdowns).
     *
     * @param animator The animation that repeated
     */
    public void onAnimationRepeat(Animator animator) {
        // No action needed
    }

    /**
     * Called when the countdown animation ends.
     * Invokes the onCountdownEnd callback if a listener is registered.
     *
     * @param animator The animation that ended
     */
    public void onAnimationEnd(Animator animator) {
        if (countdownView.countdownListener != null) {
            countdownView.countdownListener.onCountdownEnd();
        }
    }

    /**
     * Called when the countdown animation is cancelled before completion.
     * Invokes the onCountdownCancel callback if a listener is registered.
     *
     * @param animator The animation that was cancelled
     */
    public void onAnimationCancel(Animator animator) {
        // On cancel, ValueAnimator also calls onAnimationEnd afterwards, so a cancelled countdown
        // reports both onCountdownCancel and onCountdownEnd.
        if (countdownView.countdownListener != null) {
            countdownView.countdownListener.onCountdownCancel();
        }
    }
}
