/*
 * Finishes the held activity on a click of whichever view this listener is attached to.
 */
package com.jalreno.ads;

import android.view.View;

class ActivityCloseClickListener implements View.OnClickListener {

    final AdJalrenoActivity activity;

    ActivityCloseClickListener(AdJalrenoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
