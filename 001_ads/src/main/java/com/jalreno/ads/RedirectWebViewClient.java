/*
 * WebViewClient for banner pages. Load errors and redirect or error URLs send the view to
 * AdViewUtils.loadContentState with state 1 and the retry flag. Other links are recorded as
 * clicks. Each finished page is reported to the WebEventListener, and then the page's
 * AdJalreno_stopBanner result is sent back through alert.
 */
package com.jalreno.ads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class RedirectWebViewClient extends WebViewClient {
    /**
     * Taken from isBanner and passed to every loadContentState call.
     */
    final boolean retryOnError;
    final WebEventListener callback;

    RedirectWebViewClient(boolean isBanner, WebEventListener callback) {
        this.retryOnError = isBanner;
        this.callback = callback;
    }

    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        AdViewUtils.loadContentState(view, 1, retryOnError);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
       if(!SdkState.clickTracking) return true;
       if(!Utils.isNetworkAvailable(AdJalrenoSDK.currentActivity())) return true;
       // This check comes before any click is tracked, so these URLs never count as clicks.
       if(url.contains("redirect") || url.contains("error.")) {
           AdViewUtils.loadContentState(view, 1, retryOnError);
           return true;
       }
       String id = url.replace("market://details?id=", "");
       // Tracked with type "B" against the current activity. clickTracking is then cleared, so later
       // clicks return early.
       SdkState.trackAdClick(AdJalrenoSDK.currentActivity(), "B", id, url);
       SdkState.clickTracking = false;
       return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        callback.onPageLoaded(view, url);
        if(view != null) {
            // The view is checked for null before the script is injected, even though the callback
            // above has already been given it.
            view.loadUrl("javascript:alert(AdJalreno_stopBanner())");
        }
    }
}
