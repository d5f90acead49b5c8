/*
 * Web event handler for a banner. When a page finishes it resets the elapsed-seconds counter if
 * the SDK is ready, then fades the content view out. The banner's refreshTask is passed to that
 * fade. JavaScript messages "1" and "2" stop the refresh timer and set the SDK flag, then collapse
 * the banner.
 */
package com.jalreno.ads;

import android.webkit.JsResult;
import android.webkit.WebView;

class BannerWebEventHandler implements WebEventListener {
    final AdJalrenoBanner banner;

    BannerWebEventHandler(AdJalrenoBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (SdkUtils.isReady())
        {
            banner.elapsedSeconds = 0;
        }
        SdkUtils.fadeView(banner.contentView, false, 500, 0, banner.refreshTask);
    }

    @Override
    public boolean onJsCommand(WebView view, String url, String message, JsResult result) {
        if (view == null) return true;
        // Message "1" stops here in debug mode. Otherwise it sets the flag, and a non-persistent
        // banner is collapsed 7000 ms later through WebViewCloseTask.
        if (message.equals("1")) {
            SdkUtils.cancelTimerInstance(banner.refreshTimer);
            if (AdPreferences.isDebugMode(AdJalrenoSDK.currentActivity())) return true;
            AdJalrenoSDK.setFlag(true);
            if (!banner.isPersistent()) {
                view.postDelayed(new WebViewCloseTask(this, view), 7000);
            }
        }
        // Message "2" sets the flag even in debug mode and collapses the banner at once over 700
        // ms. Every message, including unknown ones, returns true.
        if (message.equals("2")) {
            SdkUtils.cancelTimerInstance(banner.refreshTimer);
            AdJalrenoSDK.setFlag(true);
            SdkUtils.collapseView(banner, 700);
        }
        return true;
    }
}
