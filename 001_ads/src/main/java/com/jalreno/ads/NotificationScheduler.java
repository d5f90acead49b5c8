/*
 * Schedules and cancels a single local notification through AlarmManager, and stores its texts and
 * settings through AdPreferences. Scheduling runs on a new thread after checking hour and minute,
 * and it skips an alarm that already exists unless a reset is asked for. A scheduled alarm is
 * found by its notification id and an intent aimed at the Notification receiver, so scheduling,
 * checking and cancelling must all use the same id. The trigger time is the chosen hour and
 * minute, moved either by whole days or by a fixed interval.
 */
package com.jalreno.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class NotificationScheduler {
	/**
	 * Interval constants are in milliseconds and are built from AlarmManager's day, half-day and
	 * hour values.
	 */
	public static long INTERVAL_1_WEEK = 7*AlarmManager.INTERVAL_DAY;
	public static long INTERVAL_3_DAYS = 3*AlarmManager.INTERVAL_DAY;
	public static long INTERVAL_2_DAYS = 2*AlarmManager.INTERVAL_DAY;
	public static long INTERVAL_1_DAY = AlarmManager.INTERVAL_DAY;
	public static long INTERVAL_12_HOURS = AlarmManager.INTERVAL_HALF_DAY;
	public static long INTERVAL_8_HOURS = AlarmManager.INTERVAL_HOUR*8;
	/**
	 * Zero is below INTERVAL_8_HOURS, so a once-only interval never counts as valid and the
	 * already-scheduled shortcut does not apply to it.
	 */
	public static long INTERVAL_ONCE = 0;	
	
	public static void setTitle(Context context, String text) {
		// A title longer than 25 characters keeps its first 24, so a 30-character title is stored
		// as 24 characters, while one of exactly 25 is kept whole.
		if(text.length() > 25)
			text = text.substring(0, 24);
		AdPreferences.setNotificationTitle(context, text);
	}
	
	public static String getTitle(Context context) {
		return AdPreferences.getNotificationTitle(context);
	}
	
	public static void setContentText(Context context, String text) {
		// Text longer than 50 characters keeps its first 49.
		if(text.length() > 50)
			text = text.substring(0, 49);
		AdPreferences.setNotificationText(context, text);
	}
	
	public static String getContentText(Context context) {
		return AdPreferences.getNotificationText(context);
	}

	final void scheduleNotification(Context appContext, int iconResId, int hourOfDay, int minutes, int delay, long interval, int notificationId, boolean reset, boolean calendarInterval) {
		// Skips only when all three hold: no reset, an alarm already exists for this id, and the
		// interval is at least 8 hours.
		if(!reset && isScheduled(appContext, notificationId) && isValidInterval(interval)) {
			AdViewUtils.log(Log.DEBUG, "Notification is already set up. Set the 'reset' parameter to true to reschedule the notification");
			return;
		}
		
		// prepare a notification receiver
		Intent i = new Intent(appContext, Notification.class);
		i.putExtra("notification-id", notificationId);
		i.putExtra("notification-icon", iconResId);
		
		// FLAG_UPDATE_CURRENT reuses the PendingIntent for this id and updates its icon and id
		// extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);

		// Starts from today at hourOfDay:minutes:00.000 in the device's local time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minutes);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		if(calendarInterval) {				
			if(delay > 0)
				calendar.add(Calendar.DAY_OF_MONTH, delay);
			
			// With calendar days, a time that has already passed moves one day ahead; for example,
			// 09:00 set at 10:00 with delay 0 fires tomorrow at 09:00.
			if(calendar.getTimeInMillis() < System.currentTimeMillis())
				calendar.add(Calendar.DAY_OF_MONTH, 1);
		} else {
			// Otherwise the interval is added to today's chosen time, so 09:00 plus INTERVAL_1_DAY
			// fires tomorrow at 09:00, whatever the current hour is.
			long triggerTime = calendar.getTimeInMillis() + interval;
			calendar.setTimeInMillis(triggerTime);			
		}
						
		AlarmManager  alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);		
		// Cancelling first leaves at most one alarm for this PendingIntent before the new one is
		// set.
		alarmManager.cancel(pendingIntent);
		// From API 23 on, setAndAllowWhileIdle lets the alarm fire while the device is idle in
		// Doze.
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
			alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);	
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);		
		}

		// The settings are stored only after the alarm is set, and the enabled flag is turned on.
		AdPreferences.setNotificationHour(appContext, hourOfDay);
		AdPreferences.setNotificationMin(appContext, minutes);		
		AdPreferences.setNotificationDelay(appContext, delay);		
		AdPreferences.setNotificationInterval(appContext, interval);
		AdPreferences.setNotificationIcon(appContext, iconResId);
		AdPreferences.setNotificationId(appContext, notificationId);
		AdPreferences.setNotificationEnabled(appContext, true);

		Log.i("AdJalreno SDK", (calendarInterval ? "Notification" : "Next notification") + " has been set up successfully. Approximate notification start date & time: " + AdViewUtils.formatTime(calendar.getTimeInMillis()));
	}
	
	static boolean isValidInterval(long interval) {
		return interval >= INTERVAL_8_HOURS;
	}
	
	/**
	 * FLAG_NO_CREATE returns null instead of creating an intent when no matching one exists;
	 * matching uses the request code and the intent's target and ignores extras.
	 */
	static boolean isScheduled(Context context, int notificationId) {
		Intent intent = new Intent(context, Notification.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_NO_CREATE);
		return pi != null;
	}
	
	static void cancelNotification(Context context, int notificationId) {
		// The enabled flag is cleared even when no alarm is found.
		AdPreferences.setNotificationEnabled(context, false);
		if(!isScheduled(context, notificationId)) {
			AdViewUtils.log(Log.WARN, "Notification not found");
			return;
		}
		
		Intent intent = new Intent(context, Notification.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Cancel alarms for this notification
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    alarmManager.cancel(pendingIntent);
	    // Cancelling the PendingIntent itself makes later isScheduled checks for this id return
	    // false.
	    pendingIntent.cancel();
	    Log.i("AdJalreno SDK", "Notification has been cancelled");
	}
	
	void scheduleInBackground(final Context context, final int iconResId, final int hourOfDay, final int minutes, final int delay, final long interval, final int notificationId, final boolean reset, final boolean calendarInterval) {
		// Checks the range on the calling thread, so bad input throws before any thread starts.
		if(hourOfDay < 0 || hourOfDay > 23) {
			throw new RuntimeException("The value of hourOfDay must be between 0 and 23");
		}
		
		if(minutes < 0 || minutes > 59) {
			throw new RuntimeException("The value of minutes must be between 0 and 59");
		}
		
		Thread thread = new Thread(new NotificationScheduleTask(this, context, iconResId, hourOfDay, minutes, delay, interval, notificationId, reset, calendarInterval));
		thread.start();
	}

}
