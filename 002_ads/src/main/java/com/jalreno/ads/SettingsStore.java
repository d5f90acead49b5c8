/*
 * Keeps the SDK's settings in one private SharedPreferences file per app package, storing every
 * value as a string. Booleans are written as true or false text and numbers as decimal text, and
 * each typed getter turns an empty string, meaning unset or no context, into a default. Click data
 * is a single JSON array of advId|campId strings that addClickData keeps to one entry per advId.
 * All reads and writes go through getStringPref and putStringPref, so a null context reads as
 * unset and drops writes.
 */
package com.jalreno.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class SettingsStore {

    /**
     * Appended to the package name to form the file name, so a package com.example.app uses
     * com.example.app.com.jalreno.ads.
     */
    private final static String prefsNameSuffix = ".com.jalreno.ads.";
    private final static String debugModeKey = "debug_mode";
    private final static String installedAppIdsKey = "installed_app_ids";
    private final static String countryCodeKey = "country_code";
    private final static String privateAppKey = "private_app";
    private final static String notificationEnabledKey = "notification_enabled";
    private final static String notificationTitleKey = "notification_content_title";
    private final static String notificationTextKey = "notification_content_text";
    private final static String notificationIconKey = "notification_icon";
    private final static String notificationHourKey = "notification_hour";
    private final static String notificationMinKey = "notification_min";
    private final static String notificationDelayKey = "notification_delay";
    private final static String notificationIntervalKey = "notification_interval";
    private final static String notificationIdKey = "notification_id";
    private final static String serviceStartTimeKey = "service_start_time";
    private final static String killServiceGpKey = "kill_service_gp";
    private final static String killServiceAmKey = "kill_service_am";
    private final static String installedPackagesKey = "installed_packages";
    /**
     * Holds the text of a JSON array of advId|campId strings.
     */
    private final static String clickDataKey = "click_data";
    private final static String installReferrerKey = "install_referrer";

    static boolean isDebugMode(Context context) {
        return getBooleanPref(context, debugModeKey);
    }

    static void setDebugMode(Context context, boolean debugMode) {
        putBooleanPref(context, debugModeKey, debugMode);
    }

    static String getInstalledAppIds(Context context) {
        return getStringPref(context, installedAppIdsKey);
    }

    static void setInstalledAppIds(Context context, String value) {
        putStringPref(context, installedAppIdsKey, value);
    }

    static String getCountryCode(Context context) {
        return getStringPref(context, countryCodeKey);
    }

    static void setCountryCode(Context context, String countryCode) {
        putStringPref(context, countryCodeKey, countryCode);
    }

    static boolean isPrivateApp(Context context) {
        return getBooleanPref(context, privateAppKey);
    }

    static void setPrivateApp(Context context, boolean value) {
        putBooleanPref(context, privateAppKey, value);
    }

    static boolean isNotificationEnabled(Context context) {
        return getBooleanPref(context, notificationEnabledKey);
    }

    static void setNotificationEnabled(Context context, boolean enabled) {
        putBooleanPref(context, notificationEnabledKey, enabled);
    }

    static String getNotificationTitle(Context context) {
        String ret = getStringPref(context, notificationTitleKey);

        // Fallback to app name
        if (ret.equals("")) {
            // An empty stored title falls back to the app name, and then to a fixed default title
            // when that is null or empty as well.
            ret = Utils.getApplicationName(context);

            if(ret == null || ret.equals("")) {
                ret = "AdJalreno Network";
            }
        }

        return ret;
    }

    static void setNotificationTitle(Context context, String value) {
        putStringPref(context, notificationTitleKey, value);
    }

    static String getNotificationText(Context context) {
        String ret = getStringPref(context, notificationTextKey);

        if (ret.equals("")) {
            // Unset text falls back to a fixed prompt.
            ret = "Pull down this notification bar to learn more...";
        }

        return ret;
    }

    static void setNotificationText(Context context, String value) {
        putStringPref(context, notificationTextKey, value);
    }

    static int getNotificationIcon(Context context) {
        String value = getStringPref(context, notificationIconKey);

        // Unset means 0, which callers receive instead of a resource id.
        if (value.equals("")) {
            value = "0";
        }

        // parseInt throws NumberFormatException on non-numeric text; setNotificationIcon stores
        // String.valueOf(int), so values it wrote always parse back.
        return Integer.parseInt(value);
    }

    static void setNotificationIcon(Context context, int resId) {
        putStringPref(context, notificationIconKey, String.valueOf(resId));
    }

    static int getNotificationHour(Context context) {
        String value = getStringPref(context, notificationHourKey);

        if (value.equals("")) {
            // With hour and minute both unset the time reads as 12:00.
            value = "12";
        }

        return Integer.parseInt(value);
    }

    static void setNotificationHour(Context context, int hour) {
        putStringPref(context, notificationHourKey, String.valueOf(hour));
    }

    static int getNotificationMin(Context context) {
        String value = getStringPref(context, notificationMinKey);

        if (value.equals("")) {
            value = "0";
        }

        return Integer.parseInt(value);
    }

    static void setNotificationMin(Context context, int min) {
        putStringPref(context, notificationMinKey, String.valueOf(min));
    }

    static void setNotificationDelay(Context context, int delay) {
        putStringPref(context, notificationDelayKey, String.valueOf(delay));
    }

    static int getNotificationDelay(Context context) {
        String value = getStringPref(context, notificationDelayKey);

        if (value.equals("")) {
            value = "0";
        }

        return Integer.parseInt(value);
    }

    static long getNotificationInterval(Context context) {
        String value = getStringPref(context, notificationIntervalKey);

        if (value.equals("")) {
            // Unset falls back to NotificationScheduler.INTERVAL_1_DAY, written as text so the
            // same parseLong path handles both cases.
            value = NotificationScheduler.INTERVAL_1_DAY + "";
        }

        return Long.parseLong(value);
    }

    static void setNotificationInterval(Context context, long interval) {
        putStringPref(context, notificationIntervalKey, String.valueOf(interval));
    }

    static int getNotificationId(Context context) {
        String value = getStringPref(context, notificationIdKey);

        if (value.equals("")) {
            value = "0";
        }

        return Integer.parseInt(value);
    }

    static void setNotificationId(Context context, int id) {
        putStringPref(context, notificationIdKey, String.valueOf(id));
    }

    static void saveServiceStartTime(Context context) {
        // Saved as epoch milliseconds in decimal text.
        putStringPref(context, serviceStartTimeKey, String.valueOf(System.currentTimeMillis()));
    }

    static long getServiceStartTime(Context context) {
        String value = getStringPref(context, serviceStartTimeKey);

        if (value.equals("")) {
            // The first read stores the current time, so the start time is fixed from then on and
            // later reads return the saved value.
            saveServiceStartTime(context);
            value = System.currentTimeMillis() + "";
        }

        return Long.parseLong(value);
    }

    static boolean isKillServiceGp(Context context) {
        return getBooleanPref(context, killServiceGpKey);
    }

    static void setKillServiceGp(Context context, boolean enabled) {
        putBooleanPref(context, killServiceGpKey, enabled);
    }

    static boolean isKillServiceAm(Context context) {
        return getBooleanPref(context, killServiceAmKey);
    }

    static void setKillServiceAm(Context context, boolean enabled) {
        putBooleanPref(context, killServiceAmKey, enabled);
    }

    /**
     * The text is stored as given; nothing here checks that it is JSON.
     */
    static void setInstalledPackages(Context context, String json) {
        putStringPref(context, installedPackagesKey, json);
    }

    static String getInstalledPackages(Context context) {
        return getStringPref(context, installedPackagesKey);
    }

    static void addClickData(Context context, String advId, String campId) {
        // Matches on advId alone, so an earlier entry with another campId is found too.
        String[] clickedEntry = findClickEntry(context, advId);

        // Remove an existing click entry for the same package
        if (clickedEntry != null) {
            removeClickData(context, clickedEntry[0], clickedEntry[1]);
        }

        // Read again after the removal; reading before it would write the old entry back with the
        // new one.
        JSONArray array = getClickData(context);

        // Example: stored [a|1], addClickData(a, 2) removes a|1 and appends, leaving [a|2].
        array.put(advId + "|" + campId);
        putStringPref(context, clickDataKey, array.toString());
    }

    static void removeClickData(Context context, String advId, String campId) {
        try {
            List<String> list = AdHelper.jsonToList(getClickData(context));

            // List.remove drops only the first exact match of advId|campId; a missing entry leaves
            // the list and the stored value unchanged.
            list.remove(advId + "|" + campId);
            putStringPref(context, clickDataKey, AdHelper.listToJson(list).toString());

        } catch (JSONException e) {
            // On a JSON failure nothing is written, so the stored data stays as it was.
            e.printStackTrace();
        }
    }

    static JSONArray getClickData(Context context) {
        try {
            String rawData = getStringPref(context, clickDataKey);

            // Unset or cleared data reads as an empty array.
            if (rawData.isEmpty()) {
                return new JSONArray();
            } else {
                return new JSONArray(rawData);
            }
        } catch (JSONException e) {
            // Malformed stored text is treated the same as no click data.
            e.printStackTrace();
        }

        return new JSONArray();
    }

    /**
     * Find a click entry by the advertised package name
     *
     * @return [advPackage, campId]
     */
    static String[] findClickEntry(Context context, String advertisedPackage) {
        JSONArray clickData = getClickData(context);

        // A null package matches nothing, so the result is null whatever is stored.
        if (advertisedPackage == null) {
            return null;
        }

        for (int i = 0; i < clickData.length(); i++) {
            try {
                // split takes a regex, so the pipe is escaped; a|1 splits into [a, 1].
                String[] data = clickData.get(i).toString().split("\\|");

                if (data[0].equals(advertisedPackage)) {
                    // The first matching entry wins.
                    return data;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Check if there is no click data
     */
    static boolean isClickDataEmpty(Context context) {
        return getClickData(context).length() == 0;
    }

    static void clearClickData(Context context) {
        // Storing null through putString removes the key, so later reads get an empty string and
        // getClickData returns an empty array.
        putStringPref(context, clickDataKey, null);
    }

    static void setInstallReferrer(Context context, String value) {
        putStringPref(context, installReferrerKey, value);
    }

    static String getInstallReferrer(Context context) {
        return getStringPref(context, installReferrerKey);
    }

    // Internal methods
    // ================

    private static boolean getBooleanPref(Context context, String key) {
        // Only the exact text true reads as true; unset, false or any other text reads as false.
        return getStringPref(context, key).equals("true");
    }

    private static void putBooleanPref(Context context, String key, boolean value) {
        putStringPref(context, key, (value ? "true" : "false"));
    }

    /**
     * A null context or a missing key gives an empty string, which every typed getter treats as
     * unset.
     */
    private static String getStringPref(Context context, String key) {
        if (context != null) {
            return getPrefs(context).getString(key, "");
        } else {
            return "";
        }
    }

    /**
     * A null context drops the write without notice; apply updates memory at once and writes to
     * disk in the background.
     */
    private static void putStringPref(Context context, String key, String value) {
        if (context != null) {
            getPrefs(context).edit().putString(key, value).apply();
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE keeps the file to this app, and the name is built per package, so each app
        // has its own settings.
        return context.getSharedPreferences(context.getPackageName() + prefsNameSuffix, Context.MODE_PRIVATE);
    }

}
