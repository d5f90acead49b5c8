/*
 * Hosts a side drawer behind an activity's existing content. createDrawer moves the activity's
 * content view into a wrapper with two TouchBlockerLayout layers, a handle and an arrow. It then
 * places the header view from OfferwallView behind that wrapper and makes this layout the
 * activity's content. shouldStartDrag, onTouchEvent and isMovingTowardTarget turn a swipe from the
 * edge near the vertical center into dragOffset. setDragOffset clamps it, tracks the opened state
 * and notifies the VisibilityListener, and dispatchDraw repositions the content and draws the
 * shadow, dimming and arrow rotation. updateOpened changes state either at once or through a
 * ValueAnimator.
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

/**
 * The drawer is opened by dragging the content sideways; isRightSide picks which edge it is dragged
 * from, and its geometry and drawing are mirrored between the two sides.
 */
class SlideDrawerLayout extends FrameLayout {
  /**
   * Static handoff: buildLayout stores the side here, and init copies it into isRightSide.
   * buildLayout must therefore run before the constructor, as createDrawer does.
   */
  static boolean rightSide = false;

  Context context;

  /**
   * Recycled and replaced on each ACTION_DOWN that shouldStartDrag accepts, so it is non-null
   * whenever isTouchTracking or isDragging is set.
   */
  VelocityTracker velocityTracker;

  int pagingTouchSlop;
  int minFlingVelocity;
  int maxFlingVelocity;

  /**
   * Starts at -1. Set at each ACTION_DOWN, then reset to the point where a drag is recognized, so
   * drag distance is measured from there and not from the first touch.
   */
  float downX = -1;
  float downY = -1;

  /**
   * Pixels the drawer is open, clamped by setDragOffset to 0..getMaxOffset(). 0 means fully
   * closed.
   */
  int dragOffset;

  int touchSlop;

  /**
   * Share of the drawer travel that the behind view moves, giving the parallax in
   * updateContentPosition.
   */
  float parallaxFactor = 0.25f;

  /**
   * Shadow alpha (0-255) when the drawer is fully closed, scaled down by the closed fraction in
   * dispatchDraw.
   */
  int shadowAlpha = 175;
  Paint shadowPaint;
  GradientDrawable shadowDrawable;

  /**
   * Snapshot of opened taken at ACTION_DOWN. It decides the drag direction and what a fling
   * toggles.
   */
  boolean openAtDragStart;

  boolean isDragging;
  boolean isTouchTracking;

  /**
   * Used both as the width of the touch zone at the screen edge and as half the height of the band
   * around getCenterY() where a drag may start.
   */
  int edgeWidthDp = 30;

  boolean opened;

  boolean isRightSide;

  /**
   * Horizontal shift applied to the handle image on each draw. It starts at ±20dp in init and is
   * animated toward 0 by playHintAnimation.
   */
  int buttonOffset;

  /**
   * Alpha given to the arrow image on every dispatchDraw.
   */
  float buttonAlpha;

  /**
   * While non-null, dispatchDraw keeps drawing the shadow even when the drawer is closed and not
   * dragged.
   */
  ValueAnimator animator;

  TimeInterpolator interpolator = new EaseOutInterpolator(this);

  VisibilityListener listener;

  public SlideDrawerLayout(Context context) {
    super(context);
    init(context);
  }

