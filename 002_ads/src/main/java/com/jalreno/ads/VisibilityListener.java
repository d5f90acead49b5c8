package com.jalreno.ads;

/**
 * SlideAnimationEndListener calls this after the shadow finishes showing or hiding.
 */
interface VisibilityListener {
    void onShow();

    void onHide();
}
