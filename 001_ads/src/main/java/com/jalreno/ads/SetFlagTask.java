package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Callable that passes one stored flag to AdJalrenoSDK.setPersistentMode and returns null.
 */
final class SetFlagTask implements Callable<Void> {
	final boolean enabled;
	
	SetFlagTask(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public Void call() {
		AdJalrenoSDK.setPersistentMode(enabled);
		return null;
	}
}
