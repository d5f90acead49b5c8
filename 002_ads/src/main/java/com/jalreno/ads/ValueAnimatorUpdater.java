/*
 * On each animation frame, turns the animated value into an int and passes it to the owner
 * layout's setSlideOffset.
 */
package com.jalreno.ads;

import android.animation.ValueAnimator;

class ValueAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final SlideMenuLayout owner;
    
    ValueAnimatorUpdater(SlideMenuLayout slideMenuLayout) {
        owner = slideMenuLayout;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Parsing the toString form needs an integer-valued animator, because a Float 3.0 prints
        // "3.0" and makes parseInt throw.
        owner.setSlideOffset(Integer.parseInt(valueAnimator
                .getAnimatedValue().toString()));
    }
}
