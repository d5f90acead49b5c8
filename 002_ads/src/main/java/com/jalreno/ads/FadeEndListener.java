package com.jalreno.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animation listener that executes an action and resets view properties when animation completes.
 *
 * This listener sets the view's alpha to a defined value and executes any
 * follow-up action after the animation has finished.
 *
 */
class FadeEndListener extends AnimatorListenerAdapter {
    private final View view;
    private final float alpha;
    private final Runnable action;

    /**
     * Constructs a new FadeEndListener.
     *
     * @param view The view to reset to a defined alpha value
     * @param alpha The alpha value to set when animation completes (0.0 - 1.0)
     * @param action Optional action to execute after resetting properties
     */
    FadeEndListener(View view, float alpha, Runnable action) {
        this.view = view;
        this.alpha = alpha;
        this.action = action;
    }

    /**
     * Called when the animation ends.
     *
     * Resets the view's alpha to the specified value and executes the
     * follow-up action if provided.
     *
     * @param animator The animation that ended
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Animator calls onAnimationEnd after a cancel as well, so the alpha and the action are
        // applied either way.
        if (this.view != null) {
            this.view.setAlpha(this.alpha);
        }

        // Runs after the alpha is set, so the action sees the view's final state.
        if (this.action != null) {
            this.action.run();
        }
    }
}
