/*
 * When executed, animates the owner layout's shadow alpha from 0 to 1 over 1000 ms using the
 * layout's slide interpolator. Each value is delivered through FloatValueSetter.
 */
package com.jalreno.ads;

class ValueAnimatorStarter implements SimpleCallback {
    final SlideMenuLayout owner;
    
    ValueAnimatorStarter(SlideMenuLayout slideMenuLayout) {
        owner = slideMenuLayout;
    }

    @Override
    public void execute() {
        AdHelper.animateValue(false, 0.0F, 1.0F, 1000,
                owner.slideInterpolator, null,
                new FloatValueSetter(this));
    }
}
