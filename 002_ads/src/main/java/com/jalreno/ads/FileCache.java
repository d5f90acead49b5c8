package com.jalreno.ads;

import android.content.Context;

import java.io.File;

class FileCache
{
    final ImageLoader loader;
    private File directory;

    FileCache(ImageLoader imageLoader, Context context)
    {
        this.loader = imageLoader;

        //Find the dir to save cached images
        directory = AdHelper.getCacheSubdir(context, "CachedImages");
    }

    /**
     * The file name is url.hashCode() in decimal and may be negative. A null url throws, and the
     * file is not created here.
     */
    File getFile(String url)
    {
        //Images are identified by the hash code of their URL.
        String filename = String.valueOf(url.hashCode());

        return new File(directory, filename);
    }

    void clear()
    {
        // listFiles returns null when the directory is missing or unreadable.
        File[] files = directory.listFiles();
        if (files == null)
            return;
        for (File f : files)
            f.delete();
    }
}
