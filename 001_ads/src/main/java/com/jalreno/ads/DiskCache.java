/*
 * Maps each image URL to a file in the app's CachedImages data directory, and can delete every
 * file in it.
 */
package com.jalreno.ads;

import android.content.Context;

import java.io.File;

class DiskCache {
    final ImageLoader loader;
    private File cacheDir;

    DiskCache(ImageLoader loader, Context context) {
        this.loader = loader;
        this.cacheDir = AdViewUtils.getDataDir(context, "CachedImages");
    }

    File fileFor(String url) {
        // The file is named by the URL's hashCode, so two URLs with the same hash share a file.
        return new File(this.cacheDir, String.valueOf(url.hashCode()));
    }

    void clearFiles() {
        File[] cacheFiles = this.cacheDir.listFiles();
        // listFiles returns null when the directory is missing or unreadable, and then there is
        // nothing to delete.
        if(cacheFiles == null)
            return;

        for(File file : cacheFiles)
            file.delete();
    }
}
