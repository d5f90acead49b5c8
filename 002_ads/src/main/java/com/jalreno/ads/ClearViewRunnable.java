/*
 * End action of FadeOutRunnable's fade, which destroys the slot's web view and clears the
 * reference.
 */
package com.jalreno.ads;

class ClearViewRunnable implements Runnable {
    final FadeOutRunnable parent;

    ClearViewRunnable(FadeOutRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AdHelper.destroyWebView(parent.listener.slot.webView, true);
        parent.listener.slot.webView = null;
    }
}
