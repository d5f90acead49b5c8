/*
 * Runnable that fades one offerwall row view in over 750 ms, with no delay or end action, and then
 * clears the adapter's animateIn flag.
 */
package com.jalreno.ads;

import android.view.View;

class AdItemFadeInTask implements Runnable {
    final OfferwallItemAdapter adapter;
    final View itemView;

    AdItemFadeInTask(OfferwallItemAdapter adapter, View view){
        this.adapter = adapter;
        this.itemView = view;
    }

    @Override
    public void run() {
        SdkUtils.fadeView(itemView, true, 750, 0, null);
        adapter.animateIn = false;
    }
}
