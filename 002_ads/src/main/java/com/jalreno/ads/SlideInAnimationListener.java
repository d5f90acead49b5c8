package com.jalreno.ads;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Animation listener that chains a slide-in animation after a slide-out completes.
 *
 * This listener is triggered when the slide-out animation finishes and initiates
 * a slide-in animation back to the original position.
 *
 */
class SlideInAnimationListener implements Animation.AnimationListener {
     final SlideOutClickListener owner;
     private final int offset;
     private final RelativeLayout layout;

    /**
     * Constructs a new SlideInAnimationListener.
     *
     * @param owner The parent SlideOutClickListener
     * @param offset The horizontal offset for the slide animation
     * @param layout The layout to animate
     */
    SlideInAnimationListener(SlideOutClickListener owner, int offset, RelativeLayout layout) {
        this.owner = owner;
        this.offset = offset;
        this.layout = layout;
    }

    /**
     * Called when the animation starts.
     *
     * @param animation The animation that started
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Called when the animation repeats.
     *
     * @param animation The animation that repeated
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Called when the slide-out animation ends.
     * Starts the slide-in and fade animation sequence with a 3-second delay.
     *
     * @param animation The animation that ended
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Reverse of the slide-out: from -offset back to the original position over 700 ms.
        TranslateAnimation slideIn = new TranslateAnimation(-offset, 0f, 0f, 0f);
        slideIn.setDuration(700);
        // Alpha goes 1 to 0 starting 400 ms into the set, so it ends at 700 ms together with the
        // slide.
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(300);
        fadeOut.setStartOffset(400);
        AnimationSet slideInSet = new AnimationSet(false);
        // Holds the end state of both children after the set finishes.
        slideInSet.setFillAfter(true);
        // A 3000 ms pause before returning, so a full cycle lasts 700 + 3000 + 700 = 4400 ms.
        // fillBefore defaults to true, so during the pause the layout stays slid out.
        slideInSet.setStartOffset(3000);
        slideInSet.addAnimation(slideIn);
        slideInSet.addAnimation(fadeOut);
        // Replaces the finished slide-out set on the layout.
        this.layout.startAnimation(slideInSet);
    }
}
