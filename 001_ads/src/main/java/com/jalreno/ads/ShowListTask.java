/*
 * Runnable that fades the controller's loading web view out over 700 ms, then runs
 * DismissLoaderTask to destroy it.
 */
package com.jalreno.ads;

class ShowListTask implements Runnable {
    final AdListResponseHandler responseHandler;

    ShowListTask(AdListResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void run() {
        SdkUtils.fadeView(responseHandler.controller.webView, false, 700, 0, new DismissLoaderTask(this));
    }
}
