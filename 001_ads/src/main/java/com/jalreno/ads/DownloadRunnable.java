/*
 * Carries the arguments of a download, so that VideoDownloader.downloadAsync can run downloadFile
 * on its own thread. Every listener callback therefore arrives on that new thread, not the
 * caller's.
 */
package com.jalreno.ads;

import android.content.Context;

class DownloadRunnable implements Runnable
{
    final String path, url;
    final DownloadListener callback;
    final VideoDownloader downloader;
    final Context context;

    DownloadRunnable(VideoDownloader downloader, Context context, String url, String path, DownloadListener callback) {
        this.downloader = downloader;
        this.context = context;
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    /**
     * Blocks this thread until the download finishes, is cancelled or fails.
     */
    public void run() {
        this.downloader.downloadFile(this.context, this.url, this.path, this.callback);
    }

}
