/*
 * Animation-end callback that starts a 1000 ms animation from 0 to 1, using the owner's
 * interpolator and an AlphaUpdater.
 */
package com.jalreno.ads;

class OfferwallFadeInCallback implements AnimationEndCallback {
    final SlideDrawerLayout owner;

    OfferwallFadeInCallback(SlideDrawerLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onEnd() {
        AdViewUtils.animateValue(false, 0f, 1f, 1000, owner.interpolator, null, new AlphaUpdater(this));
    }
}
