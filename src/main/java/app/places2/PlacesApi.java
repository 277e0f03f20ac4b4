package app.places2;

import io.reactivex.Single;

import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;

public interface PlacesApi {
    /**
     * Both calls take Google Places request objects and return Single results.
     */
    Single fetchPlace(FetchPlaceRequest request);

    Single findAutocompletePredictions(FindAutocompletePredictionsRequest request);
}
