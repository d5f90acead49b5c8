package com.jalreno.ads;

import android.view.View;

/**
 * StringTransformer implementation for updating a view's height during animation.
 *
 * This class is used with ValueAnimator to animate height changes of views.
 *
 */
class ViewHeightAdjuster implements StringTransformer {
    private final View view;

    /**
     * Constructs a new ViewHeightAdjuster.
     *
     * @param view The view whose height will be adjusted
     */
    ViewHeightAdjuster(View view) {
        this.view = view;
    }

    /**
     * Sets the height of the view from a string value.
     *
     * @param height String representation of the height in pixels
     * @return Always null
     */
    public Void setHeight(String height) {
        // Needs existing layout params and an integer string. requestLayout applies the change.
        view.getLayoutParams().height = Integer.parseInt(height);
        view.requestLayout();
        return null;
    }

    /**
     * Generic transform method to update the view height.
     *
     * @param value The height value as a string
     * @return Always null
     */
    public Object transform(Object value) {
        // Only String inputs are accepted; anything else throws ClassCastException.
        return setHeight((String) value);
    }
}
