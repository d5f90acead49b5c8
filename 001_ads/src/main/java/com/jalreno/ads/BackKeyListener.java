/*
 * Key listener that consumes the back key only while the SlideDrawerLayout is open, closing it
 * with updateOpened(false, true). Any other key, or back while the layout is closed, is left
 * unhandled.
 */
package com.jalreno.ads;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
    final SlideDrawerLayout panel;

    BackKeyListener(SlideDrawerLayout panel) {
        this.panel = panel;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.panel.opened) {
                this.panel.updateOpened(false, true);
                return true;
            }
        }
        return false;
    }
}
