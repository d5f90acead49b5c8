/*
 * Turns a JSON notification reply into a posted notification. It reads the package, link, color,
 * sound, icon, title and description, updates the shared install detection mode, writes the sound
 * through ImageDecoder, and hands everything to NotificationPoster on a new thread. A missing key
 * is only printed, and then no notification is posted.
 */
package com.jalreno.ads;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationHandler implements JsonCallback {
    final Notification notification;
    private final Context context;
    private final int iconRes;
    private final NotificationManager manager;
    private final int notificationId;

    NotificationHandler(Notification notification, Context context, int iconRes, NotificationManager manager, int notificationId) {
        this.notification = notification;
        this.context = context;
        this.iconRes = iconRes;
        this.manager = manager;
        this.notificationId = notificationId;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            String adPackage = json.getString("package");
            String url = json.getString("url");
            String color = json.getString("color");
            String soundData = json.getString("soundData");
            String icon = json.getString("icon");
            String title = json.getString("title");
            String body = json.getString("desc");
            AdConfig.installDetectionMode = json.getInt("installDetectionMode");

            // A color that fails validation is replaced by "#00ffff", so parseColor always
            // receives a checked value.
            int colorInt = Color.parseColor(Utils.validateHexColor(color) ? color : "#00ffff");
            Uri uri = ImageDecoder.writeNotificationSound(context, soundData);
            Log.i("Promo SDK", "Notification data is received");
            new Thread(new NotificationPoster(this, context, icon, uri, colorInt, iconRes, adPackage, url, title, body, manager, notificationId)).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        // Empty error strings are ignored rather than logged.
        if (!error.isEmpty()) {
            AdHelper.log(Log.ERROR, error);
        }
    }
}
