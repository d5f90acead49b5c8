/*
 * Finishes a SlideMenuLayout slide when its animator ends. The visible flag given at construction
 * decides whether the shadow view is left shown or hidden, and whether the menu listener receives
 * onShow or onHide. The start, repeat and cancel callbacks are empty; all the work happens in
 * onAnimationEnd.
 */
package com.jalreno.ads;

import android.animation.Animator;
import android.view.View;

class SlideAnimationEndListener implements Animator.AnimatorListener {
    /**
     * The end state to apply, fixed for each animation.
     */
    private final boolean visible;
    final SlideMenuLayout owner;
    
    SlideAnimationEndListener(SlideMenuLayout slideMenuLayout, boolean visible) {
        this.owner = slideMenuLayout;
        this.visible = visible;
    }

    public void onAnimationStart(Animator animator) {
    }

    public void onAnimationRepeat(Animator animator) {
    }

    /**
     * Listeners are removed first, so a reused animator will not call back here. Clearing
     * slideAnimator marks that no slide is running.
     */
    public void onAnimationEnd(Animator animator) {
        animator.removeAllListeners();
        owner.slideAnimator = null;
        BlockingLayout shadow;
        // Without a shadow view, neither onShow nor onHide is called.
        if ((shadow = owner.getShadowView()) == null)
            return;
        // Hiding ends invisible at alpha 0. Showing ends visible at alpha 0.7.
        if (!visible) {
            shadow.setVisibility(View.INVISIBLE);
            shadow.setAlpha(0);
            if (owner.mListener != null)
                owner.mListener.onHide();
        } else {
            shadow.setVisibility(View.VISIBLE);
            shadow.setAlpha(0.7f);
            if (owner.mListener != null)
                owner.mListener.onShow();
        }
    }

    public void onAnimationCancel(Animator animator) {
    }
}
