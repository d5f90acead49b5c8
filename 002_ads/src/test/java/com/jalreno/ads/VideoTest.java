/*
 * Covers the video ad from request to close. The SDK requests a video, downloads it, loads an end
 * page into a WebView and reports ready through IVideoStateEvents. Showing it starts
 * AdJalrenoActivity with type 1, and the tests drive its player and countdown through Robolectric
 * shadows. Neither WebView nor VideoView does anything here by itself, so renderPage and the
 * shadow listeners act as renderer and player. Other tests cover failure reports, the countdown
 * pausing, persistent request mode and the cases where showVideo refuses.
 */
package com.jalreno.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

public class VideoTest extends SdkTestBase {

    /**
     * volatile, so a callback from another thread is seen by the polling test.
     */
    static class VideoEvents implements IVideoStateEvents {
        volatile boolean ready;
        volatile boolean interrupted;
        volatile String failure;

        @Override
        public void onReady() {
            ready = true;
        }

        @Override
        public void onInterrupted() {
            interrupted = true;
        }

        @Override
        public void onFail(String message) {
            failure = message;
        }
    }

    private VideoAdController videos() {
        // Valid only after initialization has set initializedInstance.
        return AdConfig.initializedInstance.videoManager;
    }

    /** Requests a video and plays the end page's part until the SDK reports it ready. */
    private void requestReadyVideo(VideoEvents events) throws Exception {
        // The test waits for ready only after rendering the end page, so the SDK must hold the
        // ready report until that page finishes.
        AdJalrenoSDK.requestVideo(events);
        waitUntil("end page", () -> videos().getWebView() != null);
        renderPage(videos().getWebView());
        waitUntil("ready", () -> events.ready);
    }

    /** Shows the ready video and starts playing it from the overlay's play control. */
    private ActivityController<AdJalrenoActivity> showAndPlay(Runnable onDone) {
        assertTrue(AdJalrenoSDK.showVideo(onDone));
        ActivityController<AdJalrenoActivity> screen = startAdActivity();
        // Type 1 marks the video screen. The play control is the first child of the root's first
        // child, and clicking it starts playback.
        assertEquals(1, screen.getIntent().getIntExtra("type", 0));
        ((ViewGroup) root(screen.get()).getChildAt(0)).getChildAt(0).performClick();
        return screen;
    }

    private static ViewGroup root(AdJalrenoActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void videoIsDownloadedShownWithItsEndPageAndClosed() throws Exception {
        initialized();
        VideoEvents events = new VideoEvents();
        requestReadyVideo(events);
        // The downloaded file must hold exactly the bytes the backend served, compared in Base64.
        assertEquals("AAAAGGZ0eXBtcDQyAAAAAG1wNDJpc29t", java.util.Base64.getEncoder().encodeToString(
                java.nio.file.Files.readAllBytes(new File(videos().getLocalVideoPath()).toPath())));

        boolean[] ran = {false};
        Runnable onDone = () -> ran[0] = true;
        ActivityController<AdJalrenoActivity> screen = showAndPlay(onDone);
        AdJalrenoActivity activity = screen.get();
        // The VideoView plays the downloaded local file, not the remote URL.
        assertEquals(videos().getLocalVideoPath(), shadowOf(activity.videoView).getVideoPath());

        // The player's part: it prepares a 15 s video, then reaches its end.
        shadowOf(activity.videoView).setDuration(15000);
        MediaPlayer player = new MediaPlayer();
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(player);
        // The activity keeps the prepared player until completion clears it.
        assertSame(player, activity.mediaPlayer);
        CountdownCircleView countdown = (CountdownCircleView) ((ViewGroup) activity.videoView.getParent()).getChildAt(1);
        assertEquals(15, countdown.getInitialValue(), 0);
        waitUntil("impression", () -> !backend.requests("register/impression").isEmpty());
        assertEquals("V", backend.requests("register/impression").get(0).params.get("ad_type"));
        assertEquals("com.example.advertised.video", backend.requests("register/impression").get(0).params.get("package_adv"));

        WebView endPage = videos().getWebView();
        // On completion the player is dropped, the video layout leaves the root, and the end page
        // WebView takes its place in the root.
        shadowOf(activity.videoView).getOnCompletionListener().onCompletion(player);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.mediaPlayer);
        assertNull(activity.videoView.getParent().getParent());
        assertSame(root(activity), endPage.getParent());

        // Closing runs onDone, clears adOnScreen and uses up the video, so another one has to be
        // requested.
        close(screen);
        assertTrue(ran[0]);
        assertFalse(AdConfig.adOnScreen);
        assertFalse(videos().isVideoReady());
    }

