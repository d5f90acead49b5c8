/*
 * Runnable that destroys the offerwall controller's loading web view, reached through the response
 * handler, and clears that reference.
 */
package com.jalreno.ads;

class DismissLoaderTask implements Runnable {
    final ShowListTask task;

    DismissLoaderTask(ShowListTask task){
        this.task = task;
    }

    @Override
    public void run() {
        SdkUtils.destroyWebView(task.responseHandler.controller.webView, true);
        task.responseHandler.controller.webView = null;
    }
}
