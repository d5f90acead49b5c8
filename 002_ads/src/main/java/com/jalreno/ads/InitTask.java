/*
 * Callable that PollTask runs once an activity and network are available; it posts the init
 * request with the caller's events.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class InitTask implements Callable {
    final AdConfig core;
    private final IInitSDKEvents events;

    InitTask(AdConfig core, IInitSDKEvents events) {
        this.core = core;
        this.events = events;
    }

    public Void runInit() {
        core.initialize(events);
        return null;
    }

    @Override
    public Object call() {
        return runInit();
    }
}
