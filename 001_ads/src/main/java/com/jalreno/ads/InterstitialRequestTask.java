package com.jalreno.ads;

class InterstitialRequestTask implements Runnable {
    final InterstitialPollTask task;

    InterstitialRequestTask(InterstitialPollTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.interstitialManager.reset();
        StringBuilder value = new StringBuilder();
        value.append(AdJalrenoManager.getApiBaseUrl());
        value.append("interstitial/request?package=");
        value.append(task.context.getPackageName());
        value.append(AdViewUtils.buildDeviceQuery(task.context));
        String url = value.toString();
        task.interstitialManager.webView = task.interstitialManager.createWebView(task.context.getApplicationContext(), url);
    }
}
