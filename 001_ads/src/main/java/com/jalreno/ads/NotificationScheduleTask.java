/*
 * Runnable that captures every argument of a scheduleNotification call at construction. When run,
 * it replays them unchanged on the given scheduler, so the call can be posted to a handler or
 * delayed. The fields are final and never checked, so each run makes the same call with the same
 * values. Repeated runs schedule the same notificationId again.
 */
package com.jalreno.ads;

import android.content.Context;

class NotificationScheduleTask implements Runnable {
    private final NotificationScheduler scheduler;
    private final Context context;
    private final int iconResId;
    private final int hourOfDay;
    private final int minutes;
    private final int delay;
    private final long interval;
    private final int notificationId;
    private final boolean reset;
    private final boolean calendarInterval;

    NotificationScheduleTask(NotificationScheduler scheduler, Context context, int iconResId, int hourOfDay, int minutes, int delay,
                             long interval, int notificationId, boolean reset, boolean calendarInterval) {
        this.scheduler = scheduler;
        this.context = context;
        this.iconResId = iconResId;
        this.hourOfDay = hourOfDay;
        this.minutes = minutes;
        this.delay = delay;
        this.interval = interval;
        this.notificationId = notificationId;
        this.reset = reset;
        this.calendarInterval = calendarInterval;
    }

    @Override
    public void run() {
        // Argument order must match scheduleNotification. Icon, hour, minutes and delay are
        // adjacent ints, so swapping them still compiles.
        scheduler.scheduleNotification(context, iconResId, hourOfDay, minutes, delay, interval, notificationId, reset, calendarInterval);
    }
}
