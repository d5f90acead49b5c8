/*
 * Shows a 104 dp web-view banner as a preference row, built once in onCreateView and reused until
 * release nulls it. loadBanner either collapses the view to 1 px and posts a release through the
 * SDK handler, or sizes it, adds a KitKat preloader, sets up the web view and expands or fades it
 * in. loadBanner only resets countdown and countdownActive; the one-second timer is started
 * separately by startCountdown. release cancels the timer and destroys both web views, after which
 * loadBanner and isHostActivityGone treat the preference as gone.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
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
import java.util.concurrent.TimeUnit;

/**
 * A preference that displays an AdJalreno banner.
 */
public class AdJalrenoBannerPreference extends Preference {

    /**
     * Taller than the plain banner view's 79 dp.
     */
    private static final int BANNER_HEIGHT_DP = 104;
    private static final int COUNTDOWN_START = 30;

    private boolean persistent = false;
    public boolean isPersistent() { return persistent; }

    /**
     * Kept across onCreateView calls until release sets it to null.
     */
    BannerWebView adView = null;
    boolean countdownActive;
    Timer timer;
    int countdown;
    AutoVisibilityWebView innerView;
    Runnable layoutTask;
    Runnable visibilityTask;
    boolean expanded;

    public AdJalrenoBannerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.persistent = AdHelper.isPersistent(attrs);
    }

    public AdJalrenoBannerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.persistent = AdHelper.isPersistent(attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The superclass view is kept only for a banner view that failed to build. Otherwise the
        // row shows only the banner view.
        View fallback = super.onCreateView(parent);

        // Layout previews get a static placeholder row and never touch the SDK.
        if (parent.isInEditMode()) {
            TextView text = new TextView(getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(BANNER_HEIGHT_DP));
            text.setLayoutParams(params);

            text.setText("AdJalreno Banner");
            text.setTextColor(Color.BLACK);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
            text.setBackgroundColor(Color.parseColor("#AACCFF"));
            return text;
        }

        // This check sits outside the try, so the exception reaches the caller instead of being
        // logged.
        if (AdConfig.instance == null)
            throw new RuntimeException("AdJalreno SDK must be initialized before using the AdJalrenoBannerPreference!");

        try {
            // Only the first call builds the view; later calls return the same instance.
            if (adView == null) {
                adView = new BannerWebView(this, getContext().getApplicationContext());

                // Starts 1 px high and GONE; loadBanner decides whether it grows.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                adView.setLayoutParams(params);
                adView.setVisibility(View.GONE);

                if (isPersistent()) {
                    loadBanner();
                } else if (AdHelper.isSdkReady()) {
                    loadBanner();
                } else {
                    AdHelper.runInBackground(new PreferenceUpdateTask(this));
                }
            }
        } catch (Exception e) {
            Log.e(AdJalrenoSDK.LOG_TAG, "Error creating AdJalrenoBannerPreference", e);
        }

        // The fallback row is returned only when adView was never assigned.
        return adView != null ? adView : fallback;
    }

    /**
     * Cancels any earlier timer before starting one that ticks at once and then every 1000 ms.
     */
    final void startCountdown() {
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        AdHelper.cancelTimer(timer);
        timer = new Timer();
        timer.scheduleAtFixedRate(new PreferenceRefreshTimerTask(this, pm), 0, TimeUnit.SECONDS.toMillis(1));
    }

    final void loadBanner() {

        // After release this is a no-op.
        if (adView == null)
            return;

        expanded = false;

        // adView is still GONE here, since it is made visible only after this check.
        if (!isPersistent() && !AdJalrenoSDK.areBannersAvailable()) {
            adView.getLayoutParams().height = 1;
            postLayout();
            AdHelper.log(Log.DEBUG, "Banners are disabled");
            return;
        }

        adView.setVisibility(View.VISIBLE);

        // While core.adFlowActive is set, a non-persistent banner stays visible but 1 px high.
        if (!isPersistent() && AdJalrenoSDK.isAdFlowActive()) {
            adView.getLayoutParams().height = 1;
            postLayout();
            return;
        }

        countdown = COUNTDOWN_START;
        countdownActive = true;

        adView.getLayoutParams().height = Utils.dpToPx(BANNER_HEIGHT_DP);

        // The preloader and both runnables are created only from KitKat on and only when
        // createPreloaderOfClass returns a view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            innerView = (AutoVisibilityWebView) AdHelper.createPreloaderOfClass(getContext(), "70px;", AutoVisibilityWebView.class);
            if (innerView != null) {
                innerView.setLayoutParams(adView.getLayoutParams());
                adView.addView(innerView);
                layoutTask = new PreferenceFlagResetTask(this);
                visibilityTask = new HideBannerRunnable(this);
            }
        }

        AdHelper.setupBannerWebView(getContext(), adView, false, new BannerWebViewListener(this));

        // Without a network a non-persistent banner stays 1 px high.
        if (!isPersistent()) {

            if (Utils.isNetworkAvailable(getContext())) {
                AdHelper.expandView(adView, Utils.dpToPx(BANNER_HEIGHT_DP), 700);
                AdHelper.fadeView(innerView, true, 500, 700, layoutTask);
            }
            else
                adView.getLayoutParams().height = 1;

        } else {
            AdHelper.fadeView(innerView, true, 500, 0, layoutTask);
            // Reduces to: SDK not ready, or banners disabled, or ad flow active; for example a
            // persistent banner with the SDK ready and banners enabled skips this and keeps only
            // the fade.
            if (!AdHelper.isSdkReady() || (AdHelper.isSdkReady() && (!AdJalrenoSDK.areBannersAvailable() || AdConfig.initializedInstance.adFlowActive))) {
                expanded = true;
                AdHelper.loadBannerHtml(adView, 0, false, false);
            }
        }
    }

    /**
     * Needs a live adView; it is dereferenced without a null check.
     */
    final void postLoad(boolean silent) {
        adView.post(new BannerLoadTask(this, silent));
    }

    /**
     * Returns true when adView has been released or the unwrapped activity is finishing, and false
     * in every other case.
     */
    final boolean isHostActivityGone() {
        if (adView == null)
            return true;

        Activity activity = AdHelper.unwrapActivity(getContext());

        if (activity.isFinishing())
            return true;

        if (AdJalrenoSDK.currentActivity() == activity)
            return false;

        if (AdJalrenoSDK.currentActivity() == activity || activity.isFinishing())
            return true;

        return false;
    }

    /**
     * Needs AdConfig.instance to be set, since its handler is used directly.
     */
    final void postLayout() {
        // Posted through the SDK's handler
        AdConfig.instance.handler.post(new ReleasePreferenceRunnable(this));
    }

    /**
     * Cancels the timer before destroying the views, so no tick touches them; afterwards
     * onCreateView builds a fresh adView.
     */
    final void release() {
        AdHelper.cancelTimer(timer);
        timer = null;
        layoutTask = null;
        visibilityTask = null;

        AdHelper.destroyWebView(innerView, true);
        AdHelper.destroyWebView(adView, false);

        adView = null;
        innerView = null;
    }
}
