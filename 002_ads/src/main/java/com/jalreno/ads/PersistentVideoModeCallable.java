/*
 * Defers AdJalrenoSDK.applyPersistentVideoMode with a flag fixed at construction until something
 * runs this Callable.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class PersistentVideoModeCallable implements Callable {
	private final boolean enabled;

	PersistentVideoModeCallable(boolean enabled) {
		this.enabled = enabled;
	}


	@Override
	public Void call() {
		// Applies the captured flag only when called.
		AdJalrenoSDK.applyPersistentVideoMode(enabled);
		return null;
	}
}
