/*
 * Wraps SdkState.initialize and its event listener in a Callable returning null, so the call can
 * run later, as NetworkTimerTask does with its Callable once the network is available.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class InitCallable implements Callable
{
    final SdkState manager;
    final IInitSDKEvents events;

    InitCallable(SdkState manager, IInitSDKEvents events) {
        this.manager = manager;
        this.events = events;
    }

    @Override
    public Void call() {
        this.manager.initialize(this.events);
        return null;
    }
}
