/*
 * Keeps the latest sighting of each beacon by device address and tells one Listener when the
 * nearest beacon changes. addBeacon stores the sighting, sorts a snapshot by distance and starts a
 * cleanup Timer if none runs; every 5 seconds the timer drops beacons unseen for over 5 seconds
 * and, once none remain, clears the closest beacon, reports the empty list and stops itself.
 */
package de.rendavia.mobileshop.ticketmanager.response;

import de.rendavia.mobileshop.ticketkauf.mticket.common.LogCat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class BeaconTracker {
    protected static final String TAG = "i";
    /**
     * A new sighting of the same address replaces the old entry, refreshing its timestamp.
     */
    private final ConcurrentHashMap<String, IBeacon> beacons = new ConcurrentHashMap<>();
    private volatile boolean cleanupScheduled = false;
    private volatile IBeacon closestBeacon;
    private final DistanceComparator comparator = new DistanceComparator();
    private Listener listener;
    private Timer timer;

    private class CleanupTask extends TimerTask {
        private String tag;

        private CleanupTask() {
            this.tag = CleanupTask.class.getSimpleName();
        }

        @Override
        public void run() {
            long currentTimeMillis = System.currentTimeMillis();
            for (IBeacon iBeacon : BeaconTracker.this.beacons.values()) {
                // ConcurrentHashMap allows removal while iterating its values.
                if (currentTimeMillis - iBeacon.getTimestamp() > 5000) {
                    LogCat.v(this.tag, "Removing beacon: " + iBeacon);
                    BeaconTracker.this.beacons.remove(iBeacon.getAddress());
                }
            }
            if (BeaconTracker.this.beacons.size() == 0) {
                BeaconTracker.this.closestBeacon = null;
                if (BeaconTracker.this.listener != null) {
                    BeaconTracker.this.listener.onBeaconListEmpty();
                }
                cancel();
                // A cancelled Timer cannot be reused, so resetting the flag makes the next
                // addBeacon create a new one.
                BeaconTracker.this.timer.cancel();
                BeaconTracker.this.cleanupScheduled = false;
            }
        }
    }

    public interface Listener {
        void onBeaconListEmpty();

        void onClosestBeaconChanged(IBeacon iBeacon);
    }

    public final void addBeacon(IBeacon iBeacon) {
        IBeacon closest;
        this.beacons.put(iBeacon.getAddress(), iBeacon);
        if (this.beacons.size() > 0) {
            List arrayList = new ArrayList<>(this.beacons.values());
            Collections.sort(arrayList, this.comparator);
            closest = (IBeacon) arrayList.get(0);
        } else {
            closest = null;
        }
        IBeacon closestCopy = (IBeacon) closest.clone();
        if (this.listener != null) {
            // With no previous closest beacon, as after start or after the list emptied, the
            // listener gets the beacon just added.
            if (this.closestBeacon == null) {
                this.listener.onClosestBeaconChanged(iBeacon);
            } else if (!this.closestBeacon.equals(closestCopy)) {
                this.listener.onClosestBeaconChanged(closestCopy);
            }
        }
        this.closestBeacon = closestCopy;
        if (!this.cleanupScheduled) {
            this.cleanupScheduled = true;
            this.timer = new Timer();
            this.timer.schedule(new CleanupTask(), 5000, 5000);
        }
    }

    public final IBeacon getClosestBeacon() {
        return this.closestBeacon;
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }
}
