/*
 * Function adapter that parses its String argument as a float and sets it as the layout's alpha.
 * apply() casts its argument to String, and text that is not a number throws
 * NumberFormatException.
 */
package com.jalreno.ads;

import android.widget.RelativeLayout;

class AlphaSetterListener implements com.jalreno.ads.Function {
    final RelativeLayout layout;
    final AdJalrenoActivity activity;

    AlphaSetterListener(AdJalrenoActivity activity, RelativeLayout relativeLayout) {
        this.activity = activity;
        this.layout = relativeLayout;
    }

    public Void applyAlpha(String alpha) {
        layout.setAlpha(Float.parseFloat(alpha));
        return null;
    }

    @Override
    public Object apply(Object obj) {
        return applyAlpha((String) obj);
    }
}
