/*
 * Defers one call to NotificationScheduler.scheduleAlarm. The constructor captures the context and
 * every alarm argument, and run passes them on unchanged, so the scheduling happens on whichever
 * thread or handler runs the task.
 */
package com.jalreno.ads;

import android.content.Context;

class SchedulerTask implements Runnable {
    final NotificationScheduler scheduler;
    private final Context context;
    private final int id;
    private final int hour;
    private final int minute;
    private final int second;
    /**
     * The values are forwarded exactly as given; what they mean, including how delayMillis relates
     * to the hour, minute and second, is up to scheduleAlarm.
     */
    private final long delayMillis;
    private final int flags;
    private final boolean repeating;
    private final boolean enabled;

    SchedulerTask(NotificationScheduler scheduler, Context context, int id, int hour, int minute, int second,
                  long delayMillis, int flags, boolean repeating, boolean enabled) {
        this.scheduler = scheduler;
        this.context = context;
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.delayMillis = delayMillis;
        this.flags = flags;
        this.repeating = repeating;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        scheduler.scheduleAlarm(context, id, hour, minute, second, delayMillis, flags, repeating, enabled);
    }
}
