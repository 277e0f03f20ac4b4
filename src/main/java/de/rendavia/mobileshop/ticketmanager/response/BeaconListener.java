/*
 * Callbacks through which BeaconScanner reports the nearest beacon, or that none remain.
 */
package de.rendavia.mobileshop.ticketmanager.response;

public interface BeaconListener {
    void onBeaconListEmpty();

    void onClosestBeaconChanged(IBeacon iBeacon);
}
