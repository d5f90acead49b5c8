/*
 * Full-screen host for the SDK's ad units, driven by the intent extras "type", "orientation" and
 * "title". onCreate takes over AdConfig.instance.activity and builds the screen for the type: an
 * offerwall layout, a black root with a play overlay that later leads to showVideoLayout, or the
 * interstitial's web view with a close control. An unknown type, or a missing initialized config,
 * posts ActivityFinishRunnable instead. When the activity is destroyed while finishing, onClose
 * restores the caller activity, resets the shown unit, clears AdConfig.adOnScreen and runs
 * pendingAction once.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * The SDK's full-screen activity. The "type" extra selects the unit: 1 video, 2 interstitial,
 * 3 offerwall.
 */
public class AdJalrenoActivity extends Activity {

    /**
     * Run once when the screen closes. One static slot, set by the show methods of AdJalrenoSDK.
     */
    static Runnable pendingAction;

    /**
     * Never given a value in this class; releaseMedia only sets it to null.
     */
    MediaPlayer mediaPlayer;
    VideoView videoView;
    /**
     * Always this after onCreate; startCloseAnimation checks it before posting
     * OrientationRestorer.
     */
    Activity hostActivity;
    /**
     * It is 0 when the extra is missing, and 0 falls through to the branch that finishes the
     * screen.
     */
    private int type;
    private RelativeLayout rootLayout;
    private RelativeLayout videoLayout;
    /**
     * Guards onClose, so media release, manager resets and pendingAction happen at most once.
     */
    private boolean closed;
    /**
     * The activity AdConfig.instance pointed to before this screen took over; onClose puts it back
     * only while this activity still holds the slot.
     */
    private Activity callerActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getIntExtra("type", 0);

        // The screen keeps the caller's orientation while the ad is shown.
        hostActivity = this;
        // Any value other than ORIENTATION_LANDSCAPE, including a missing extra, locks the screen
        // to portrait.
        int orientation = getIntent().getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
        setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // While the ad is shown it is the SDK's current activity, so an ad click can close it.
        if (AdConfig.instance != null) {
            callerActivity = AdConfig.instance.activity;
            AdConfig.instance.activity = this;
        }

        // rootLayout stays null for type 3, and releaseMedia never touches it then, because
        // videoLayout is also null.
        if (type == 3) {
            View layout = OfferwallView.createLayout(this, getIntent().getStringExtra("title"), 0,
                    new ActivityCloseClickListener(this));
            setContentView(layout);
            // The list is taken as child index 2 of the created layout, so this depends on the
            // child order that createLayout builds.
            new OfferwallView(this, (ListView) ((ViewGroup) layout).getChildAt(2), false);
            return;
        }

        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        setContentView(rootLayout);

        // Types 1 and 2 read their managers from the initialized config, so a missing config ends
        // the screen before either branch runs.
        if (AdConfig.initializedInstance == null) {
            // The finish is posted rather than called inline, so it runs after onCreate returns.
            rootLayout.post(new ActivityFinishRunnable(this));
            return;
        }

        if (type == 1) {
            // The video starts when the overlay's play control is tapped.
            RelativeLayout overlay = new RelativeLayout(this);
            // At alpha 0 the overlay and its play control start invisible.
            overlay.setAlpha(0);
            overlay.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView play = createControl("\u25B6 PLAY");
            play.setOnClickListener(new ActivityOverlayClickListener(this, overlay));
            ((RelativeLayout.LayoutParams) play.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
            overlay.addView(play);
            rootLayout.addView(overlay);
            rootLayout.post(new OverlayFadeRunnable(this, overlay));
        } else if (type == 2) {
            InterstitialManager interstitial = AdConfig.initializedInstance.interstitialManager;
            // A null web view from the manager makes showWebView post a finish instead.
            showWebView(interstitial.getWebView());
            interstitial.trackShown(this);
        } else {
            // Any other type, including 0 from a missing extra, closes the screen.
            rootLayout.post(new ActivityFinishRunnable(this));
        }
    }

    /**
     * Plays the downloaded video with the countdown over it, and registers the impression.
     */
    void showVideoLayout() {
        // The initialized config is not rechecked here; it was checked only in onCreate.
        VideoAdController video = AdConfig.initializedInstance.videoManager;

        videoLayout = new RelativeLayout(this);
        videoLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        videoView = new VideoView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(params);
        videoLayout.addView(videoView);

        // The countdown is a 40 dp square at the top right with 8 dp margins, and
        // VideoPreparedListener receives it below.
        CountdownCircleView countdown = new CountdownCircleView(this);
        RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(Utils.dpToPx(40), Utils.dpToPx(40));
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        countdownParams.setMargins(Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8));
        countdown.setLayoutParams(countdownParams);
        videoLayout.addView(countdown);

