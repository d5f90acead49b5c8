package com.jalreno.ads;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class VideoWebViewClient extends WebViewClient {

    private final Context context;
    final VideoAdController controller;
    private boolean failed;

    VideoWebViewClient(VideoAdController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // A load error clears pageLoaded, and the onPageFinished of the failed load keeps it
        // cleared, so the ad is not ready with an error page.
        failed = true;
        controller.pageLoaded = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Ignore url loading unless click tracking is on
        if (!AdConfig.clickTracking) {
            return true;
        }

        // Check if the network connection is available
        if (!Utils.isNetworkAvailable(AdJalrenoSDK.currentActivity())) {
            return true;
        }

        // Extract a package name
        String advPackage = url.replace("market://details?id=", "");

        // Close the ad activity when it has no pending action
        if (AdJalrenoSDK.currentActivity() instanceof AdJalrenoActivity && AdJalrenoActivity.pendingAction == null) {
            AdJalrenoSDK.currentActivity().finish();
        }

        // Handle the install click for the package
        AdConfig.handleInstallClick(context, "V", advPackage, url);
        AdConfig.clickTracking = false;

        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Sets the page state before notifyIfReady, which checks it.
        controller.pageLoaded = !failed;
        controller.notifyIfReady();
    }
}
