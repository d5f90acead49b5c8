package com.jalreno.ads;

import java.util.concurrent.Callable;

class SetEnabledCallable implements Callable {
	private final boolean enabled;

	SetEnabledCallable(boolean enabled) {
		this.enabled = enabled;
	}


	@Override
	public Void call() {
		// Applies the captured flag only when called.
		AdJalrenoSDK.applyPersistentVideoMode(enabled);
		return null;
	}
}
