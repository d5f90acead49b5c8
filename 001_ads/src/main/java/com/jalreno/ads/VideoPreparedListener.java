/*
 * Media prepared callback that stores the MediaPlayer on the activity and starts the progress ring
 * with the video's length in seconds.
 */
package com.jalreno.ads;

import android.media.MediaPlayer;
import android.util.Log;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final CircleProgressView progressView;
    final AdJalrenoActivity activity;

    VideoPreparedListener(AdJalrenoActivity activity, CircleProgressView progressView) {
        this.activity = activity;
        this.progressView = progressView;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.mediaPlayer = mediaPlayer;
        // Duration returned in milliseconds, rounded to seconds for the progress ring
        int duration = Math.round(activity.videoView.getDuration() / 1000.0f);
        AdViewUtils.log(Log.DEBUG, "Video duration: " + duration);
        progressView.setTotal(duration);
        progressView.startAnimation();
    }
}
