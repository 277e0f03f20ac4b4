// Stands in for the Urban Airship SDK's message center Message (not served).
package com.urbanairship.messagecenter;

public class Message {
    private final String messageId;
    private final String title;
    final String body;
    private final long sentDateMS;
    private final Long expirationDateMS;
    volatile boolean read;

    Message(String messageId, String title, String body, long sentDateMS, Long expirationDateMS) {
        this.messageId = messageId;
        this.title = title;
        this.body = body;
        this.sentDateMS = sentDateMS;
        this.expirationDateMS = expirationDateMS;
    }

    public String getMessageId() { return messageId; }
    public String getTitle() { return title; }
    public long getSentDateMS() { return sentDateMS; }
    public boolean isRead() { return read; }
    /** Deleted messages leave the inbox at once. */
    public boolean isDeleted() { return false; }
    public boolean isExpired() { return expirationDateMS != null && System.currentTimeMillis() >= expirationDateMS; }
}
