/*
 * Background step of an image request: it loads the bitmap for the request's URL at up to 70 KB,
 * stores it in the memory cache, and then posts a FadeInRunnable to the UI thread of the view's
 * activity.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.graphics.Bitmap;

class ImageLoadRunnable implements Runnable
{
    final ImageLoader loader;
    ImageViewRequest holder;

    ImageLoadRunnable(ImageLoader loader, ImageViewRequest holder) {
        this.loader = loader;
        this.holder = holder;
    }

    public void run() {

        if(this.loader.isCancelled(holder))
            return;

        int maxKiloBytes = 70;
        Bitmap bitmap = this.loader.loadBitmap(holder.url, maxKiloBytes);
        // A null result is stored too; getBitmap returns null for it, just as for a missing entry.
        this.loader.memoryCache.putBitmap(holder.url, bitmap);

        // The request is checked again because loading takes time and the request can be cancelled
        // meanwhile.
        if(this.loader.isCancelled(holder))
            return;

        FadeInRunnable fadeInRunnable = new FadeInRunnable(this.loader, bitmap, holder);
        // Requires the view's context to be an Activity; any other context throws
        // ClassCastException here.
        Activity activity = (Activity)this.holder.view.getContext();
        activity.runOnUiThread(fadeInRunnable);
    }
}
