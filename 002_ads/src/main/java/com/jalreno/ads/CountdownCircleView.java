package com.jalreno.ads;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * A custom view that displays a circular countdown timer with animated progress.
 *
 * This view renders a circular progress indicator that decreases over time with
 * color transitions (green → yellow → red) and displays the remaining time value
 * in the center.
 *
 */
@SuppressLint("AppCompatCustomView")
class CountdownCircleView extends ImageView {
    /**
     * Fixed 200x200 offscreen bitmap. All drawing uses coordinates in this space and the ImageView
     * scales the result.
     */
    Bitmap bitmap;
    Canvas canvas;
    Paint paint;
    private ValueAnimator animator;
    /**
     * Package-visible so CountdownUpdateListener and CountdownAnimatorListener can draw and report
     * through these fields.
     */
    CountdownCallbacks countdownListener;
    int initialValue;
    private int currentValue;
    private String textColor;



    /**
     * Constructs a new CountdownCircleView.
     *
     * @param context The context in which the view is running
     */
    public CountdownCircleView(Context context) {
        super(context);
        initialize();
    }

    /**
     * Constructs a new CountdownCircleView with attributes.
     *
     * @param context The context in which the view is running
     * @param attrs The attributes of the XML tag that is inflating the view
     */
    public CountdownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Constructs a new CountdownCircleView with attributes and default style.
     *
     * @param context The context in which the view is running
     * @param attrs The attributes of the XML tag that is inflating the view
     * @param defStyle The default style to apply to this view
     */
    public CountdownCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Initializes the view with default values and creates the canvas and paint objects.
     */
    private void initialize() {
        // Drawing below assumes this size: center at 100,100 and rings of radius 80.
        bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        // The countdown is 10 seconds until setInitialValue is called.
        initialValue = 10;
        currentValue = initialValue;
        textColor = "#ffffff";
    }

    /**
     * Called when the view is attached to a window.
     * Draws the initial state or sets layout dimensions in edit mode.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach recycled the bitmap, so a view attached again draws into a new one.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        if (isInEditMode()) {
            // Edit-mode preview only: a fixed 50x50 view showing 7 of 10 remaining.
            getLayoutParams().height = 50;
            getLayoutParams().width = 50;
            drawProgress(canvas, paint, 10f, 7f);
            setImageBitmap(bitmap);
        } else {
            drawIdleState();
        }
        // A countdown paused by a detach goes on from where it stopped.
        if (animator != null && animator.isPaused()) {
            animator.resume();
        }
    }

    /**
     * Called when the view is detached from a window.
     * Pauses a running countdown and recycles the bitmap to free memory.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.pause();
        }
        if (bitmap != null) {
            // Frees the pixel memory. onAttachedToWindow creates a new bitmap.
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Sets the initial countdown value and updates the display.
     *
     * @param initialValue The initial countdown time in seconds (must be positive)
     * @throws RuntimeException if initialValue is negative or zero
     */
    public void setInitialValue(int initialValue) {
        // Zero is rejected: it would divide by zero in drawProgress and give a zero-length
        // animation.
        if (initialValue <= 0)
            throw new RuntimeException("Initial value must be positive");
        this.initialValue = initialValue;
        currentValue = initialValue;
        updateDisplay();
    }

    /**
     * Gets the initial countdown value.
     *
     * @return The initial countdown time in seconds
     */
    public float getInitialValue() {
        return initialValue;
    }

    /**
     * Sets the current countdown value and updates the display.
     * Values above the initial value are clamped to it.
     *
     * @param currentValue The current remaining time in seconds (must be positive or zero)
     * @throws RuntimeException if currentValue is negative
     */
    public void setCurrentValue(int currentValue) {
        if (currentValue < 0)
            throw new RuntimeException("Current value must be positive or zero");
        // Clamping keeps the arc sweep at 360 degrees or less.
        if (currentValue > this.initialValue)
            this.currentValue = this.initialValue;
        else
            this.currentValue = currentValue;
        updateDisplay();
    }

    /**
     * Gets the current countdown value.
     *
     * @return The current remaining time in seconds
     */
    public int getCurrentValue() {
        return currentValue;
    }

    /**
     * Draws the idle state of the countdown (full circle with placeholder hyphen).
     */
    public void drawIdleState() {
        drawIdleRing(canvas, paint);
        setImageBitmap(bitmap);
    }

    /**
     * Sets the color of the countdown text using a hexadecimal color string.
     *
     * @param textColor Hexadecimal color string (e.g., "#FFFFFF")
     * @throws RuntimeException if the color format is invalid
     */
    public void setTextColorHex(String textColor) {
        // Validated here so Color.parseColor in the draw methods receives a well-formed string.
        if (!Utils.validateHexColor(textColor))
            throw new RuntimeException("Wrong hex color format");
        this.textColor = textColor;
    }

