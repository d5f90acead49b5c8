/*
 * Background task that loads a request's bitmap through the loader and stores it in the loader's
 * memory cache. It then posts a BitmapDisplayRunnable to the UI thread of the Activity that owns
 * the view.
 */
package com.jalreno.ads;

import android.app.Activity;
import android.graphics.Bitmap;

class ImageLoadRunnable implements Runnable {
    ImageViewRequest request;
    final ImageLoader loader;

    ImageLoadRunnable(ImageLoader imageLoader, ImageViewRequest imageViewRequest) {
        this.loader = imageLoader;
        this.request = imageViewRequest;
    }

    @Override
    public void run() {
        // Checked before and after the load, so work for a request that goes stale is skipped, and
        // a request that goes stale during the load never reaches the UI thread.
        if (loader.isStale(request))
            return;

        // The result may be null; it is still cached, and the display step then shows the
        // placeholder.
        Bitmap bitmap = loader.loadBitmap(request.url, 70);

        loader.memoryCache.put(request.url, bitmap);

        if (loader.isStale(request))
            return;

        ((Activity) request.view.getContext()).runOnUiThread(new BitmapDisplayRunnable(loader, bitmap, request));
    }
}
