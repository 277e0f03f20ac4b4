package app.places2;

import Dc.u_2;

import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;

public interface PlacesApi {
    /**
     * Both calls take Google Places request objects and return u_2 results.
     */
    u_2 fetchPlace(FetchPlaceRequest request);

    u_2 findAutocompletePredictions(FindAutocompletePredictionsRequest request);
}
