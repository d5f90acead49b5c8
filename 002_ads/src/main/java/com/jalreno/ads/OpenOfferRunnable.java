/*
 * Final step of the press animation chain: after the view is restored, it opens the offer through
 * OfferItemAdapter.openOffer, which still applies its own click and network checks.
 */
package com.jalreno.ads;

import android.content.Context;

import java.util.HashMap;

class OpenOfferRunnable implements Runnable {
    final ClickAnimationRunnable parent;
    private final Context context;
    private final HashMap offer;

    OpenOfferRunnable(ClickAnimationRunnable parent, Context context, HashMap offer) {
        this.parent = parent;
        this.context = context;
        this.offer = offer;
    }

    @Override
    public void run() {
        OfferItemAdapter.openOffer(context, offer);
    }
}
