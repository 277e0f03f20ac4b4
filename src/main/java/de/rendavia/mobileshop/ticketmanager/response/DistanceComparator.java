/*
 * Orders IBeacon objects by ascending estimated distance, so sorting puts the nearest first; equal
 * distances compare as 0, and arguments that are not IBeacons throw ClassCastException.
 */
package de.rendavia.mobileshop.ticketmanager.response;

import java.util.Comparator;

public final class DistanceComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        IBeacon iBeacon = (IBeacon) first;
        IBeacon iBeacon2 = (IBeacon) second;
        if (iBeacon.getDistance() < iBeacon2.getDistance()) {
            return -1;
        }
        if (iBeacon.getDistance() > iBeacon2.getDistance()) {
            return 1;
        }
        return 0;
    }
}
