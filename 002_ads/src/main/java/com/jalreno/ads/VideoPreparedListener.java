/*
 * Once the video is prepared, stores its MediaPlayer on the activity and starts the countdown from
 * the video's length in whole seconds.
 */
package com.jalreno.ads;

import android.media.MediaPlayer;
import android.util.Log;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final AdJalrenoActivity activity;
    private final CountdownCircleView countdown;

    VideoPreparedListener(AdJalrenoActivity activity, CountdownCircleView countdown) {
        this.activity = activity;
        this.countdown = countdown;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.mediaPlayer = mediaPlayer;

        // Milliseconds are rounded to the nearest second: 14600 becomes 15 and 14400 becomes 14.
        int durationSeconds = Math.round((float) activity.videoView.getDuration() / 1000);
        AdHelper.log(Log.DEBUG, "Video duration: " + String.valueOf(durationSeconds));
        countdown.setInitialValue(durationSeconds);
        countdown.startCountdown();
    }
}
