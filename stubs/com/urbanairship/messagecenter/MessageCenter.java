// Stands in for the Urban Airship SDK's MessageCenter (not served): holds the in-memory inbox.
package com.urbanairship.messagecenter;

import com.urbanairship.PrivacyManager;
import com.urbanairship.UAirship;

public class MessageCenter {
    public interface OnShowMessageCenterListener {
        boolean onShowMessageCenter(String messageId);
    }

    private final Inbox inbox = new Inbox();
    private OnShowMessageCenterListener onShowMessageCenterListener;

    /** Turning the message center feature off empties the inbox. */
    public MessageCenter(PrivacyManager privacyManager) {
        privacyManager.addListener(() -> {
            if (!privacyManager.isEnabled(PrivacyManager.Feature.MESSAGE_CENTER)) inbox.clear();
        });
    }

    public static MessageCenter shared() {
        return UAirship.shared().requireComponent(MessageCenter.class);
    }

    public Inbox getInbox() {
        return inbox;
    }

    public void setOnShowMessageCenterListener(OnShowMessageCenterListener listener) {
        onShowMessageCenterListener = listener;
    }
}
