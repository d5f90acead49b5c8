/*
 * Polls for a network on each timer tick; the first tick that finds one cancels the controller's
 * download timer and moves the video request onto the UI thread through VideoRequestRunnable.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.content.Context;

import java.util.TimerTask;

class VideoDownloadTask extends TimerTask {

    /**
     * Must be an Activity, since run casts it to post onto the UI thread.
     */
    private final Context context;
    private final IVideoStateEvents eventListener;
    final VideoAdController controller;

    VideoDownloadTask(VideoAdController controller, Context context, IVideoStateEvents eventListener) {
        this.controller = controller;
        this.context = context;
        this.eventListener = eventListener;
    }

    @Override
    public void run() {
        // Check if the network connection is available
        if (!Utils.isNetworkAvailable(context)) {
            // Without a network the tick ends here and the fixed-rate timer tries again one second
            // later.
            return;
        }

        // Cancel the current timer
        AdHelper.cancelTimer(controller.downloadTimer);

        ((Activity) context).runOnUiThread(new VideoRequestRunnable(this, context, eventListener));
    }
}
