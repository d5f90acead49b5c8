/*
 * Runnable that, unless silent, runs AdHelper.fadeView on the banner's inner web view, then loads
 * a banner request URL into the banner's web view with auth headers; the URL is built from the
 * base URL, package name and query string.
 */
package com.jalreno.ads;

class BannerRequestTask implements Runnable {

    final BannerLoadRunnable host;
    private final boolean silent;

    BannerRequestTask(BannerLoadRunnable host, boolean silent) {
        this.host = host;
        this.silent = silent;
    }

    @Override
    public void run() {
        if (host.banner.innerWebView != null && !silent) {
            AdHelper.fadeView(host.banner.innerWebView, true, 500, 0, null);
        }

        // The fade above can already have run; with no web view, no request is made.
        if (host.banner.webView == null) return;

        String pkg = host.banner.getContext().getPackageName();
        String url = AdConfig.getBaseUrl() + "banner/request?package=" + pkg
                + "&type=banner" + AdHelper.buildQueryString(host.banner.getContext());

        host.banner.webView.loadUrl(url, AdHelper.getAuthHeaders());
    }
}
