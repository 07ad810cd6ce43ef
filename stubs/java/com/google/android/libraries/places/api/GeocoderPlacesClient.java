/*
 * Stand-in for the Places SDK's client: see Places for why. Predictions are the Geocoder's matches for the
 * query (in the requested country, nearest the bias first); a prediction's id fetches its place, with the
 * Geocoder's name, address and coordinates. The Geocoder blocks, so it runs off the main thread.
 */
package com.google.android.libraries.places.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class GeocoderPlacesClient implements PlacesClient {
    private static final int MAX_RESULTS = 5;
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    /** The places the predictions named, by id, for fetchPlace. */
    private static final Map<String, Place> FOUND = new ConcurrentHashMap<>();

    private final Context context;

    GeocoderPlacesClient(Context context) {
        this.context = context;
    }

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(final FindAutocompletePredictionsRequest request) {
        final TaskCompletionSource<FindAutocompletePredictionsResponse> result = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            try {
                List<Address> addresses = new ArrayList<>();
                for (Address address : geocoder().getFromLocationName(request.getQuery(), MAX_RESULTS)) {
                    if (address.hasLatitude() && address.hasLongitude() && (request.getCountry() == null
                            || address.getCountryCode() == null || request.getCountry().equalsIgnoreCase(address.getCountryCode()))) {
                        addresses.add(address);
                    }
                }
                if (request.getLocationBias() != null) {
                    final LatLng center = request.getLocationBias().getCenter();
                    // A location bias here only reorders the geocoder's matches. They are sorted
                    // by squared distance, with longitude scaled by the cosine of the centre's
                    // latitude: at latitude 60 a degree east counts as half a degree north.
                    // Matches far from the bias are kept.
                    Collections.sort(addresses, Comparator.comparingDouble(a -> distance(center, a)));
                }
                List<AutocompletePrediction> predictions = new ArrayList<>();
                for (Address address : addresses) {
                    Place place = toPlace(address);
                    FOUND.put(place.getId(), place);
                    predictions.add(new AutocompletePrediction(place.getId(), place.getName(),
                            secondaryText(address, place.getName()), request.getQuery()));
                }
                result.setResult(new FindAutocompletePredictionsResponse(predictions));
            } catch (Exception e) {
                result.setException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, String.valueOf(e.getMessage()))));
            }
        });
        return result.getTask();
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
        final TaskCompletionSource<FetchPlaceResponse> result = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            // Only ids that an earlier prediction put in FOUND are known. The Places SDK fetches a
            // place for any valid id from its service.
            Place place = FOUND.get(request.getPlaceId());
            if (place != null) {
                result.setResult(new FetchPlaceResponse(place));
            } else {
                result.setException(new ApiException(new Status(CommonStatusCodes.ERROR, "Unknown place id " + request.getPlaceId())));
            }
        });
        return result.getTask();
    }

    private Geocoder geocoder() {
        if (!Geocoder.isPresent()) {
            throw new IllegalStateException("No geocoder on this device");
        }
        return new Geocoder(context, Locale.getDefault());
    }

    private static Place toPlace(Address address) {
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        String name = address.getFeatureName() != null ? address.getFeatureName() : line;
        LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
        // Ids are built here, not issued: latitude 1.5, longitude 2 and name N give
        // geo:1.5000000,2.0000000;N, so the same match found again gets the same id.
        String id = String.format(Locale.US, "geo:%.7f,%.7f;%s", latLng.latitude, latLng.longitude, name);
        return new Place(id, name, line != null ? line : name, latLng);
    }

    private static String secondaryText(Address address, String name) {
        List<String> parts = new ArrayList<>();
        for (String part : new String[]{address.getThoroughfare(), address.getSubLocality(), address.getLocality(),
                address.getAdminArea(), address.getCountryName()}) {
            if (part != null && !part.equals(name) && !parts.contains(part)) {
                parts.add(part);
            }
        }
        return android.text.TextUtils.join(", ", parts);
    }

    private static double distance(LatLng center, Address address) {
        double dLat = address.getLatitude() - center.latitude;
        double dLng = (address.getLongitude() - center.longitude) * Math.cos(Math.toRadians(center.latitude));
        return dLat * dLat + dLng * dLng;
    }
}
