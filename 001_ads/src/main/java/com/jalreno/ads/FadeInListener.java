/*
 * Once the animation this listener watches ends, shows the stored bitmap in the target image view
 * and fades it in from transparent to opaque over one second, keeping it opaque afterwards.
 */
package com.jalreno.ads;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

class FadeInListener implements Animation.AnimationListener {
	final FadeInRunnable holder;
	
	FadeInListener(FadeInRunnable holder) {
		this.holder = holder;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Does nothing if the holder's owner or its view has been cleared by the time the
		// animation ends.
		if(holder.holder != null && holder.holder.view != null) {
			holder.holder.view.setImageBitmap(holder.bitmap);
			AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
			alpha.setDuration(1000);
			alpha.setFillAfter(true);
			holder.holder.view.startAnimation(alpha);
		}
	}
}
