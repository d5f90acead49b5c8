/*
 * Downloads a URL with HTTP GET into a file under the app data directory, reporting progress after
 * each read of up to 1 KB, then completion, interruption or an error, to a DownloadListener.
 * downloadAsync runs this on a new thread. cancel sets a flag that the read loop checks after each
 * chunk, and after a cancel the partial file is deleted. The flag and the byte counter are never
 * reset, so each download uses a new instance, as VideoInterstitial.startDownload does.
 */
package com.jalreno.ads;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class VideoDownloader {
    /**
     * Volatile because cancel runs on a different thread from the read loop.
     */
    private volatile boolean running = true;
    private int downloadedBytes = 0;

    final void downloadFile(Context context, String url, String filePath, DownloadListener callback) {
        AdViewUtils.log(Log.INFO, "Start downloading video...");
        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        try {
            URL fileUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)fileUrl.openConnection();
            // Only connecting has a time limit; no read timeout is set.
            connection.setConnectTimeout(5000); // milliseconds
            connection.setRequestMethod("GET");
            connection.connect();
            // filePath is taken relative to the data directory.
            File file = new File(AdViewUtils.getDataDir(context, null), filePath);
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = connection.getInputStream();
            // This is -1 when the server sends no length, which makes every progress value
            // negative.
            int fileLength = connection.getContentLength();

            // read returns -1 at the end of the stream, which ends the loop.
            while ((bytesRead = is.read(buffer)) > 0) {
                fos.write(buffer, 0, bytesRead);
                this.downloadedBytes += bytesRead;

                // Example: 5000 bytes of 10000 gives 50.0.
                float progress = (float)this.downloadedBytes / fileLength * 100;
                if(callback != null)
                    callback.onProgress(fileLength, this.downloadedBytes, progress);

                // The flag is checked after the write, so the chunk already read is saved before
                // stopping.
                if(!running)
                    break;
            }

            is.close();
            connection.disconnect();
            fos.close();
            // Still running means the loop ended at the end of the stream, not through a cancel.
            if(this.running) {
                AdViewUtils.log(Log.INFO, "Downloading of video is complete!");
                if(callback != null)
                    callback.onComplete(file.getPath());
            } else {
                AdViewUtils.log(Log.ERROR, "Downloading of video is interrupted!");
                // A cancelled download leaves no partial file behind.
                if(file.exists())
                    file.delete();

                if(callback != null)
                    callback.onInterrupted();
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL, a connect timeout or an HTTP error status
            // (getInputStream throws for 4xx and 5xx), ends up in onError.
            String errorMessage = e.getMessage();
            if(errorMessage != null && !errorMessage.isEmpty())
                AdViewUtils.log(Log.ERROR, errorMessage);

            if(callback != null)
                callback.onError(e);
        }
    }

    void downloadAsync(Context context, String url, String filePath, DownloadListener listener) {
        // Each call starts its own thread.
        new Thread(new DownloadRunnable(this, context, url, filePath, listener)).start();
    }

    void cancel() {
        // Takes effect at the next chunk boundary of a running download.
        this.running = false;
    }


}
