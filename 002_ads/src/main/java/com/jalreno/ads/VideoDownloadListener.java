package com.jalreno.ads;

/**
 * Track the download of a video asynchronously
 */
interface VideoDownloadListener {
    /**
     * The download is complete
     *
     * @param videoPath - The full path to file
     */
    void onComplete(String videoPath);

    /**
     * The download is in progress
     *
     * @param totalSize - The size of file in bytes
     * @param downloadedBytes - The number of downloaded bytes so far
     * @param progress - The progress of download
     */
    void onProgress(int totalSize, int downloadedBytes, float progress);

    /**
     * The download is canceled
     */
    void onInterrupted();

    /**
     * The download encountered an error
     *
     * @param e - The error
     */
    void onError(Throwable e);
}
