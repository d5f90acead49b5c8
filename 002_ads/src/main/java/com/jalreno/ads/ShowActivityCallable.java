package com.jalreno.ads;

import android.app.Activity;

import java.util.concurrent.Callable;

class ShowActivityCallable implements Callable {
	private final Activity activity;
	private final String placement;
	private final boolean closable;

	ShowActivityCallable(Activity activity, String placement, boolean closable) {
		this.activity = activity;
		this.placement = placement;
		this.closable = closable;
	}


	@Override
	public Void call() {
		// Holds a reference to the activity until called.
		AdJalrenoSDK.embedOfferwallNow(activity, placement, closable);
		return null;
	}
}
