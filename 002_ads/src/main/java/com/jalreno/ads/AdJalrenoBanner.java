/*
 * Shows a web-view banner inside a horizontal layout, 79 dp high and at least 275 dp wide unless
 * it matches its parent. A banner loads at once when it is persistent or the SDK is ready;
 * otherwise loading waits for a background callable. loadBanner replaces the web views, then
 * either starts a one-second refresh timer and lays the banner out, or loads the banner HTML
 * directly. Attaching to a window re-lays out or reloads the banner, and detaching cancels the
 * timer, destroys both web views and clears the loaded flag so the next attach starts again.
 */
package com.jalreno.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * A view that displays an AdJalreno banner in a layout along with other contents.
 */
public class AdJalrenoBanner extends LinearLayout {

    /**
     * Converted with Utils.dpToPx wherever the banner height is set, on attach, on load and on
     * layout.
     */
    private static final int BANNER_HEIGHT_DP = 79;
    private static final int MIN_WIDTH_DP = 275;
    /**
     * Value that countdown is reset to each time loadBanner starts the one-second timer.
     */
    private static final int COUNTDOWN_START = 30;

    private boolean persistent = false;
    public boolean isPersistent() { return persistent; }

    WebView webView = null;
    boolean countdownActive;
    /**
     * Set only when loadBanner reaches the timer branch; onAttachedToWindow uses it to choose
     * between re-laying out and a full reload.
     */
    private boolean loaded;
    Timer timer;
    int countdown;
    WebView innerWebView;
    Runnable layoutTask;
    boolean expanded;

    public AdJalrenoBanner(Context context) {
        this(context, false);
    }

    public AdJalrenoBanner(Context context, boolean persistent) {
        super(context);
        this.persistent = persistent;
        init();
    }

