/*
 * Pushes a new offer list into an OfferwallAdapter: it updates the counts, recomputes ad
 * positions, hands the offers to the inner adapter and notifies last.
 */
package com.jalreno.ads;

import java.util.ArrayList;

class ListUpdateRunnable implements Runnable {
    final OfferwallAdapter adapter;
    private final ArrayList offers;

    ListUpdateRunnable(OfferwallAdapter adapter, ArrayList offers) {
        this.adapter = adapter;
        this.offers = offers;
    }

    @Override
    public void run() {
        adapter.adCount = offers.size();

        // getAdCount is read after adCount is set; if it returns 5 while there are 3 offers,
        // maxAds drops to 3.
        if (offers.size() < adapter.getAdCount()) {
            adapter.maxAds = offers.size();
        }

        adapter.computeAdPositions();
        adapter.adAdapter.setItems(offers);
        adapter.notifyAdsChanged();
    }
}
