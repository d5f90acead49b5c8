/*
 * Web view listener for an AdJalrenoBanner. When a page finishes, it resets the banner's countdown
 * if the SDK is ready and calls fadeView on innerWebView with layoutTask. Alert messages "1" and
 * "2" from the page cancel the banner timer and mark the ad flow active. Message "1" schedules a
 * delayed BannerReloadRunnable for non-persistent banners, and message "2" collapses the banner
 * over 700 ms.
 */
package com.jalreno.ads;

import android.webkit.JsResult;
import android.webkit.WebView;

class BannerWebEventListener implements WebEventListener {

    final AdJalrenoBanner banner;

    BannerWebEventListener(AdJalrenoBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Reset the refresh countdown
        if (AdHelper.isSdkReady()) {
            // The countdown is reset only when the SDK is ready.
            banner.countdown = 0;
        }

        // The fade runs whether or not the SDK is ready, so it also happens when the countdown is
        // left as it was.
        AdHelper.fadeView(banner.innerWebView, false, 500, 0, banner.layoutTask);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The page signals through alert messages "1" and "2". Every message, known or not,
        // returns true.
        if (message.equals("1")) {
            // Clear timeout timer
            AdHelper.cancelTimer(banner.timer);

            // In debug mode the ad flow is not marked active and the banner is not collapsed.
            if (AdJalrenoSDK.isDebug()) {
                return true;
            }

            // Debug mode returns before this line, but message "2" below sets the flag even in
            // debug mode.
            AdJalrenoSDK.setAdFlowActive(true);

            // Collapse a non-persistent banner after a delay
            if (!banner.isPersistent()) {
                // A non-persistent banner collapses 7,000 ms after message "1".
                banner.webView.postDelayed(new BannerReloadRunnable(this), 7_000);
            }
        }

        // Collapse banner
        if (message.equals("2")) {
            // Clear timeout timer
            AdHelper.cancelTimer(banner.timer);

            AdJalrenoSDK.setAdFlowActive(true);
            // This collapses the banner itself; the delayed "1" path is posted on banner.webView,
            // not on the view passed to onJsAlert.
            AdHelper.collapseView(banner, 700);
        }

        return true;
    }
}
