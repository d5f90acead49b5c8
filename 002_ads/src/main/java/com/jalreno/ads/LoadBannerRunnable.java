/*
 * Requests a banner page into the ad view; on a first load, but not on a reload, it first fades in
 * the inner view.
 */
package com.jalreno.ads;

class LoadBannerRunnable implements Runnable {
	final BannerLoadTask task;
	private final boolean reload;

	LoadBannerRunnable(BannerLoadTask task, boolean reload) {
		this.task = task;
		this.reload = reload;
	}

	@Override
	public void run() {
		if (task.preference.innerView != null && !reload) {
			AdHelper.fadeView(task.preference.innerView, true, 500, 0, task.preference.layoutTask);
		}

		if (task.preference.adView == null) {
			return;
		}

		final String packageName = task.preference.getContext().getPackageName();

		// The URL carries the app package, the preference type and AdHelper's extra query string,
		// and is sent with AdHelper's auth headers.
		task.preference.adView.loadUrl(
			AdConfig.getBaseUrl() + "banner/request?package=" + packageName + "&type=preference" + AdHelper.buildQueryString(task.preference.getContext()),
			AdHelper.getAuthHeaders()
		);
	}
}
