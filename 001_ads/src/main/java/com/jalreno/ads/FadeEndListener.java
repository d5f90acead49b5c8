/*
 * Animator listener that sets the view's alpha to the target value when the animation ends, then
 * runs the optional end action.
 */
package com.jalreno.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FadeEndListener extends AnimatorListenerAdapter {
    private final View view;
    private final float targetAlpha;
    private final Runnable endAction;

    FadeEndListener(View view, float alpha, Runnable callback) {
        this.view = view;
        this.targetAlpha = alpha;
        this.endAction = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Setting alpha explicitly leaves the exact target value even when the animation is
        // cancelled, since cancellation also triggers onAnimationEnd.
        view.setAlpha(targetAlpha);
        if (endAction != null) {
            endAction.run();
        }
    }
}
