package com.jalreno.ads;

/**
 * Replaces the interstitial's web view with a new one that loads the given url, after destroying
 * the old one.
 */
class PendingLoadTask implements Runnable {
	final VideoRequestCallback owner;
	final String url;
	
	PendingLoadTask(VideoRequestCallback callback, String url) {
		this.owner = callback;
		this.url = url;
	}
	
	@Override
	public void run() {
		AdViewUtils.destroyWebView(owner.interstitial.webView, false);
		owner.interstitial.webView = null;
		owner.interstitial.webView = owner.interstitial.createWebView(owner.context, url);		
	}	
}
