/*
 * Second stage of BannerLoadTask: it fades adContent when the task's show flag is false, then
 * loads the banner request into bannerView with the auth headers.
 */
package com.jalreno.ads;

class BannerLoadRunnable implements Runnable {
    final BannerLoadTask task;

    BannerLoadRunnable(BannerLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.preference.adContent != null && !task.show) {
            AdViewUtils.fadeView(task.preference.adContent, true, 500, 0, task.preference.onShowAction);
        }

        // The fade above still runs when bannerView is null; only the load is skipped.
        if (task.preference.bannerView == null) return;

        String pkg = task.preference.getContext().getPackageName();

        // The URL is the API base, then banner/request with this app's package and
        // type=preference, then whatever buildDeviceQuery appends.
        task.preference.bannerView.loadUrl(SdkState.getApiBaseUrl() + "banner/request?package=" + pkg + "&type=preference" + AdViewUtils.buildDeviceQuery(task.preference.getContext()), AdViewUtils.getAuthHeaders());
    }
}
