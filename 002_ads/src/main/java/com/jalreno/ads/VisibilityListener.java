package com.jalreno.ads;

/**
 * AnimationEndListener2 calls this after the shadow finishes showing or hiding.
 */
interface VisibilityListener {
    void onShow();

    void onHide();
}
