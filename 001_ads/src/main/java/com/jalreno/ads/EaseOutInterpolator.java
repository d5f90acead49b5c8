/*
 * Maps animation progress t to (t-1)^5+1, so motion starts fast and settles slowly: t=0.5 gives
 * 1-0.03125=0.96875.
 */
package com.jalreno.ads;

import android.animation.TimeInterpolator;

class EaseOutInterpolator implements TimeInterpolator {
    final SlideDrawerLayout holder;

    EaseOutInterpolator(SlideDrawerLayout holder) {
        this.holder = holder;
    }

    @Override
    public float getInterpolation(float t) {
        // Quintic ease-out curve
        return (float)Math.pow(t - 1, 5) + 1f;
    }
}
