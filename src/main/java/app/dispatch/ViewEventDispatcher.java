/*
 * Fans marker callbacks from the host map out to per-group listeners. The dispatcher registers
 * itself for five host listener interfaces, and each callback finds the marker's owning
 * ViewSubscription in the shared index and calls the matching listener if one is set. Groups
 * create markers through the host, and removing a marker from its group disposes it. A callback
 * for a marker outside every group, or whose group lacks that listener, does nothing or returns
 * the default shown in that method.
 */
package app.dispatch;

import android.view.View;

import app.maps.MapController;
import app.maps.model.MapMarker;
import app.maps.model.MarkerStyle;

public class ViewEventDispatcher extends KeyedRegistry implements MapController.StartListener, MapController.CheckListener, MapController.ShowListener, MapController.InfoViewListener, MapController.RemoveListener {

    public class ViewSubscription extends Group {
        /**
         * Each field holds one listener for a family of callbacks and stays null until its setter
         * is called. A null listener means its callbacks are skipped.
         */
        private MapController.InfoViewListener infoViewListener;
        private MapController.RemoveListener removeListener;
        private MapController.StartListener startListener;
        /**
         * Receives onPrepare as well as onShow and onHide.
         */
        private MapController.ShowListener showListener;
        private MapController.CheckListener checkListener;

        public ViewSubscription() {
            super();
        }

        public boolean unsubscribe(MapMarker item) {
            return super.removeItem(item);
        }

        public MapMarker subscribe(MarkerStyle request) {
            // The outer instance is named explicitly to reach the dispatcher's host. The marker is
            // indexed to this group only after the host returns it.
            MapMarker item = ViewEventDispatcher.this.host.createViewItem(request);
            super.add(item);
            return item;
        }

        public void setInfoViewListener(MapController.InfoViewListener listener) {
            this.infoViewListener = listener;
        }

        public void setRemoveListener(MapController.RemoveListener listener) {
            this.removeListener = listener;
        }

        public void setShowListener(MapController.ShowListener listener) {
            this.showListener = listener;
        }

        public void setStartListener(MapController.StartListener listener) {
            this.startListener = listener;
        }

        public void setCheckListener(MapController.CheckListener listener) {
            this.checkListener = listener;
        }
    }

    public ViewEventDispatcher(MapController hostMap) {
        super(hostMap);
    }

    public ViewSubscription createSubscription() {
        return new ViewSubscription();
    }

    @Override
    public void onPrepare(MapMarker item) {
        ViewSubscription subscription = (ViewSubscription) subscriptions.get(item);
        if (subscription != null) {
            if (subscription.showListener != null) {
                subscription.showListener.onPrepare(item);
            }
        }
    }

    @Override
    public View createInfoView(MapMarker item) {
        ViewSubscription subscription = (ViewSubscription) subscriptions.get(item);
        // Returns null when the marker has no group or the group has no info-view listener.
        return (subscription != null && subscription.infoViewListener != null) ? subscription.infoViewListener
            .createInfoView(item) : null;
    }

    @Override
    public void onRemove(MapMarker item) {
        ViewSubscription subscription = (ViewSubscription) subscriptions.get(item);
        if (subscription != null) {
            if (subscription.removeListener != null) {
                subscription.removeListener.onRemove(item);
            }
        }
    }

    @Override
    public View createContentView(MapMarker item) {
        ViewSubscription subscription = (ViewSubscription) subscriptions.get(item);
        // Shares infoViewListener with createInfoView, so one listener supplies both views.
        return (subscription != null && subscription.infoViewListener != null) ? subscription.infoViewListener
            .createContentView(item) : null;
    }

    @Override
    public void onClick(MapMarker item) {
        ViewSubscription subscription = (ViewSubscription) subscriptions.get(item);
        if (subscription != null && subscription.startListener != null) {
            subscription.startListener.onClick(item);
        }
    }

    @Override
    public void onShow(MapMarker item) {
        ViewSubscription subscription = (ViewSubscription) subscriptions.get(item);
        if (subscription != null && subscription.showListener != null) {
            subscription.showListener.onShow(item);
        }
    }

    @Override
    public void onHide(MapMarker item) {
        ViewSubscription subscription = (ViewSubscription) subscriptions.get(item);
        if (subscription != null && subscription.showListener != null) {
            subscription.showListener.onHide(item);
        }
    }

    @Override
    public boolean onCheck(MapMarker item) {
        ViewSubscription subscription = (ViewSubscription) subscriptions.get(item);
        // Defaults to false for a marker without a group or without a check listener.
        return (subscription != null && subscription.checkListener != null) ? subscription.checkListener
            .onCheck(item) : false;
    }

    @Override
    protected void notifyItem(Object item) {
        onItem((MapMarker) item);
    }

    @Override
    void attachHost() {
        // Runs on the main thread after construction. All five registrations hand the host this
        // same object, so every marker callback lands here.
        if (host != null) {
            host.registerStartListener(this);
            host.registerCheckListener(this);
            host.registerShowListener(this);
            host.registerInfoViewListener(this);
            host.registerRemoveListener(this);
        }
    }

    /**
     * Called for each marker removed from a group and disposes it.
     */
    protected void onItem(MapMarker item) {
        item.dispose();
    }
}
