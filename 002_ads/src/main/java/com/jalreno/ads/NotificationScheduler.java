package com.jalreno.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class NotificationScheduler {

    public static void setTitle(Context ctx, String title) {
        if (title.length() > 25) {
            title = title.substring(0, 25);
        }

        SettingsStore.setNotificationTitle(ctx, title);
    }

    public static String getTitle(Context ctx) {
        return SettingsStore.getNotificationTitle(ctx);
    }

    public static void setContentText(Context ctx, String text) {
        if (text.length() > 50) {
            text = text.substring(0, 50);
        }

        SettingsStore.setNotificationText(ctx, text);
    }

    public static String getContentText(Context ctx) {
        return SettingsStore.getNotificationText(ctx);
    }

    public static long INTERVAL_1_WEEK = 1000L * 60 * 60 * 24 * 7;
    public static long INTERVAL_3_DAYS = 1000L * 60 * 60 * 24 * 3;
    public static long INTERVAL_2_DAYS = 1000L * 60 * 60 * 24 * 2;
    public static long INTERVAL_1_DAY = 1000L * 60 * 60 * 24;
    public static long INTERVAL_12_HOURS = 1000L * 60 * 60 * 12;
    public static long INTERVAL_8_HOURS = 1000L * 60 * 60 * 8;
    public static long INTERVAL_ONCE = 0;

    /**
     * Notification schedule method
     *
     * @param context     app context
     * @param icon        icon res id
     * @param hourOfDay   hour of the day 0...23
     * @param minute      minutes 0...59
     * @param delayInDays delay in days
     * @param interval    in ms. see constants
     * @param reset       true - reset previous notification params
     * @param atTime      true - execute the first notification at a specified time
     */
    void scheduleNotification(Context context, int icon, int hourOfDay, int minute, int delayInDays, long interval, int notificationId, boolean reset, boolean atTime) {
        if (hourOfDay < 0 || hourOfDay > 23) {
            throw new RuntimeException("The value of hourOfDay must be between 0 and 23");
        }

        if (minute < 0 || minute > 59) {
            throw new RuntimeException("The value of minutes must be between 0 and 59");
        }

        new Thread(new SchedulerTask(this, context, icon, hourOfDay, minute, delayInDays,
                interval, notificationId, reset, atTime)).start();
    }

    final void scheduleAlarm(Context context, int icon, int hourOfDay, int minute, int delayInDays, long interval, int notificationId, boolean reset, boolean atTime) {
        if (!reset && isScheduled(context, notificationId) && isLongInterval(interval)) {
            AdHelper.log(Log.DEBUG, "Notification is already set up. Set the 'reset' parameter to true to reschedule the notification");
            return;
        }

        Intent notificationIntent = new Intent(context, Notification.class);
        notificationIntent.putExtra(Notification.NOTIFICATION_ID_EXTRA, notificationId);
        notificationIntent.putExtra(Notification.NOTIFICATION_ICON_EXTRA, icon);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (atTime) {
            if (delayInDays > 0) {
                calendar.add(Calendar.DATE, delayInDays);
            }

            // Календарь получился поздно
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DATE, 1);
            }
        } else {
            // Получение первого уведомления будет задержано на время, указанное в интервале
            calendar.setTimeInMillis(calendar.getTimeInMillis() + interval);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }

        // Сохранение данных в конфиге для возможности перезагрузки уведомлений
        // после перезагрузки устройства
        SettingsStore.setNotificationHour(context, hourOfDay);
        SettingsStore.setNotificationMin(context, minute);
        SettingsStore.setNotificationDelay(context, delayInDays);
        SettingsStore.setNotificationInterval(context, interval);
        SettingsStore.setNotificationIcon(context, icon);
        SettingsStore.setNotificationId(context, notificationId);
        SettingsStore.setNotificationEnabled(context, true);

        String message = "Notification";
        if (!atTime) {
            message = "Next notification";
        }

        Log.i("AdJalreno SDK", message
                + " has been set up successfully. "
                + "Approximate notification start date & time: "
                + AdHelper.formatDate(calendar.getTimeInMillis()));
    }

    static boolean isLongInterval(long interval) {
        return interval >= INTERVAL_8_HOURS;
    }

    static boolean isScheduled(Context context, int id) {
        Intent intent = new Intent(context, Notification.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    static void cancelNotification(Context context, int id) {
        SettingsStore.setNotificationEnabled(context, false);

        if (!isScheduled(context, id)) {
            // Notification not found
            AdHelper.log(Log.WARN, "Notification not found");
            return;
        }

        Intent intent = new Intent(context, Notification.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        am.cancel(sender);
        sender.cancel();

        Log.i("AdJalreno SDK", "Notification has been cancelled");
    }
}
