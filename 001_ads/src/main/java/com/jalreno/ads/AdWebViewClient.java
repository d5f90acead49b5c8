package com.jalreno.ads;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
    final AbstractAdWebView owner;
    final Context context;
    AdWebViewClient(AbstractAdWebView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        owner.loaded = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation is consumed by returning true, so the WebView never follows a link
        // itself. Without clickTracking or a network the click is dropped.
        if(!SdkState.clickTracking) return true;
        if(!Utils.isNetworkAvailable(AdJalrenoSDK.currentActivity())) return true;
        // Strips the store prefix so a market link can be compared with adUrl. Other URLs pass
        // through unchanged and open externally.
        String id = url.replace("market://details?id=", "");
        if(!id.equals(owner.adUrl)) {
            AdViewUtils.openUrl(context, url);
            return true;
        }
        // Close the ad activity when no callback is waiting for it
        if (AdJalrenoSDK.currentActivity() instanceof AdJalrenoActivity &&
                AdJalrenoActivity.pendingCallback == null) {
            AdJalrenoSDK.currentActivity().finish();
        }
        SdkState.trackAdClick(context, owner.adType, id, url);
        // Cleared after one tracked click, so later clicks stop at the first check.
        SdkState.clickTracking = false;
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.onPageLoaded();
    }
}
