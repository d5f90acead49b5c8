/*
 * On a click, shows the activity's video layout first and then removes every child view from the
 * overlay layout passed in.
 */
package com.jalreno.ads;

import android.view.View;
import android.widget.RelativeLayout;

class ActivityOverlayClickListener implements View.OnClickListener {

    private final RelativeLayout layout;
    final AdJalrenoActivity activity;

    ActivityOverlayClickListener(AdJalrenoActivity activity, RelativeLayout adOverlay) {
        this.activity = activity;
        this.layout = adOverlay;
    }

    public void onClick(View view) {
        activity.showVideoLayout();

        layout.removeAllViews();
    }
}
