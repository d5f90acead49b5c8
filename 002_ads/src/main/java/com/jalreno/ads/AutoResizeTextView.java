package com.jalreno.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * AutoResizeTextView is a component that automatically adjusts text size to fit its bounds.
 *
 * This implementation uses a binary search algorithm to efficiently find the optimal
 * text size between minimum and maximum constraints that fits within the view.
 *
 */

@SuppressLint("AppCompatCustomView")
class AutoResizeTextView extends TextView {
    /** Default minimum text size in pixels */
    public static final float DEFAULT_MIN_SIZE = 8f;
    /** Default maximum text size in pixels */
    public static final float DEFAULT_MAX_SIZE = 128f;
    /**
     * Upper bound on search steps. The loop also stops once the window is 1px or narrower, which
     * from 8..128 takes about 7 halvings (120, 60, 30, 15, 7.5, 3.75, 1.875, 0.94).
     */
    private static final int MAX_ITERATIONS = 30;
    private static final String ELLIPSIS = "...";

    private AutoResizeListener sizeListener;
    /**
     * Set by text or size changes and cleared only at the end of a completed resizeText, so
     * onLayout refits even when the bounds did not move.
     */
    private boolean needsResize = false;

    /**
     * Pixel size restored on every text change. The caller's setTextSize calls update it; the fit
     * in resizeText does not, so shorter text can grow back to it.
     */
    private float originalTextSize;
    private float maxTextSize = DEFAULT_MAX_SIZE;
    private float minTextSize = DEFAULT_MIN_SIZE;
    /**
     * Mirrors setLineSpacing because measurement builds its own StaticLayout and must use the same
     * spacing the view draws with.
     */
    private float spacingMultiplier = 1.0f;
    private float spacingAdd = 0.0f;
    private boolean addEllipsis = true;

