package com.jalreno.ads;

import android.media.MediaPlayer;

/**
 * Completion listener for video playback in {@link AdJalrenoActivity}.
 *
 * This listener is triggered when a MediaPlayer finishes playing video content
 * and starts the activity's close animation.
 *
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final AdJalrenoActivity activity;

    /**
     * Constructs a new VideoCompletionListener.
     *
     * @param activity The AdJalrenoActivity containing the video to monitor
     */
    VideoCompletionListener(AdJalrenoActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when video playback completes.
     * Initiates the close animation sequence.
     *
     * @param mediaPlayer The MediaPlayer that completed playback
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Playback reaching its end is what starts closing. The callback does not check which
        // player finished.
        activity.startCloseAnimation();
    }
}
