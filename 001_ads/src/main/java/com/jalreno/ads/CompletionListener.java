/*
 * Shows the ad activity's end screen when its MediaPlayer finishes playing.
 */
package com.jalreno.ads;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final AdJalrenoActivity activity;
    CompletionListener(AdJalrenoActivity activity) {
        this.activity = activity;
    }

    public void onCompletion(MediaPlayer mp) {
        activity.showEndScreen();
    }
}
