package com.jalreno.ads;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class MemoryCache {
    /**
     * Synchronized because bitmaps are stored from worker threads. Soft references let the GC
     * reclaim bitmaps under memory pressure.
     */
    private Map entries;
    final ImageLoader loader;

    MemoryCache(ImageLoader loader) {
        this.loader = loader;
        this.entries = Collections.synchronizedMap(new HashMap());
    }

    public Bitmap getBitmap(String url) {
        // Returns null for an unknown URL, for a collected bitmap, and for a stored null. One read,
        // so a clear on another thread cannot come between the check and the get.
        SoftReference ref = (SoftReference) this.entries.get(url);
        return ref == null ? null : (Bitmap) ref.get();
    }

    void putBitmap(String url, Bitmap bitmap) {
        this.entries.put(url, new SoftReference(bitmap));
    }

    void clear() {
        this.entries.clear();
    }
}
