/*
 * Click handler that first asks the AdJalrenoActivity to show its video, then removes every child
 * view from the given layout.
 */
package com.jalreno.ads;

import android.view.View;
import android.widget.RelativeLayout;

class ClearViewClickListener implements View.OnClickListener {
    final RelativeLayout layout;
    final AdJalrenoActivity activity;

    ClearViewClickListener(AdJalrenoActivity activity, RelativeLayout relativeLayout) {
        this.activity = activity;
        this.layout = relativeLayout;
    }

    @Override
    public void onClick(View view) {
        activity.showVideo();
        layout.removeAllViews();
    }
}
