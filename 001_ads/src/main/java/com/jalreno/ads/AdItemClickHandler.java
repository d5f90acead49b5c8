/*
 * Click listener for one offerwall row. On a click it passes the adapter's context, the clicked
 * view and that row's item map to OfferwallItemAdapter.animateClickEffect.
 */
package com.jalreno.ads;

import android.view.View;

class AdItemClickHandler implements android.view.View.OnClickListener {
    final OfferwallItemAdapter adapter;
    final java.util.HashMap item;

    AdItemClickHandler(OfferwallItemAdapter adapter, java.util.HashMap item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        OfferwallItemAdapter.animateClickEffect(adapter.context, view, item);
    }
}
