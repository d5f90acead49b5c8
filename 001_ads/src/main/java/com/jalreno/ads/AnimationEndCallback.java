/*
 * Single-method callback interface whose onEnd takes and returns nothing.
 */
package com.jalreno.ads;

interface AnimationEndCallback {
    void onEnd();
}
