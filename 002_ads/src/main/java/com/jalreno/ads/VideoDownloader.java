package com.jalreno.ads;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Download a video asynchronously
 */
class VideoDownloader {
    /**
     * volatile so a cancel() on another thread is seen by the download loop.
     */
    private volatile boolean running;
    /**
     * Accumulates across downloads and is never reset. One instance per download keeps progress
     * right, and int limits the count to about 2 GB.
     */
    private int downloadedBytes;

    /**
     * The constructor
     */
    VideoDownloader() {
        running = true;
        downloadedBytes = 0;
    }


    //
    // Public methods
    //
    /**
     * Download an ad video
     *
     * @param context - Context instance
     * @param url - The video url
     * @param filename - The name of the file in the cache directory
     * @param listener - The download listener
     */
    void downloadVideo(Context context, String url, String filename, VideoDownloadListener listener) {
        // Each call starts a new thread, and all listener callbacks run on it.
        new Thread(new DownloadTask(this, context, url, filename, listener)).start();
    }


    /**
     * Cancel the download of the file
     */
    void cancel() {
        running = false;
    }


    //
    // Private methods
    //
    /**
     * Download a video on the calling thread
     *
     * @param context - Context instance
     * @param url - The video url
     * @param filename - The name of the file in the cache directory
     * @param listener - The download listener
     */
    final void performDownload(Context context, String url, String filename, VideoDownloadListener listener) {
        AdHelper.log(Log.INFO, "Start downloading video...");

        try {
            HttpURLConnection urlConnection = (HttpURLConnection)new URL(url).openConnection();
            // Only the connect timeout is set, at 5 s. A stalled read can block the thread.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("GET");

            // Start connection
            urlConnection.connect();

            // A file of the same name in the cache subdirectory is overwritten.
            final File videoFile = new File(AdHelper.getCacheSubdir(context, null), filename);

            FileOutputStream fileOutputStream = new FileOutputStream(videoFile);
            InputStream inputStream = urlConnection.getInputStream();

            // Returns -1 when the server sends no length, which makes progress negative.
            int totalSize = urlConnection.getContentLength();
            byte[] buffer = new byte[1024];
            int bufferLength;

            // read returns -1 at the end of the stream, which ends the loop.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bufferLength);
                downloadedBytes += bufferLength;

                // Build the progress amount
                float progress = (float)downloadedBytes / totalSize * 100;

                // Broadcast the event
                if (listener != null) {
                    listener.onProgress(totalSize, downloadedBytes, progress);
                }

                // Cancellation is checked after each chunk, so up to 1024 more bytes are written
                // and reported.
                if (!running) {
                    break;
                }
            }

            inputStream.close();
            urlConnection.disconnect();
            fileOutputStream.close();

            // Call complete
            if (running) {
                AdHelper.log(Log.INFO, "Downloading of video is complete!");
                if (listener != null) {
                    listener.onComplete(videoFile.getPath());
                }
            } else {
                // A cancelled download deletes the partial file and calls onInterrupted instead of
                // onComplete.
                AdHelper.log(Log.ERROR, "Downloading of video is interrupted!");

                // Delete the file, it should be downloaded in full or not at all
                if (videoFile.exists()) {
                    videoFile.delete();
                }

                if (listener != null) {
                    listener.onInterrupted();
                }
            }

        } catch (Exception e) {
            // Any exception, including a malformed URL or an I/O failure, ends in onError. The
            // message is logged only if it is non-empty.
            if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                AdHelper.log(Log.ERROR, e.getMessage());
            }

            // Broadcast an error
            if (listener != null) {
                listener.onError(e);
            }
        }
    }
}
