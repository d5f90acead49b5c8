/*
 * A TextView that picks the largest text size between minTextSize and maxTextSize at which its
 * text still fits the laid-out height. Text, size and bound changes set needsResize, and onLayout
 * then calls resizeText with the content box. resizeText binary-searches sizes by measuring
 * StaticLayout heights, shortens the text with "..." when even the minimum size overflows, applies
 * the result through super so the caller's size is kept, and notifies the listener. New text first
 * goes back to originalTextSize until the next layout fits it.
 */
package com.jalreno.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
class AutoResizeTextView extends TextView {
    public static final float DEFAULT_MIN_TEXT_SIZE = 8;
    public static final float DEFAULT_MAX_TEXT_SIZE = 128;

    /**
     * Caps the search loop at 29 passes, since it starts at 1; with the default range 8..128 the
     * gap of 120 halves to below 1 after 7 passes, so the cap is rarely what stops it.
     */
    private static final int MAX_ITERATIONS = 30;
    private static final String ELLIPSIS = "...";

    private OnTextResizeListener listener;
    /**
     * Cleared only at the end of a completed resizeText; its early returns leave it true, so later
     * layouts keep retrying.
     */
    private boolean needsResize = false;

    /**
     * Held in pixels, since getTextSize returns px, which matches the COMPLEX_UNIT_PX used by
     * resetTextSize.
     */
    private float originalTextSize;
    private float maxTextSize = DEFAULT_MAX_TEXT_SIZE;
    private float minTextSize = DEFAULT_MIN_TEXT_SIZE;
    /**
     * These mirror what setLineSpacing received, so that trial StaticLayouts wrap and space lines
     * the way the view itself will.
     */
    private float spacingMultiplier = 1.0f;
    private float spacingAdd = 0.0f;
    private boolean addEllipsis = true;

    public AutoResizeTextView(Context context)
    {
        this(context, null, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        originalTextSize = getTextSize();
    }

    /**
     * Measures on a copy of the paint, so that trial sizes never change the size the view draws
     * with; returns the wrapped text's height in px.
     */
    private int measureTextHeight(CharSequence text, TextPaint textPaint, int width, float textSize)
    {
        TextPaint paint = new TextPaint(textPaint);
        paint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, paint, width,
                Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, true);
        return layout.getHeight();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after)
    {
        // The new text shows at the caller's size until the next layout runs resizeText.
        needsResize = true;
        resetTextSize();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh)
    {
        // Only a real change of bounds marks the view; onLayout also resizes whenever its own
        // changed flag is set.
        if (w != oldw || h != oldh)
            needsResize = true;
    }

    public void setOnTextResizeListener(OnTextResizeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void setTextSize(float size)
    {
        super.setTextSize(size);
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size)
    {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult)
    {
        // The values are recorded so that measureTextHeight uses the same spacing as the view.
        super.setLineSpacing(add, mult);
        spacingMultiplier = mult;
        spacingAdd = add;
    }

    public void setMaxTextSize(float maxTextSize)
    {
        this.maxTextSize = maxTextSize;
        // requestLayout leads to onLayout, which fits the text again because needsResize is now
        // set.
        needsResize = true;
        requestLayout();
        invalidate();
    }

    public float getMaxTextSize()
    {
        return maxTextSize;
    }

    public void setMinTextSize(float minTextSize)
    {
        this.minTextSize = minTextSize;
        needsResize = true;
        requestLayout();
        invalidate();
    }

    public float getMinTextSize()
    {
        return minTextSize;
    }

    public void setAddEllipsis(boolean addEllipsis)
    {
        // Takes effect at the next resize only; unlike the size setters, it requests no layout.
        this.addEllipsis = addEllipsis;
    }

    public boolean isAddEllipsis()
    {
        return addEllipsis;
    }

    public void resetTextSize()
    {
        // Skips the zero size that would otherwise be applied if no size had been read yet.
        if(originalTextSize > 0)
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        if (changed || needsResize)
        {
            // Compound padding covers both the padding and any drawables, so the text is fitted to
            // the area it can actually draw in.
            int widthLimit = (right - left) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void resizeToFit()
    {
        // Uses plain padding and the current size; before the view is measured both are 0, and
        // resizeText then returns without doing anything.
        int usableHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        int usableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        resizeText(usableWidth, usableHeight);
    }

    public void resizeText(int width, int height)
    {
        CharSequence text = getText();
        // Empty text, a non-positive box or a zero original size leaves the size and the text
        // untouched.
        if(text == null || text.length() == 0 || height <= 0 || width <= 0 || originalTextSize == 0)
            return;

        TextPaint textPaint = getPaint();
        float oldTextSize = textPaint.getTextSize();
        float low = minTextSize;
        float high = maxTextSize;

        measureTextHeight(text, textPaint, width, (low + high) / 2);

        // binary search for the largest size whose text still fits the height
        for (int iteration = 1; iteration < MAX_ITERATIONS; iteration += 1) {
            // Stops once the range is 1 px or less. Example with 8..128: try 68; if it is too
            // tall, high becomes 68 and the next try is 38; if that fits, low becomes 38, and so
            // on. low always stays a size that fit, or the minimum.
            if ((high - low <= 1))
                break;

            float next = (low + high) / 2;
            int textHeight = measureTextHeight(text, textPaint, width, next);
            if (textHeight > height) {
                high = next;
            } else {
                low = next;
            }
        }

        // low can still overflow only if it never rose above minTextSize.
        int textHeight = measureTextHeight(text, textPaint, width, low);

        // Truncation happens only when even the smallest allowed size is too tall.
        if (addEllipsis && low == minTextSize && textHeight > height) {
            TextPaint paint = new TextPaint(textPaint);
            paint.setTextSize(low);
            StaticLayout layout = new StaticLayout(text, paint, width,
                    Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, false);
            if (layout.getLineCount() > 0) {
                // The line before the one holding the bottom edge is the last line kept; -1 means
                // that not even the first line fits, so the text is cleared.
                int lastLine = layout.getLineForVertical(height) - 1;
                if (lastLine < 0) {
                    setText("");
                } else {
                    int start = layout.getLineStart(lastLine);
                    int end = layout.getLineEnd(lastLine);
                    float lineWidth = layout.getLineWidth(lastLine);
                    // The loop shortens the kept line from its end. For example, with width 100, a
                    // line of 95 and an ellipsis of 12, it drops characters until the line
                    // measures at most 88.
                    float ellipsisWidth = paint.measureText(ELLIPSIS);

                    // Drops one character at a time until the line plus "..." fits the width, or
                    // nothing of the line is left.
                    while (width < lineWidth + ellipsisWidth && end > start) {
                        lineWidth = paint.measureText(text.subSequence(start, --end + 1)
                                .toString());
                    }
                    // setText calls onTextChanged again, which resets the size and sets
                    // needsResize; the size applied below and the final flag clear then override
                    // both.
                    setText(text.subSequence(0, end) + ELLIPSIS);
                }
            }
        }

        // Calls super, so resetTextSize still restores the caller's size, not the fitted one.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
        setLineSpacing(spacingAdd, spacingMultiplier);

        // Both sizes are in px; oldTextSize is the paint's size before this fit.
        if (listener != null)
            listener.onTextResize(this, oldTextSize, low);

        needsResize = false;
    }
}
