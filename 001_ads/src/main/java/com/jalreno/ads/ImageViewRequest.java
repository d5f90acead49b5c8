/*
 * Plain holder that ImageLoader builds for each queued load and later checks with isStale, to see
 * whether the view still wants this URL.
 */
package com.jalreno.ads;

import android.widget.ImageView;

/**
 * Pairs an image URL with the view that should display it.
 */
class ImageViewRequest {
    final ImageLoader loader;
    String url;
    ImageView view;

    ImageViewRequest(ImageLoader loader, String url, ImageView view) {
        this.loader = loader;
        this.url = url;
        this.view = view;
    }
}
