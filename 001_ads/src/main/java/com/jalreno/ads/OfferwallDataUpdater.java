/*
 * Applies a fetched item list to an OfferwallAdapter: it records the count, caps maxAdCount at it,
 * rebuilds ad positions, swaps the list into adsAdapter and forces a refresh.
 */
package com.jalreno.ads;

import java.util.ArrayList;

class OfferwallDataUpdater implements Runnable {
    final OfferwallAdapter adapter;
    final ArrayList items;

    OfferwallDataUpdater(OfferwallAdapter adapter, ArrayList items) {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public void run() {
        adapter.insertedCount = items.size();

        // Example: 3 items when computeAdCount returns 5 sets maxAdCount to 3, so the count never
        // exceeds the items on hand.
        if (items.size() < adapter.computeAdCount()) adapter.maxAdCount = items.size();

        adapter.rebuildAdPositions();

        adapter.adsAdapter.setItems(items);

        adapter.forceRefresh();
    }
}
