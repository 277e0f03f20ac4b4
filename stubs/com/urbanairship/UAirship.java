// Stands in for the Urban Airship SDK's UAirship (not served): one instance per application, in memory.
package com.urbanairship;

import android.app.Application;
import com.urbanairship.contacts.Contact;
import com.urbanairship.messagecenter.MessageCenter;
import com.urbanairship.push.PushManager;

public class UAirship {
    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static UAirship instance;

    private final Application application;
    private final AirshipConfigOptions options;
    private final PrivacyManager privacyManager;
    private final PushManager pushManager;
    private final Contact contact = new Contact();
    private final MessageCenter messageCenter;

    private UAirship(Application application, AirshipConfigOptions options) {
        this.application = application;
        this.options = options;
        privacyManager = new PrivacyManager(options.enabledFeatures);
        pushManager = new PushManager(application);
        messageCenter = new MessageCenter(privacyManager);
    }

    /** Builds the instance on the first call for an application; the callback runs at once. */
    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback callback) {
        // A second call for another application builds a new instance, while the SDK ignores every
        // call after the first.
        if (instance == null || instance.application != application) {
            instance = new UAirship(application, options);
        }
        if (callback != null) {
            callback.onAirshipReady(instance);
        }
    }

    public static boolean isFlying() {
        return instance != null;
    }

    public static UAirship shared() {
        if (instance == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return instance;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return options;
    }

    public PrivacyManager getPrivacyManager() {
        return privacyManager;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public Contact getContact() {
        return contact;
    }

    public <T> T requireComponent(Class<T> type) {
        // Any type but MessageCenter throws ClassCastException, while the SDK looks components up
        // by class.
        return type.cast(messageCenter);
    }
}
