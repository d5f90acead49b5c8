/*
 * Runnable that installs a new OfferwallItemAdapter for the items and fades the list in over 1000
 * ms. It fades the loading web view out over 700 ms, then ClearLoadingTask destroys it.
 */
package com.jalreno.ads;

import java.util.ArrayList;

class ApplyAdListTask implements Runnable {
    final OfferwallView controller;
    final ArrayList items;

    ApplyAdListTask(OfferwallView controller, ArrayList items) {
        this.controller = controller;
        this.items = items;
    }

    @Override
    public void run() {
        controller.state = new OfferwallItemAdapter(controller.activity, items, false);
        controller.listView.setAdapter(controller.state);
        SdkUtils.fadeView(controller.listView, true, 1000, 0, null);
        SdkUtils.fadeView(controller.webView, false, 700, 0, new ClearLoadingTask(this));
    }
}