        // A skippable video can be closed while it plays.
        if (AdConfig.initializedInstance.skipVideo) {
            videoLayout.addView(createCloseControl());
        }

        rootLayout.addView(videoLayout);

        // The listeners are set before the path and start, so the prepared and completion
        // callbacks cannot be missed.
        videoView.setOnPreparedListener(new VideoPreparedListener(this, countdown));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setVideoPath(video.getLocalVideoPath());
        videoView.start();

        // The impression is reported as soon as playback is requested, not when playback begins or
        // ends.
        video.reportVideoView(this);
    }

    /**
     * Fades the video out; the end page is shown when the fade ends (ActivityReadyListener).
     */
    void startCloseAnimation() {
        // Without a video layout there is nothing to fade, and ActivityReadyListener is never
        // attached.
        if (videoLayout == null) {
            return;
        }
        // Animates from 1.0 to 0.0 over 500 ms; ActivityAlphaCallback is given videoLayout for the
        // animated values.
        AdHelper.animateValue(false, 1.0F, 0.0F, 500, null, new ActivityReadyListener(this),
                new ActivityAlphaCallback(this, videoLayout));
        // The end page may follow the device's rotation again.
        if (hostActivity != null) {
            rootLayout.post(new OrientationRestorer(this));
        }
    }

    /**
     * videoView is kept after stopPlayback, so a second call stops playback again, while the
     * layout is removed only once.
     */
    void releaseMedia() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        mediaPlayer = null;
        if (videoLayout != null) {
            rootLayout.removeView(videoLayout);
            videoLayout = null;
        }
    }

    /**
     * Shows the ad page with a close control over it. Without a page the screen closes.
     */
    void showWebView(WebView webView) {
        if (webView == null) {
            rootLayout.post(new ActivityFinishRunnable(this));
            return;
        }
        // A view can have only one parent, so the page is detached from any earlier container
        // before it is added here.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(webView);
        // The close control is added after the page, so it draws on top of it.
        rootLayout.addView(createCloseControl());
    }

    /**
     * Builds the top-left close button, which finishes through ActivityCloseClickListener; the
     * cast relies on createControl supplying RelativeLayout params.
     */
    private TextView createCloseControl() {
        TextView close = createControl("\u2715");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) close.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.setMargins(Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8), Utils.dpToPx(8));
        close.setOnClickListener(new ActivityCloseClickListener(this));
        return close;
    }

    /**
     * Shared style for overlay controls: white 20 sp text on semi-transparent black with 12 by 6
     * dp padding, and wrap-content RelativeLayout params that callers cast and add rules to.
     */
    private TextView createControl(String text) {
        TextView control = new TextView(this);
        control.setText(text);
        control.setTextColor(Color.WHITE);
        control.setTextSize(20);
        control.setGravity(Gravity.CENTER);
        control.setBackgroundColor(0x99000000);
        control.setPadding(Utils.dpToPx(12), Utils.dpToPx(6), Utils.dpToPx(12), Utils.dpToPx(6));
        control.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return control;
    }

    @Override
    protected void onDestroy() {
        // Only a finishing destroy runs onClose; a destroy for a configuration change neither
        // resets the ad nor runs pendingAction.
        if (isFinishing()) {
            onClose();
        }
        super.onDestroy();
    }

    /**
     * Frees the shown unit, clears the "ad on screen" flag and runs the pending action once.
     */
    private void onClose() {
        if (closed) {
            return;
        }
        closed = true;
        releaseMedia();
        // The caller is restored only if no other screen has taken the slot since onCreate.
        if (AdConfig.instance != null && AdConfig.instance.activity == this) {
            AdConfig.instance.activity = callerActivity;
        }

        AdConfig core = AdConfig.initializedInstance;
        // Only types 1 and 2 reset their managers; type 3 and unknown types just clear the flag
        // and run the action.
        if (core != null && type == 1) {
            // A shown video is used up: the next one has to be requested.
            AdHelper.destroyWebView(core.videoManager.getWebView(), true);
            core.videoManager.resetState();
            if (core.videoManager.isPersistentMode()) {
                AdJalrenoSDK.applyPersistentVideoMode(true);
            }
        } else if (core != null && type == 2) {
            // The next interstitial is polled from the caller's activity.
            core.interstitialManager.reset();
            core.interstitialManager.startPolling(AdJalrenoSDK.currentActivity());
        }

        AdConfig.adOnScreen = false;
        // The slot is cleared before the action runs, so an action that shows another ad can set a
        // new pendingAction without it being wiped.
        Runnable action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }
}
