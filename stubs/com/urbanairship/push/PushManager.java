// Stands in for the Urban Airship SDK's PushManager (not served): token and user setting in memory.
package com.urbanairship.push;

import android.content.Context;
import com.urbanairship.push.notifications.NotificationChannelRegistry;

public class PushManager {
    private final NotificationChannelRegistry channelRegistry;
    /**
     * The setting is kept only in memory here, unlike Airship's PushManager, which persists it
     * across launches.
     */
    private volatile boolean userNotificationsEnabled;
    private volatile String pushToken;

    public PushManager(Context context) {
        channelRegistry = new NotificationChannelRegistry(context);
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void onTokenChanged(String token) {
        pushToken = token;
    }

    public NotificationChannelRegistry getNotificationChannelRegistry() {
        return channelRegistry;
    }
}
