/*
 * Animator update listener that forwards each animated value to holder.setDragOffset; the value is
 * parsed from its string form, so the animator must produce whole integers.
 */
package com.jalreno.ads;

import android.animation.ValueAnimator;

class OfferwallAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final SlideDrawerLayout holder;

    OfferwallAnimationUpdater(SlideDrawerLayout holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        holder.setDragOffset(Integer.parseInt(animation.getAnimatedValue().toString()));
    }
}