    /**
     * Sets a listener to receive countdown lifecycle events (start, end, cancel).
     *
     * @param listener The listener to be notified of countdown events
     */
    public void setCountdownListener(CountdownCallbacks listener) {
        this.countdownListener = listener;
    }

    /**
     * Cancels the countdown animation immediately.
     * Invokes the countdown listener's onCountdownCancel callback if set.
     */
    public void cancelCountdown() {
        if (this.animator != null)
            this.animator.cancel();
    }

    /**
     * Starts the countdown animation from the initial value to zero.
     * The animation uses a linear interpolator and updates progress smoothly.
     */
    public void startCountdown() {
        // A running countdown is cancelled first, so only one animator draws.
        cancelCountdown();
        // Animates from initialValue down to 0, so the animated value is the seconds left.
        this.animator = ValueAnimator.ofFloat(1f * this.initialValue, 0);
        this.animator.addUpdateListener(new CountdownUpdateListener(this));
        this.animator.addListener(new CountdownAnimatorListener(this));
        this.animator.setInterpolator(new LinearInterpolator());
        // One second per unit, e.g. 10 gives 10000 ms.
        this.animator.setDuration(this.initialValue * 1000);
        this.animator.start();
    }

    /**
     * Updates the visual display to reflect the current countdown state.
     */
    private void updateDisplay() {
        drawProgress(canvas, paint, this.initialValue, this.currentValue);
        setImageBitmap(bitmap);
    }

    /**
     * Draws the circular progress ring with color transitions based on remaining time.
     *
     * Colors transition: Green (full time) → Yellow (half time) → Red (no time left)
     *
     * @param canvas The canvas to draw on
     * @param paint The paint object for drawing operations
     * @param initialValue The total countdown duration
     * @param currentValue The current remaining time
     */
    final void drawProgress(Canvas canvas, Paint paint, float initialValue, float currentValue) {
        // Negative values are ignored and the last frame stays on screen.
        if (currentValue < 0) {
            return;
        }
        // Clears the whole bitmap to transparent before redrawing.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        paint.setColor(Color.parseColor("#c4c4c4"));
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.STROKE);
        // Gray track ring. The colored arc is drawn over it with the same radius and stroke width.
        canvas.drawCircle(100, 100, 80, paint);

        int red;
        int green;
        // Green to yellow to red. Below half, red is full and green falls, e.g. 2.5 of 10 gives
        // green 127. At or above half, green is full and red rises, e.g. 7.5 of 10 gives red 127.
        if (currentValue < (initialValue / 2)) {
            red = 255;
            green = (int) (currentValue * 2f / initialValue * 255);

        } else {
            red = (int) (2f * (initialValue - currentValue) / initialValue * 255);
            green = 255;
        }

        // Both channels stay within 0..255 while currentValue is within 0..initialValue, so each
        // formats to two hex digits.
        String colorHex = String.format("#%02x%02x%02x", red, green, 0);
        paint.setColor(Color.parseColor(colorHex));
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.FILL);
        RectF rect = new RectF();
        paint.setStyle(Paint.Style.STROKE);
        // Insetting by 20 gives radius 80, matching the gray ring.
        rect.set(20, 20, 180, 180);

        // Sweep is proportional to time left, e.g. 5 of 10 gives 180 degrees. It starts at 270,
        // the top, and runs clockwise.
        float sweepAngleFloat = 1f * (360 * currentValue) / initialValue;
        canvas.drawArc(rect, 270, sweepAngleFloat, false, paint);
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor(this.textColor));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(90);
        // The cast truncates, so 2.9 seconds left shows "2". Offsetting the baseline by a third of
        // the text size roughly centers the digits.
        canvas.drawText((int) currentValue + "", 100, 100 + (paint.getTextSize() / 3), paint);
    }

    /**
     * Draws the idle state of the countdown (full circle with blue ring and placeholder).
     *
     * @param canvas The canvas to draw on
     * @param paint The paint object for drawing operations
     */
    private void drawIdleRing(Canvas canvas, Paint paint) {
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        paint.setColor(Color.parseColor("#c4c4c4"));
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(100, 100, 80, paint);

        // Idle look: a full blue ring with "-" in place of a number.
        String colorHex = "#27a2ff";
        paint.setColor(Color.parseColor(colorHex));
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.FILL);
        RectF rect = new RectF();
        paint.setStyle(Paint.Style.STROKE);
        rect.set(20, 20, 180, 180);

        canvas.drawArc(rect, 270, 360, false, paint);
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor(this.textColor));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(90);
        canvas.drawText("-", 100, 100 + (paint.getTextSize() / 3), paint);
    }
}
