/*
 * When the panel reports it is shown, builds an OfferwallView over the list at index 2 of the
 * given container; hiding does nothing.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

class ListOpenListener implements VisibilityListener {
    private final View container;
    private final Activity activity;

    ListOpenListener(View container, Activity activity) {
        this.container = container;
        this.activity = activity;
    }

    @Override
    public void onShow() {
        // Index 2 relies on the child order of the layout attach passes in; any other view type
        // there is ignored, and each onShow builds a new OfferwallView.
        View child = ((ViewGroup) container).getChildAt(2);
        if(child instanceof ListView){
            new OfferwallView(activity, (ListView) child, true);
        }
    }

    @Override
    public void onHide() {
    }
}
