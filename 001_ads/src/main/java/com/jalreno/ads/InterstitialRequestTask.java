/*
 * Runs on the UI thread. It resets the interstitial controller, builds the interstitial/request
 * URL from the API base, the package name and the device query, and stores the WebView created for
 * that URL on the controller.
 */
package com.jalreno.ads;

class InterstitialRequestTask implements Runnable {
    final InterstitialPollTask task;

    InterstitialRequestTask(InterstitialPollTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.interstitialManager.reset();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(AdJalrenoManager.getApiBaseUrl());
        urlBuilder.append("interstitial/request?package=");
        urlBuilder.append(task.context.getPackageName());
        urlBuilder.append(AdViewUtils.buildDeviceQuery(task.context));
        String url = urlBuilder.toString();
        task.interstitialManager.webView = task.interstitialManager.createWebView(task.context.getApplicationContext(), url);
    }
}
