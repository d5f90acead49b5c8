/*
 * API listener for notification data. onSuccess reads the package, URL, color, sound, icon, title
 * and description, updates the shared installDetectionMode, and normalises the color and sound
 * URI. It then hands everything to a NotificationBuilderTask on a new thread. Errors are only
 * logged.
 */
package com.jalreno.ads;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationDataHandler implements ApiListener {
    final Context context;
    final int iconResId;
    final Notification builder;
    final NotificationManager notificationManager;
    final int notificationId;

    NotificationDataHandler(Notification notification, Context context, int appIconResId, NotificationManager notificationManager, int notificationId) {
        builder = notification;
        this.context = context;
        this.iconResId = appIconResId;
        this.notificationManager = notificationManager;
        this.notificationId = notificationId;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // A missing key throws JSONException, which is caught and printed, so no notification
            // is posted. installDetectionMode changes only if all seven strings before it were
            // read successfully.
            String packageName = response.getString("package");
            String url = response.getString("url");
            String color = response.getString("color");
            String soundUrl = response.getString("soundData");
            String imageUrl = response.getString("icon");
            String title = response.getString("title");
            String desc = response.getString("desc");
            AdJalrenoManager.installDetectionMode = response.getInt("installDetectionMode");
            // Validate hex color, falling back to cyan on invalid format
            if (!Utils.validateHexColor(color))
                color = "#00ffff";
            int tintColor = Color.parseColor(color);
            // Resolve the notification sound URI
            Uri uri = AdImageData.getNotificationSoundUri(context, soundUrl);
            Log.i("Ads SDK", "Notification data is received");
            // Run icon fetch and notification posting on background thread
            new Thread(new NotificationBuilderTask(this, imageUrl, uri, tintColor, packageName, url, title, desc)).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        // Empty error strings are not logged. A null error would throw NullPointerException at
        // isEmpty().
        if (!error.isEmpty()) AdViewUtils.log(Log.ERROR, error);
    }
}
