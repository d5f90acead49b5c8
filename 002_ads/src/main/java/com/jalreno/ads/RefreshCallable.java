/*
 * Callable that starts an OfferwallAdapter's timer and returns null, so it fits InitReceiver's
 * callback.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class RefreshCallable implements Callable {
    final OfferwallAdapter adapter;

    RefreshCallable(OfferwallAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Void call() {
        adapter.startTimer();
        return null;
    }
}
