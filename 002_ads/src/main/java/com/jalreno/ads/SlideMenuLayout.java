/*
 * Turns an activity into a two-layer drawer: attach re-parents the activity's content into a
 * sliding layer (child 1) over an offerwall layer (child 0), and the sliding layer moves aside to
 * reveal it. slideOffset, 0 when closed and getMaxOffset() when open, is the shared state:
 * setSlideOffset moves the layer, fires the listener at either end and applies parallax, while
 * dispatchDraw repositions the layer and paints the shadow, dim and arrow rotation from the same
 * value. Touches are taken only from a band at the edge around the vertical centre, tracked with a
 * VelocityTracker and finished by an animated snap through applyOpen.
 */
package com.jalreno.ads;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class SlideMenuLayout extends FrameLayout {

    Context context;
    int slideOffset;
    boolean rightAligned;
    ValueAnimator slideAnimator;
    TimeInterpolator slideInterpolator = new EaseOutQuintInterpolator(this);

    /**
     * Set by applyOpen before any movement, and flipped by setSlideOffset when the offset reaches
     * either end.
     */
    boolean isOpenState;
    float touchDownX = -1;
    float touchDownY = -1;
    /**
     * Used both as the width of the grab strip at the edge and as the half-height of the grab band
     * around the vertical centre.
     */
    int edgeWidthDp = 30;
    int touchSlop, pagingTouchSlop, minFlingVelocity, maxFlingVelocity;

    VisibilityListener mListener;
    /**
     * Side for the next instance: createSlideLayout stores it and init copies it, so it must be
     * set before the constructor runs, as attach does.
     */
    static boolean sRightAligned;

    public void setListener(VisibilityListener listener) {
        this.mListener = listener;
    }

    public SlideMenuLayout(Context ctx) {
        super(ctx);
        init(ctx);
    }

    void init(Context ctx) {
        context = ctx;
        rightAligned = sRightAligned;

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        pagingTouchSlop = configuration.getScaledPagingTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // The shadow fades from translucent black to fully transparent across the 8dp strip
        // dispatchDraw draws.
        int[] colors = { Color.argb(0x90, 0, 0, 0), Color.argb(0, 0, 0, 0) };
        shadowDrawable = new GradientDrawable(rightAligned ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.RIGHT_LEFT, colors);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.BLACK);

        // Peek distance of 20dp, negated on the left side; also passed to the handle's
        // offsetLeftAndRight in dispatchDraw.
        int slideDistance = Utils.dpToPx(20);
        this.slideDistance = rightAligned ? slideDistance : -slideDistance;
    }

    int slideDistance;

    float shadowAlpha;
    /**
     * Upper bound (175 of 255) for the dim over the exposed offerwall, scaled by openPct in
     * dispatchDraw.
     */
    int maxShadowAlpha = 0xAF;
    /**
     * Fraction of getMaxOffset the background is shifted when closed; a max of 1000 px gives 250
     * px.
     */
    float parallaxFactor = .25f;

    /**
     * Open state captured at the down; it fixes the drag direction, the offset formula and which
     * state a fling toggles.
     */
    boolean openedAtTouch;

    VelocityTracker velocityTracker;
    /**
     * isTracking means a down landed in the grab band and is being watched; isDragging means a
     * move passed the direction and slop checks and this view now owns the gesture.
     */
    boolean isTracking;
    boolean isDragging;

    GradientDrawable shadowDrawable;
    Paint shadowPaint;

    // Wraps the activity content together with the shadow, mask, handle and arrow views.
    static View createSlideLayout(final Activity activity, final ViewGroup activityRoot, boolean rightSide) {
        sRightAligned = rightSide;
        // The content gets the found background, or white, so it stays opaque while it covers the
        // offerwall.
        Drawable bg = AdHelper.findBackground(activityRoot);

        if (bg == null) {
            activityRoot.setBackgroundColor(Color.WHITE);
        } else {
            activityRoot.setBackground(bg);
        }
        ((ViewGroup) activityRoot.getParent()).removeView(activityRoot);

        // The content was removed from its parent just above because a view can have only one
        // parent; it is re-added here.
        RelativeLayout root = new RelativeLayout(activity);

        // Child order matters: 0 shadow, 1 content, 2 mask, 3 handle, 4 arrow overlay;
        // getShadowView, getArrowView and getArrowOverlay read these indices.
        BlockingLayout shadow = new BlockingLayout(activity);
        shadow.setBackgroundColor(0);
        shadow.setVisibility(View.VISIBLE);
        root.addView(shadow);
        root.addView(activityRoot);

        final BlockingLayout mask = new BlockingLayout(activity);
        root.addView(mask);

        // A 20x75dp handle pinned to the chosen edge and centred vertically, near the band
        // shouldStartDrag accepts.
        RelativeLayout.LayoutParams lpHandle = new RelativeLayout.LayoutParams(
                Utils.dpToPx(20), Utils.dpToPx(75));
        if (!rightSide) {
            lpHandle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            lpHandle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        lpHandle.addRule(RelativeLayout.CENTER_VERTICAL);
        lpHandle.leftMargin = 0;
        lpHandle.rightMargin = 0;

        ImageView handle = new ImageView(activity);
        handle.setLayoutParams(lpHandle);
        String handleImageBase64 = "iVBORw0KGgoAAAANSUhEUgAAACoAAABuCAYAAABRCoEhAAAAfklEQVR42u3cwQ0AIAgEQaql/w60B0UiyWzCfxo4IiTVlJmr+sZAn8A7oCXgTugVtht6jAWtxoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCgoKCghqwjobGaWbrEx4BhKR/2+i8U6YUlU4AAAAAAElFTkSuQmCC";
        // Recoloured only when a non-default handle colour is set; rotated 180 degrees about Y on
        // the right side so it mirrors.
        if(OfferwallAdapter.handleColor != Color.LTGRAY){
            Bitmap image = ImageDecoder.decodeBitmap(handleImageBase64);
            handle.setImageBitmap(Utils.changeBitmapColor(image, OfferwallAdapter.handleColor, Color.parseColor("#151515")));
        } else {
            handle.setImageBitmap(ImageDecoder.decodeBitmap(handleImageBase64));
        }
        handle.setScaleType(ImageView.ScaleType.FIT_XY);
        if (rightSide) handle.setRotationY(180);
        root.addView(handle);

        ImageView overlay = new ImageView(activity);
        // Shares the handle's layout params, so the overlay sits over the handle.
        overlay.setLayoutParams(lpHandle);

        String overlayBase64 = "iVBORw0KGgoAAAANSUhEUgAAACIAAABuCAYAAABC3cHVAAAAb0lEQVR42u3XWQqAMBBEQe9/6dZPEREXoi1UneARQjIzTQAAAAAADJeFkG1IRUxWakI+jcmOmpBPYnKgJuTVmJxQE/JKTC6oCRkakxtqQobE5AEnUnVHvCNVL6vft2oeMbNWTfE2PUs4AAAAAMA/zF+siKJdHtugAAAAAElFTkSuQmCC";
        overlay.setImageBitmap(ImageDecoder.decodeBitmap(overlayBase64));
        if(OfferwallAdapter.handleArrowColor != Color.WHITE){
            overlay.setColorFilter(OfferwallAdapter.handleArrowColor, PorterDuff.Mode.MULTIPLY);
        }
        // Nearly transparent at first; dispatchDraw replaces the alpha with shadowAlpha on every
        // draw.
        overlay.setAlpha(0.01f);

        // The pivots set the axis for the Y rotation dispatchDraw applies as the panel moves.
        if(rightSide){
            overlay.setPadding(0,0,-DisplayUtils.dpToPx(activity, 2),0);
            overlay.setPivotX(DisplayUtils.dpToPx(activity, 11));
            overlay.setPivotY(DisplayUtils.dpToPx(activity, 36));
            overlay.setRotationY(180);

            overlay.setScaleX(.775f);
            overlay.setScaleY(.775f);
        }
        else{
            overlay.setPadding(0,0,DisplayUtils.dpToPx(activity, 3),0);
            overlay.setPivotX(DisplayUtils.dpToPx(activity, 8));
        }

        root.addView(overlay);
        return root;
    }

    /**
     * Returns the view the activity passed to setContentView, the first child of the content
     * frame.
     */
    static ViewGroup getActivityContent(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(0);
    }

    static SlideMenuLayout attach(Activity activity, String title, boolean rightSide) {
        ViewGroup activityContent = getActivityContent(activity);
        // The background is looked up on the content frame before the content is re-parented.
        Drawable bg = AdHelper.findBackground((ViewGroup) activityContent.getParent());

        View slideMenu = SlideMenuLayout.createSlideLayout(activity, activityContent, rightSide);
        View backgroundLayout = OfferwallView.createLayout(activity, title, rightSide ? 1 : 0, null);

        // Constructed after createSlideLayout so init sees the side stored in sRightAligned.
        SlideMenuLayout root = new SlideMenuLayout(activity);
        // Index 0 must be the offerwall and index 1 the sliding layer; getBackgroundView and
        // getSlidingView depend on it.
        root.addView(backgroundLayout, 0);
        root.addView(slideMenu, 1);
        if (bg == null) {
            root.setBackgroundColor(Color.WHITE);
        } else {
            root.setBackground(bg);
        }
        root.setListener(new ListOpenListener(backgroundLayout, activity));
        // Focus lets the key listener receive the back key.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new BackKeyListener(root));

        // Replaces the activity's hierarchy; the original content now lives inside root.
        activity.setContentView(root);
        return root;
    }

    public Activity getActivity(){
        return (Activity) context;
    }

    /**
     * Runs on every attach: passes slideDistance and 0 with 1000 ms and the ease-out curve to
     * AdHelper.animateValue, through ValueAnimatorStarter and IntValueSetter.
     */
    private void playPeekAnimation() {
        AdHelper.animateValue(true, slideDistance, 0.0f, 1000, slideInterpolator,
                new ValueAnimatorStarter(this), new IntValueSetter(this));
    }

    View getSlidingView() {
        return getChildAt(1);
    }

    View getBackgroundView() {
        return getChildAt(0);
    }

    /**
     * Returns the child at index 2 of the sliding layer, the mask added after the content.
     */
    BlockingLayout getShadowView() {
        if(getSlidingView() == null) return null;
        return (BlockingLayout) ((ViewGroup) getSlidingView()).getChildAt(2);
    }

    ImageView getArrowView() {
        return ((ImageView) ((ViewGroup) getSlidingView()).getChildAt(3));
    }

    ImageView getArrowOverlay() {
        return ((ImageView) ((ViewGroup) getSlidingView()).getChildAt(4));
    }

    /**
     * The open position leaves a 47dp strip of the sliding layer on screen; a 1080 px background
     * at density 3 gives about 1080 - 141 = 939.
     */
    int getMaxOffset() {
        return getBackgroundView().getWidth() - DisplayUtils.dpToPx(getContext(), 47);
    }

    int getCenterY() {
        return getBackgroundView().getHeight() / 2;
    }

    /**
     * isOpen and isOpened read the same flag, and the setter variants below all route to
     * applyOpen.
     */
    public boolean isOpen() {
        return isOpenState;
    }

    public void setOpenInstant(boolean open) {
        applyOpen(open, false);
    }

    public boolean isOpened() {
        return isOpenState;
    }

    public void setOpenAnimated(boolean open) {
        applyOpen(open, true);
    }

    public void setOpen(boolean open, boolean animated) {
        applyOpen(open, animated);
    }

    public void animateOpen(boolean open) {
        applyOpen(open, true);
    }

    public void applyOpen(boolean open, boolean animated) {
        // Setting the flag first makes callers see the target state at once, even while an
        // animation is still running.
        isOpenState = open;

        if (!animated) {
            // Because isOpenState already matches the target, setSlideOffset's transition checks
            // don't fire here, so the listener is called explicitly below, once.
            setSlideOffset(open ? getMaxOffset() : 0);
            BlockingLayout shadowView = getShadowView();
            if (!open) {
                shadowView.setVisibility(View.INVISIBLE);
                shadowView.setAlpha(0.f);
                if (mListener != null)
                    mListener.onHide();
            } else {
                shadowView.setVisibility(View.VISIBLE);
                shadowView.setAlpha(0.7f);
                if (mListener != null)
                    mListener.onShow();
            }
            return;
        }

        // Cancels any running animation so two animators don't drive slideOffset at once; the new
        // one starts from the current offset, which may be mid-drag or mid-animation.
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        slideAnimator = ValueAnimator.ofInt(slideOffset, open ? getMaxOffset() : 0);
        slideAnimator.setInterpolator(slideInterpolator);
        // The duration is the platform's medium animation time.
        slideAnimator.setDuration(getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime));
        slideAnimator.addUpdateListener(new ValueAnimatorUpdater(this));
        slideAnimator.addListener(new SlideAnimationEndListener(this, open));
        slideAnimator.start();
    }

    void setSlideOffset(int offset) {
        // Clamps to [0, getMaxOffset()] and moves the sliding layer by the change; going from 300
        // to 500 moves it by -200. Reaching 0 while open, or the maximum while closed, flips
        // isOpenState and notifies the listener, so a drag fires onShow or onHide just at the
        // ends.
        int lastSlideOffset = slideOffset;
        slideOffset = Math.min(Math.max(0, offset), getMaxOffset());
        getSlidingView().offsetLeftAndRight(-slideOffset + lastSlideOffset);
        if (isOpenState && slideOffset == 0) {
            isOpenState = false;
            if (mListener != null)
                mListener.onHide();
        } else if (!isOpenState && slideOffset == getMaxOffset()) {
            isOpenState = true;
            if (mListener != null)
                mListener.onShow();
        }
        applyParallax();
        invalidate();
    }

    void applyParallax() {
        // openPct is 1 when closed and 0 when open. The background's left edge is set absolutely
        // (target minus current left) to openPct * max * parallaxFactor, negated on the left side;
        // with max 1000 a closed left panel's background sits at -250 and reaches 0 when open.
        float openPct = (float) (getMaxOffset() - slideOffset) / getMaxOffset();
        if (!rightAligned) {
            openPct = -openPct;
        }
        getBackgroundView().offsetLeftAndRight((int) (openPct * getMaxOffset() * parallaxFactor) - getBackgroundView().getLeft());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Multi-touch gestures are left to the children.
        if (e.getPointerCount() != 1)
            return false;
        // Returns false on the down so children still get it, and true only once a drag is
        // recognised.
        return shouldStartDrag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Reached on a down no child consumed: record it, then return true to keep receiving
            // the gesture.
            shouldStartDrag(e);
            return true;
        }

        // Until a drag starts, each event is re-checked by shouldStartDrag; rejected events are
        // consumed and ignored.
        if (!isDragging
                && !shouldStartDrag(e))
            return true;

        // Moves against the drag direction or beyond touchSlop vertically are kept out of the
        // velocity estimate.
        if (e.getAction() != MotionEvent.ACTION_MOVE || isHorizontalDrag(e))
            velocityTracker.addMovement(e);

        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // When moves are batched, the oldest historical sample is used.
            float x = e.getHistorySize() > 0 ? e.getHistoricalX(0) : e.getX();
            int delta = Math.round(Math.abs(x - touchDownX));
            // Distance from the drag origin sets the offset: closed at touch, a 300 px drag gives
            // 300; open at touch with max 1000 it gives 700. The absolute value means moving back
            // past the origin still counts as distance.
            int offset = openedAtTouch ? getMaxOffset() - Math.min(getMaxOffset(), delta) : Math.max(0, delta);
            setSlideOffset(offset);
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            // Velocity is in px per second, capped at maxFlingVelocity. A fast enough fling
            // toggles the state the gesture began in, regardless of position.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            if (Math.abs(velocityTracker.getXVelocity()) > minFlingVelocity)
                animateOpen(!openedAtTouch);
            else {
                // A slow release snaps to the nearer end: with max 1000, closed at 600 opens and
                // open at 400 closes; otherwise the current state is animated again.
                if (!isOpenState && slideOffset > getMaxOffset() / 2)
                    animateOpen(true);
                else if (isOpenState && slideOffset < getMaxOffset() / 2)
                    animateOpen(false);
                else
                    animateOpen(isOpenState);
            }

            isDragging = false;
            isTracking = false;
        }
        return true;
    }

    boolean shouldStartDrag(MotionEvent e) {
        // The down is accepted only in the grab area: when closed, within edgeWidthDp of the
        // panel's edge; when open, on the visible strip of the sliding layer.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = e.getX();
            touchDownY = e.getY();

            if (rightAligned) {
                if ((!isOpenState && touchDownX < DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), edgeWidthDp))
                        || (isOpenState && touchDownX > DisplayUtils.getScreenWidth(getContext()) - getMaxOffset()))
                    return false;
            } else {
                if ((!isOpenState && touchDownX > DisplayUtils.dpToPx(getContext(), edgeWidthDp))
                        || (isOpenState && touchDownX < getMaxOffset()))
                    return false;
            }
            // Also within edgeWidthDp of the vertical centre: a 1920 px view at density 3 accepts
            // y from 870 to 1050.
            if (touchDownY < getCenterY() - DisplayUtils.dpToPx(getContext(), edgeWidthDp) || touchDownY > getCenterY() + DisplayUtils.dpToPx(getContext(), edgeWidthDp))
                return false;

            // Each gesture gets a fresh tracker; the previous one goes back to the pool.
            if (velocityTracker != null)
                velocityTracker.recycle();
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(e);
            isTracking = true;
            openedAtTouch = isOpenState;
            // Tracking starts, but the down itself is never intercepted.
            return false;
        }

        // Up or cancel ends tracking, so the check below returns false for them.
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            isDragging = false;
            isTracking = false;
        }

        if (!isTracking)
            return false;

        velocityTracker.addMovement(e);
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // A move in the wrong direction or drifting vertically ends tracking for the rest of
            // the gesture.
            if (!isHorizontalDrag(e)) {
                isTracking = false;
                return false;
            }

            // Waits until the finger has moved at least pagingTouchSlop in a straight line from
            // the down.
            if (Math.sqrt(Math.pow(e.getX() - touchDownX, 2) + Math.pow(e.getY() - touchDownY, 2)) < pagingTouchSlop)
                return false;
        }

        // The origin is reset to where the drag was recognised, so onTouchEvent measures from here
        // and the panel doesn't jump by the slop distance.
        touchDownX = e.getX();
        touchDownY = e.getY();
        isDragging = true;

        return true;
    }

    boolean isHorizontalDrag(MotionEvent e) {
        // On the left side a closed panel needs x at or right of the origin and an open one at or
        // left of it; the right side mirrors this. Vertical drift must stay below touchSlop.
        if (rightAligned) {
            if ((openedAtTouch ? e.getX() >= touchDownX : e.getX() <= touchDownX) && Math.abs(e.getY() - touchDownY) < touchSlop)
                return true;
        } else {
            if ((openedAtTouch ? e.getX() <= touchDownX : e.getX() >= touchDownX) && Math.abs(e.getY() - touchDownY) < touchSlop)
                return true;
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The sliding layer's bounds are set from slideOffset before children draw, with its right
        // edge at screen width.
        if (rightAligned)
            getSlidingView().setLeft(-slideOffset);
        else
            getSlidingView().setLeft(slideOffset);
        getSlidingView().setRight(DisplayUtils.getScreenWidth(getContext()));
        super.dispatchDraw(canvas);
        getArrowView().offsetLeftAndRight(slideDistance);

        getArrowOverlay().setAlpha(shadowAlpha);

        if (rightAligned) {
            // Shadow and dim are drawn only while open, dragging or animating.
            if (isOpenState || isDragging || slideAnimator != null) {
                canvas.save();
                shadowDrawable.setBounds(0, 0, DisplayUtils.dpToPx(getContext(), 8), getHeight());
                canvas.translate(getSlidingView().getRight() - slideOffset, 0);
                shadowDrawable.draw(canvas);
                canvas.restore();
                // Fully closed, so nothing else to draw.
                if (slideOffset == 0)
                    return;

                // With max 1000 and offset 250, openPct is 0.75: dim alpha (int)(175 * 0.75) =
                // 131, mask alpha 0.7 * 0.25 = 0.175, arrow overlay rotated 135 degrees.
                float openPct = (float) (getMaxOffset() - slideOffset) / getMaxOffset();

                int alpha = Math.max(0, (int) (maxShadowAlpha * openPct));
                shadowPaint.setAlpha(alpha);
                // Dims the region the sliding layer has uncovered.
                if (shadowPaint.getAlpha() > 0)
                    canvas.drawRect(DisplayUtils.getScreenWidth(getContext()) - slideOffset, 0, DisplayUtils.getScreenWidth(getContext()), getHeight(), shadowPaint);

                getArrowOverlay().setRotationY(180f * openPct);

                BlockingLayout shadowView = getShadowView();
                shadowView.setVisibility(View.VISIBLE);

                shadowView.setAlpha(.7f * (1.f - openPct));
            }
        } else {
            if (isOpenState || isDragging || slideAnimator != null) {
                canvas.save();
                shadowDrawable.setBounds(0, 0, DisplayUtils.dpToPx(getContext(), 8), getHeight());
                canvas.translate(getSlidingView().getLeft() - shadowDrawable.getBounds().width(), 0);
                shadowDrawable.draw(canvas);
                canvas.restore();
                if (slideOffset == 0)
                    return;

                float openPct = (float) (getMaxOffset() - slideOffset) / getMaxOffset();

                int alpha = Math.max(0, (int) (maxShadowAlpha * openPct));
                shadowPaint.setAlpha(alpha);
                if (shadowPaint.getAlpha() > 0)
                    canvas.drawRect(0, 0, getSlidingView().getLeft(), getHeight(), shadowPaint);

                // The left side rotates the other way, 180 * (1 - openPct): 45 degrees in the
                // example above.
                getArrowOverlay().setRotationY(180f * (1f - openPct));

                BlockingLayout shadowView = getShadowView();
                shadowView.setVisibility(View.VISIBLE);

                shadowView.setAlpha(.7f * (1.f - openPct));
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The peek plays on each attach to a window.
        playPeekAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the visibility listener, which holds the activity, and the back-key handler, which
        // holds this view; only attach installs them, so a re-attached instance no longer reports
        // visibility or handles back.
        this.setListener(null);
        this.setOnKeyListener(null);
    }

}
