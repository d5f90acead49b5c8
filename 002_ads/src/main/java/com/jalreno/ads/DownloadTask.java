/*
 * Carries the download arguments so that VideoDownloader.downloadVideo can run performDownload on
 * a new thread. Progress, completion, interruption and errors all reach the listener from that
 * thread.
 */
package com.jalreno.ads;

import android.content.Context;

class DownloadTask implements Runnable {
	final VideoDownloader downloader;
	private final Context context;
	private final String url;
	private final String fileName;
	private final VideoDownloadListener listener;

	DownloadTask(VideoDownloader downloader, Context context, String url, String fileName, VideoDownloadListener listener) {
		this.downloader = downloader;
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.listener = listener;
	}


	@Override
	public void run() {
		downloader.performDownload(context, url, fileName, listener);
	}
}
