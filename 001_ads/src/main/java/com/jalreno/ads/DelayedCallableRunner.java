/*
 * Runnable that calls the fade task's callback and prints any exception it throws instead of
 * letting it propagate.
 */
package com.jalreno.ads;

class DelayedCallableRunner implements Runnable {
    final WebViewFadeOutTask fadeTask;

    DelayedCallableRunner(WebViewFadeOutTask fadeTask) {
        this.fadeTask = fadeTask;
    }

    @Override
    public void run() {
        try {
            fadeTask.callback.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
