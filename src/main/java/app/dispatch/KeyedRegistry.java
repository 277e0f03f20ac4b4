package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import app.maps.MapController;

/**
 * Base for dispatchers that maintain keyed delegate subscriptions on the map
 * host. Holds the item->owner index and the host reference; each subclass
 * extends Group with the delegate fields it dispatches to.
 * attachHost() is posted to the main looper and registers the dispatcher
 * itself as the host listener.
 */
public abstract class KeyedRegistry {
    protected final Map subscriptions = new HashMap<>();
    protected final MapController host;
    private final Map registry = new HashMap<>();

    /**
     * The host listener is registered on the next main-looper turn rather than here, so subclass
     * construction finishes before attachHost() runs. Host callbacks fired before then never reach
     * this dispatcher.
     */
    public KeyedRegistry(MapController host) {
        this.host = host;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                attachHost();
            }
        });
    }

    /**
     * Returns false if the item was never added or is already gone. Otherwise the owning group
     * removes it and passes it to notifyItem.
     */
    public boolean unregister(Object item) {
        Group group = (Group) subscriptions.get(item);
        return (group != null && group.removeItem(item));
    }

    protected abstract void notifyItem(Object item);
    abstract void attachHost();

    public abstract class Group {
        private final Set items = new LinkedHashSet();

        /**
         * Each item maps to one group only. Adding it to a second group moves its index entry
         * there, while the first group's set still holds it.
         */
        protected void add(Object item) {
            items.add(item);
            subscriptions.put(item, this);
        }

        /**
         * Each item goes to notifyItem before its index entry is dropped. The set is cleared only
         * after the loop, because removing from it mid-iteration would throw.
         */
        public void clearAll() {
            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                Object item = iterator.next();
                notifyItem(item);
                subscriptions.remove(item);
            }
            items.clear();
        }

        protected Collection items() {
            return Collections.unmodifiableCollection(items);
        }

        /**
         * The index entry goes before notifyItem runs, so callbacks for this item made during
         * notifyItem find no owner.
         */
        protected boolean removeItem(Object item) {
            if (items.remove(item)) {
                subscriptions.remove(item);
                notifyItem(item);
                return true;
            }
            return false;
        }
    }
}
