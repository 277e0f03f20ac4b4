package app.places2;

import Dc.u_2;

import app.places.search.PassengerDao;

public interface PlaceSearchDataSource {
    /**
     * Search by a request object, or fetch a single place by its id string.
     */
    u_2 searchPlaces(PassengerDao request);

    u_2 fetchPlaceById(String placeId);
}
