package com.jalreno.ads;

import android.widget.TextView;

/**
 * Callback interface for receiving notifications when text is resized in {@link AutoResizeTextView}.
 */
interface AutoResizeListener {
    /**
     * Called when text is resized in an AutoResizeTextView.
     *
     * @param textView The TextView that was resized
     * @param oldTextSize The previous text size in pixels
     * @param newTextSize The new text size in pixels after resizing
     */
    void onTextResized(TextView textView, float oldTextSize, float newTextSize);
}
