/*
 * Collapses the banner ad view over 700 ms when BannerLoadTask drops a non-persistent banner.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class ResetBannerCallable implements Callable {
	final BannerLoadTask task;

	ResetBannerCallable(BannerLoadTask task) {
		this.task = task;
	}

	@Override
	public Void call() {
		AdHelper.collapseView(task.preference.adView, 700);
		return null;
	}
}
