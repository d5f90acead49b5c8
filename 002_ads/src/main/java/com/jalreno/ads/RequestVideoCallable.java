/*
 * Carries the caller's IVideoStateEvents into a Callable so AdJalrenoSDK.requestVideoNow can run
 * later. call always returns null.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class RequestVideoCallable implements Callable {
	private final IVideoStateEvents events;

	RequestVideoCallable(IVideoStateEvents events) {
		this.events = events;
	}

	@Override
	public Void call() {
		// Registers the captured events only when called.
		AdJalrenoSDK.requestVideoNow(events);
		return null;
	}
}
