/*
 * Click handler that finishes the AdJalrenoActivity it was created with, whichever view it is
 * attached to.
 */
package com.jalreno.ads;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final AdJalrenoActivity activity;

    FinishClickListener(AdJalrenoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
