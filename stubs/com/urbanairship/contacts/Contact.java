// Stands in for the Urban Airship SDK's Contact (not served): the named user, in memory.
package com.urbanairship.contacts;

public class Contact {
    private volatile String namedUserId;

    public void identify(String namedUserId) {
        this.namedUserId = namedUserId;
    }

    public void reset() {
        namedUserId = null;
    }
}
