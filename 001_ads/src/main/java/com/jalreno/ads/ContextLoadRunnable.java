/*
 * When run, hands the owner's application context and events to the owner's handler, on whatever
 * thread runs it.
 */
package com.jalreno.ads;

class ContextLoadRunnable implements Runnable {
    final NetworkPollTask owner;
    ContextLoadRunnable(NetworkPollTask owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.handler.handle(owner.context.getApplicationContext(), owner.events);
    }
}
