/*
 * ValueSetter that parses the value as an integer string, sets it as the target's layout height
 * and requests layout.
 */
package com.jalreno.ads;

import android.view.View;

final class ViewHeightSetter implements ValueSetter {

    private final View target;

    ViewHeightSetter(View targetView) {
        this.target = targetView;
    }

    @Override
    public Object apply(Object input) {
        // A float string such as "120.5" makes parseInt throw NumberFormatException.
        String height = (String) input;
        target.getLayoutParams().height = Integer.parseInt(height);
        target.requestLayout();
        return null;
    }
}
