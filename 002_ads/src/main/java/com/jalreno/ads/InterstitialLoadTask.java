/*
 * Runs on the UI thread to discard any earlier interstitial and load a new one. It builds the
 * request URL from the base URL, the package name and AdHelper's query string, and stores the
 * resulting web view on the manager.
 */
package com.jalreno.ads;

import android.content.Context;

class InterstitialLoadTask implements Runnable {
    final InterstitialPollTask task;
    private final Context context;

    InterstitialLoadTask(InterstitialPollTask task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public void run() {
        task.interstitial.reset();
        String url = AdConfig.getBaseUrl()
                + "interstitial/request" + "?package=" + context.getPackageName()
                + AdHelper.buildQueryString(context);
        task.interstitial.webView = task.interstitial.createWebView(context.getApplicationContext(), url);
    }
}
