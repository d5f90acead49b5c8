package com.jalreno.ads;

import android.widget.RelativeLayout;

class FadeInTask implements Runnable {
    final RelativeLayout layout;
    final AdJalrenoActivity activity;

    FadeInTask(AdJalrenoActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    /**
     * Animates the layout's alpha from 0 to 1 over 1000 ms. LayoutAlphaUpdater applies each frame
     * through the layout field.
     */
    @Override
    public void run() {
        SdkUtils.animateValue(
                false,
                0f,
                1.0f,
                1000,
                null,
                null,
                new LayoutAlphaUpdater(this));
    }
}
