/*
 * Keeps the ad library's settings and state in a private SharedPreferences file named after the
 * host package. Every value is stored as text: booleans as "true" or "false", numbers in decimal,
 * and click data as a JSON array of "package|id" strings. All reads go through getString, which
 * turns a missing key or a null context into "". Each getter then swaps "" for its own default.
 * With a null context, writes are silently dropped.
 */
package com.jalreno.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class AdPreferences {
    /**
     * Appended to the host package name to form the file name, so package "a.b" uses the file
     * "a.b.com.jalreno.ads.".
     */
    private static final String prefsFileSuffix = ".com.jalreno.ads.";
    private static final String keyDebugMode = "debug_mode";
    private static final String keyInstalledAppIds = "installed_app_ids";
    private static final String keyCountryCode = "country_code";
    private static final String keyPrivateApp = "private_app";
    private static final String keyNotificationEnabled = "notification_enabled";
    private static final String keyNotificationContentTitle = "notification_content_title";
    private static final String keyNotificationContentText = "notification_content_text";
    private static final String keyNotificationIcon = "notification_icon";
    private static final String keyNotificationHour = "notification_hour";
    private static final String keyNotificationMin = "notification_min";
    private static final String keyNotificationDelay = "notification_delay";
    private static final String keyNotificationInterval = "notification_interval";
    private static final String keyNotificationId = "notification_id";
    private static final String keyServiceStartTime = "service_start_time";
    private static final String keyKillServiceGp = "kill_service_gp";
    private static final String keyKillServiceAm = "kill_service_am";
    private static final String keyInstalledPackages = "installed_packages";
    private static final String keyClickData = "click_data";
    private static final String keyInstallReferrer = "install_referrer";

    /**
     * This is true only when the stored text is exactly "true"; a missing key or a null context
     * reads as false.
     */
    static boolean isDebugMode(Context context) {
        return getBoolean(context, keyDebugMode);
    }

    static void setDebugMode(Context context, boolean flag) {
        putBoolean(context, keyDebugMode, flag);
    }

    static String getInstalledAppIds(Context context) {
        return getString(context, keyInstalledAppIds);
    }

    static void setInstalledAppIds(Context context, String jsonString) {
        putString(context, keyInstalledAppIds, jsonString);
    }

    static String getCountryCode(Context context) {
        return getString(context, keyCountryCode);
    }

    static void setCountryCode(Context context, String countryCode) {
        putString(context, keyCountryCode, countryCode);
    }

    static boolean isPrivateApp(Context context) {
        return getBoolean(context, keyPrivateApp);
    }

    static void setPrivateApp(Context context, boolean enabled) {
        putBoolean(context, keyPrivateApp, enabled);
    }

    static boolean isNotificationEnabled(Context context) {
        return getBoolean(context, keyNotificationEnabled);
    }

    static void setNotificationEnabled(Context context, boolean enabled) {
        putBoolean(context, keyNotificationEnabled, enabled);
    }

    /**
     * An empty stored title, whether never set or set to "", falls back to the app label and then
     * to a fixed name.
     */
    static String getNotificationTitle(Context context) {
        String t = getString(context, keyNotificationContentTitle);
        if (t.equals("")) {
            t = AdViewUtils.getAppLabel(context);
            if (t == null || t.equals("")) {
                t = "AdJalreno Network";
            }
        }
        return t;
    }

    static void setNotificationTitle(Context context, String title) {
        putString(context, keyNotificationContentTitle, title);
    }

    /**
     * An empty stored text falls back to a fixed prompt, so callers never get "".
     */
    static String getNotificationText(Context context) {
        String t = getString(context, keyNotificationContentText);
        return t.equals("") ? "Pull down this notification bar to learn more..." : t;
    }

    static void setNotificationText(Context context, String text) {
        putString(context, keyNotificationContentText, text);
    }

    /**
     * An unset icon reads as 0.
     */
    static int getNotificationIcon(Context context) {
        String s = getString(context, keyNotificationIcon);
        if (s.equals("")) {
            s = "0";
        }
        return Integer.parseInt(s);
    }

    static void setNotificationIcon(Context context, int iconRes) {
        putString(context, keyNotificationIcon, iconRes + "");
    }

    /**
     * If neither the hour nor the minute is set, the pair reads as 12 and 0, that is, noon.
     */
    static int getNotificationHour(Context context) {
        String s = getString(context, keyNotificationHour);
        if (s.equals("")) {
            s = "12";
        }
        return Integer.parseInt(s);
    }

    static void setNotificationHour(Context context, int hourOfDay) {
        putString(context, keyNotificationHour, hourOfDay + "");
    }

    static int getNotificationMin(Context context) {
        String s = getString(context, keyNotificationMin);
        if (s.equals("")) {
            s = "0";
        }
        return Integer.parseInt(s);
    }

    static void setNotificationMin(Context context, int minOfDay) {
        putString(context, keyNotificationMin, minOfDay + "");
    }

    static void setNotificationDelay(Context context, int delaySec) {
        putString(context, keyNotificationDelay, delaySec + "");
    }

    /**
     * An unset delay reads as 0.
     */
    static int getNotificationDelay(Context context) {
        String s = getString(context, keyNotificationDelay);
        if (s.equals("")) {
            s = "0";
        }
        return Integer.parseInt(s);
    }

    /**
     * An unset interval reads as NotificationScheduler.INTERVAL_1_DAY and is parsed as a long,
     * because setNotificationInterval writes a long.
     */
    static long getNotificationInterval(Context context) {
        String s = getString(context, keyNotificationInterval);
        if (s.equals("")) {
            s = NotificationScheduler.INTERVAL_1_DAY + "";
        }
        return Long.parseLong(s);
    }

    static void setNotificationInterval(Context context, long intervalMil) {
        putString(context, keyNotificationInterval, intervalMil + "");
    }

    /**
     * An unset id reads as 0.
     */
    static int getNotificationId(Context context) {
        String id = getString(context, keyNotificationId);
        if (id.equals("")) {
            id = "0";
        }
        return Integer.parseInt(id);
    }

    static void setNotificationId(Context context, int id) {
        putString(context, keyNotificationId, id + "");
    }

    /**
     * Stores the current wall-clock time in milliseconds as decimal text.
     */
    static void recordServiceStartTime(Context context) {
        putString(context, keyServiceStartTime, System.currentTimeMillis() + "");
    }

    /**
     * The first read with nothing stored records the current time, so later reads return roughly
     * that moment. With a null context nothing is stored, so every call returns the current time.
     */
    static long getServiceStartTime(Context context) {
        String s = getString(context, keyServiceStartTime);
        if (s.equals("")) {
            recordServiceStartTime(context);
            s = System.currentTimeMillis() + "";
        }
        return Long.parseLong(s);
    }

    static boolean isKillServiceGp(Context context) {
        return getBoolean(context, keyKillServiceGp);
    }

    static void setKillServiceGp(Context context, boolean flag) {
        putBoolean(context, keyKillServiceGp, flag);
    }

    static boolean isKillServiceAm(Context context) {
        return getBoolean(context, keyKillServiceAm);
    }

    static void setKillServiceAm(Context context, boolean flag) {
        putBoolean(context, keyKillServiceAm, flag);
    }

    static void setInstalledPackages(Context context, String s) {
        putString(context, keyInstalledPackages, s);
    }

    static String getInstalledPackages(Context context) {
        return getString(context, keyInstalledPackages);
    }


    /**
     * Replaces any earlier entry for the same package rather than adding a second one. For
     * example, stored ["a|1"] followed by addClickData(a, 2) leaves ["a|2"].
     */
    static void addClickData(Context context, String packageName, String pId) {

        // The entry found is split into its package part and its id part. Both are needed because
        // removeClickData matches the whole "package|id" string.
        String[] cData = AdPreferences.findClickData(context, packageName);
        if (cData != null) AdPreferences.removeClickData(context, cData[0], cData[1]);
            // simply replace

        JSONArray clickData = getClickData(context);

        // The array is read after the removal above, and apply updates the in-memory preferences
        // at once. This append therefore builds on the trimmed list instead of writing the old
        // entry back.
        clickData.put(packageName + "|" + pId);
        putString(context, keyClickData, clickData.toString());
    }

    /**
     * The array is converted to a list so that one exact "package|id" match can be dropped. Only
     * the first equal entry goes. If the conversion fails, the error is logged and the stored data
     * stays unchanged.
     */
    static void removeClickData(Context context, String packagename, String pId) {
        try {
            List<String> dataList = AdViewUtils.jsonToList(getClickData(context));
            dataList.remove(packagename + "|" + pId);
            JSONArray jsonArray = AdViewUtils.listToJson(dataList);
            putString(context, keyClickData, jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing data gives a new empty array, and so does malformed JSON after it is logged. Callers
     * always get a usable array.
     */
    static JSONArray getClickData(Context context) {
        try {
            String s = getString(context, keyClickData);
            if(s.isEmpty()) return new JSONArray();
            return new JSONArray(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }


    /**
     * A linear scan returns the split parts of the first entry whose text before the first "|"
     * equals the package name. A null name or no match gives null.
     */
    static String[] findClickData(Context context, String searchPackageName) {

        JSONArray clickData = getClickData(context);
        String[] cData;

        if (searchPackageName == null) return null;

        for (int i = 0; i < clickData.length(); i++) {
            try {
                // The pipe is escaped because split takes a regular expression, where a bare "|"
                // would match the empty string.
                cData = clickData.get(i).toString().split("\\|");
                if (cData[0].equals(searchPackageName)) {
                    return cData;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * This also returns true when the stored data is missing or unparsable, since getClickData
     * returns an empty array in those cases.
     */
    static boolean isClickDataEmpty(Context context) {
        if (getClickData(context).length() == 0) return true;
        else return false;
    }
    /**
     * Passing null to putString removes the key, so later reads see "" and getClickData returns an
     * empty array.
     */
    static void clearClickData(Context context) {
        putString(context, keyClickData, null);
    }

    static void setInstallReferrer(Context context, String s) {
        putString(context, keyInstallReferrer, s);
    }

    static String getInstallReferrer(Context context) {
        return getString(context, keyInstallReferrer);
    }


    private static boolean getBoolean(Context context, String key) {
        return getString(context, key).equals("true");
    }

    /**
     * Booleans are stored as the strings "true" or "false" so that getBoolean can compare text.
     */
    private static void putBoolean(Context context, String key, boolean flag) {
        String v = "false";
        if (flag) v = "true";

        putString(context, key, v);
    }

    /**
     * "" stands for both a missing key and a null context, and every getter treats it as "not
     * set".
     */
    private static String getString(Context context, String key) {

        if (context != null)
            return getPrefs(context).getString(key, "");

        return "";
    }


    /**
     * apply updates the in-memory copy immediately and writes to disk in the background.
     */
    private static void putString(Context context, String key, String value) {
        if (context != null) {
            getPrefs(context)
                    .edit()
                    .putString(key, value)
                    .apply();
        }
    }

    /**
     * MODE_PRIVATE keeps the file readable only by the host app.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + prefsFileSuffix, Context.MODE_PRIVATE);
    }

}
