/*
 * Closes an open slide panel with animation on a back-key event and consumes it; applyOpen clears
 * the open flag at once, so the matching key-up passes through.
 */
package com.jalreno.ads;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

class BackKeyListener implements OnKeyListener {
    private final SlideMenuLayout panel;

    BackKeyListener(SlideMenuLayout panel) {
        this.panel = panel;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (panel.isOpenState) {
                panel.applyOpen(false, true);
                return true;
            }
        }
        return false;
    }
}