  /**
   * Child order matters: the transparent blocker, the content, the hint blocker, the handle and
   * the arrow end up at indices 0-4, which getHintLayout, getFirstArrow and getSecondArrow read by
   * index.
   */
  static View buildLayout(Activity activity, ViewGroup contentLayout, boolean rightSide) {
    SlideDrawerLayout.rightSide = rightSide;
    // Gives the content its own background, white when findBackground returns null, before it is
    // moved into the wrapper.
    Drawable bg = SdkUtils.findBackground(contentLayout);
    if (bg == null)
      contentLayout.setBackgroundColor(Color.WHITE);
    else
      contentLayout.setBackground(bg);
    ViewGroup parent = (ViewGroup) contentLayout.getParent();
    // A view can have only one parent, so it must be detached before the wrapper adds it.
    parent.removeView(contentLayout);
    RelativeLayout view = new RelativeLayout(activity);
    TouchBlockerLayout left = new TouchBlockerLayout(activity);
    left.setBackgroundColor(0x0);
    left.setVisibility(View.VISIBLE);
    view.addView(left);
    view.addView(contentLayout);
    view.addView(new TouchBlockerLayout(activity));
    int height = Utils.dpToPx(75);
    // 20dp by 75dp, pinned to the chosen edge and centered vertically. Both image views share
    // these params, so the arrow sits over the handle.
    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(Utils.dpToPx(20), height);
    if (!rightSide)
      buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    else
      buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
    buttonParams.leftMargin = 0;
    buttonParams.rightMargin = 0;
    ImageView imageView = new ImageView(activity);
    imageView.setLayoutParams(buttonParams);
    String handleImageData = "iVBORw0KGgoAAAANSUhEUgAAACoAAABuCAMAAABm1HETAAACKFBMVEVmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmZmaFhYWGhoZmZmZmZmaFhYWFhYVmZmZmZmZmZmZmZmadnZ2cnJycnJyzs7O2tra3t7e5ubm7u7u+vr6/v7/CwsLFxcW9vb3Nzc3CwcLZ2dnNzc3c2tzW1tbNzs3X1teUlZSWlZaXmJeXmpeYmpiamJqampqbmpubnJucnZydn52gn6CgoKCgoaCgo6ChoqGho6GipKKjoaOjo6OkoqSlpKWlpqWmpKanqaeqp6qqqaqsq6ysrayur66usK6wrbCwsbCysLK1sbW1tLW1trW6trq6ubq6u7q6vrq/ub+/u7+/vr+/wL+/wr/EwMTEwsTExcTEx8TEysTIycjIy8jJxcnJx8nJysnJzMnMyczMy8zMzczMzszOys7OzM7Ozs7O0c7QzdDQztDQ0dDQ09DT0dPT09PU0dTU09TX09fd293d3d3i3eLIvqVlAAAAa3RSTlMAAQIDBAUHCAkKCwwNDg8QERMUFRYXGBkaGxwdHyAhIiQlJicpKissLS4vNDU2Nzg7PD0/QUJDREVGS0xOT1RWWVpbXl9gYWJkZWxubm5yc3N0dnd4eYOVlrW5ub/Dx8vS1Nzk+fn7+/z9/gAdwy8AAAb2SURBVHgBYmDFDVhYWJiZmBgZGaCAFzfg4eHmZGdjZWaCKpbCDSQlxEQE+bjYWZkhJmvhApqaGuoqSnJSIvxcbCxggy1xAgtzU2MDbQ0FKUFuNhaQ0t4+MJjQP2HChIkTJ02cMmnqJEAl1v1dRdVF84XCJwERxELErhAsSBFQggUFexd770VQSCIFY0QKEcwS38yamTdzxzj3PSDvRQgCCv+ed9+z35R5QVfu4ifWXvvtU84+OeP5nm/exx++8WrvmuVLFi/omjnNYB3fwX8HflANIvNUpJTSStd0rVZvfvrWs+tX9iyeP3tGZ0dHxXF8F9gwiKpARiqJgdVAj//53gsbVi7pnjfL0PrOid07XP/kj/1BcOrAzkhNHN2rkjMjg7Gumdc8+/am9ctvWjh7xv86HG90aKvvn9y3PYjGDvVF0cTwgFbnf9oJUoMe//y1h9f0dF8+s7PDcY/vMawnDGsVrNHEYcu6P4YE8/5654neO2+YP6sTYXmuDSsMq1AbGaFGbAxOvPGPnnpwxS0LL5vW4bRSgAcgXhJrYO1rfvbcxtW3Xd01vcNzRoe+htb+KDp1YFcUnT68V6tzI4M6Bm2jVrvw0qNrll47ZzrC2r3VN1q3B8HYwW+M1qMDSp1BWKK1fnHL5nU9iwB1Rr8HqwkrOnkIyRo2rOdHBq1U0F545bH7lnXPnWGgjAo1kCKgWtAqWAN9/H5CHZ/YCHGpROEf4hLeBqB3WKjvuV5gM1ANkSvEL6RM18UWtOK4TBbyqoCFAPw8kE0rgKyeQbp+GAgtlEKCjpnYRgb1cp1ln5SAv18QACSCgtiwCgnA6jSqvACTLUmB+fnQICUDEIBfL2TA8x0gkdcgsoFJt0ABkPUM6jppu0ApEqsTBPWb1kDmtHpWLOKKgipo8RhUSStq4LMEgQyXln614HqmtWKlUqwkK0qA5BQ0iqyOEcDfVxBLHBXktLKwFCBagZ5EKworv1+lZfD3aRuZVoNzPekX6ddEWa0Mq5EvrJM5UVrXhBOrm7VcCTyhhAD0K2gtmuBWWKyW6xIdqWxeYo5hphWjhWdJQ6uVEnS5X32jAIVlD4hUNGwtRlylZLk+sCapNiyAk8lLAB8KKBXTZcXGAANXKizBlpVaE7ZLKSxrGqwWHsvaLgAt4DKxIXBpXJr2VhiYVraqVfAmjCu1t3y74Pd9dFZ+tsHaFhaNIIhkDBNUVcW11stXi02AxKZi8SQB+c7ynJYTYgplGahYertRYAWwZS+SKpIir2D9OxNAMK1YJICTCchYK5BKsWxtmYJazMrmndDShuws5DVXLl3QSlKEZaxQ4cWJAgxxFTuLGeDAYAyhFb9f0gpag5QppL9hZFjYRsHehDbkMrACsl2Um9jWhuWKaW0jbRXoZsGKSepLXZksNRkrpAovoMIaY15qbNdMK4fAYlksGtElmpCdRQFIgPg7XmG2OLIhx9BiqaAw3NnqDtLFLfNSFlBxfFnHGO6W1Bisk1ixx4YtxoUNB95meR2js8IotAKgNWZeS1pdTiFey9+Q1zYf8EDLDNjZAtJWq30d+xwYiYoCdLrjmo3y5ma/AEvXZmELu0C0Sq7YWdic5pXtzSjIPEMBK6wt3vKKgw/QM8mKIYDU4hgiLHCG4lnWMyEWqS0bvJOOLGcLI8AeKOZVoqK5sA05hbS30jrGE2CMn0dYRVY6IVkDmjZnSyOtjUK7sLFQAsSFnFoF5WWEZ6B2bwJpWWNIYGApFKZNrUCKwWpaBpPV7q9V+nsqtdY+sXQ32ltU6MF6HioloGmKD4HUght12FuptSWt7G00FmtQXBtiGbLkOS9SglppHbvcnEgWpAotWRvlDIDWZ1Q0QjVJYT3Q0jG44WLeMLq9tdmwUKDQLlwwl3SXMOBxCKRlncxffVbLRkVeIEFbb6sWGwtdiKAwW8CW3cVxmauIA8Mtz8Lmp+D40A4Xp5kf4IiKzBGlkvNHBtFYFMDLCFfcV/Y0wxnZF6nTRweSeGLkW2440y5bzL21aK49zfbsALQvCMcO7jLQ4e+UnhjZD6SM4cub1vbYg0/+JjRPxNKJFcZb0Beef+Te26/pms67ID03uGM5WlAw/snTD628deFsHKe/D22DgP4wGGNYSXzuyP5WD5z94MkNd984//8G6o3usYf0tmpw6lCfMloHcB3vRGlB+uXrG9ctu27ezE57ceKQ3tcfhmP2PB/+IcbFiTHAef7u5t57br6qC+c5zIXVspXNDr7YIP94/8UHVi3tvgJHP6sl91bm2uBsNptfvPlM76pl1y+wnxJ+/gXv2LFfj1XwnIqX5sR+oFhrPlBcOQcfKP71s8fa1SvuMp89FszBZ4+pfEz57080XfxEM5UPP1P4nPQPQnfL4hbHPNEAAAAASUVORK5CYII=";
    Bitmap decodedBitmap = AdImageData.decodeBitmap(handleImageData);
    // recolor the handle only when a non-default color is configured
    if (OfferwallAdapter.handleColor != 0xFFCCCCCC)
      decodedBitmap = SdkUtils.tintBitmap(decodedBitmap, OfferwallAdapter.handleColor, Color.parseColor("#151515"));
    imageView.setImageBitmap(decodedBitmap);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    // Mirrors the handle so it faces inward from the right edge.
    if (rightSide)
      imageView.setRotationY(180);
    view.addView(imageView);
    imageView = new ImageView(activity);
    imageView.setLayoutParams(buttonParams);
    String arrowImageData = "iVBORw0KGgoAAAANSUhEUgAAACIAAABuCAMAAAB1AzHnAAABQVBMVEX////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////XsCJXAAAAanRSTlMAAQIDBAYHCAoPFhcYGRwdHiAiIyYnKy0uLzAyNDU4OTtFT1BSU1RVVldYWVtcXV5fYGFrbW5vhYaHiYqLjI2OkKGio6yvtre4ubu8wMPGx8nM0tPc3d7f4OLj5OXn6err7O/w9/j5+vv+BMDTkgAAAXpJREFUeNrt1tdSAkEUBFBEBFnErBhQTIgBxYAZASPBnBazCCI4//8Byravt8fC1+3nUz21tXNnxmHHjp2/ZizeqhG+vBrnwpNWKm9Qsqx+suAkYvSrTt69hFwrKylCYgrpI+YU5IyQfpBaVCbuDZhCi2x6C6jZJUvFUWOOyMTIwByQmumyRT7DxByiJueXSeABZonUJGsWKXYS84yapEsmEYX0kJpzkAtCuhQyL5PmHZAXUtP+il+VJmYRNU+DZFiOYY5IzcSHRcozxOyhJueTyfAtzDqp2a5a5J6Mg9tEzZZHNnNVmCGyVB7kipATkEtZRKsgA6LwmBCbbpEkahhM+aODdyhZ0/6ArCGKyYolShFRtGV0m6EpBvEYkDdmERszpd/e+iGZ1Y+afmC7tWOfcOkOj7cO7REU0x5kWb8owiVLVKZEYfxO6r68zCqEGWzggKfXBL9s+JXV+MV3o78+QzjZvQ6SlTqJOnUPgpzx32cFHid27NhpJN/CX7adIMm3XAAAAABJRU5ErkJggg==";
    decodedBitmap = AdImageData.decodeBitmap(arrowImageData);
    imageView.setImageBitmap(decodedBitmap);
    // A MULTIPLY filter with white would change nothing, so one is only set for another color.
    if (OfferwallAdapter.arrowColor != 0xffffffff)
      imageView.setColorFilter(OfferwallAdapter.arrowColor, PorterDuff.Mode.MULTIPLY);

    // Starts almost invisible. dispatchDraw later sets this view's alpha from buttonAlpha.
    imageView.setAlpha(0.01f);
    // The right-side arrow is mirrored, scaled to 0.775 and given a pivot near its middle, while
    // the left-side one only gets a padding and an X pivot.
    if (rightSide) {
      imageView.setPadding(0, 0, -DisplayUtils.dpToPx(activity, 2), 0);
      imageView.setPivotX(DisplayUtils.dpToPx(activity, 11));
      imageView.setPivotY(DisplayUtils.dpToPx(activity, 36));
      imageView.setRotationY(180);
      imageView.setScaleX(0.775f);
      imageView.setScaleY(0.775f);
    } else {
      imageView.setPadding(0, 0, DisplayUtils.dpToPx(activity, 3), 0);
      imageView.setPivotX(DisplayUtils.dpToPx(activity, 8));
    }
    view.addView(imageView);
    return view;
  }

