package com.jalreno.ads;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class MemoryCache
{
    final ImageLoader loader;
    /**
     * Values are SoftReferences, so the collector may clear cached bitmaps when memory runs low.
     */
    private Map map;

    MemoryCache(ImageLoader imageLoader)
    {
        this.loader = imageLoader;

        map = Collections.synchronizedMap(new HashMap());
    }

    public Bitmap get(String id)
    {
        // Returns null both for an unknown id and for a reference that has been cleared. One read,
        // so a clear on another thread cannot come between the check and the get.
        SoftReference ref = (SoftReference) map.get(id);
        return ref == null ? null : (Bitmap) ref.get();
    }

    void put(String id, Bitmap bitmap)
    {
        map.put(id, new SoftReference(bitmap));
    }

    void clear()
    {
        map.clear();
    }
}
