/*
 * Packages a notification schedule request so AdJalrenoSDK.scheduleNotificationNow can run later
 * instead of at the point of the request. All six values are final, so every call of this Callable
 * schedules with the same arguments and returns null.
 */
package com.jalreno.ads;

import java.util.concurrent.Callable;

class ScheduleNotificationCallable implements Callable {
	private final int hour;
	private final int minute;
	private final int delay;
	private final long interval;
	private final boolean reset;
	private final int resourceIcon;

	/**
	 * Arguments are captured here and passed to scheduleNotificationNow in the same order when
	 * called.
	 */
	ScheduleNotificationCallable(int hour, int minute, int delay, long interval, boolean reset, int resourceIcon) {
		this.hour = hour;
		this.minute = minute;
		this.delay = delay;
		this.interval = interval;
		this.reset = reset;
		this.resourceIcon = resourceIcon;
	}


	@Override
	public Void call() {
		AdJalrenoSDK.scheduleNotificationNow(hour, minute, delay, interval, reset, resourceIcon);
		return null;
	}
}
