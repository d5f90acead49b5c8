/*
 * Web view listener for an AdJalrenoBannerPreference. A finished page resets the refresh count and
 * calls fadeView on adContent over 500 ms with onHideAction. Alert messages "1" and "2" from the
 * page stop the refresh timer and set the SDK flag. Message "1" schedules a collapse of
 * non-persistent banners after 7000 ms, and message "2" collapses bannerView over 700 ms.
 */
package com.jalreno.ads;

import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * Reacts to banner page loads and to alert messages from the page.
 */
class PreferenceWebEventHandler implements WebEventListener {
    final AdJalrenoBannerPreference preference;

    PreferenceWebEventHandler(AdJalrenoBannerPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A finished page restarts the refresh count from 0.
        preference.elapsedSeconds = 0;

        // This runs for every finished page, whatever its URL.
        AdViewUtils.fadeView(preference.adContent, false, 500, 0, preference.onHideAction);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // A null view is consumed without any action.
        if (view == null) {
            return true;
        }

        // Message "1" stops refreshing; in debug mode nothing further happens.
        if (message.equals("1")) {
            AdViewUtils.cancelTimerInstance(preference.refreshTimer);

            if (AdPreferences.isDebugMode(AdJalrenoSDK.currentActivity())) {
                return true;
            }

            // Only reached outside debug mode, unlike the "2" path below, which sets the flag even
            // in debug mode.
            AdJalrenoSDK.setFlag(true);

            if (!preference.isPersistent()) {
                // Non-persistent banners collapse 7000 ms later through WebViewCollapseRunnable.
                view.postDelayed(new WebViewCollapseRunnable(this, view), 7000);
            }
        }
        // Message "2" stops refreshing and collapses the banner at once.
        if (message.equals("2")) {
            AdViewUtils.cancelTimerInstance(preference.refreshTimer);

            AdJalrenoSDK.setFlag(true);

            // This collapses bannerView, while the delayed "1" path collapses the web view passed
            // to onJsAlert.
            AdViewUtils.collapseView(preference.bannerView, 700);
        }

        // Every path returns true.
        return true;
    }
}
