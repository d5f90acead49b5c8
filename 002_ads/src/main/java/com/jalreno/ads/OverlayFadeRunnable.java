/*
 * Starts AdHelper.animateValue with bounds 0 and 1 and 1000, and each value it reports goes
 * through OverlayFadeCallback into the layout's alpha, where 0 is transparent and 1 opaque.
 */
package com.jalreno.ads;

import android.widget.RelativeLayout;

class OverlayFadeRunnable implements Runnable {

    private final RelativeLayout layout;
    final AdJalrenoActivity activity;

    OverlayFadeRunnable(AdJalrenoActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        AdHelper.animateValue(false, 0.0F, 1.0F, 1000, null, null, new OverlayFadeCallback(this, layout));
    }
}
