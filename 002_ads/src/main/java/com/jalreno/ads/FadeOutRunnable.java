/*
 * Fades the slot's web view out over 700, after which ClearViewRunnable destroys it.
 */
package com.jalreno.ads;

class FadeOutRunnable implements Runnable {
    final ListLoadCallback listener;

    FadeOutRunnable(ListLoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AdHelper.fadeView(listener.slot.webView, false, 700,
                0, new ClearViewRunnable(this));
    }
}
