/*
 * Item-click listener for the offerwall list. It reads the clicked row's item map from the parent
 * adapter by position. It then passes that map, the row view and the controller's activity to
 * OfferwallItemAdapter.animateClickEffect.
 */
package com.jalreno.ads;

import android.view.View;
import android.widget.AdapterView;

class AdItemClickListener implements AdapterView.OnItemClickListener {
    final OfferwallView controller;

    AdItemClickListener(OfferwallView controller){
        this.controller = controller;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes every adapter item is a HashMap; any other item type throws
        // ClassCastException here.
        java.util.HashMap item = (java.util.HashMap) parent.getItemAtPosition(position);
        OfferwallItemAdapter.animateClickEffect(controller.activity, view, item);
    }
}
