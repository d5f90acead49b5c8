/*
 * Pairs an image URL with the ImageView it is loaded into, and with the ImageLoader handling it.
 */
package com.jalreno.ads;

import android.widget.ImageView;

class ImageViewRequest
{
    final ImageLoader loader;
    String url;
    ImageView view;

    ImageViewRequest(ImageLoader imageLoader, String url, ImageView imageView)
    {
        this.loader = imageLoader;
        this.url = url;
        this.view = imageView;
    }
}
