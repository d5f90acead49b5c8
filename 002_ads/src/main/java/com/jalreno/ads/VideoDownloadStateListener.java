/*
 * Receives a video download's callbacks and writes the outcome into VideoAdController's shared
 * fields localVideoPath, downloaded and downloading. Success leaves this listener registered and
 * asks the controller to notify if the video is ready. Error and interruption reset all three
 * fields, tell the caller's IVideoStateEvents, and then detach this listener through
 * clearListener. eventListener may be null, in which case failures are only recorded.
 */
package com.jalreno.ads;

import android.util.Log;

class VideoDownloadStateListener implements VideoDownloadListener {

    private final IVideoStateEvents eventListener;
    /**
     * The last percentage that was logged, so each 10% step logs only once.
     */
    int loggedProgress;
    final VideoAdController controller;

    VideoDownloadStateListener(VideoAdController controller, IVideoStateEvents eventListener) {
        this.controller = controller;
        this.eventListener = eventListener;
        this.loggedProgress = 0;
    }

    /**
     * Clears all download state so a later startDownload can begin again.
     */
    @Override
    public void onError(Throwable error) {
        // The reset runs before onFail, so a caller that starts a new download from inside the
        // callback sees downloading as false.
        controller.localVideoPath = "";
        controller.downloaded = false;
        controller.downloading = false;

        if (eventListener != null) {
            eventListener.onFail(error.getMessage());
        }

        controller.clearListener();
    }

    @Override
    public void onProgress(int total, int downloaded, float progress) {
        // The cast truncates, so 20.4 and 20.9 both give 20. The stored value then stops a second
        // log for step 20, and because it starts at 0, 0% is never logged.
        if ((int) progress % 10 == 0) {
            if (loggedProgress != (int) progress) {
                // Log the progress every 10% only
                AdHelper.log(Log.DEBUG, "Downloaded " + downloaded + "KB / " + total + "KB (" + (int) progress + "%)");

                loggedProgress = (int) progress;
            }
        }
    }

    @Override
    public void onComplete(String path) {
        // State must be set before notifyIfReady, which reads downloaded.
        controller.localVideoPath = path;
        controller.downloaded = true;
        controller.downloading = false;
        controller.notifyIfReady();
    }

    @Override
    public void onInterrupted() {
        controller.localVideoPath = "";
        controller.downloaded = false;
        controller.downloading = false;

        if (eventListener != null) {
            eventListener.onInterrupted();
        }

        // clearListener comes last, so the events listener hears the outcome before the controller
        // drops this listener.
        controller.clearListener();
    }
}
