/*
 * Click handler for the first half of a two-part animation. It slides the layout left by
 * slideDistance pixels over 700 ms, together with a 550 ms alpha animation from 0 to 1.
 * SlideOutAnimationListener then plays the return half. setFillAfter keeps the layout at its end
 * position between the two halves.
 */
package com.jalreno.ads;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

final class SlideAnimationClickListener implements View.OnClickListener {
    final int slideDistance;
    final RelativeLayout layout;

    SlideAnimationClickListener(int distance, RelativeLayout relativeLayout) {
        this.slideDistance = distance;
        this.layout = relativeLayout;
    }

    @Override
    public void onClick(View view) {
        // Slide out to the left (-slideDistance) with alpha fade
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, -this.slideDistance, 0.0f, 0.0f);
        translateAnimation.setDuration(700L);
        // On fly-out complete, auto-trigger fly-in animation after delay
        translateAnimation.setAnimationListener(new SlideOutAnimationListener(this));
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(550L);
        // AnimationSet(false) lets each child keep its own interpolator instead of sharing the
        // set's.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        this.layout.startAnimation(animationSet);
    }
}
