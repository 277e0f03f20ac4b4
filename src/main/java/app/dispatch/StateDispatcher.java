package app.dispatch;

import java.util.Collection;

import app.map.MapController;
import app.map.model.MapState;
import app.map.model.MapStateOptions;

public class StateDispatcher extends KeyedRegistry implements MapController.StateListener {

    public class StateSubscription extends Group2 {
        private MapController.StateListener stateListener;

        public StateSubscription() {
            super();
        }

        public boolean unsubscribe(MapState item) {
            return super.removeItem(item);
        }

        /**
         * The state is indexed only after host.createState returns, so callbacks fired during
         * creation find no owner.
         */
        public MapState subscribe(MapStateOptions options) {
            MapState item = host.createState(options);
            super.add(item);
            return item;
        }

        /**
         * This is a read-only view backed by the live set. It reflects later subscribe and
         * unsubscribe calls, and writes through it throw.
         */
        public Collection items2() {
            return super.items();
        }
    }

    public StateDispatcher(MapController host) {
        super(host);
    }

    public StateSubscription createSubscription() {
        return new StateSubscription();
    }

    /**
     * States with no owning subscription, or no listener, are ignored.
     */
    @Override
    public void onStateChanged(MapState item) {
        StateSubscription subscription = (StateSubscription) subscriptions.get(item);
        if (subscription != null) {
            if (subscription.stateListener != null) {
                subscription.stateListener.onStateChanged(item);
            }
        }
    }

    @Override
    protected void notifyItem(Object item) {
        onItem((MapState) item);
    }

    @Override
    void attachHost() {
        if (host != null) {
            host.registerStateListener(this);
        }
    }

    /**
     * Runs for each state removed by unsubscribe or clearAll.
     */
    protected void onItem(MapState item) {
        item.dispose();
    }
}
