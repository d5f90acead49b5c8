/*
 * A settings-screen Preference whose view is a 104dp ad BannerWebView, built once in onCreateView
 * and reused until releaseResources drops it. onCreateView requires the manager instance and
 * creates the view hidden at 1 px. It then either loads at once or defers non-persistent banners
 * through AdViewUtils.runInBackground. loadBanner sizes, shows and fills the view, or collapses it
 * and posts a ReleasePreferenceRunnable when banners cannot be shown. startCountdown runs a
 * one-second PreferenceRefreshTimerTask, and isActivityGone reports when the host activity has
 * ended.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.PowerManager;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

public class AdJalrenoBannerPreference extends Preference {
    private static final int bannerHeightDp = 104;
    private static final int countdownLimit = 30;
    AutoShowWebView adContent;
    BannerWebView bannerView;
    int elapsedSeconds;
    /**
     * Set by loadBanner once sizing and web view setup begin.
     */
    boolean loadStarted;
    Runnable onHideAction;
    Runnable onShowAction;
    /**
     * True when a persistent banner was shown before ads could load. loadBanner clears it on every
     * call that has a view.
     */
    boolean pendingLoad;
    private boolean persistent;
    Timer refreshTimer;

    public AdJalrenoBannerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bannerView = null;
        this.persistent = AdViewUtils.isPersistent(attrs);
    }

    public AdJalrenoBannerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.bannerView = null;
        this.persistent = AdViewUtils.isPersistent(attrs);
    }

    final void startCountdown() {
        // Cancels any earlier timer first so only one PreferenceRefreshTimerTask runs. The new
        // task ticks at once and then every 1000 ms, and it is handed the PowerManager.
        PowerManager manager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        AdViewUtils.cancelTimerInstance(this.refreshTimer);
        this.refreshTimer = new Timer();
        this.refreshTimer.scheduleAtFixedRate(new PreferenceRefreshTimerTask(this, manager), 0, 1000);
    }

    final void loadBanner() {
        // Without a view there is nothing to size, so the call is a no-op.
        if (this.bannerView != null) {
            this.pendingLoad = false;
            // A non-persistent banner with banners disabled collapses to 1 px and has its
            // resources released through the manager handler.
            if (!isPersistent() && !AdJalrenoSDK.areBannersAvailable()) {
                this.bannerView.getLayoutParams().height = 1;
                refreshOnUiThread();
                AdViewUtils.log(Log.DEBUG, "Banners are disabled");
            } else {
                this.bannerView.setVisibility(View.VISIBLE);
                // Loads when persistent or when isFlagSet is false. A non-persistent banner with
                // the flag set collapses in the same way as the disabled case.
                if (isPersistent() || !AdJalrenoSDK.isFlagSet()) {
                    this.elapsedSeconds = countdownLimit;
                    this.loadStarted = true;
                    this.bannerView.getLayoutParams().height = Utils.dpToPx(bannerHeightDp);
                    if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
                        // The preloader is created as an AutoShowWebView. If creation returns
                        // null, no overlay is added and the show and hide runnables keep their
                        // earlier values.
                        this.adContent = (AutoShowWebView) AdViewUtils.createPreloaderFrom(getContext(), "70px", 1.0f, AutoShowWebView.class);
                        if (this.adContent != null) {
                            this.adContent.setLayoutParams(this.bannerView.getLayoutParams());
                            this.bannerView.addView(this.adContent);
                            this.onShowAction = new BannerShowRunnable(this);
                            this.onHideAction = new BannerHideRunnable(this);
                        }
                    }
                    // Unlike the standalone banner, setup is called with false here.
                    AdViewUtils.setupBannerWebView(this.bannerView, false, new PreferenceWebEventHandler(this));
                    if (!isPersistent()) {
                        // Non-persistent: with network, the view expands to 104dp, fades in with
                        // onShowAction and the method returns. Offline, the height drops to 1 px.
                        if (Utils.isNetworkAvailable(getContext())) {
                            AdViewUtils.expandView(this.bannerView, Utils.dpToPx(bannerHeightDp), 700);
                            AdViewUtils.fadeView(this.adContent, true, 500, 700, this.onShowAction);
                            return;
                        }
                        this.bannerView.getLayoutParams().height = 1;
                    } else {
                        // Persistent: the view fades in at once. If the SDK is not ready, banners
                        // are off or a reinit is pending, pendingLoad is set and the content state
                        // is loaded into the view.
                        AdViewUtils.fadeView(this.adContent, true, 500, 0, this.onShowAction);
                        if (!AdViewUtils.isReady() || !AdJalrenoSDK.areBannersAvailable() || AdJalrenoManager.currentInstance.reinitPending) {
                            this.pendingLoad = true;
                            AdViewUtils.loadContentState(this.bannerView, 0, false);
                        }
                    }
                } else {
                    this.bannerView.getLayoutParams().height = 1;
                    refreshOnUiThread();
                }
            }
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        // Editor preview: a 104dp labelled TextView on a light blue background.
        if (parent.isInEditMode()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(bannerHeightDp));
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(layoutParams);
            textView.setText("AdJalreno Banner");
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27.0f);
            textView.setBackgroundColor(Color.parseColor("#AACCFF"));
            return textView;
        }
        // The manager instance is required; without it, a RuntimeException is thrown after the
        // edit-mode check.
        if (AdJalrenoManager.instance != null) {
            try {
                // Built once and reused on later onCreateView calls until releaseResources nulls
                // it. It starts 1 px high and GONE, and loadBanner makes it visible.
                if (this.bannerView == null) {
                    this.bannerView = new BannerWebView(this, getContext().getApplicationContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    this.bannerView.setLayoutParams(layoutParams);
                    this.bannerView.setVisibility(View.GONE);
                    // Persistent banners load at once even when the SDK is not ready, because
                    // loadBanner then falls back to pendingLoad and the content state.
                    if (!isPersistent() && !AdViewUtils.isReady()) {
                        AdViewUtils.runInBackground(new PreferenceCallable(this));
                    } else {
                        loadBanner();
                    }
                }
            } catch (Exception e) {
                Log.e(AdJalrenoSDK.LOG_TAG, "Error creating AdJalrenoBannerPreference", e);
            }
            return this.bannerView;
        }
        throw new RuntimeException("AdJalreno SDK must be initialized before using the AdJalrenoBannerPreference!");
    }

    private void postLoad(boolean beingAdded) {
        if (this.bannerView != null) {
            this.bannerView.post(new BannerLoadTask(this, beingAdded));
        }
    }

    final boolean isActivityGone() {
        // A missing view counts as gone. Otherwise the activity unwrapped from the context
        // decides, by whether it is finishing or destroyed.
        if (this.bannerView == null) {
            return true;
        }
        Activity activity = AdViewUtils.unwrapActivity(getContext());
        if (activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * Requires AdJalrenoManager.instance to be non-null.
     */
    final void refreshOnUiThread() {
        // The release runs on the manager handler's thread instead of the caller's.
        AdJalrenoManager.instance.handler.post(new ReleasePreferenceRunnable(this));
    }

    final void releaseResources() {
        // The timer is cancelled first so no further ticks are scheduled. The overlay is destroyed
        // with true and the banner view with false. Nulling bannerView makes the next onCreateView
        // build a fresh view.
        AdViewUtils.cancelTimerInstance(this.refreshTimer);
        this.refreshTimer = null;
        this.onShowAction = null;
        this.onHideAction = null;
        AdViewUtils.destroyWebView(this.adContent, true);
        AdViewUtils.destroyWebView(this.bannerView, false);
        this.bannerView = null;
        this.adContent = null;
    }

    public boolean isPersistent() {
        return this.persistent;
    }
}
