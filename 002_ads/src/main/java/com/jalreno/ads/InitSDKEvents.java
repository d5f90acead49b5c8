package com.jalreno.ads;

/**
 * Reports the SDK initialization outcome; onError carries a failure message.
 */
public interface InitSDKEvents {

	void onSuccess();
	void onError(String message);
}
