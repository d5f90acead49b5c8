/*
 * Callback pair that OfferwallAnimatorListener calls when a show or hide animation ends.
 */
package com.jalreno.ads;

interface VisibilityListener {
    public void onShown();
    public void onHidden();
}
