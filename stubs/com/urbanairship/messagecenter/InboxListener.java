// Stands in for the Urban Airship SDK's InboxListener (not served).
package com.urbanairship.messagecenter;

public interface InboxListener {
    void onInboxUpdated();
}
