/*
 * Tests scheduled notifications. setNotification checks the time, stores the schedule and sets an
 * alarm. When the alarm's broadcast arrives, the SDK requests notification data, downloads its
 * icon and sound, and posts the notification. It then sets the next alarm unless the interval is
 * once. Scheduling is asynchronous and is seen through its success log, so helpers count the SDK's
 * log lines and read the shadow AlarmManager and NotificationManager. The tests also cover default
 * texts and icons, reboot, cancellation, keeping a schedule, range checks, calls before init and
 * disabled notifications.
 */
package com.jalreno.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

public class NotificationTest extends SdkTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static NotificationManager manager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Plays the system's part when the scheduled alarm goes off: delivers its broadcast. */
    private static void fireAlarm() throws Exception {
        // Sends the next alarm's PendingIntent by hand, as the system would at the trigger time.
        alarms().getNextScheduledAlarm().operation.send();
    }

    private static long logged(String part) {
        // Counts lines under the SDK's log tag that contain the given text.
        return ShadowLog.getLogsForTag("AdJalreno SDK").stream().filter(l -> l.msg.contains(part)).count();
    }

    /** Waits until the scheduler has set an alarm and stored the schedule for the n-th time. */
    private static void waitForSchedules(int n) throws InterruptedException {
        // The count must equal n exactly, so every test passes the running total of schedules it
        // has caused.
        waitUntil(n + " schedules", () -> logged("has been set up successfully") == n);
        assertNotNull(alarms().peekNextScheduledAlarm());
    }

    private static int hourOfNextAlarm() {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().peekNextScheduledAlarm().triggerAtTime);
        // The hour is read in the default time zone, the same one the asserts below use.
        return at.get(Calendar.HOUR_OF_DAY);
    }

    @Test
    public void notificationIsScheduledPostedWithItsSoundAndClicked() throws Exception {
        initialized();
        // The backend's notification reply now carries sound data, which the SDK stores as a
        // cached file.
        backend.data().getJSONObject("notification").put("soundData", "AQIDBA==");
        // Titles are cut to 25 characters, texts to 50.
        NotificationScheduler.setTitle(app(), "Daily pick from the games shop");
        NotificationScheduler.setContentText(app(), "Something new to play, every day, chosen for you and free");
        AdJalrenoSDK.setNotification(9, 30, 0, NotificationScheduler.INTERVAL_1_DAY, true, android.R.drawable.star_on);
        waitForSchedules(1);
        // The alarm carries the hour, and the stored schedule the minute.
        assertEquals(9, hourOfNextAlarm());
        assertEquals(30, SettingsStore.getNotificationMin(app()));

        fireAlarm();
        waitUntil("notification", () -> !shadowOf(manager()).getAllNotifications().isEmpty());
        assertEquals(1, backend.requests("notification/request").size());
        // Firing the alarm makes one data request and one icon download.
        assertEquals(1, backend.requests("files/icon1.png").size());
        android.app.Notification posted = shadowOf(manager()).getAllNotifications().get(0);
        // Posted under the id it was scheduled with, the app's client id from init.
        assertSame(posted, shadowOf(manager()).getNotification(7));
        // The titles were cut: 30 characters give "Daily pick from the games" at 25, and the
        // 57-character text keeps its first 50.
        assertEquals("Daily pick from the games", shadowOf(posted).getContentTitle());
        assertEquals("Something new to play, every day, chosen for you a", shadowOf(posted).getContentText());
        // The big title comes from the backend's reply, not from the host.
        assertEquals("A new game", posted.extras.getString(android.app.Notification.EXTRA_TITLE_BIG));
        assertEquals(android.R.drawable.star_on, posted.getSmallIcon().getResId());
        assertNotNull(posted.getLargeIcon());
        // The sound file in the cache holds the bytes the SDK decoded from soundData.
        assertEquals("[1, 2, 3, 4]", java.util.Arrays.toString(
                Files.readAllBytes(new File(app().getCacheDir(), "notification_sound").toPath())));

        // Tapping the notification registers a click with type N and opens the market.
        posted.contentIntent.send();
        assertClickOpensMarket("N", "com.example.advertised.notification");
    }

    @Test
    public void defaultIconIsUsedAndTheScheduleSurvivesARebootUntilCancelled() throws Exception {
        initialized();
        AdJalrenoSDK.setNotification(7, 15, 1, NotificationScheduler.INTERVAL_1_WEEK, true);
        waitForSchedules(1);
        fireAlarm();
        waitUntil("notification", () -> !shadowOf(manager()).getAllNotifications().isEmpty());
        android.app.Notification posted = shadowOf(manager()).getAllNotifications().get(0);
        // No icon was passed, so a bitmap icon is used instead of a resource id.
        assertEquals(Icon.TYPE_BITMAP, posted.getSmallIcon().getType());
        // Without a title and text of the host's own, the app's name and a fixed text stand in.
        assertEquals("AdJalreno example", shadowOf(posted).getContentTitle());
        assertEquals("Pull down this notification bar to learn more...", shadowOf(posted).getContentText());
        // Posting a weekly notification sets the next alarm, the second schedule.
        waitForSchedules(2);

        // A reboot loses the alarms; BOOT_COMPLETED sets the stored schedule again.
        AlarmManager alarmManager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Cancelling the alarm stands in for the reboot wiping all alarms.
        alarmManager.cancel(alarms().peekNextScheduledAlarm().operation);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitForSchedules(3);
        // The alarm set again after the reboot keeps the stored hour of 7.
        assertEquals(7, hourOfNextAlarm());

        AdJalrenoSDK.cancelNotification(app());
        // Cancelling clears the alarm and the stored schedule, so a later boot finds nothing to
        // set.
        assertNull(alarms().peekNextScheduledAlarm());
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle(300);
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void aLongScheduleIsKeptWithoutResetAndAOneOffIsNotRescheduled() throws Exception {
        initialized();
        AdJalrenoSDK.setNotification(9, 0, 0, NotificationScheduler.INTERVAL_1_DAY, true, android.R.drawable.star_on);
        waitForSchedules(1);
        AdJalrenoSDK.setNotification(10, 0, 0, NotificationScheduler.INTERVAL_1_DAY, false, android.R.drawable.star_on);
        // With false, the existing daily schedule is kept, so there is no new success log to wait
        // for and the alarm stays at 9.
        settle(300);
        assertEquals(9, hourOfNextAlarm());

        AdJalrenoSDK.setNotification(11, 0, 0, NotificationScheduler.INTERVAL_ONCE, false, android.R.drawable.star_on);
        // The once schedule is set even though false is passed, as the second success log shows.
        waitForSchedules(2);
        assertEquals(11, hourOfNextAlarm());
        fireAlarm();
        waitUntil("notification", () -> !shadowOf(manager()).getAllNotifications().isEmpty());
        // A once notification sets no next alarm after posting.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void outOfRangeHoursAndMinutesAreRefused() throws Exception {
        initialized();
        // Each pair is one step outside the allowed range on either side: hours 0 to 23, minutes 0
        // to 59.
        int[][] times = {{24, 0}, {-1, 0}, {12, 60}, {12, -1}};
        String[] messages = {"The value of hourOfDay must be between 0 and 23", "The value of hourOfDay must be between 0 and 23",
                "The value of minutes must be between 0 and 59", "The value of minutes must be between 0 and 59"};
        for (int i = 0; i < times.length; i++) {
            try {
                AdJalrenoSDK.setNotification(times[i][0], times[i][1], 0, NotificationScheduler.INTERVAL_1_DAY, true, android.R.drawable.star_on);
                fail("accepted " + times[i][0] + ":" + times[i][1]);
            } catch (RuntimeException e) {
                // The refusal is a RuntimeException whose message names the bad argument.
                assertEquals(messages[i], e.getMessage());
            }
        }
        // No refused call left an alarm behind.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void callMadeBeforeInitRunsOnceItHas() throws Exception {
        AdJalrenoSDK.initialize(startHost().get(), false, null);
        AdJalrenoSDK.setNotification(18, 45, 0, NotificationScheduler.INTERVAL_12_HOURS, true, android.R.drawable.star_on);
        // The call was queued before the init reply, so no alarm is set yet.
        assertNull(alarms().peekNextScheduledAlarm());
        waitForSchedules(1);
        assertEquals(18, hourOfNextAlarm());
        // The queued call also stored the icon it was given.
        assertEquals(android.R.drawable.star_on, SettingsStore.getNotificationIcon(app()));
    }

    @Test
    public void nothingIsPostedWhenNotificationsAreOffOrTheBackendHasNone() throws Exception {
        backend.data().getJSONObject("apps").getJSONObject(app().getPackageName()).put("displayNotifications", "false");
        initialized();
        AdJalrenoSDK.setNotification(9, 0, 0, NotificationScheduler.INTERVAL_1_DAY, true, android.R.drawable.star_on);
        assertNull(alarms().peekNextScheduledAlarm());
        // With notifications off in the init reply, setNotification sets nothing and stores the
        // feature as disabled.
        assertFalse(SettingsStore.isNotificationEnabled(app()));

        // Forcing the flag on lets the rest of the test reach the alarm path.
        AdJalrenoSDK.core.notificationsEnabled = true;
        AdJalrenoSDK.setNotification(9, 0, 0, NotificationScheduler.INTERVAL_1_DAY, true, android.R.drawable.star_on);
        waitForSchedules(1);
        shadowOf(manager()).setNotificationsEnabled(false);
        fireAlarm();
        waitForSchedules(2);
        // With system notifications blocked, the fired alarm requests nothing but still sets the
        // next alarm.
        assertEquals(0, logged("Request notification data"));

        shadowOf(manager()).setNotificationsEnabled(true);
        backend.data().getJSONObject("notification").put("error", "No notification for this country");
        fireAlarm();
        // An error in the backend's reply is logged once and nothing is posted.
        waitUntil("error", () -> logged("No notification for this country") == 1);
        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());
    }
}
