/*
 * Collapses the banner's ad view over 700 ms once DelayedHideTask posts it onto the web view.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class CollapseBannerCallable implements Callable {
	final DelayedHideTask task;

	CollapseBannerCallable(DelayedHideTask task) {
		this.task = task;
	}


	@Override
	public Void call() {
		AdHelper.collapseView(task.listener.preference.adView, 700);
		return null;
	}
}
