/*
 * Wraps preference.postLoad(false) as a Callable, so PreferenceRefreshTimerTask can hand the
 * periodic refresh to AdHelper.postOnWebView.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class PreferenceRefreshCallable implements Callable<Void> {

    final PreferenceRefreshTimerTask owner;

    PreferenceRefreshCallable(PreferenceRefreshTimerTask task) {
        owner = task;
    }

    /**
     * Runs on the web view through postOnWebView. The result is always null.
     */
    @Override
    public Void call() {
        owner.preference.postLoad(false);
        return null;
    }
}