    @Test
    public void endPageClickRegistersAndOpensTheMarketAndClosesWithoutARunnable() throws Exception {
        initialized();
        requestReadyVideo(new VideoEvents());
        ActivityController<AdJalrenoActivity> screen = showAndPlay(null);
        WebView endPage = videos().getWebView();

        // The rendered page must contain the market link. shouldOverrideUrlLoading returning true
        // means the SDK handles the link itself, registering the click and starting the market.
        String link = "market://details?id=com.example.advertised.video";
        assertTrue(renderPage(endPage).contains(link));
        assertTrue(shadowOf(endPage).getWebViewClient().shouldOverrideUrlLoading(endPage, link));

        assertClickOpensMarket("V", "com.example.advertised.video");
        // Even without a Runnable, the screen finishes after the click.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void failedRequestAndInterruptedDownloadAreReported() throws Exception {
        initialized();
        // A non-empty error in the reply is passed unchanged to onFail.
        backend.data().getJSONObject("video").put("error", "No video for this country");
        VideoEvents failed = new VideoEvents();
        AdJalrenoSDK.requestVideo(failed);
        waitUntil("failure", () -> failed.failure != null);
        assertEquals("No video for this country", failed.failure);

        // A reply without a video URL fails; the next reply for the same package downloads its video.
        backend.data().getJSONObject("video").put("error", "").put("url", "");
        VideoEvents noUrl = new VideoEvents();
        AdJalrenoSDK.requestVideo(noUrl);
        waitUntil("failure", () -> noUrl.failure != null);
        // An empty error together with an empty URL fails with the SDK's own message.
        assertEquals("Video URL is empty", noUrl.failure);
        // Restoring the URL lets the next request for the same package download and get ready.
        backend.data().getJSONObject("video").put("url", "{base}files/video.mp4");
        requestReadyVideo(new VideoEvents());

        VideoEvents interrupted = new VideoEvents();
        // A downloader cancelled before it starts reports onInterrupted through the listener.
        // performDownload returns only when done, so the flag can be checked right away, and the
        // manager does not become ready.
        VideoDownloader downloader = new VideoDownloader();
        downloader.cancel();
        downloader.performDownload(RuntimeEnvironment.getApplication(), backend.baseUrl() + "files/video.mp4",
                "video.mp4", new VideoDownloadStateListener(videos(), interrupted));
        assertTrue(interrupted.interrupted);
        assertFalse(videos().isVideoReady());
    }

    @Test
    public void countdownPausesWhileOffTheScreenAndGoesOnWhenShownAgain() throws Exception {
        initialized();
        requestReadyVideo(new VideoEvents());
        AdJalrenoActivity activity = showAndPlay(null).get();
        ViewGroup layout = (ViewGroup) activity.videoView.getParent();
        CountdownCircleView countdown = (CountdownCircleView) layout.getChildAt(1);
        // Cancelling before the video has started its countdown does nothing.
        countdown.cancelCountdown();
        boolean[] ended = {false};
        countdown.setCountdownListener(new CountdownCallbacks() {
            @Override public void onCountdownStart() { }
            @Override public void onCountdownEnd() { ended[0] = true; }
            @Override public void onCountdownCancel() { }
        });
        // A 10 s video; onPrepared starts the countdown.
        shadowOf(activity.videoView).setDuration(10000);
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());

        // Off the screen the countdown stands still; shown again it draws on and ends.
        layout.removeView(countdown);
        // 20 s of looper time, twice the countdown, pass while it is detached, and it must not
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(ended[0]);
        layout.addView(countdown, 1);
        // After reattaching, the drawable must still hold a bitmap that has not been recycled.
        Bitmap shown = ((BitmapDrawable) countdown.getDrawable()).getBitmap();
        assertTrue(shown != null && !shown.isRecycled());
        // 11 s, just past the 10 s countdown, is enough for it to end once it is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(ended[0]);
    }

    @Test
    public void persistentModeRequestsByItselfAndIgnoresExplicitRequests() throws Exception {
        initialized();
        // With this mode on, a request is made without any requestVideo call.
        AdJalrenoSDK.setPersistentVideoRequestMode(true);
        assertTrue(AdJalrenoSDK.isPersistentVideoRequestMode());
        waitUntil("end page", () -> videos().getWebView() != null);
        VideoEvents ignored = new VideoEvents();
        // This explicit request is ignored: its listener never gets ready and no extra request is
        // sent.
        AdJalrenoSDK.requestVideo(ignored);
        renderPage(videos().getWebView());
        waitUntil("ready", () -> videos().isVideoReady());
        assertEquals(1, backend.requests("video/request/v").size());

        close(showAndPlay(null));
        // Closing a shown video sets off the next automatic request, for two in all.
        waitUntil("next request", () -> backend.requests("video/request/v").size() == 2);
        assertFalse(ignored.ready);
    }

    @Test
    public void showVideoIsRefusedBeforeReadyAndWhileAnotherAdIsShown() throws Exception {
        initialized();
        // Refused while no video is ready.
        assertFalse(AdJalrenoSDK.showVideo());

        requestReadyVideo(new VideoEvents());
        // Even with a video ready, adOnScreen alone makes showVideo refuse, and no activity is
        // started.
        AdConfig.adOnScreen = true;
        assertFalse(AdJalrenoSDK.showVideo());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
