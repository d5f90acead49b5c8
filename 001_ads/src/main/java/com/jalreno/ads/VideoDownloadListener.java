/*
 * Applies the outcome of a video download to its VideoInterstitial. On completion it stores the
 * file path, marks the video ready and no longer downloading, then calls notifyIfReady, which
 * reports only once the page has also loaded. An error or interruption clears the path and flags,
 * tells the events listener, and drops the interstitial's listener so that no onReady follows.
 * Progress is only logged.
 */
package com.jalreno.ads;

import android.util.Log;

class VideoDownloadListener implements DownloadListener {
    final IVideoStateEvents listener;
    int lastPercent;
    final VideoInterstitial interstitial;

    VideoDownloadListener(VideoInterstitial interstitial, IVideoStateEvents events) {
        this.interstitial = interstitial;
        this.listener = events;
        this.lastPercent = 0;
    }

    @Override
    public void onError(Throwable throwable) {
        this.interstitial.videoPath = "";
        this.interstitial.ready = false;
        this.interstitial.downloading = false;

        if(this.listener != null)
            this.listener.onFail(throwable.getMessage());

        // With the listener dropped, a later notifyIfReady cannot report onReady for this failed
        // request.
        this.interstitial.listener = null;
    }

    @Override
    public void onProgress(int totalSize, int downloadedBytes, float progressPercent) {
        // The value is truncated, so 10.4 and 10.9 both log as 10, once; lastPercent starts at 0,
        // so 0% is never logged.
        int percentInt = (int)progressPercent;
        if(percentInt % 10 == 0 && this.lastPercent != percentInt) {
            AdViewUtils.log(Log.DEBUG,
                    "Downloaded " + downloadedBytes + "KB / " + totalSize + "KB (" + percentInt + "%)");
            this.lastPercent = percentInt;
        }
    }

    @Override
    public void onComplete(String filePath) {

        this.interstitial.videoPath = filePath;
        this.interstitial.ready = true;
        this.interstitial.downloading = false;

        this.interstitial.notifyIfReady();
    }

    @Override
    public void onInterrupted() {
        this.interstitial.videoPath = "";
        this.interstitial.ready = false;
        this.interstitial.downloading = false;

        if(this.listener != null)
            this.listener.onInterrupted();

        // As on error, the interstitial keeps no listener after an interruption.
        this.interstitial.listener = null;
    }
}