  static ViewGroup getContentView(Activity context) {
    // The first child of android.R.id.content is the view the activity set as its content.
    return (ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
  }

  static SlideDrawerLayout createDrawer(Activity activity, String title, boolean rightSide) {
    ViewGroup contentView = getContentView(activity);
    // Read from the parent before buildLayout detaches the content, because after removeView
    // getParent() no longer leads there.
    Drawable bg = SdkUtils.findBackground((ViewGroup) contentView.getParent());
    View layout = buildLayout(activity, contentView, rightSide);
    // Added at index 0, this header becomes getBehindView(). The wrapper at index 1 becomes
    // getContentContainer().
    View drawer = OfferwallView.createHeader(activity, title, rightSide ? 1 : 0, null);
    SlideDrawerLayout drawerLayout = new SlideDrawerLayout(activity);
    drawerLayout.addView(drawer, 0);
    drawerLayout.addView(layout, 1);
    if (bg == null)
      drawerLayout.setBackgroundColor(Color.WHITE);
    else
      drawerLayout.setBackground(bg);
    drawerLayout.setListener(new ListViewReadyCallback(drawer, activity));
    // Focus is requested so the OnKeyListener set next receives key events.
    drawerLayout.setFocusableInTouchMode(true);
    drawerLayout.requestFocus();
    drawerLayout.setOnKeyListener(new BackKeyListener(drawerLayout));
    activity.setContentView(drawerLayout);
    return drawerLayout;
  }

  private void playHintAnimation() {
    // Animates a value from buttonOffset to 0 over 1000 ms with the same ease-out interpolator.
    // Each value goes to ArrowOffsetSetter, and OfferwallFadeInCallback is passed as the other
    // callback.
    SdkUtils.animateValue(true, buttonOffset, 0,
            1000, interpolator,
            new OfferwallFadeInCallback(this),
            new ArrowOffsetSetter(this));
  }

  void init(Context context) {
    this.context = context;
    // Copies the static flag set by buildLayout. Every later geometry choice reads this instance
    // field.
    isRightSide = rightSide;
    ViewConfiguration configuration = ViewConfiguration.get(getContext());
    touchSlop = configuration.getScaledTouchSlop();
    pagingTouchSlop = configuration.getScaledPagingTouchSlop();
    minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    int[] colors = new int[2];
    colors[0] = Color.argb(0x90, 0, 0, 0);
    colors[1] = Color.argb(0, 0, 0, 0);
    // The opaque end (alpha 0x90) faces the content edge: toward the left for the right-side
    // drawer and toward the right for the left-side one.
    shadowDrawable =
            new GradientDrawable(
                    isRightSide
                            ? GradientDrawable.Orientation.LEFT_RIGHT
                            : GradientDrawable.Orientation.RIGHT_LEFT,
                    colors
            );
    shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    shadowPaint.setColor(Color.BLACK);
    // 20dp, positive when isRightSide is set and negated otherwise.
    buttonOffset = Utils.dpToPx(20);
    if (!isRightSide)
      buttonOffset *= -1;
  }

  /**
   * The cast holds only when the layout was built with an Activity, as createDrawer does.
   */
  public Activity getActivity() {
    return (Activity) context;
  }

  View getContentContainer() {
    return getChildAt(1);
  }

  View getBehindView() {
    return getChildAt(0);
  }

  TouchBlockerLayout getHintLayout() {
    if (getContentContainer() == null)
      return null;
    return (TouchBlockerLayout) ((ViewGroup) getContentContainer()).getChildAt(2);
  }

  ImageView getFirstArrow() {
    return (ImageView) ((ViewGroup) getContentContainer()).getChildAt(3);
  }

  ImageView getSecondArrow() {
    return (ImageView) ((ViewGroup) getContentContainer()).getChildAt(4);
  }

  int getMaxOffset() {
    // Drawer travel: the behind view's width minus 47dp. Example: width 1080 px at density 3 gives
    // 1080 − 141 = 939.
    return getBehindView().getWidth() - DisplayUtils.dpToPx(getContext(), 47);
  }

  int getCenterY() {
    return getBehindView().getHeight() / 2;
  }

  public boolean isOpened() {
    return opened;
  }

  public void setOpenedInstant(boolean opened) {
    updateOpened(opened, false);
  }

  public boolean isOpenFlag() {
    return opened;
  }

  public void setOpenedAnimated(boolean opened) {
    updateOpened(opened, true);
  }

  public void setOpened(boolean opened, boolean animated) {
    updateOpened(opened, animated);
  }

  public void animateOpened(boolean opened) {
    updateOpened(opened, true);
  }

  /**
   * opened is assigned first, so setDragOffset's own transition checks do not fire for the instant
   * change. The explicit onShown/onHidden calls below are the notification.
   */
  public void updateOpened(boolean opened, boolean animated) {
    this.opened = opened;
    if (!animated) {
      setDragOffset(opened ? getMaxOffset() : 0);
      // The hint layout is shown at 0.7 alpha when open and hidden at alpha 0 when closed,
      // matching what dispatchDraw computes at the two ends.
      final RelativeLayout hintLayout = getHintLayout();
      if (!opened) {
        hintLayout.setVisibility(INVISIBLE);
        hintLayout.setAlpha(0);
        if (listener != null)
          listener.onHidden();
      } else {
        hintLayout.setVisibility(VISIBLE);
        hintLayout.setAlpha(0.7f);
        if (listener != null)
          listener.onShown();
      }
    } else {
      // A running animation is cancelled so that only one animator drives dragOffset at a time.
      if (animator != null) {
        animator.cancel();
        animator = null;
      }
      animator =
              ValueAnimator.ofInt(dragOffset, opened ? getMaxOffset() : 0);
      animator.setInterpolator(interpolator);
      animator.setDuration(getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime));
      animator.addUpdateListener(new OfferwallAnimationUpdater(this));
      animator.addListener(new OfferwallAnimatorListener(this, opened));
      animator.start();
    }
  }

