package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Holds scheduling arguments and, when called, passes them unchanged to
 * AdJalrenoSDK.scheduleNotification, so the call can run later or on another thread; it returns
 * null.
 */
final class NotificationSetupTask implements Callable<Void> {
	final int hour;
	final int minute;
	final int delay;
	final long interval;
	final boolean reset;
	final int smallIconId;
	
	NotificationSetupTask(int hour, int minute, int delay,
			long interval, boolean reset, int smallIconId) {
		this.hour = hour;
		this.minute = minute;
		this.delay = delay;
		this.interval = interval;
		this.reset = reset;
		this.smallIconId = smallIconId;
	}

	@Override
	public Void call() {
		AdJalrenoSDK.scheduleNotification(hour, minute, delay, interval, reset, smallIconId);						
		return null;
	}
}
