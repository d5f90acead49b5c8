/*
 * Builds and shows one ad notification from values captured at construction. run fetches the large
 * icon through ImageLoader first, so the notification waits on that fetch. It then builds the
 * notification through the owner's notification helper, sets the channel color on Android O and
 * later, plays the ringtone and posts under notificationId.
 */
package com.jalreno.ads;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

class NotificationPoster implements Runnable {
    final NotificationHandler owner;
    private final Context context;
    private final String iconUrl;
    private final Uri ringtoneUri;
    private final int color;
    private final int iconRes;
    private final String adPackage;
    private final String url;
    private final String title;
    private final String body;
    private final NotificationManager manager;
    private final int notificationId;

    NotificationPoster(NotificationHandler owner,
                       Context context, String iconUrl, Uri ringtoneUri,
                       int color, int iconRes, String adPackage, String url,
                       String title, String body,
                       NotificationManager manager, int notificationId) {
        this.owner = owner;
        this.context = context;
        this.iconUrl = iconUrl;
        this.ringtoneUri = ringtoneUri;
        this.color = color;
        this.iconRes = iconRes;
        this.adPackage = adPackage;
        this.url = url;
        this.title = title;
        this.body = body;
        this.manager = manager;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        ImageLoader loader = new ImageLoader(context);
        Bitmap largeIcon = loader.loadBitmap(iconUrl, 128);

        android.app.Notification notification = owner.notification.buildNotification(context, ringtoneUri, color,
                iconRes, adPackage, url, title, body, largeIcon);

        // Notification channels exist only from API 26, so older systems skip setting the channel
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            owner.notification.setChannelColor(manager, color);
        }

        // getRingtone returns null when it cannot create a ringtone for the URI; then only the
        // sound played here is skipped.
        Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
        if (ringtone != null) {
            ringtone.play();
        }
        // Posting with an id already in use replaces the earlier notification that has that id.
        manager.notify(notificationId, notification);
    }
}
