/*
 * Eases animation progress out along a quintic curve that starts fast and slows toward the end.
 */
package com.jalreno.ads;

import android.animation.TimeInterpolator;

class EaseOutQuintInterpolator implements TimeInterpolator {
    final SlideMenuLayout owner;
    
    EaseOutQuintInterpolator(SlideMenuLayout slideMenuLayout) {
        owner = slideMenuLayout;
    }

    public float getInterpolation(float x) {
        // (x - 1)^5 + 1 maps 0 to 0 and 1 to 1, and maps 0.5 to 1 - 1/32 = 0.96875.
        float t = x - 1.0F;
        return (float) Math.pow(t, 5.0) + 1.0F;
    }
}
