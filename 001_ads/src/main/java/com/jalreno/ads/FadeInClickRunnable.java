package com.jalreno.ads;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

/**
 * Second half of the press effect that animateClickEffect starts.
 */
final class FadeInClickRunnable implements Runnable {
    final View view;
    final Context context;
    final HashMap data;

    FadeInClickRunnable(View view, Context context, HashMap data) {
        this.view = view;
        this.context = context;
        this.data = data;
    }

    @Override
    public void run() {
        // Restores alpha and scale to 1 after the press shrank them to 0.75 and 0.9, then runs
        // OpenOfferRunnable.
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).withEndAction(new OpenOfferRunnable(this)).start();
    }
}
