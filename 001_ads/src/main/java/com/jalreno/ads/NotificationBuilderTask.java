/*
 * Background runnable started by NotificationDataHandler. It loads the icon bitmap at size 128,
 * builds the notification through the owner's Notification builder, sets the channel color on
 * Android O and later, plays the sound and posts the notification under the owner's id.
 */
package com.jalreno.ads;

import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

class NotificationBuilderTask implements Runnable {
    final String iconUrl;
    final Uri soundUri;
    final int color;
    final NotificationDataHandler owner;
    final String packageName;
    final String url;
    final String title;
    final String description;

    NotificationBuilderTask(NotificationDataHandler notificationCallback, String iconUrl, Uri soundUri, int accentColor, String packageName, String url, String title, String description) {
        owner = notificationCallback;
        this.iconUrl = iconUrl;
        this.soundUri = soundUri;
        color = accentColor;
        this.packageName = packageName;
        this.url = url;
        this.title = title;
        this.description = description;
    }

    @Override
    public void run() {
        Bitmap icon = new ImageLoader(owner.context).loadBitmap(iconUrl, 128);
        android.app.Notification notification = owner.builder.buildNotification(owner.context, soundUri, color, owner.iconResId, packageName, url, title, description, icon);
        // The channel setup runs after the notification is built but before notify(). On Android O
        // and later a notification only appears if its channel already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O+: create notification channel before posting
            owner.builder.setChannelColor(owner.notificationManager, color);
        }
        // Play the notification sound if available
        Ringtone ringtone = RingtoneManager.getRingtone(owner.context, soundUri);
        // RingtoneManager.getRingtone returns null when the URI cannot be opened, and in that case
        // playback is skipped.
        if (ringtone != null)
            ringtone.play();
        // Posting under the same notificationId replaces any earlier notification with that id.
        owner.notificationManager.notify(owner.notificationId, notification);
    }
}