    public AdJalrenoBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.persistent = AdHelper.isPersistent(attrs);
        init();
    }

    public AdJalrenoBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.persistent = AdHelper.isPersistent(attrs);
        init();
    }

    @Override
    public void setAlpha(float alpha) {
        // The banner always stays fully opaque
        super.setAlpha(1f);
    }

    /**
     * Edit mode returns early so layout previews never create web views; onAttachedToWindow draws
     * a placeholder instead.
     */
    private void init() {
        if (isInEditMode())
            return;

        loaded = false;

        if (isPersistent()) {
            loadBanner();
            return;
        }

        // When the SDK is not ready, loading is handed to a background callable that receives this
        // banner.
        if (AdHelper.isSdkReady())
            loadBanner();
        else
            AdHelper.runInBackground(new BannerRefreshCallable(this));
    }

    final void loadBanner() {

        expanded = false;

        // Non-persistent banners stop here when banners are disabled or
        // AdConfig.initializedInstance.adFlowActive is set.
        if (!isPersistent() && !AdJalrenoSDK.areBannersAvailable()) {
            AdHelper.log(Log.DEBUG, "Banners are disabled");
            return;
        } else if (!isPersistent() && AdConfig.initializedInstance.adFlowActive)
            return;

        // A reload replaces the web views, so the earlier ones are destroyed, not only removed.
        AdHelper.destroyWebView(innerWebView, true);
        AdHelper.destroyWebView(webView, true);

        // The new web view fills the whole banner.
        webView = new WebView(getContext());
        LayoutParams webViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webViewParams);

        // Only from KitKat on, a preloader web view is layered inside the main one with the same
        // layout params, and the hide runnable is created with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            innerWebView = AdHelper.createPreloader(getContext(), "62px;");
            innerWebView.setLayoutParams(webView.getLayoutParams());
            webView.addView(innerWebView);
            layoutTask = new BannerHideRunnable(this);
        }

        AdHelper.setupBannerWebView(getContext(), webView, true, new BannerWebEventListener(this));

        // Clearing the children first leaves the new web view as the only child.
        removeAllViews();
        addView(webView);

        // Persistent banners take this branch only when the SDK is not ready, or banners are
        // available with no ad flow active; for example a persistent banner with the SDK ready and
        // banners disabled goes to the else branch and just loads HTML.
        if (!isPersistent() || !AdHelper.isSdkReady() || (AdJalrenoSDK.areBannersAvailable() && !AdConfig.initializedInstance.adFlowActive)) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            // Only non-persistent banners count down.
            countdownActive = !isPersistent();
            countdown = COUNTDOWN_START;
            // Cancelling the old timer keeps repeated loads from leaving two timers ticking.
            AdHelper.cancelTimer(timer);
            timer = new Timer();
            // First tick runs immediately, then every 1000 ms.
            timer.scheduleAtFixedRate(new BannerRefreshTimerTask(this, pm), 0, TimeUnit.SECONDS.toMillis(1));

            loaded = true;
            layoutBanner();
        }
        else {
            // Here no timer starts and loaded stays false.
            if (getLayoutParams() == null)
                return; // The control was unloaded

            getLayoutParams().height = Utils.dpToPx(BANNER_HEIGHT_DP);

            AdHelper.loadBannerHtml(webView, 0, true, true);
        }
    }

    private void layoutBanner() {

        if (getLayoutParams() == null)
            return; // The control was unloaded

        getLayoutParams().height = Utils.dpToPx(BANNER_HEIGHT_DP);

        if (!isPersistent()) {

            // Without a network the height drops to 1 px, so the banner takes almost no space.
            if (Utils.isNetworkAvailable(getContext())) {
                AdHelper.expandView(this, Utils.dpToPx(BANNER_HEIGHT_DP), 700);
                AdHelper.fadeView(innerWebView, true, 500, 700, null);
            }
            else
                getLayoutParams().height = 1;

        } else if (AdHelper.isSdkReady())
            AdHelper.fadeView(innerWebView, true, 500, 0, null);

        else {
            // A persistent banner before the SDK is ready is marked expanded and loads its HTML
            // directly.
            expanded = true;
            AdHelper.loadBannerHtml(webView, 0, true, true);
        }
    }

    /**
     * Does nothing after detach, because onDetachedFromWindow nulls webView.
     */
    void postLoad(boolean silent) {
        if (webView == null)
            return;
        webView.post(new BannerLoadRunnable(this, silent));
    }

    /**
     * MATCH_PARENT passes through unchanged; WRAP_CONTENT is negative, so it is raised to the 275
     * dp minimum like any smaller width.
     */
    private int clampWidth(int width) {
        if (width == LayoutParams.MATCH_PARENT)
            return width;

        int minWidth = Utils.dpToPx(MIN_WIDTH_DP);
        if (width < minWidth)
            width = minWidth;

        return width;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            getLayoutParams().width = clampWidth(getLayoutParams().width);
            getLayoutParams().height = Utils.dpToPx(BANNER_HEIGHT_DP);

            setBackgroundColor(Color.parseColor("#AACCFF"));

            TextView text = new TextView(getContext());
            text.setText("AdJalreno Banner");
            text.setTextColor(Color.BLACK);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);

            LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(text, textParams);
        } else {
            // Height 0 hides the banner until layoutBanner sets the real height.
            getLayoutParams().width = clampWidth(getLayoutParams().width);
            getLayoutParams().height = 0;

            // A loaded banner is only laid out again; an unloaded one reloads only if the SDK is
            // ready, else it stays at height 0.
            if (loaded)
                layoutBanner();
            else if (AdHelper.isSdkReady())
                loadBanner();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer is cancelled before the web views are destroyed, so no tick runs against them.
        AdHelper.cancelTimer(timer);
        timer = null;

        super.onDetachedFromWindow();

        layoutTask = null;

        AdHelper.destroyWebView(innerWebView, true);
        AdHelper.destroyWebView(webView, true);

        webView = null;
        innerWebView = null;

        // Cleared so the next attach runs loadBanner again instead of only re-laying out.
        loaded = false;
    }
}
