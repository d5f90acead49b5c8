/*
 * Runs on the UI thread after ImageLoadRunnable has loaded a bitmap. Unless the request was
 * cancelled, it fades the view to transparent over 250 ms and hands the rest to FadeInListener; a
 * null bitmap puts the loader's placeholder in the view instead.
 */
package com.jalreno.ads;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;

class FadeInRunnable implements Runnable {
    Bitmap bitmap;
    final ImageLoader loader;
    ImageViewRequest holder;

    FadeInRunnable(ImageLoader loader, Bitmap bitmap, ImageViewRequest holder) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.holder = holder;
    }

    public void run() {
        // The request is checked again because it can be cancelled between posting and running.
        if(this.loader.isCancelled(this.holder))
            return;

        if (this.bitmap != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(250);
            // fillAfter keeps the view at alpha 0 once the animation ends, until the listener
            // changes it.
            alphaAnimation.setFillAfter(true);
            this.holder.view.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new FadeInListener(this));
            return;
        }

        this.holder.view.setImageBitmap(this.loader.placeholder);
    }
}
