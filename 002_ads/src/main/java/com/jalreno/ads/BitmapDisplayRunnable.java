/*
 * Shows a loaded bitmap in the ImageView of an ImageViewRequest on the UI thread. If the loader
 * reports the request as stale, it does nothing. A null bitmap gets the loader's placeholder.
 * Otherwise the view fades out, and FadeInAnimationListener swaps in the bitmap.
 */
package com.jalreno.ads;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;

class BitmapDisplayRunnable implements Runnable
{
    final ImageLoader loader;
    Bitmap bitmap;
    ImageViewRequest request;

    BitmapDisplayRunnable(ImageLoader imageLoader, Bitmap bitmap, ImageViewRequest request)
    {
        this.loader = imageLoader;
        this.bitmap = bitmap;
        this.request = request;
    }

    public void run()
    {
        // The loader is asked again here, on the UI thread, because the request may have gone
        // stale while this runnable waited in the queue.
        if (loader.isStale(request))
            return;

        if (bitmap != null)
        {
            // Fade the old image out; the listener swaps in the new bitmap and fades it in
            AlphaAnimation a = new AlphaAnimation(1f, 0f);
            a.setDuration(250);
            a.setFillAfter(true);
            request.view.startAnimation(a);

            a.setAnimationListener(new FadeInAnimationListener(this));
        }
        else
            request.view.setImageBitmap(loader.placeholder);
    }
}
