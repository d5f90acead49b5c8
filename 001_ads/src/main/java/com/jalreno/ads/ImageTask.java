package com.jalreno.ads;

import android.widget.ImageView;

/**
 * Pairs an image URL with the view that should display it.
 */
class ImageTask {
    final ImageLoader loader; // synthetic reference
    String url;
    ImageView view;

    ImageTask(ImageLoader loader, String url, ImageView view) {
        this.loader = loader;
        this.url = url;
        this.view = view;
    }
}
