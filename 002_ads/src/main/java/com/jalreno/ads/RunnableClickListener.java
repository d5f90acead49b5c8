/*
 * Click listener that runs a given Runnable on each click and ignores the clicked view.
 */
package com.jalreno.ads;

import android.view.View;

class RunnableClickListener implements View.OnClickListener {
    private final Runnable action;

    RunnableClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.run();
    }
}
