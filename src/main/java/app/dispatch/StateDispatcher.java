/*
 * Applies the same scheme to polylines: each StateSubscription creates polylines through the host,
 * stores them in insertion order and receives their state changes through its own listener. The
 * dispatcher registers itself as the host's state listener only when the main looper runs the
 * registration posted by the base constructor, so changes before then are not delivered.
 */
package app.dispatch;

import java.util.Collection;

import app.maps.MapController;
import app.maps.model.MapPolyline;
import app.maps.model.PolylineStyle;

public class StateDispatcher extends KeyedRegistry implements MapController.StateListener {

    public class StateSubscription extends Group {
        private MapController.StateListener stateListener;

        public StateSubscription() {
            super();
        }

        public boolean unsubscribe(MapPolyline item) {
            return super.removeItem(item);
        }

        public MapPolyline subscribe(PolylineStyle options) {
            MapPolyline item = host.createState(options);
            super.add(item);
            return item;
        }

        public void setStateListener(MapController.StateListener listener) {
            this.stateListener = listener;
        }

        /**
         * Returns a read-only view of this group's polylines rather than a copy, so it reflects
         * later subscribe and unsubscribe calls.
         */
        public Collection polylines() {
            return super.items();
        }
    }

    public StateDispatcher(MapController host) {
        super(host);
    }

    public StateSubscription createSubscription() {
        return new StateSubscription();
    }

    @Override
    public void onStateChanged(MapPolyline item) {
        StateSubscription subscription = (StateSubscription) subscriptions.get(item);
        if (subscription != null) {
            if (subscription.stateListener != null) {
                subscription.stateListener.onStateChanged(item);
            }
        }
    }

    @Override
    protected void notifyItem(Object item) {
        onItem((MapPolyline) item);
    }

    @Override
    void attachHost() {
        if (host != null) {
            host.registerStateListener(this);
        }
    }

    /**
     * Default cleanup for a polyline removed from its group. Subclasses may override it to do
     * more.
     */
    protected void onItem(MapPolyline item) {
        item.dispose();
    }
}
