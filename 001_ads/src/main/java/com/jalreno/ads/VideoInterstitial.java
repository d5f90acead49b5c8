/*
 * Video interstitial ad that counts as ready only when both its video file and its ad page are
 * available. requestVideo posts device parameters to the video request endpoint, and
 * VideoRequestCallback then loads the page and calls startDownload, whose VideoDownloadListener
 * records the file. Both the page load and the download completion call notifyIfReady, which sends
 * onReady once, when ready and loaded are both true and the ad is not suppressed. loadVideo checks
 * disk space and state and then runs a NetworkPollTask every second; release cancels it and either
 * discards an unfinished video or keeps a ready one.
 */
package com.jalreno.ads;

import android.content.Context;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Timer;

class VideoInterstitial extends AbstractAdWebView
{
    String videoUrl;
    /**
     * ready refers to the downloaded video file; the inherited loaded flag refers to the ad page.
     */
    boolean ready;

    /**
     * Volatile because it is written on the download thread and read by loadVideo on other
     * threads.
     */
    volatile boolean downloading;
    IVideoStateEvents listener;

    /**
     * While suppressed, the state still becomes ready but onReady is held back, and the listener
     * is kept.
     */
    private boolean suppressed = false;
    String videoPath;

    private VideoDownloader downloader;

    VideoInterstitial() {
        super("V");
        this.downloading = false;
    }

    @Override
    boolean handleJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // Every JavaScript alert is reported as handled, and no dialog is shown.
        return true;
    }

    final void requestVideo(Context context, IVideoStateEvents events) {
        Log.i("AdJalreno SDK", "Request a video file...");
        this.listener = events;
        // Clears the page flag, so notifyIfReady waits for the new page.
        resetPageLoaded();
        ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
        params.add(new KeyValuePair("package", context.getPackageName()));
        AdViewUtils.addDeviceParams(context, params);
        KeyValuePair[] paramsArr = new KeyValuePair[params.size()];
        params.toArray(paramsArr);
        new HttpRequester().postAsync(context, SdkState.getApiBaseUrl() + "video/request/v",
                new VideoRequestCallback(this, events, context), paramsArr);
    }

    void startDownload(Context context, String url, String name, IVideoStateEvents events) {
        // Set before the thread starts, so a concurrent loadVideo returns early.
        this.downloading = true;
        this.downloader = new VideoDownloader();
        this.downloader.downloadAsync(context, url, name, new VideoDownloadListener(this, events));
    }

    final void notifyIfReady() {
        if(this.ready && this.loaded) {
            Log.i("AdJalreno SDK", "Video-interstitial is ready");

            if (!this.suppressed && this.listener != null) {
                this.listener.onReady();
                // Cleared so that onReady fires at most once per request.
                this.listener = null;
            }
        }
    }

    final void reset() {
        this.videoUrl = "";
        this.ready = false;
        this.loaded = false;
        this.downloading = false;
        this.videoPath = "";
        // A null adUrl makes the next reply count as a new ad, whatever its package.
        this.adUrl = null;
    }

    private void clearListener() {
        this.listener = null;
    }

    @Override
    void onPageLoaded() {
        this.loaded = true;
        notifyIfReady();
    }

    @Override
    boolean isLoaded() {
        return ready && loaded;
    }

    void loadVideo(Context context, IVideoStateEvents events) {
        // Requires 25 MB (25 * 1024 * 1024 bytes) of free space before doing anything.
        if(!AdViewUtils.hasEnoughDiskSpace(context, 25 * 1024 * 1024)) {
            AdViewUtils.log(Log.ERROR, "Not enough space to download a video file");
            return;
        }

        if(this.downloading) {
            AdViewUtils.log(Log.DEBUG, "Video is already downloading...");
            return;
        }

        if(isLoaded()) {
            AdViewUtils.log(Log.DEBUG, "Video is ready! There is no point to request a new one");
            return;
        }

        // Any earlier poll timer is cancelled before the new one is created.
        AdViewUtils.cancelTimerInstance(this.timer);
        this.timer = new Timer();
        this.timer.scheduleAtFixedRate(new NetworkPollTask(this, context, events), 0, 1000);
    }

    String getVideoPath() {
        return this.videoPath;
    }

    void setSuppressed(boolean value) {
        this.suppressed = value;
    }

    boolean isSuppressed() {
        return this.suppressed;
    }

    void resetPageLoaded() {
        this.loaded = false;
    }

    void release() {
        AdViewUtils.cancelTimerInstance(this.timer);

        // An unfinished or failed video is cancelled and cleared; a ready video is kept, but it
        // needs a fresh page load before it reports ready again.
        if(this.downloading || !this.ready) {
            if(this.downloader != null)
                this.downloader.cancel();

            this.reset();
        }
        else
            resetPageLoaded();

        // In both cases the listener is dropped, so nothing is reported after release.
        clearListener();
    }
}
