package com.jalreno.ads;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

/**
 * Builds and posts one notification. loadBitmap runs inline in run(), so the thread that runs this
 * waits for the icon to load before anything is posted.
 */
class NotificationPoster implements Runnable {
    final NotificationHandler owner;
    private final Context context;
    private final String iconUrl;
    private final Uri ringtoneUri;
    private final int channelId;
    private final int iconRes;
    private final String title;
    private final String contentTitle;
    private final String contentText;
    private final String contentInfo;
    private final NotificationManager manager;
    private final int notificationId;

    NotificationPoster(NotificationHandler owner,
                       Context context, String iconUrl, Uri ringtoneUri,
                       int channelId, int iconRes, String title, String contentTitle,
                       String contentText, String contentInfo,
                       NotificationManager manager, int notificationId) {
        this.owner = owner;
        this.context = context;
        this.iconUrl = iconUrl;
        this.ringtoneUri = ringtoneUri;
        this.channelId = channelId;
        this.iconRes = iconRes;
        this.title = title;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
        this.contentInfo = contentInfo;
        this.manager = manager;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        ImageLoader loader = new ImageLoader(context);
        Bitmap largeIcon = loader.loadBitmap(iconUrl, 128);

        android.app.Notification notification = owner.notification.buildNotification(context, ringtoneUri, channelId,
                iconRes, title, contentTitle, contentText, contentInfo, largeIcon);

        // Notification channels exist only from API 26 (O), so the channel color is set only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            owner.notification.setChannelColor(manager, channelId);
        }

        // The ringtone plays here, apart from the notification itself. If the URI does not
        // resolve, the Ringtone is null and the notification is still posted, just silently.
        Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
        if (ringtone != null) {
            ringtone.play();
        }
        // Posting again with the same notificationId replaces the notification already shown under
        // that id.
        manager.notify(notificationId, notification);
    }
}
