/*
 * Draws a countdown ring into a private 200 by 200 bitmap and sets it as the ImageView's image.
 * total is the starting count and value the current count. drawProgress paints a grey ring, an arc
 * for value/total that goes from green through yellow to red, and the number in the middle;
 * drawDash paints the idle ring with a dash. startAnimation runs a linear ValueAnimator from total
 * down to 0. ProgressUpdateListener redraws each frame, and ProgressAnimatorListener passes start,
 * end and cancel to the ProgressCallback. Detaching pauses the animator and recycles the bitmap;
 * attaching rebuilds the bitmap and resumes.
 */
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

@SuppressLint("AppCompatCustomView")
class CircleProgressView extends ImageView {
    /**
     * The canvas, bitmap and paint are package-visible so ProgressUpdateListener can draw each
     * animation frame through them.
     */
    Canvas canvas;
    Bitmap bitmap;
    Paint paint;
    private ValueAnimator animator;
    /**
     * Read by ProgressAnimatorListener at each event, so it may be set or changed at any time and
     * may be null.
     */
    ProgressCallback listener;
    /**
     * Starting count. It is also the animation length in seconds and the divisor for the arc and
     * the colour, and setTotal keeps it above zero.
     */
    int total;
    private int value;
    private String textColor;

    public CircleProgressView(Context context) {
        super(context);
        init();
    }
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Method to initialize the elements for our custom view.
    private void init() {
        // Every coordinate in the draw methods assumes this size, with the centre at 100,100 and a
        // ring of radius 80.
        bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        total = 10;
        value = 10;
        textColor = "#ffffff";
    }

    private void redraw() {
        drawProgress(canvas, paint, total, value);
        setImageBitmap(bitmap);
    }

    final void drawProgress(Canvas canvas, Paint paint, float totalValue, float value) {
        // A negative value draws nothing and leaves the last image in place.
        if(value < 0) return;
        // CLEAR wipes the previous frame, text included, so frames never pile up.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.setColor(Color.parseColor("#c4c4c4"));
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(100, 100, 80, paint);
        int green = 255,red = 255;
        // The colour goes from green when full through yellow at half to red at zero. For total 10
        // and value 7, the else branch gives red (10-7)*2/10*255 = 153 with green 255, so #99ff00;
        // for value 2, green 2*2/10*255 = 102 with red 255, so #ff6600.
        if(value < totalValue/2){
            green = (int) ((((value *2)/totalValue)) * 255);
        }
        else{
            red = (int) (((totalValue - value) *2)/totalValue * 255);
        }
        paint.setColor(Color.parseColor(String.format("#%02x%02x%02x", red, green, 0)));
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.FILL);
        RectF innerOval=new RectF();
        paint.setStyle(Paint.Style.STROKE);
        innerOval.set(20, 20, 180, 180);
        // The sweep starts at the top (270 degrees) and covers value/total of a full turn
        // clockwise; 7 of 10 sweeps 252 degrees.
        canvas.drawArc(innerOval, 270, ((value * 360 * 1.0f)/totalValue), false, paint);
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor(textColor));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(90);
        // The count is truncated, so an animated 6.9 shows 6. The baseline sits a third of the
        // text size below the centre, which keeps the digits roughly centred.
        canvas.drawText("" + (int) value, 100, 100 + paint.getTextSize() / 3, paint);
    }

    private void drawDash(Canvas canvas, Paint paint) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.setColor(Color.parseColor("#c4c4c4"));
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(100, 100, 80, paint);
        paint.setColor(Color.parseColor("#27a2ff"));
        paint.setStrokeWidth(20);
        paint.setStyle(Paint.Style.FILL);
        RectF innerOval=new RectF();
        paint.setStyle(Paint.Style.STROKE);
        innerOval.set(20, 20, 180, 180);
        // A full blue ring with a dash marks the idle state before any countdown.
        canvas.drawArc(innerOval, 270, 360, false, paint);
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor(textColor));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(90);
        canvas.drawText("-", 100, 100 + paint.getTextSize() / 3, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach recycled the bitmap, so a view attached again draws into a new one.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        // In the layout editor, a fixed 50-pixel preview of 7 out of 10 is drawn instead of the
        // idle dash.
        if (isInEditMode()) {
            getLayoutParams().height = 50;
            getLayoutParams().width = 50;
            drawProgress(canvas, paint, 10.0f, 7);
            setImageBitmap(bitmap);
        }
        else {
            // Outside the editor every attach starts from the idle dash; a resumed animation draws
            // over it on its next frame.
            showIdle();
        }
        // An animation paused by a detach goes on from where it stopped.
        if (animator != null && animator.isPaused())
            animator.resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null)
            animator.pause();
        if(bitmap != null) {
            // The bitmap's pixels are freed here, and onAttachedToWindow makes a new bitmap when
            // the view comes back.
            bitmap.recycle();
            bitmap = null;
        }
    }

    /*
    * Initial value must be positive
    */
    public void setTotal(int total) {
        if(total > 0) {
            // Setting the total refills value, so the ring shows full; setTotal(5) draws 5 of 5.
            this.total = total;
            value = total;
            redraw();
        }
        else {
            throw new RuntimeException("Initial value must be positive");
        }
    }

    public float getTotal() {
        return total;
    }

    /*
    * Current value must be positive or zero
    */
    public void setValue(int value) {
        if(value >= 0) {
            // Values above total are clamped: with total 10, setValue(15) draws 10.
            if(value > total) {
                this.value = total;
            }
            else {
                this.value = value;
            }
            redraw();
        }
        else {
            throw new RuntimeException("Current value must be positive or zero");
        }
    }

    public int getValue() {
        return value;
    }

    public void showIdle() {
        drawDash(canvas, paint);
        setImageBitmap(bitmap);
    }

    /*
    * Text color as a hex string
    */
    public void setTextColor(String color) {
        if(Utils.validateHexColor(color)) {
            // The new colour only shows on the next redraw, animation frame or idle dash.
            textColor = color;
        }
        else {
            throw new RuntimeException("Wrong hex color format");
        }
    }

    /*
    * Assign custom listeners for start, end and cancel events
    */
    public void setListener(ProgressCallback callback) {
        listener = callback;
    }

    /*
    * Use this method to abort the active animation
    */
    public void cancelAnimation() {
        // Does nothing before startAnimation has created the animator.
        if (animator != null)
            animator.cancel();
    }

    /*
    * Method to start the animation
    */
    public void startAnimation() {
        // A running animation is cancelled first, so only one animator draws.
        cancelAnimation();
        // The animation always starts from total, not from the current value; total 5 runs from
        // 5.0 down to 0.0 over 5000 ms, about one count per second.
        animator = ValueAnimator.ofFloat(total * 1.0f, 0.0f);
        animator.addUpdateListener(new ProgressUpdateListener(this));
        animator.addListener(new ProgressAnimatorListener(this));
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(total * 1000);
        animator.start();
    }
}
