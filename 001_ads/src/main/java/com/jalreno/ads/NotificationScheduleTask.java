package com.jalreno.ads;

import android.content.Context;

/**
 * Captures every argument at construction so the scheduling call can run later, posted elsewhere,
 * with the same values.
 */
class NotificationScheduleTask implements Runnable {
    private final NotificationScheduler scheduler;
    private final Context context;
    private final int id;
    private final int hour;
    private final int minute;
    private final int second;
    private final long delayMillis;
    private final int iconResId;
    private final boolean repeating;
    private final boolean withSound;

    NotificationScheduleTask(NotificationScheduler scheduler, Context ctx, int id, int hour, int minute, int second,
                             long delay, int iconResId, boolean repeating, boolean withSound) {
        this.scheduler = scheduler;
        this.context = ctx;
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.delayMillis = delay;
        this.iconResId = iconResId;
        this.repeating = repeating;
        this.withSound = withSound;
    }

    @Override
    public void run() {
        // Argument order must match scheduleNotification. Hour, minute and second are adjacent
        // ints, so swapping them still compiles.
        scheduler.scheduleNotification(context, id, hour, minute, second, delayMillis, iconResId, repeating, withSound);
    }
}
