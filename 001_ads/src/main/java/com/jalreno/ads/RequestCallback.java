package com.jalreno.ads;

/**
 * Receives a request's result: body and HTTP status, or a failure.
 */
interface RequestCallback {	
	public void onError(Throwable e);
	
	public void onResponse(String response, int httpCode);
}
