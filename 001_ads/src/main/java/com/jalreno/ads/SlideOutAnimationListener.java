/*
 * Second half of SlideAnimationClickListener's animation. When the slide-out ends, it starts a set
 * delayed by 3000 ms. The set slides the layout from -slideDistance back to 0 over 700 ms, while
 * alpha goes from 1 to 0 over 550 ms with a 150 ms child offset. fillAfter keeps the final, fully
 * transparent state.
 */
package com.jalreno.ads;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class SlideOutAnimationListener implements Animation.AnimationListener {
    final SlideAnimationClickListener owner;

    SlideOutAnimationListener(SlideAnimationClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Slide in from left: translate back to original position
        // Note: fromX uses NEGATIVE slide distance (from off-screen left to visible)
        TranslateAnimation translateAnimation = new TranslateAnimation(-this.owner.slideDistance, 0.0f, 0.0f, 0.0f);
        translateAnimation.setDuration(700L);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(550L);
        alphaAnimation.setStartOffset(150L);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        animationSet.setStartOffset(3000L);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        this.owner.layout.startAnimation(animationSet);
    }
}
