/*
 * Web view client for the interstitial page. It asks the page for its parameters once loading
 * finishes, clears readiness on load errors, and turns a clicked link into an install click
 * instead of navigating.
 */
package com.jalreno.ads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InterstitialWebViewClient extends WebViewClient {
    final InterstitialManager interstitial;
    private final WebView webView;

    InterstitialWebViewClient(InterstitialManager interstitial, WebView webView) {
        this.interstitial = interstitial;
        this.webView = webView;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        interstitial.ready = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every branch returns true, so the web view never follows a link; without tracking or
        // network the click is simply dropped.
        if(!AdConfig.clickTracking) {
            return true;
        }
        if(!Utils.isNetworkAvailable(AdJalrenoSDK.currentActivity())) {
            return true;
        }
        // Stripping the market prefix leaves the advertiser package, while the full url is still
        // passed on as the referrer.
        String adPackage = url.replace("market://details?id=", "");
        AdConfig.handleInstallClick(AdJalrenoSDK.currentActivity(), "I", adPackage, url);
        // Closes the hosting AdJalrenoActivity unless it has a pending action.
        if (AdJalrenoSDK.currentActivity() instanceof AdJalrenoActivity && AdJalrenoActivity.pendingAction == null ) {
            AdJalrenoSDK.currentActivity().finish();
        }
        // Only the first click is registered until applySettings or onActivityChanged enable
        // tracking again.
        AdConfig.clickTracking = false;
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // the page reports its parameters through a JS alert
        webView.loadUrl("javascript:alert(getParams())");
    }
}
