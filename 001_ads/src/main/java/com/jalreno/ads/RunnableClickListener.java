/*
 * Click listener that ignores the clicked view and runs its stored Runnable on every click.
 */
package com.jalreno.ads;

import android.view.View;

final class RunnableClickListener implements View.OnClickListener {
    private final Runnable action;

    RunnableClickListener(Runnable runnable) {
        this.action = runnable;
    }

    @Override
    public void onClick(View view) {
        action.run();
    }
}
