// Stands in for the Urban Airship SDK's NotificationChannelRegistry (not served): creates Android channels.
package com.urbanairship.push.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationChannelRegistry {
    private final Context context;

    public NotificationChannelRegistry(Context context) {
        this.context = context;
    }

    public void createNotificationChannel(NotificationChannelCompat channel) {
        context.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(channel.getId(), channel.getName(), channel.getImportance()));
    }
}
