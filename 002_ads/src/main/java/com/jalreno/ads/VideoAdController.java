/*
 * Tracks one video interstitial from request to readiness. requestVideo posts the app package and
 * device params, and VideoRequestCallback either marks the page loaded for an unchanged package or
 * records a new package and URL, has WebViewCreator build the page web view and starts
 * downloadVideo. The ad counts as ready only when downloaded and pageLoaded are both true, and
 * notifyIfReady then calls onReady and drops the listener. startDownload gates this on free
 * storage, no download in progress and not already ready, and polls for a network every second
 * through VideoDownloadTask before requesting.
 */
package com.jalreno.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

class VideoAdController {

    /**
     * Replaced on each downloadVideo call; cancelDownload cancels whichever instance is current.
     */
    private VideoDownloader downloader;
    String videoUrl, localVideoPath;
    /**
     * Compared with each reply's package to choose between reusing the current video and starting
     * over; resetState sets it to null.
     */
    String advertisedPackage;
    boolean invertLogotype, downloaded, pageLoaded;
    /**
     * When true, notifyIfReady skips onReady; within this class only setReadyNotified changes it.
     */
    private boolean readyNotified = false;
    private boolean persistentMode = false;
    /**
     * volatile so a write on one thread is seen by startDownload's check on another.
     */
    volatile boolean downloading = false;
    WebView webView;
    IVideoStateEvents eventListener;
    /**
     * Cancelled before a new timer is made, by cancelDownload, and by VideoDownloadTask once a
     * network is found.
     */
    Timer downloadTimer;

    VideoAdController() {
    }

    /**
     * The checks run in the order storage, download in progress, already ready, and any failed
     * check returns before the timer is touched.
     */
    void startDownload(Context context, final IVideoStateEvents eventListener) {
        // Check if there is enough space on the device
        if (!AdHelper.hasEnoughStorage(context, 26_214_400L)) {
            AdHelper.log(Log.ERROR, "Not enough space to download a video file");
            return;
        }

        // Check if the video is already downloading
        if (downloading) {
            AdHelper.log(Log.DEBUG, "Video is already downloading...");
            return;
        }

        // Check if the video is already downloaded
        if (isVideoReady()) {
            AdHelper.log(Log.DEBUG, "Video is ready! There is no point to request a new one");
            return;
        }

        // Cancelling first keeps a single polling timer when startDownload is called again before
        // the network comes up.
        AdHelper.cancelTimer(downloadTimer);
        downloadTimer = new Timer();
        // Runs at once and then every 1000 ms until VideoDownloadTask finds a network and cancels
        // this timer.
        downloadTimer.scheduleAtFixedRate(new VideoDownloadTask(this, context, eventListener), 0, 1000);
    }

    final void requestVideo(Context context, IVideoStateEvents eventListener) {
        Log.i("AdJalreno SDK", "Request a video file...");

        // Kept so notifyIfReady can report to it later; each request replaces it.
        this.eventListener = eventListener;

        // Reset state for a video asset request
        resetPageLoaded();
        ArrayList<NameValuePair> params = new ArrayList<>();

        params.add(new NameValuePair("package", context.getPackageName()));

        AdHelper.addDeviceParams(context, params);

        NameValuePair[] postParams = params.toArray(new NameValuePair[params.size()]);

        // The reply goes to VideoRequestCallback with the same listener and context.
        new HttpClient().postAsync(context, AdConfig.getBaseUrl() + "video/request/v", new VideoRequestCallback(this, eventListener, context), postParams);
    }

    boolean isVideoReady() {
        // A downloaded video with an unloaded page, or a loaded page without the video, is not
        // ready.
        return downloaded && pageLoaded;
    }

    String getLocalVideoPath() {
        return localVideoPath;
    }

    private String getAdvertisedPackage() {
        return advertisedPackage;
    }

    boolean isVideoDownloaded() {
        return downloaded;
    }

    void setPersistentMode(boolean enabled) {
        persistentMode = enabled;
    }

    boolean isPersistentMode() {
        return persistentMode;
    }

    void setReadyNotified(boolean value) {
        readyNotified = value;
    }

    boolean isReadyNotified() {
        return readyNotified;
    }

    final void downloadVideo(final Context context, String url, String videoFilename, final IVideoStateEvents eventListener) {
        // Set before the downloader starts, so a later startDownload call sees the download in
        // progress and returns.
        downloading = true;
        downloader = new VideoDownloader();
        downloader.downloadVideo(context, url, videoFilename, new VideoDownloadStateListener(this, eventListener));
    }

    @SuppressLint("SetJavaScriptEnabled")
    WebView createWebView(Context context, String url) {
        WebView webView = new WebView(context);

        webView.setBackgroundColor(Color.BLACK);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();

        // Enable JavaScript
        webSettings.setJavaScriptEnabled(true);

        // HTML5 API flags
        webSettings.setDomStorageEnabled(true);

        // Set view params
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The client sets pageLoaded in onPageFinished and clears it on a load error.
        webView.setWebViewClient(new VideoWebViewClient(this, context));
        webView.loadUrl(url, AdHelper.getAuthHeaders());

        return webView;
    }

    final void notifyIfReady() {
        // Check if the video is ready
        if (downloaded && pageLoaded) {
            Log.i("AdJalreno SDK", "Video-interstitial is ready");

            // Example: with downloaded true, a finished page sets pageLoaded, onReady fires, and
            // the listener is cleared, so a second onPageFinished reports nothing.
            if (!readyNotified && eventListener != null) {
                // Both the video and the web page are ready, notify the listener
                eventListener.onReady();

                // Clear the listener once it has been notified
                clearListener();
            }
        }
    }

    void reportVideoView(Context context) {
        AdConfig.registerImpression(context, "V", getAdvertisedPackage());
    }

    WebView getWebView() {
        return webView;
    }

    void resetPageLoaded() {
        pageLoaded = false;
    }

    final void resetState() {
        videoUrl = "";
        downloaded = false;
        pageLoaded = false;
        downloading = false;
        localVideoPath = "";
        // A null package never equals the next reply's package, so that reply takes the
        // fresh-download path.
        advertisedPackage = null;
    }

    final void clearListener() {
        eventListener = null;
    }

    void cancelDownload() {
        AdHelper.cancelTimer(downloadTimer);

        // Still downloading or never downloaded: abort and wipe all state; downloaded and idle:
        // keep the file and only require the page to load again.
        if (downloading || !downloaded) {
            if (downloader != null) {
                downloader.cancel();
            }

            resetState();
        } else {
            resetPageLoaded();
        }

        // Dropped in both branches, so notifyIfReady no longer calls onReady for this listener.
        clearListener();
    }
}
