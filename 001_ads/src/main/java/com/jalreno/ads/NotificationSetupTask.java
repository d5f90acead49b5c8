package com.jalreno.ads;

import java.util.concurrent.Callable;

/**
 * Defers a scheduleNotification call until call() runs; it returns null because the result type is
 * Void.
 */
final class NotificationSetupTask implements Callable<Void> {
	final int icon;
	final int hourOfDay;
	final int minute;
	final long interval;
	final boolean reset;
	final int days;
	
	NotificationSetupTask(int icon, int hourOfDay, int minute,
			long interval, boolean reset, int days) {
		this.icon = icon;
		this.hourOfDay = hourOfDay;
		this.minute = minute;
		this.interval = interval;
		this.reset = reset;
		this.days = days;
	}

	@Override
	public Void call() {
		AdJalrenoSDK.scheduleNotification(icon, hourOfDay, minute, interval, reset, days);						
		return null;
	}
}
