package com.jalreno.ads;

class PendingLoadTask implements Runnable {
	final VideoRequestCallback owner;
	final String data;
	
	PendingLoadTask(VideoRequestCallback callback, String data) {
		this.owner = callback;
		this.data = data;
	}
	
	@Override
	public void run() {
		// The old WebView is destroyed and the field cleared before a new one is built, so the
		// field never points at a destroyed view.
		AdViewUtils.destroyWebView(owner.interstitial.webView, false);
		owner.interstitial.webView = null;
		owner.interstitial.webView = owner.interstitial.createWebView(owner.context, data);		
	}	
}
