/*
 * Callbacks for a download: progress after each chunk is written, then completion with the file
 * path, interruption after a cancel, or an error.
 */
package com.jalreno.ads;

interface DownloadListener {
    void onError(Throwable throwable);

    void onProgress(int totalSize, int downloadedBytes, float progressPercent);

    void onComplete(String filePath);

    void onInterrupted();
}
