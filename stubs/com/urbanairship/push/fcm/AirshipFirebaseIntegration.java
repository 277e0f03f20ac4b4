// Stands in for the Urban Airship SDK's FCM integration (not served): hands push tokens and
// Airship pushes to the in-memory SDK.
package com.urbanairship.push.fcm;

import android.content.Context;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.PrivacyManager;
import com.urbanairship.UAirship;
import com.urbanairship.messagecenter.MessageCenter;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class AirshipFirebaseIntegration {
    private static final String MESSAGE_ID = "_uamid";
    private static final String TITLE = "com.urbanairship.title";
    private static final String ALERT = "com.urbanairship.push.ALERT";
    private static final String EXPIRATION = "com.urbanairship.push.EXPIRATION";

    public static void processNewToken(Context context, String token) {
        if (UAirship.isFlying()) {
            // This stub only stores the token; Airship's PushManager also starts a channel
            // registration update when the token changes.
            UAirship.shared().getPushManager().onTokenChanged(token);
        }
    }

    /** Runs at once; pushes without Airship keys, or before take off, are left alone. */
    public static Future<Void> processMessage(Context context, RemoteMessage message) {
        Map<String, String> data = message.getData();
        if (!UAirship.isFlying() || !isAirshipPush(data)) return CompletableFuture.completedFuture(null);
        UAirship airship = UAirship.shared();
        PrivacyManager privacy = airship.getPrivacyManager();
        String alert = data.get(ALERT);
        String title = data.containsKey(TITLE) ? data.get(TITLE) : alert;
        if (data.containsKey(MESSAGE_ID) && privacy.isEnabled(PrivacyManager.Feature.MESSAGE_CENTER)) {
            String expiration = data.get(EXPIRATION);
            // This stub builds the inbox message from the push's own fields, whereas Airship's
            // MessageCenter fetches the inbox from its server when a push carries a message id.
            MessageCenter.shared().getInbox().addMessage(data.get(MESSAGE_ID), title, alert,
                    expiration == null ? null : Long.parseLong(expiration) * 1000);
        }
        if (alert != null && privacy.isEnabled(PrivacyManager.Feature.PUSH)
                && airship.getPushManager().getUserNotificationsEnabled()) {
            AirshipConfigOptions options = airship.getAirshipConfigOptions();
            NotificationManagerCompat.from(context).notify(new Random().nextInt(),
                    new NotificationCompat.Builder(context, options.notificationChannel)
                            .setSmallIcon(options.notificationIcon)
                            .setColor(options.notificationAccentColor)
                            .setContentTitle(data.get(TITLE))
                            .setContentText(alert)
                            .build());
        }
        return CompletableFuture.completedFuture(null);
    }

    private static boolean isAirshipPush(Map<String, String> data) {
        for (String key : data.keySet()) {
            if (key.equals(MESSAGE_ID) || key.startsWith("com.urbanairship.")) return true;
        }
        return false;
    }
}
