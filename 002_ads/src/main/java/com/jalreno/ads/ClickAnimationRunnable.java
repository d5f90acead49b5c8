/*
 * Second step of the item press animation: it returns the view to full opacity and scale, and only
 * once that animation ends does OpenOfferRunnable open the offer.
 */
package com.jalreno.ads;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

class ClickAnimationRunnable implements Runnable {
    private final View view;
    private final Context context;
    private final HashMap offer;

    ClickAnimationRunnable(View view, Context context, HashMap offer) {
        this.view = view;
        this.context = context;
        this.offer = offer;
    }

    @Override
    public void run() {
        view.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .withEndAction(new OpenOfferRunnable(this, context, offer))
                .start();
    }
}
