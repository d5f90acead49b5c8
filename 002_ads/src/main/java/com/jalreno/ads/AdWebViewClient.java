package com.jalreno.ads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Custom WebViewClient that handles ad-specific WebView events and URL interactions.
 *
 * This client processes page completion callbacks and handles ad click redirects,
 * either forwarding the click or reloading the banner depending on the URL and SDK state.
 *
 */
class AdWebViewClient extends WebViewClient {
    private final boolean compact;
    private final WebEventListener listener;
    private final WebView webView;

    /**
     * Constructs a new AdWebViewClient.
     *
     * @param compact Flag passed on when the banner is reloaded after an error
     * @param listener The listener to notify of page finish events
     * @param webView The WebView instance being controlled
     */
    AdWebViewClient(boolean compact, WebEventListener listener, WebView webView) {
        this.compact = compact;
        this.listener = listener;
        this.webView = webView;
    }

    /**
     * Handles WebView errors by reloading the ad banner.
     *
     * @param view The WebView that encountered an error
     * @param errorCode The error code
     * @param description A descriptive error message
     * @param failingUrl The URL that failed to load
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Any load error shows the banner again, passing on the stored compact flag.
        AdHelper.loadBannerHtml(view, 1, compact, false);
    }

    /**
     * Intercepts and processes URL redirects.
     *
     * Handles the click as an install click if click tracking is enabled, there's
     * network connectivity and the URL is not a redirect or error page; such pages
     * reload the banner instead. Always returns true to prevent default WebView handling.
     *
     * @param view The WebView
     * @param url The URL being loaded
     * @return Always true to prevent default URL handling
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every branch returns true, so the WebView itself never navigates to a clicked URL.
        if (!AdConfig.clickTracking)
            return true;

        // Clicks made while offline are dropped.
        if (!Utils.isNetworkAvailable(AdJalrenoSDK.currentActivity()))
            return true;

        // Substring match: "redirect" or "error." anywhere in the URL reloads the banner.
        if (url.contains("redirect") || url.contains("error.")) {
            AdHelper.loadBannerHtml(view, 1, compact, false);
            return true;
        } else {
            // Strips the market prefix to get the package id. A URL without that prefix is passed
            // on whole.
            String packageId = url.replace("market://details?id=", "");
            AdConfig.handleInstallClick(AdJalrenoSDK.currentActivity(), "B", packageId, url);
            // Cleared after the first handled click, so later clicks return at the first check
            // until something sets it again.
            AdConfig.clickTracking = false;
            return true;
        }
    }

    /**
     * Called when the page finishes loading.
     *
     * Notifies the listener and runs the page's stop() script, passing its result to alert().
     *
     * @param view The WebView that finished loading
     * @param url The URL that finished loading
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // Passes the WebView from the constructor, not the view argument.
        listener.onPageFinished(webView, url);
        if (webView != null) {
            // The page's stop() result comes back through alert(), which AdWebChromeClient hands
            // to the listener's onJsAlert.
            webView.loadUrl("javascript:alert(stop())");
        }
    }

}
