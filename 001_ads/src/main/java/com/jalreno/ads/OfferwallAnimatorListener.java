/*
 * Finishes a show or hide animation of a SlideDrawerLayout. On end it clears the holder's animator
 * reference, then sets the hint layout visible at alpha 0.7 or invisible at alpha 0, and calls
 * onShown or onHidden on the holder's listener. Start, repeat and cancel are ignored.
 */
package com.jalreno.ads;

import android.animation.Animator;
import android.view.View;
import android.widget.RelativeLayout;

class OfferwallAnimatorListener implements Animator.AnimatorListener {
    final boolean show;
    final SlideDrawerLayout holder;

    OfferwallAnimatorListener(SlideDrawerLayout holder, boolean show) {
        this.holder = holder;
        this.show = show;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Listeners are removed first so that a reused animator does not call back into this one.
        animation.removeAllListeners();

        holder.animator = null;

        RelativeLayout hintLayout = holder.getHintLayout();

        // With no hint layout, the visibility listener is not notified either.
        if (hintLayout == null) {
            return;
        }

        if (!show) {
            hintLayout.setVisibility(View.INVISIBLE);
            hintLayout.setAlpha(0f);

            if (holder.listener != null) {
                holder.listener.onHidden();
            }
        } else {
            hintLayout.setVisibility(View.VISIBLE);
            hintLayout.setAlpha(0.7f);

            if (holder.listener != null) {
                holder.listener.onShown();
            }
        }
    }
}
