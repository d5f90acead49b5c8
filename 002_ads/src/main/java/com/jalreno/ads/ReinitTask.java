/*
 * Callable that PollTask runs after a shutdown to request fresh remote settings instead of a full
 * init.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class ReinitTask implements Callable {
    final AdConfig core;

    ReinitTask(AdConfig core) {
        this.core = core;
    }

    public Void reinitialize() {
        core.fetchRemoteSettings();
        return null;
    }

    @Override
    public Object call() {
        return reinitialize();
    }
}
