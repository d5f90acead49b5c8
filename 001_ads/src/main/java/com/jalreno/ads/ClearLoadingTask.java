/*
 * Runnable that destroys the controller's loading web view and nulls the field so later code does
 * not touch the destroyed view.
 */
package com.jalreno.ads;

class ClearLoadingTask implements Runnable {
    final ApplyAdListTask task;

    ClearLoadingTask(ApplyAdListTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        SdkUtils.destroyWebView(task.controller.webView, true);
        task.controller.webView = null;
    }
}
