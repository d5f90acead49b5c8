/*
 * Wraps SdkState.fetchRemoteSettings in a Callable returning null, so it can run later from a task
 * such as NetworkTimerTask.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class ManagerCallable implements Callable
{
    final SdkState manager;

    ManagerCallable(SdkState manager) {
        this.manager = manager;
    }

    @Override
    public Void call() {
        this.manager.fetchRemoteSettings();
        return null;
    }
}
