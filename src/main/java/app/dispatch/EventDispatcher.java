/*
 * Routes map overlay events to per-group delegates: subscriptions created here join the
 * item-to-group index inherited from KeyedRegistry, and onEvent looks an overlay up in that index
 * to find its group's delegate. Removing an overlay from its group drops it from the index and
 * disposes it through notifyItem.
 */
package app.dispatch;

import app.maps.MapController;
import app.maps.model.MapOverlay;

public class EventDispatcher extends KeyedRegistry implements MapController.EventListener {

    public class Subscription extends Group {
        private MapController.EventListener delegate;

        public Subscription() {
            super();
        }

        public boolean unsubscribe(MapOverlay item) {
            return super.removeItem(item);
        }
    }

    public EventDispatcher(MapController hostMap) {
        super(hostMap);
    }

    public Subscription createSubscription() {
        return new Subscription();
    }

    @Override
    public void onEvent(MapOverlay item) {
        // An overlay that belongs to no group of this dispatcher maps to null, and its event is
        // ignored.
        Subscription subscription = (Subscription) subscriptions.get(item);
        if (subscription != null) {
            if (subscription.delegate != null) {
                subscription.delegate.onEvent(item);
            }
        }
    }

    @Override
    protected void notifyItem(Object item) {
        onItem((MapOverlay) item);
    }

    @Override
    void attachHost() {
        if (host != null) {
            host.registerEventListener(this);
        }
    }

    protected void onItem(MapOverlay item) {
        item.dispose();
    }
}
