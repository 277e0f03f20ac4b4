/*
 * Keeps polygons created on the host map in subscription groups and forwards each polygon's change
 * event to the listener of the group that owns it. subscribe asks the host for the polygon and
 * indexes it, and unsubscribe or clearAll disposes it through notifyItem.
 */
package app.dispatch;

import app.maps.MapController;
import app.maps.model.MapPolygon;
import app.maps.model.PolygonStyle;

public class ItemDispatcher extends KeyedRegistry implements MapController.ItemListener {

    public class ItemSubscription extends Group {
        private MapController.ItemListener itemListener;

        public ItemSubscription() {
            super();
        }

        public boolean unsubscribe(MapPolygon item) {
            return super.removeItem(item);
        }

        public MapPolygon subscribe(PolygonStyle options) {
            // The host creates the polygon first. add then records it in this group and points the
            // shared index at this group, so that later change events reach itemListener.
            MapPolygon item = host.createItem(options);
            super.add(item);
            return item;
        }
    }

    public ItemDispatcher(MapController host) {
        super(host);
    }

    public ItemSubscription createSubscription() {
        return new ItemSubscription();
    }

    @Override
    public void onItemChanged(MapPolygon item) {
        ItemSubscription subscription = (ItemSubscription) subscriptions.get(item);
        if (subscription != null && subscription.itemListener != null) {
            subscription.itemListener.onItemChanged(item);
        }
    }

    @Override
    protected void notifyItem(Object item) {
        onItem((MapPolygon) item);
    }

    @Override
    void attachHost() {
        if (host != null) {
            host.registerItemListener(this);
        }
    }

    protected void onItem(MapPolygon item) {
        item.dispose();
    }
}
