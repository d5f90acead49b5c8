/*
 * ValueSetter that sets the target's layout height from an integer string, for example "80" gives
 * 80, and then requests layout.
 */
package com.jalreno.ads;

import android.view.View;

final class ViewHeightUpdater implements ValueSetter {

    private final View target;

    ViewHeightUpdater(View targetView) {
        this.target = targetView;
    }

    @Override
    public Object apply(Object input) {
        String height = (String) input;
        target.getLayoutParams().height = Integer.parseInt(height);
        target.requestLayout();
        return null;
    }
}
