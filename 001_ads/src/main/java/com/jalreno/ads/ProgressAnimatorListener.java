/*
 * Passes a CircleProgressView animator's start, end and cancel events to the view's
 * ProgressCallback when one is set, and ignores repeats. The listener is looked up at each event,
 * so one set after startAnimation still takes effect.
 */
package com.jalreno.ads;

import android.animation.Animator;

class ProgressAnimatorListener implements Animator.AnimatorListener {
    final CircleProgressView view;

    ProgressAnimatorListener(CircleProgressView view) {
        this.view = view;
    }

    public void onAnimationStart(Animator animator) {
        if(view.listener != null) {
            view.listener.onStart();
        }
    }
    public void onAnimationRepeat(Animator animator) {}
    public void onAnimationEnd(Animator animator) {
        if(view.listener != null) {
            view.listener.onEnd();
        }
    }
    public void onAnimationCancel(Animator animator) {
        if(view.listener != null) {
            view.listener.onCancel();
        }
    }
}
