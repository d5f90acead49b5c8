/*
 * Posts a BannerReloadCallable onto the banner's web view so the collapse runs there; a null web
 * view means nothing is posted.
 */
package com.jalreno.ads;

class BannerReloadRunnable implements Runnable {

    final BannerWebEventListener client;

    BannerReloadRunnable(BannerWebEventListener client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (client.banner.webView == null) {
            return;
        }

        AdHelper.postOnWebView(client.banner.webView, new BannerReloadCallable(this));
    }
}
