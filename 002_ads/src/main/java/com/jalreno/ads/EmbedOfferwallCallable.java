/*
 * Callable that defers AdJalrenoSDK.embedOfferwallNow with the activity, title and side flag
 * captured at construction, so the offerwall is embedded only when the callable runs.
 */
package com.jalreno.ads;

import android.app.Activity;

import java.util.concurrent.Callable;

class EmbedOfferwallCallable implements Callable {
	private final Activity activity;
	private final String title;
	private final boolean alignToRightSide;

	EmbedOfferwallCallable(Activity activity, String title, boolean alignToRightSide) {
		this.activity = activity;
		this.title = title;
		this.alignToRightSide = alignToRightSide;
	}


	@Override
	public Void call() {
		// Holds a reference to the activity until called.
		AdJalrenoSDK.embedOfferwallNow(activity, title, alignToRightSide);
		return null;
	}
}
