// Stands in for the Urban Airship SDK's PrivacyManager (not served): the enabled features, in memory.
package com.urbanairship;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PrivacyManager {
    public enum Feature { PUSH, MESSAGE_CENTER, ANALYTICS, CONTACTS, IN_APP_AUTOMATION, TAGS_AND_ATTRIBUTES, NONE }

    public interface Listener {
        void onEnabledFeaturesChanged();
    }

    private final EnumSet<Feature> enabled;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    PrivacyManager(EnumSet<Feature> initial) {
        enabled = EnumSet.copyOf(initial);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void enable(Feature... features) {
        update(features, true);
    }

    public void disable(Feature... features) {
        update(features, false);
    }

    /** True when every given feature is enabled; NONE counts as enabled only while nothing is. */
    public synchronized boolean isEnabled(Feature... features) {
        for (Feature feature : features) {
            if (feature == Feature.NONE ? !enabled.isEmpty() : !enabled.contains(feature)) return false;
        }
        return true;
    }

    private void update(Feature[] features, boolean enable) {
        synchronized (this) {
            List<Feature> list = Arrays.asList(features);
            if (enable) enabled.addAll(list); else enabled.removeAll(list);
            enabled.remove(Feature.NONE);
        }
        // Listeners hear of every enable or disable call here, even one that changes nothing,
        // whereas the SDK's PrivacyManager tells them only when the enabled features actually
        // change.
        for (Listener listener : listeners) listener.onEnabledFeaturesChanged();
    }
}