  void setDragOffset(int offset) {
    final int oldOffset = dragOffset;
    // Clamps to the travel range. Example: with max 600, 700 becomes 600 and −5 becomes 0.
    dragOffset = Math.min(Math.max(0, offset), getMaxOffset());
    // Shifts the content by the change, negated. Example: going from 100 to 160 calls
    // offsetLeftAndRight(−60). dispatchDraw then sets the final left edge.
    getContentContainer().offsetLeftAndRight(oldOffset - dragOffset);
    // Reaching either end flips opened and notifies the listener once per transition.
    if (opened && dragOffset == 0) {
      opened = false;
      if (listener != null)
        listener.onHidden();
    } else if (!opened && dragOffset == getMaxOffset()) {
      opened = true;
      if (listener != null)
        listener.onShown();
    }
    updateContentPosition();
    invalidate();
  }

  public void setListener(VisibilityListener listener) {
    this.listener = listener;
  }

  // shifts the view behind the content by a fraction of the drag (parallax)
  void updateContentPosition() {
    // Example: max 400, dragOffset 200, left side gives −0.5, so the behind view's left becomes
    // −0.5 × 400 × 0.25 = −50. Fully open gives 0, fully closed gives ±100.
    float closedFraction = (getMaxOffset() - dragOffset) / (float) getMaxOffset();
    if (!isRightSide)
      closedFraction *= -1;
    // Subtracting the current left turns the target position into the relative shift that
    // offsetLeftAndRight expects.
    final int offset = (int) (closedFraction * getMaxOffset() * parallaxFactor) - getBehindView().getLeft();
    getBehindView().offsetLeftAndRight(offset);
  }

  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Multi-touch gestures are never intercepted. Otherwise interception starts only once
    // shouldStartDrag recognizes a drag.
    if (event.getPointerCount() != 1)
      return false;
    return shouldStartDrag(event);
  }

  public boolean onTouchEvent(MotionEvent event) {
    // Returning true for ACTION_DOWN keeps the following events of this gesture coming here.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      shouldStartDrag(event);
      return true;
    }
    // The event is consumed even when no drag has started yet.
    if (!isDragging && !shouldStartDrag(event))
      return true;
    // Moves against the drag direction are left out of the velocity sample. Other actions are
    // always added.
    if (event.getAction() != MotionEvent.ACTION_MOVE || isMovingTowardTarget(event))
      velocityTracker.addMovement(event);
    if (event.getAction() == MotionEvent.ACTION_MOVE) {
      // Uses the oldest batched sample when the event carries history, otherwise the current X.
      final float x = event.getHistorySize() > 0 ? event.getHistoricalX(0) : event.getX();
      final int offset = Math.round(Math.abs(x - downX));
      // Closing drags count down from the max, opening drags count up. Example: max 600, open at
      // start, moved 150 px gives 450.
      setDragOffset(
              openAtDragStart
                      ? getMaxOffset() - Math.min(getMaxOffset(), offset)
                      : Math.max(0, offset)
      );
    }
    else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
      // Velocity is in pixels per second, capped at maxFlingVelocity. Only its size is compared
      // below, not its sign.
      velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
      // A fast enough fling toggles the state the gesture began in. Otherwise the drawer snaps to
      // the nearer end.
      if (Math.abs(velocityTracker.getXVelocity()) > minFlingVelocity)
        animateOpened(!openAtDragStart);
      else if (!opened && dragOffset > getMaxOffset() / 2)
        animateOpened(true);
      else if (opened && dragOffset < getMaxOffset() / 2)
        animateOpened(false);
      else
        animateOpened(opened);
      isDragging = false;
      isTouchTracking = false;
    }
    return true;
  }

  // a drag may only start near the screen edge and around the vertical center
  boolean shouldStartDrag(MotionEvent event)
  {
    // On ACTION_DOWN this only records the point and decides whether to track. It always returns
    // false, so the down still reaches the children.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      downX = event.getX();
      downY = event.getY();
      if (isRightSide) {
        // Right side: when closed the touch must be within edgeWidthDp of the right edge. Example:
        // screen 1080 px at density 3 gives x ≥ 990. When open it must be left of the screen width
        // minus the max offset.
        if ((!opened && downX < DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), edgeWidthDp)) || (opened && downX > DisplayUtils.getScreenWidth(getContext()) - getMaxOffset()))
          return false;
      } else {
        // Left side: when closed the touch must be within edgeWidthDp of the left edge. When open
        // it must be at or right of the max offset.
        if ((!opened && downX > DisplayUtils.dpToPx(getContext(), edgeWidthDp)) || (opened && downX < getMaxOffset()))
          return false;
      }
      // Vertical band of ±edgeWidthDp around the behind view's center. Example: height 1000 px at
      // density 3 accepts y from 410 to 590.
      if (downY < getCenterY() - DisplayUtils.dpToPx(getContext(), edgeWidthDp) || downY > getCenterY() + DisplayUtils.dpToPx(getContext(), edgeWidthDp))
        return false;
      if (velocityTracker != null)
        velocityTracker.recycle();
      velocityTracker = VelocityTracker.obtain();
      velocityTracker.addMovement(event);
      isTouchTracking = true;
      // The direction checks compare against this snapshot for the whole gesture.
      openAtDragStart = opened;
      return false;
    }
    // An up or cancel ends any tracking, so the check below returns false.
    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
      isDragging = false;
      isTouchTracking = false;
    }
    if (!isTouchTracking)
      return false;
    velocityTracker.addMovement(event);
    if (event.getAction() == MotionEvent.ACTION_MOVE) {
      // A move in the wrong direction, or a vertical drift of touchSlop or more, stops tracking
      // for the rest of the gesture.
      if (!isMovingTowardTarget(event)) {
        isTouchTracking = false;
        return false;
      }
      // Straight-line distance from the down point must reach pagingTouchSlop before the drag
      // starts.
      if (Math.sqrt(Math.pow(event.getX() - downX, 2) + Math.pow(event.getY() - downY, 2)) < pagingTouchSlop)
        return false;
    }
    // Resets the origin to the point of recognition, so onTouchEvent measures drag distance from
    // here.
    downX = event.getX();
    downY = event.getY();
    isDragging = true;
    return true;
  }

  @SuppressWarnings({"SimplifiableIfStatement"})
  boolean isMovingTowardTarget(MotionEvent event) {
    if (isRightSide) {
      return (openAtDragStart ? event.getX() >= downX : event.getX() <= downX)
              && Math.abs(event.getY() - downY) < touchSlop;
    }
    return (openAtDragStart ? event.getX() <= downX : event.getX() >= downX)
            && Math.abs(event.getY() - downY) < touchSlop;
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Sets the content's edges directly before drawing, so the drawn position follows dragOffset
    // whatever offsets were applied earlier.
    getContentContainer().setLeft(isRightSide ? -dragOffset : dragOffset);
    getContentContainer().setRight(DisplayUtils.getScreenWidth(getContext()));
    super.dispatchDraw(canvas);
    // Applied after the children are drawn, so the shift shows on a later frame.
    getFirstArrow().offsetLeftAndRight(buttonOffset);
    getSecondArrow().setAlpha(buttonAlpha);
    if (!isRightSide) {
      // Nothing more is drawn while the drawer is closed, not dragged and not animating.
      if (!opened && !isDragging && animator == null)
        return;
      canvas.save();
      shadowDrawable.setBounds(
              0,
              0,
              DisplayUtils.dpToPx(getContext(), 8),
              getHeight()
      );
      // Places the 8dp gradient strip just outside the content's left edge.
      canvas.translate(getContentContainer().getLeft() - shadowDrawable.getBounds().width(), 0);
      shadowDrawable.draw(canvas);
      canvas.restore();
      if (dragOffset == 0)
        return;
      // The fraction closed. Example: offset at half the max gives 0.5,
      // so shadow alpha 87 (175 × 0.5, truncated), hint alpha 0.35 and the arrow rotated 90°.
      final float closedFraction = (getMaxOffset() - dragOffset) / (float) getMaxOffset();
      shadowPaint.setAlpha(Math.max(0, (int) (shadowAlpha * closedFraction)));
      if (shadowPaint.getAlpha() > 0)
        canvas.drawRect(0, 0, getContentContainer().getLeft(), getHeight(), shadowPaint);
      // Example: closed fraction 1 leaves the arrow unrotated, and 0 (fully open) turns it 180°.
      getSecondArrow().setRotationY((1 - closedFraction) * 180);
      final RelativeLayout hintLayout = getHintLayout();
      hintLayout.setVisibility(VISIBLE);
      hintLayout.setAlpha((1 - closedFraction) * 0.7f);
    } else {
      if (!opened && !isDragging && animator == null)
        return;
      canvas.save();
      shadowDrawable.setBounds(
              0,
              0,
              DisplayUtils.dpToPx(getContext(), 8),
              getHeight()
      );
      // Places the 8dp gradient strip at the content's right edge minus dragOffset.
      canvas.translate(getContentContainer().getRight() - dragOffset, 0);
      shadowDrawable.draw(canvas);
      canvas.restore();
      if (dragOffset == 0)
        return;
      final float closedFraction = (getMaxOffset() - dragOffset) / (float) getMaxOffset();
      shadowPaint.setAlpha(Math.max(0, (int) (shadowAlpha * closedFraction)));
      // Dims the strip between the screen width minus dragOffset and the right screen edge.
      if (shadowPaint.getAlpha() > 0)
        canvas.drawRect(DisplayUtils.getScreenWidth(getContext()) - dragOffset, 0, DisplayUtils.getScreenWidth(getContext()), getHeight(), shadowPaint);
      // Rotation runs opposite to the left side: 180° when closed and 0° when fully open.
      getSecondArrow().setRotationY(closedFraction * 180);
      final RelativeLayout hintLayout = getHintLayout();
      hintLayout.setVisibility(VISIBLE);
      hintLayout.setAlpha((1 - closedFraction) * 0.7f);
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The hint animation runs each time the layout is attached to a window.
    playHintAnimation();
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Clearing both listeners drops their references once the layout leaves the window.
    setListener(null);
    setOnKeyListener(null);
  }
}
