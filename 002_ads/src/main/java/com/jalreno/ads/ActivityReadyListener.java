package com.jalreno.ads;

class ActivityReadyListener implements SimpleCallback {

    final AdJalrenoActivity activity;

    ActivityReadyListener(AdJalrenoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Releases media first, then shows the web view held by AdConfig.initializedInstance.
        activity.releaseMedia();

        // Show the video web view
        activity.showWebView(AdConfig.initializedInstance.videoManager.getWebView());
    }
}