    /**
     * Constructs a new AutoResizeTextView.
     *
     * @param context The context in which the view is running
     */
    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    /**
     * Constructs a new AutoResizeTextView with attributes.
     *
     * @param context The context in which the view is running
     * @param attrs The attributes of the XML tag that is inflating the view
     */
    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructs a new AutoResizeTextView with attributes and default style.
     *
     * @param context The context in which the view is running
     * @param attrs The attributes of the XML tag that is inflating the view
     * @param defStyle The default style to apply to this view
     */
    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Captures the size resolved from XML or style, in pixels.
        originalTextSize = getTextSize();
    }

    /**
     * Called when the text changes in the TextView.
     * Marks the view as needing resize to accommodate the new text.
     *
     * @param text The text that has changed
     * @param start The starting position of the change
     * @param before The length of the text before the change
     * @param after The length of the text after the change
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        needsResize = true;
        // Puts the text back at the stored size until the next layout pass fits it again.
        resetTextSize();
    }

    /**
     * Called when the size of this view has changed.
     * Marks the view as needing resize when dimensions change.
     *
     * @param w Current width of this view
     * @param h Current height of this view
     * @param oldw Old width of this view
     * @param oldh Old height of this view
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a real change of dimensions flags a resize. The fit itself runs later, in onLayout.
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    /**
     * Sets a listener to be notified when the text size changes.
     *
     * @param listener The listener to be notified
     */
    public void setSizeListener(AutoResizeListener listener) {
        this.sizeListener = listener;
    }

    /**
     * Sets the text size in pixels and updates the stored original text size.
     *
     * @param textSize The new text size in pixels
     */
    @Override
    public void setTextSize(float textSize) {
        super.setTextSize(textSize);
        // getTextSize reports pixels, so the stored size is in pixels whatever unit was passed.
        originalTextSize = getTextSize();
    }

    /**
     * Sets the text size in the specified unit and updates the stored original text size.
     *
     * @param unit The desired dimension unit
     * @param size The scaled pixel size
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    /**
     * Sets the line spacing with additional spacing and multiplier values.
     *
     * @param add The amount of extra space between lines
     * @param multi The spacing multiplier
     */
    @Override
    public void setLineSpacing(float add, float multi) {
        super.setLineSpacing(add, multi);
        // Kept so measureTextHeight and the ellipsis layout use the spacing the view draws with.
        spacingMultiplier = multi;
        spacingAdd = add;
    }

    /**
     * Sets the maximum text size this view can have.
     *
     * @param size The maximum text size in pixels
     */
    public void setMaxTextSize(float size) {
        maxTextSize = size;
        // The fit reruns only from onLayout, and only if the bounds changed or needsResize is set.
        needsResize = true;
        requestLayout();
        invalidate();
    }

    /**
     * Gets the maximum text size this view can have.
     *
     * @return The maximum text size in pixels
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Sets the minimum text size this view must have.
     *
     * @param minTextSize The minimum text size in pixels
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        needsResize = true;
        requestLayout();
        invalidate();
    }

    /**
     * Gets the minimum text size this view must have.
     *
     * @return The minimum text size in pixels
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Sets whether to add ellipsis "..." when text doesn't fit even at minimum size.
     *
     * @param addEllipsis True to add ellipsis, false otherwise
     */
    public void setAddEllipsis(boolean addEllipsis) {
        this.addEllipsis = addEllipsis;
    }

    /**
     * Checks if ellipsis will be added when text doesn't fit even at minimum size.
     *
     * @return True if ellipsis will be added, false otherwise
     */
    public boolean isAddEllipsis() {
        return addEllipsis;
    }

    /**
     * Resets the text size to the original size which was set when the view was created
     * or last programmatically set.
     */
    public void resetTextSize() {
        // Only a positive stored size is applied.
        if (originalTextSize > 0) {
            // Calls super so originalTextSize is not overwritten. The pixel unit matches how the
            // size was stored.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        }
    }

    /**
     * Called when the layout parameters have changed.
     * Triggers text resize if needed.
     *
     * @param changed This is a new size or position for this view
     * @param l Left position of this view relative to its parent
     * @param t Top position of this view relative to its parent
     * @param r Right position of this view relative to its parent
     * @param b Bottom position of this view relative to its parent
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Compound padding covers drawables as well as padding, so the fit uses the area left for
        // text. For example, 300px wide with 16px each side leaves 268.
        if (changed || needsResize) {
            int widthLimit = r - l - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int heightLimit = b - t - getCompoundPaddingBottom() - getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }
        // Resizing before super.onLayout means this pass already lays out the fitted size.
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Performs text resize based on the view's dimensions.
     * This implementation uses binary search to efficiently find the optimal text size.
     */
    public void resizeToView() {
        // Subtracts plain padding, not compound padding as onLayout does.
        int heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
        int widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
        resizeText(widthLimit, heightLimit);
    }

    /**
     * Resizes text to fit within the specified dimensions using binary search.
     *
     * @param width The available width in pixels
     * @param height The available height in pixels
     */
    public void resizeText(int width, int height) {
        CharSequence text = getText();

        // Nothing to fit for empty text or a non-positive area. needsResize stays set, so the next
        // layout tries again.
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || originalTextSize == 0) {
            return;
        }

        TextPaint textPaint = getPaint();
        // Size before this fit, reported to the listener as the old size.
        float currentTextSize = textPaint.getTextSize();
        float low = minTextSize;
        float high = maxTextSize;
        // Stays at the minimum if no probe fits.
        float targetSize = low;

        int requiredHeight = measureTextHeight(text, textPaint, width, (high + low) / 2);
        // A mid that fits raises the floor and becomes the candidate; one that overflows lowers
        // the ceiling. With 8..128 the first probe is 68; if that overflows the next is 38.
        for (int i = 1; i < MAX_ITERATIONS && (high - low) > 1; i++) {
            float mid = (high + low) / 2;
            requiredHeight = measureTextHeight(text, textPaint, width, mid);
            if (requiredHeight > height) {
                high = mid;
            } else {
                low = mid;
                targetSize = mid;
            }
        }
        // Re-measures at the chosen size to decide whether the text must be cut.
        requiredHeight = measureTextHeight(text, textPaint, width, targetSize);

        // targetSize equals minTextSize only when no probe fitted, so the ellipsis applies only
        // when even the minimum overflows.
        if (addEllipsis && targetSize == minTextSize && requiredHeight > height) {
            TextPaint paintCopy = new TextPaint(textPaint);
            paintCopy.setTextSize(targetSize);
            StaticLayout staticLayout = new StaticLayout(text, paintCopy, width, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, false);

            if (staticLayout.getLineCount() > 0) {
                // Takes the line at the height limit and steps back one to the last line fully
                // inside. A negative result means not even the first line fits.
                int lastLine = staticLayout.getLineForVertical(height) - 1;
                if (lastLine >= 0) {
                    int startOffset = staticLayout.getLineStart(lastLine);
                    int endOffset = staticLayout.getLineEnd(lastLine);
                    float lineWidth = staticLayout.getLineWidth(lastLine);
                    float ellipsisWidth = paintCopy.measureText(ELLIPSIS);

                    // Drops one character at a time from the end of that line until the rest plus
                    // "..." fits the width, or nothing of the line is left.
                    while (width < lineWidth + ellipsisWidth && endOffset > startOffset) {
                        lineWidth = paintCopy.measureText(text.subSequence(startOffset, --endOffset + 1).toString());
                    }
                    // setText fires onTextChanged, which sets needsResize and restores the stored
                    // size before the size below is applied.
                    setText(text.subSequence(0, endOffset) + ELLIPSIS);
                } else {
                    setText("");
                }
            }
        }

        // Calls super so originalTextSize keeps the caller's size for the next text change.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetSize);
        setLineSpacing(spacingAdd, spacingMultiplier);

        if (sizeListener != null) {
            sizeListener.onTextResized(this, currentTextSize, targetSize);
        }

        // Cleared last, so an early return above leaves the request pending.
        needsResize = false;
    }

    /**
     * Measures the height required for the given text with a specific text size.
     *
     * @param text The text to measure
     * @param paint The TextPaint to use for measurement
     * @param width The width constraint
     * @param textSize The text size to test
     * @return The height required for the text
     */
    private int measureTextHeight(CharSequence text, TextPaint paint, int width, float textSize) {
        // Probing on a copy leaves the view's own paint untouched.
        TextPaint paintCopy = new TextPaint(paint);
        paintCopy.setTextSize(textSize);
        // Height includes font padding here (includePad true), while the ellipsis layout omits it.
        StaticLayout layout = new StaticLayout(text, paintCopy, width, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, true);
        return layout.getHeight();
    }
}
