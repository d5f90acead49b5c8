/*
 * Loads remote images into ImageViews with a memory cache and a file cache. displayImage records
 * which URL each view wants, shows memory hits at once and otherwise queues an ImageLoadRunnable
 * on a shared five-thread pool. loadBitmap blocks while it reads the file cache or downloads into
 * it. isStale lets a finished load skip a view that has since been given another URL. The views
 * map is state shared between the calling thread and the pool threads, which is why it is
 * synchronized.
 */
package com.jalreno.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ImageLoader
{
    // One pool for all loaders, so each new adapter or notification does not add threads.
    private static final ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * loadBitmap clears this cache on OutOfMemoryError.
     */
    MemoryCache memoryCache = new MemoryCache(this);
    /**
     * Shown while an image loads and when it fails. Nothing sets it, so it stays null and simply
     * clears the view.
     */
    Bitmap placeholder;
    private FileCache fileCache;
    /**
     * The url each view wants now. Weak keys let recycled or dropped views go away.
     */
    private Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    ImageLoader(Context context)
    {
        fileCache = new FileCache(this, context);
    }

    /**
     * A memory cache hit is shown at once. Otherwise the placeholder is shown and the load is
     * queued. A null url just shows the placeholder.
     */
    void displayImage(String url, ImageView imageView)
    {
        // The URL is recorded first, even when null, so any older pending load for this view
        // becomes stale.
        views.put(imageView, url);

        if (url == null)
        {
            imageView.setImageBitmap(placeholder);
            return;
        }

        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
            return;
        }

        imageView.setImageBitmap(placeholder);
        // Each memory miss queues a new job, so two views showing the same URL each get their own
        // job.
        executor.submit(new ImageLoadRunnable(this, new ImageViewRequest(this, url, imageView)));
    }

    /**
     * Blocks, so it must not run on the UI thread. The file cache is tried first; otherwise the
     * image is downloaded into it. size is the sample size for AdHelper.decodeSampledBitmap. Any
     * failure returns null.
     */
    Bitmap loadBitmap(String url, int size)
    {
        try
        {
            // The same file is the cache lookup and the download target, so a miss writes the
            // download over it.
            File file = fileCache.getFile(url);

            Bitmap cached = AdHelper.decodeSampledBitmap(file, size);
            if (cached != null)
                return cached;

            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // The 30 s connect and read timeouts limit how long one download can hold a pool
            // thread.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);

            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(file);
            try
            {
                AdHelper.copyStream(is, os);
            }
            catch (IOException e)
            {
                // A broken download is not kept, so the next call fetches the image again.
                file.delete();
                throw e;
            }
            finally
            {
                os.close();
                is.close();
                conn.disconnect();
            }

            Bitmap bitmap = AdHelper.decodeSampledBitmap(file, size);
            // A download that does not decode is not kept, so the next call tries again.
            if (bitmap == null)
                file.delete();
            return bitmap;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            // On memory exhaustion the in-memory bitmaps are dropped, to free space for later
            // loads.
            if (t instanceof OutOfMemoryError)
                memoryCache.clear();
            return null;
        }
    }

    /**
     * True when the request's view now wants another url, or none.
     */
    boolean isStale(ImageViewRequest request)
    {
        String url = views.get(request.view);
        // Example: a view rebound from URL A to URL B makes a finished load of A stale, and a view
        // no longer in the map counts as stale too.
        return url == null || !url.equals(request.url);
    }
}
