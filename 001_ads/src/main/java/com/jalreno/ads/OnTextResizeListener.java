/*
 * Receives an AutoResizeTextView's text size before and after each completed fit, both in pixels.
 */
package com.jalreno.ads;

import android.widget.TextView;

interface OnTextResizeListener {

    void onTextResize(TextView textView, float oldSize, float newSize);
}
