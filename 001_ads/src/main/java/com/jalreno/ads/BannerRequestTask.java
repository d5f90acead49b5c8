/*
 * Runnable that fades the banner's content view in over 500 ms unless the parent load task
 * animates. If a web view exists, it then loads the banner request URL, built from the API base
 * URL, package name and device query, with auth headers.
 */
package com.jalreno.ads;

class BannerRequestTask implements Runnable {
    final BannerViewLoadTask parent;

    BannerRequestTask(BannerViewLoadTask parent){
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.banner.contentView != null) {
            if (!parent.animate) {
                SdkUtils.fadeView(parent.banner.contentView, true, 500, 0, null);
            }
        }
        if (parent.banner.webView == null) return;
        String pkgName = parent.banner.getContext().getPackageName();
        parent.banner.webView.loadUrl((AdJalrenoManager.getApiBaseUrl() + "banner/request?package=" + pkgName + "&type=banner") + SdkUtils.buildDeviceQuery(parent.banner.getContext()), SdkUtils.getAuthHeaders());
    }
}
