/*
 * Fades one offer row in over 750 and then clears the adapter's pendingReveal, so rows bound
 * afterwards are not hidden.
 */
package com.jalreno.ads;

import android.view.View;

class AlphaRevealRunnable implements Runnable {
    final OfferItemAdapter adapter;
    private final View itemView;

    AlphaRevealRunnable(OfferItemAdapter adapter, View view) {
        this.adapter = adapter;
        this.itemView = view;
    }

    @Override
    public void run() {
        AdHelper.fadeView(itemView, true, 750, 0, null);
        adapter.pendingReveal = false;
    }
}
