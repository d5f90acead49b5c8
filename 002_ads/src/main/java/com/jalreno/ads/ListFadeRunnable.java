/*
 * End action of ListShowRunnable's web view fade, which destroys that web view and clears the
 * slot's reference.
 */
package com.jalreno.ads;

class ListFadeRunnable implements Runnable {
    final ListShowRunnable parent;

    ListFadeRunnable(ListShowRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AdHelper.destroyWebView(parent.slot.webView, true);
        parent.slot.webView = null;
    }
}
