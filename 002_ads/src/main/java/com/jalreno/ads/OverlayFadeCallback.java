/*
 * Turns each animated value, a float in string form, into the overlay layout's alpha;
 * OverlayFadeRunnable hands it to its animation as the value callback.
 */
package com.jalreno.ads;

import android.widget.RelativeLayout;

class OverlayFadeCallback implements StringTransformer {

    private final RelativeLayout layout;
    final OverlayFadeRunnable runnable;

    OverlayFadeCallback(OverlayFadeRunnable runnable, RelativeLayout layout) {
        this.runnable = runnable;
        this.layout = layout;
    }

    public Void applyAlpha(String value) {
        layout.setAlpha(Float.parseFloat(value));

        return null;
    }

    @Override
    public Object transform(Object input) {
        return applyAlpha((String) input);
    }
}
