/*
 * Swaps the slot's placeholder for the offer list. It binds a new plain OfferItemAdapter and fades
 * the list in over 1000; the web view fades out over 700, after which ListFadeRunnable destroys
 * it.
 */
package com.jalreno.ads;

import java.util.ArrayList;

class ListShowRunnable implements Runnable {
    final OfferwallView slot;
    private final ArrayList offers;

    ListShowRunnable(OfferwallView slot, ArrayList offers) {
        this.slot = slot;
        this.offers = offers;
    }

    @Override
    public void run() {
        slot.adapter = new OfferItemAdapter(slot.activity, offers);
        slot.listView.setAdapter(slot.adapter);
        AdHelper.fadeView(slot.listView, true, 1000, 0, null);
        AdHelper.fadeView(slot.webView, false, 700, 0, new ListFadeRunnable(this));
    }
}
