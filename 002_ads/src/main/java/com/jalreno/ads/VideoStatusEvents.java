package com.jalreno.ads;

/**
 * Video status callbacks: ready, interrupted, or failed with a message.
 */
public interface VideoStatusEvents {

	void onReady();

	void onInterrupted();

	void onFail(String message);
}
