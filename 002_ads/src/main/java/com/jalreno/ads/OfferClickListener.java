/*
 * Click listener set only on rows of a custom-layout OfferItemAdapter; it runs the press-and-open
 * animation with the row's offer and the adapter's context.
 */
package com.jalreno.ads;

import android.view.View;

import java.util.HashMap;

class OfferClickListener implements View.OnClickListener {
    final OfferItemAdapter adapter;
    private final HashMap offer;

    OfferClickListener(OfferItemAdapter adapter, HashMap offer) {
        this.adapter = adapter;
        this.offer = offer;
    }

    @Override
    public void onClick(View view) {
        OfferItemAdapter.animatePressAndOpen(adapter.context, view, offer);
    }
}
