/*
 * Declares a Single-returning place search built from a request object and a Single-returning
 * fetch by place ID.
 */
package app.places2;

import io.reactivex.Single;

import app.places.search.PassengerDao;

public interface PlaceSearchDataSource {
    Single searchPlaces(PassengerDao request);

    Single fetchPlaceById(String placeId);
}
