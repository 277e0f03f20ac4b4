// Stands in for the Urban Airship SDK's NotificationChannelCompat (not served).
package com.urbanairship.push.notifications;

/**
 * Holds only id, name and importance, unlike the SDK's fuller class.
 */
public class NotificationChannelCompat {
    private final String id;
    private final CharSequence name;
    private final int importance;

    public NotificationChannelCompat(String id, CharSequence name, int importance) {
        this.id = id;
        this.name = name;
        this.importance = importance;
    }

    public String getId() { return id; }
    public CharSequence getName() { return name; }
    public int getImportance() { return importance; }
}
