package com.jalreno.ads;

import android.view.View;

/**
 * StringTransformer implementation that updates a view's height during animation.
 *
 * This transformer receives string representations of numeric height values from
 * a {@link StringValueUpdateListener} and applies them to the target view's layout
 * parameters, triggering a layout update to reflect the new height.
 *
 */
class ViewHeightUpdater implements StringTransformer {
    private final View view;

    /**
     * Constructs a new ViewHeightUpdater.
     *
     * @param view The View whose height will be animated
     */
    ViewHeightUpdater(View view) {
        this.view = view;
    }

    /**
     * Sets the view's height from a string value.
     *
     * Parses the string as an integer, updates the layout parameters, and
     * triggers a layout refresh. Exceptions during parsing or layout updates
     * are propagated to the caller for handling.
     *
     * @param height String representation of the new height value in pixels
     * @return Always null (required by StringTransformer interface)
     */
    public Void setHeight(String height) {
        // Needs layout params already set on the view. A string like "12.0" throws
        // NumberFormatException.
        view.getLayoutParams().height = Integer.parseInt(height);
        // Changing the params field alone does not trigger a new layout.
        view.requestLayout();
        return null;
    }

    @Override
    public Object transform(Object input) {
        // A non-String input throws ClassCastException.
        return this.setHeight((String) input);
    }
}
