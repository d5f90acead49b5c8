/*
 * Callable that restarts an OfferwallAdapter's refresh timer when called, for code that takes a
 * Callable callback.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class OfferwallRefreshCallable implements Callable<Void> {
    final OfferwallAdapter adapter;

    OfferwallRefreshCallable(OfferwallAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Void call() {
        adapter.startRefreshTimer();
        return null;
    }
}
