/*
 * Starts the controller's video request on the UI thread, passing the application context instead
 * of the Activity, so the callback and its web view get the application context.
 */
package com.jalreno.ads;

import android.content.Context;

class VideoRequestRunnable implements Runnable {

    private final Context context;
    private final IVideoStateEvents eventListener;
    final VideoDownloadTask task;

    VideoRequestRunnable(VideoDownloadTask task, Context context, IVideoStateEvents eventListener) {
        this.task = task;
        this.context = context;
        this.eventListener = eventListener;
    }

    @Override
    public void run() {
        task.controller.requestVideo(context.getApplicationContext(), eventListener);
    }
}
