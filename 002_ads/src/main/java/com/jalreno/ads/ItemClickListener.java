/*
 * Turns a click on an offer list row into the press-and-open animation. It reads the row's offer
 * map from the AdapterView and uses the slot's activity as the context.
 */
package com.jalreno.ads;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final OfferwallView slot;

    ItemClickListener(OfferwallView slot) {
        this.slot = slot;
    }

    @Override
    public void onItemClick(AdapterView adapter, View itemView, int position, long id) {
        @SuppressWarnings("unchecked")
        HashMap<String, Object> item = (HashMap<String, Object>)
                adapter.getItemAtPosition(position);
        OfferItemAdapter.animatePressAndOpen(slot.activity, itemView, item);
    }
}
