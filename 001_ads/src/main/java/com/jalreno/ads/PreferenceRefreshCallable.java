/*
 * Callable that PreferenceRefreshTimerTask posts when the 30-run threshold is reached with no load
 * started; it calls postLoad(false) on the task's preference.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Reloads the preference's banner when run through AdViewUtils.postToWebView.
 */
class PreferenceRefreshCallable implements Callable<Void> {
    final PreferenceRefreshTimerTask task;

    PreferenceRefreshCallable(PreferenceRefreshTimerTask task) {
        this.task = task;
    }

    @Override
    public Void call() {
        task.preference.postLoad(false);
        return null;
    }
}
