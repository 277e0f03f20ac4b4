// Stands in for the Urban Airship SDK's Inbox (not served): messages in memory, newest first; each
// change is reported to the listeners on the main thread.
package com.urbanairship.messagecenter;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Inbox {
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private final List<InboxListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    public Message getMessage(String messageId) {
        for (Message message : messages) {
            if (message.getMessageId().equals(messageId)) return message;
        }
        return null;
    }

    /** Nothing to load from: the listeners hear of the current messages. */
    public void fetchMessages() {
        notifyListeners();
    }

    public void deleteMessages(Set<String> messageIds) {
        messages.removeIf(message -> messageIds.contains(message.getMessageId()));
        notifyListeners();
    }

    public void markMessagesRead(Set<String> messageIds) {
        for (Message message : messages) {
            if (messageIds.contains(message.getMessageId())) message.read = true;
        }
        notifyListeners();
    }

    public void addListener(InboxListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InboxListener listener) {
        listeners.remove(listener);
    }

    /** A message that arrived by push; one with a known id replaces the old one. */
    public void addMessage(String messageId, String title, String body, Long expirationDateMS) {
        messages.removeIf(message -> message.getMessageId().equals(messageId));
        messages.add(0, new Message(messageId, title, body, System.currentTimeMillis(), expirationDateMS));
        notifyListeners();
    }

    void clear() {
        messages.clear();
        notifyListeners();
    }

    private void notifyListeners() {
        mainHandler.post(() -> {
            for (InboxListener listener : listeners) listener.onInboxUpdated();
        });
    }
}
