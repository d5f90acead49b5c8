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

    public Bitmap get2(String id)
    {
        // Returns null both for an unknown id and for a reference that has been cleared.
        return  !map.containsKey(id)? null : (Bitmap) ((SoftReference) map.get(id)).get();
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
