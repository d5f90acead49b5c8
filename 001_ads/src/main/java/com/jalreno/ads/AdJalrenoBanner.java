/*
 * A banner view that hosts an ad WebView with a preloader overlay, sizes itself to 70dp and is
 * driven by a one-second refresh timer. Construction decides whether to load now or to defer
 * through AdViewUtils.runInBackground. loadBanner rebuilds the web views and starts the timer,
 * adjustHeight reveals the banner, and the attach and detach callbacks start and tear down that
 * state. The started flag links these steps: once a load has run, a re-attach only resizes, while
 * detaching clears the flag so the next attach loads again.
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

public class AdJalrenoBanner extends LinearLayout {
    private static final int bannerHeightDp = 70;
    private static final int countdownLimit = 30;
    private static final int minWidthDp = 275;
    /**
     * Read once at construction, either from the flag or from the layout attributes. It selects
     * between the always-shown path and the path that waits on SDK readiness and network.
     */
    private boolean persistent;
    /**
     * Countdown value, reset to 30 on each load that starts the timer.
     */
    int elapsedSeconds;
    private boolean started;
    boolean showCountdown;
    Runnable refreshTask;
    Timer refreshTimer;
    WebView contentView;
    WebView webView;
    /**
     * Set when a persistent banner is revealed before the SDK is ready. It is cleared at the start
     * of every loadBanner call.
     */
    boolean pendingReveal;

    public AdJalrenoBanner(Context context) {
        this(context, false);
    }

    public AdJalrenoBanner(Context context, boolean persistent) {
        super(context);
        this.webView = null;
        this.persistent = persistent;
        setUp();
    }

    public AdJalrenoBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.webView = null;
        this.persistent = AdViewUtils.isPersistent(attrs);
        setUp();
    }

    public AdJalrenoBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.webView = null;
        this.persistent = AdViewUtils.isPersistent(attrs);
        setUp();
    }

    private void setUp() {
        // In the layout editor nothing loads, and onAttachedToWindow draws a preview instead.
        if (!isInEditMode()) {
            this.started = false;
            if (isPersistent()) {
                loadBanner();
            } else if (AdViewUtils.isReady()) {
                loadBanner();
            } else {
                // Neither persistent nor ready, so a BannerCallable for this banner goes to the
                // background runner instead of loading now.
                AdViewUtils.runInBackground(new BannerCallable(this));
            }
        }
    }

    final void loadBanner() {
        this.pendingReveal = false;
        // Loads when persistent, or when banners are enabled and reinitPending on the current
        // manager is false. Otherwise it only logs when banners are disabled.
        if (isPersistent() || (AdJalrenoSDK.areBannersAvailable() && !AdJalrenoManager.currentInstance.reinitPending)) {
            // A reload replaces the web views, so the earlier ones are destroyed, not only removed.
            AdViewUtils.destroyWebView(this.contentView, true);
            AdViewUtils.destroyWebView(this.webView, true);
            this.webView = new WebView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.webView.setLayoutParams(layoutParams);
            // From KitKat on, a preloader WebView with the same MATCH_PARENT params is layered
            // inside the banner's WebView, and a HideBannerTask is kept in refreshTask.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.contentView = AdViewUtils.createPreloader(getContext(), "50px", 0.75f);
                this.contentView.setLayoutParams(this.webView.getLayoutParams());
                this.webView.addView(this.contentView);
                this.refreshTask = new HideBannerTask(this);
            }
            AdViewUtils.setupBannerWebView(this.webView, true, new BannerWebEventHandler(this));
            // Old children are removed before the new WebView is added, so the layout holds one
            // web view at a time.
            removeAllViews();
            addView(this.webView);
            // Non-persistent banners always take this branch. A persistent one takes it when the
            // SDK is not ready, or when banners are enabled with no reinit pending; otherwise it
            // falls to the placeholder branch below.
            if (!isPersistent() || !AdViewUtils.isReady() || (AdJalrenoSDK.areBannersAvailable() && !AdJalrenoManager.currentInstance.reinitPending)) {
                PowerManager manager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                this.elapsedSeconds = countdownLimit;
                this.showCountdown = !isPersistent();
                // The previous timer is cancelled before a new one is made, so two timers never
                // tick for the same banner. The new one fires at once and then every 1000 ms.
                AdViewUtils.cancelTimerInstance(this.refreshTimer);
                this.refreshTimer = new Timer();
                this.refreshTimer.scheduleAtFixedRate(new BannerRefreshTimerTask(this, manager), 0, 1000);
                // Marks the load as done, so a later re-attach only calls adjustHeight instead of
                // rebuilding the web views.
                this.started = true;
                adjustHeight();
            } else if (getLayoutParams() != null) {
                // Persistent banner while ads are unavailable: show the placeholder content only
                getLayoutParams().height = Utils.dpToPx(bannerHeightDp);
                AdViewUtils.loadContentState(this.webView, 0, true);
            }
        } else if (!AdJalrenoSDK.areBannersAvailable()) {
            AdViewUtils.log(Log.DEBUG, "Banners are disabled");
        }
    }

    private void adjustHeight() {
        if (getLayoutParams() != null) {
            // Height is set to 70dp first for every case, and the offline branch below overrides
            // it.
            getLayoutParams().height = Utils.dpToPx(bannerHeightDp);
            if (isPersistent()) {
                // Persistent and ready: the preloader fades in with no delay. Not ready:
                // pendingReveal is flagged and the content state is loaded instead.
                if (AdViewUtils.isReady()) {
                    AdViewUtils.fadeView(this.contentView, true, 500, 0, null);
                } else {
                    this.pendingReveal = true;
                    AdViewUtils.loadContentState(this.webView, 0, true);
                }
            } else if (Utils.isNetworkAvailable(getContext())) {
                AdViewUtils.expandView(this, Utils.dpToPx(bannerHeightDp), 700);
                AdViewUtils.fadeView(this.contentView, true, 500, 700, null);
            } else {
                getLayoutParams().height = 1;
            }
        }
    }

    private void postLoad(boolean beingAdded) {
        // Does nothing once detached, because onDetachedFromWindow nulls webView. Otherwise it
        // queues a BannerViewLoadTask on the web view's message queue.
        if (this.webView != null) {
            this.webView.post(new BannerViewLoadTask(this, beingAdded));
        }
    }

    // Explicit widths are raised to at least 275dp; MATCH_PARENT is left as is
    private int clampWidth(int width) {
        if (width == LayoutParams.MATCH_PARENT) {
            return LayoutParams.MATCH_PARENT;
        }
        // WRAP_CONTENT is negative, so it is raised to the minimum too. If 275dp converts to 550
        // px, a width of 400 becomes 550 and a width of 600 stays 600.
        int minWidth = Utils.dpToPx(minWidthDp);
        if (width >= minWidth) {
            return width;
        }
        return minWidth;
    }

    public boolean isPersistent() {
        return this.persistent;
    }

    // The banner always stays fully opaque
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(1.0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Editor preview: clamped width, 70dp height and a centred label on a light blue
        // background.
        if (isInEditMode()) {
            getLayoutParams().width = clampWidth(getLayoutParams().width);
            getLayoutParams().height = Utils.dpToPx(bannerHeightDp);
            setBackgroundColor(Color.parseColor("#AACCFF"));
            TextView textView = new TextView(getContext());
            textView.setText("AdJalreno Banner");
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27.0f);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            getLayoutParams().width = clampWidth(getLayoutParams().width);
            // Outside the editor the banner starts at zero height until adjustHeight or the
            // placeholder branch of loadBanner sizes it. This relies on the parent having set
            // layout params.
            getLayoutParams().height = 0;
            // A banner that has already loaded is only resized. One that never loaded loads now if
            // the SDK is ready; otherwise nothing happens here.
            if (this.started) {
                adjustHeight();
            } else if (AdViewUtils.isReady()) {
                loadBanner();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer is cancelled before the web views are destroyed, so no further ticks are
        // scheduled against them. Clearing started makes the next attach run a full load.
        AdViewUtils.cancelTimerInstance(this.refreshTimer);
        this.refreshTimer = null;
        super.onDetachedFromWindow();
        this.refreshTask = null;
        AdViewUtils.destroyWebView(this.contentView, true);
        AdViewUtils.destroyWebView(this.webView, true);
        this.webView = null;
        this.contentView = null;
        this.started = false;
    }
}
