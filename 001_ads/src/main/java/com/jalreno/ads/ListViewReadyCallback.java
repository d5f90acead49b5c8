/*
 * Visibility callback that, when shown, looks for a ListView at child index 2 of the container and
 * builds an OfferwallView on it with true. Hiding does nothing.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

final class ListViewReadyCallback implements VisibilityListener {
    final View container;
    final Activity activity;

    ListViewReadyCallback(View container, Activity activity) {
        this.container = container;
        this.activity = activity;
    }

    @Override
    public void onShown() {
        // The cast assumes the container is a ViewGroup. If index 2 is absent, getChildAt returns
        // null, and like a non-ListView child this builds nothing.
        View maybeList = ((ViewGroup) container).getChildAt(2);
        if (maybeList instanceof ListView) {
            ListView list = (ListView) maybeList;
            new OfferwallView(activity, list, true);
        }
    }

    @Override
    public void onHidden() {
        // no-op
    }
}
