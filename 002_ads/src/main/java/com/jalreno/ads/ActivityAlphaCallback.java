/*
 * Applies animated values to a layout's alpha: each value arrives as a string, transform casts it
 * and applyAlpha parses it as a float.
 */
package com.jalreno.ads;

import android.widget.RelativeLayout;

// Control the overlay visibility
class ActivityAlphaCallback implements StringTransformer {

    private final RelativeLayout layout;
    final AdJalrenoActivity activity;

    ActivityAlphaCallback(AdJalrenoActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    public Void applyAlpha(String value) {
        // Float.parseFloat throws on non-numeric text; a value of 0.5 gives half opacity.
        layout.setAlpha(Float.parseFloat(value));

        return null;
    }

    @Override
    public Object transform(Object input) {
        return applyAlpha((String) input);
    }
}
