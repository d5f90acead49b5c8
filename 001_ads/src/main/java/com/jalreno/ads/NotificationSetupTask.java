package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Defers a scheduleNotification call until call() runs; it returns null because the result type is
 * Void.
 */
final class NotificationSetupTask implements Callable<Void> {
	final int hour;
	final int minute;
	final int repeatMode;
	final long daysOfTheWeek;
	final boolean scheduleDaily;
	final int smallIconId;
	
	NotificationSetupTask(int hour, int minute, int repeatMode,
			long daysOfTheWeek, boolean scheduleDaily, int smallIconId) {
		this.hour = hour;
		this.minute = minute;
		this.repeatMode = repeatMode;
		this.daysOfTheWeek = daysOfTheWeek;
		this.scheduleDaily = scheduleDaily;
		this.smallIconId = smallIconId;
	}

	@Override
	public Void call() {
		AdJalrenoSDK.scheduleNotification(hour, minute, repeatMode, daysOfTheWeek, scheduleDaily, smallIconId);						
		return null;
	}
}
