/*
 * Lets the user choose a place, either by typing an address and picking a place suggestion or by
 * using the device location, then asks the booking service whether booking is possible there and
 * opens one of three screens. A chosen suggestion is fetched for its coordinates, and the current
 * location comes from the last known fix or, when there is none, from live updates in startGPS.
 * Both paths end in verifyEstablishmentAvailable, which shows the spinner, runs the request off
 * the main thread and hands the result to verifyBookingAvailableSuccess or apiError, both of which
 * hide it. Without location permission, the permission screen opens and the flow resumes in
 * onActivityResult. onDestroy disposes pending requests and removes any live location listener.
 */
package com.norvovia.app.presentation.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.GetBookingServiceAvailablePost
import com.norvovia.app.data.model.VerifyBookingAvailableModel
import com.norvovia.app.data.store.remote.service.BookingService
import com.norvovia.app.presentation.ui.adapter.PlaceAutocompleteAdapter
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_booking_search_location.*
import org.jetbrains.anko.startActivity
import java.net.UnknownHostException

class BookingSearchLocationActivity : CustomAppCompatActivity() {

    /**
     * Built lazily on the first availability request, so no service is created if the user leaves
     * without choosing a place.
     */
    private val bookingService: BookingService by lazy { BookingService.create(this) }
    /**
     * Passed on to every next screen. It is read from the intent on first creation and from the
     * saved state after recreation.
     */
    private var comeFrom: String? = null
    private var mLocationManager: LocationManager? = null
    /**
     * Matched in onActivityResult to resume the location flow after the permission screen returns.
     */
    private val REQUEST_LOCATION_PERMISSION = 553
    /**
     * Set in onCreate before the listeners are attached, so the current-location button can use
     * it.
     */
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Kept as a field so onDestroy can unregister it if no fix arrived before the screen closed.
     */
    private var mLocationListener: LocationListener? = null
    /**
     * Holds each availability request so that disposing it in onDestroy stops results reaching a
     * destroyed activity.
     */
    private val mCompositeDisposable = CompositeDisposable()
    private var mResolvingError: Boolean = false
    private var previousScreenCompleteBooking = false
    /**
     * Created in setupAdapter. The text watcher fills it and the item click reads from it, both
     * through safe calls.
     */
    private var mToAdapter : PlaceAutocompleteAdapter? = null

    /**
     * Error path of verifyEstablishmentAvailable.
     */
    private fun apiError(error: Throwable?) {
        // Only a failed host lookup gets a message; any other error is only logged. The spinner is
        // hidden either way.
        when (error) {
            is UnknownHostException -> {
                var message = getString(R.string.offline)
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
            else -> Log.e("NORVOVIA_LOG", "Availability request failed: " + error?.message)
        }
        showLoading(false)
    }

    /**
     * Runs before setupListeners in onCreate so suggestions have an adapter to land in.
     */
    private fun setupAdapter(){
        mToAdapter = PlaceAutocompleteAdapter(this)
        fullAddress.setAdapter(mToAdapter)
        fullAddress.setDropDownBackgroundResource(R.color.colorAccent)
    }

    /**
     * Each extra is read only when present, so comeFrom stays null and
     * previousScreenCompleteBooking stays false otherwise. Called only when there is no saved
     * state.
     */
    private fun setupIntentExtras(){
        intent.let {
            if(it.hasExtra("comeFrom")){
                comeFrom = it.getStringExtra("comeFrom")
            }
            if(it.hasExtra("com.norvovia.app.AppConstants.PREVIOUS_EMPTY_STATE")){
                previousScreenCompleteBooking = it.getBooleanExtra("com.norvovia.app.AppConstants.PREVIOUS_EMPTY_STATE", false)
            }

        }
    }

    @SuppressLint("MissingPermission")
    private fun setupListeners() {

        // An empty field is below the three-character threshold, so clearing it starts no search.
        cancelSearch.setOnClickListener {
            fullAddress.text.clear()
        }

        // From the third character, each typed change asks for the places that match and hands
        // them to the adapter, which shows them under the field. A picked suggestion asks nothing.
        fullAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Example: typing "ab" (length 2) asks nothing, and "abc" (length 3) sends a
                // request.
                if (s.length > 2 && !fullAddress.isPerformingCompletion) {
                    val request = FindAutocompletePredictionsRequest.builder().setQuery(s.toString()).build()
                    // Each success replaces the adapter's whole list. A failed request is ignored,
                    // so the previous suggestions stay.
                    Places.createClient(this@BookingSearchLocationActivity).findAutocompletePredictions(request)
                            .addOnSuccessListener { mToAdapter?.setList(it.autocompletePredictions) }
                }
            }
        })

        // Hides the keyboard first. A null last location means no fix is cached, so live updates
        // are started instead of giving up.
        useCurrentLocation.setOnClickListener {
            AppConstants.hideKeyboard(this, fullAddress)
            if (AppConstants.hasLocationPermissionAndLocationIsEnabled(this)) {
                mFusedLocationClient?.lastLocation
                        ?.addOnSuccessListener(this) { location ->
                            if (location == null) {
                                startGPS()
                            } else {
                                verifyEstablishmentAvailable(LatLng(location.latitude, location.longitude), getString(R.string.currentLocation))
                            }
                        }
            } else {
                val intent = Intent(this, PermissionLocationActivity::class.java)
                startActivityForResult(intent, REQUEST_LOCATION_PERMISSION)
            }
          }

        // The position indexes the adapter's current list. A suggestion with no place id does
        // nothing.
        fullAddress.setOnItemClickListener { _, _, position, _ ->
            var inputMethodManager:InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
            inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            var item = mToAdapter?.getItem(position)
            var placeId = item?.placeId
            // LAT_LNG gives the coordinates sent to the service, ADDRESS gives the label passed
            // on, and NAME is only logged.
            var placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS)

            if (placeId != null) {
                var request = FetchPlaceRequest.builder(placeId, placeFields).build()
                val placesClient: PlacesClient = Places.createClient(this)
                placesClient.fetchPlace(request).addOnSuccessListener { response ->
                    var place = response.place
                    Log.i("NORVOVIA_LOG", "Place found: " + place.name)
                    // A place without coordinates stops here without a message, and the spinner
                    // was never shown.
                    if(place.latLng != null ) {
                        verifyEstablishmentAvailable(LatLng(place.latLng!!.latitude, place.latLng!!.longitude), "${place.address}")
                    }
                }.addOnFailureListener { exception ->
                    val apiException = exception as ApiException
                    val statusCode = apiException.statusCode
                    Log.e("NORVOVIA_LOG", "Place not found: " + exception.message)
                }
            }
        }
    }

    /**
     * Text and spinner always change together. GONE also removes the space they take.
     */
    private fun showLoading(enable: Boolean){
        val visibility = if(enable) View.VISIBLE else View.GONE
        loadingText.visibility = visibility
        loadingSearchPlace.visibility = visibility
    }

    @SuppressLint("MissingPermission")
    private fun startGPS(){
        try {
            // Define a listener that responds to location updates
            mLocationListener = object : LocationListener {
                override fun onLocationChanged(location: Location?) {
                    // A null fix is skipped and the listener stays registered for the next one.
                    if (location == null) {
                        return
                    }
                    mLocationManager?.removeUpdates(this)
                    verifyEstablishmentAvailable(LatLng(location.latitude, location.longitude), getString(R.string.currentLocation))
                }

                override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }

            // Register the listener with the Location Manager to receive location updates
            mLocationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            // Both providers feed the same listener with no minimum time or distance; the first fix
            // from either one removes the listener and starts the availability request.
            mLocationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, mLocationListener)
            mLocationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, mLocationListener)
        } catch (e: Exception) {
            // If registering throws, only the stack trace is printed and no request starts. If the
            // network provider throws, the GPS provider is never registered.
            e.printStackTrace()
        }
    }

    /**
     * Checks run in order: general booking first, then BookingAdQuadras, then the empty state.
     * Example: bookingAvailable false and bookingAdQuadrasAvailable true opens BookingAdQuadras.
     * The second flag is read only when the first is false, and both are forced non-null.
     */
    private fun verifyBookingAvailableSuccess(result: VerifyBookingAvailableModel, latLong: LatLng, placeName: String) {
        if (!result.error) {
            if (result.bookingAvailable!!) {
                startActivity<CreateBookingActivity>(
                        "comeFrom" to comeFrom,
                        "com.norvovia.app.presentation.ui.activity.BOOKING_LATLONG" to latLong,
                        "com.norvovia.app.presentation.ui.activity.BOOKING_LOCATION_NAME" to placeName
                )
            } else if (result.bookingAdQuadrasAvailable!!) {
                startActivity<BookingAdQuadras>(
                        "com.norvovia.app.presentation.ui.activity.BOOKING_LATLONG" to latLong,
                        "com.norvovia.app.presentation.ui.activity.BOOKING_LOCATION_NAME" to placeName,
                        "comeFrom" to comeFrom
                )
            } else {
                startActivity<EmptyStateBookingActivity>(
                        "comeFrom" to comeFrom
                )
            }
            // Closing here means Back from the next screen skips this search.
            finish()
        } else {
            // With the error flag set, the user stays here and can try again.
            Toast.makeText(this, getString(R.string.tokenInvalid), Toast.LENGTH_SHORT).show()
        }
        // Reached on both branches, so the spinner never stays up after a reply.
        showLoading(false)
    }

    /**
     * Coordinates are sent as decimal strings, along with this activity's class name. Work runs on
     * the IO scheduler and results come back on the main thread, where the UI is updated.
     */
    private fun verifyEstablishmentAvailable(latLong: LatLng, placeName: String){
        showLoading(true)
        mCompositeDisposable.add(
                bookingService.verifyBookingAvailable(
                        BookingSearchLocationActivity::class.java.name,
                        GetBookingServiceAvailablePost(latLong.latitude.toString(), latLong.longitude.toString()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                { result ->
                                    verifyBookingAvailableSuccess(result, latLong, placeName)
                                },
                                { error ->
                                    apiError(error)
                                }
                        )
        )
    }

    @SuppressLint("MissingPermission")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the permission request is handled. Any other result code leaves the screen as it
        // is.
        when (requestCode) {
            REQUEST_LOCATION_PERMISSION -> {

                 // Permission is checked again after RESULT_OK, then the same path as the
                 // current-location button runs.
                 if (resultCode == RESULT_OK) {
                     if(AppConstants.hasLocationPermissionAndLocationIsEnabled(this)) {
                         mFusedLocationClient?.lastLocation
                                 ?.addOnSuccessListener(this) { location ->
                                     if (location == null) {
                                         startGPS()
                                     } else {
                                         verifyEstablishmentAvailable(LatLng(location.latitude, location.longitude), getString(R.string.currentLocation))
                                     }
                                 }
                     }
                 }
            }
        }
    }

    /**
     * Finishes first, then replaces the default exit with a slide-down animation.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down)
    }

    /**
     * The layout must be set before any view is touched. After recreation only comeFrom is
     * restored, so previousScreenCompleteBooking keeps its default false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_search_location)
        setupToolbar()
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        toolbar?.title  = getString(R.string.toolbarBookingFindLocation)
        if (savedInstanceState != null) {
            comeFrom = savedInstanceState.getString("comeFrom")
        } else {
            setupIntentExtras()
        }

        setupAdapter()
        setupListeners()
        AnalyticsUtils2.searchCourtStep1(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.dispose()
        // The listener exists only if startGPS ran, so there is nothing to remove otherwise.
        mLocationListener?.let { mLocationManager?.removeUpdates(it) }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {

        when (menuItem.itemId) {
            // The toolbar's up arrow behaves like Back, and the superclass is still called
            // afterwards.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onPause() {
        // Hides the keyboard so it does not stay open over the next screen.
        AppConstants.hideKeyboard(this, fullAddress)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // Keep the screen the user came from
        if (outState != null) {
            // Uses the same key that onCreate reads back.
            outState.putString("comeFrom",comeFrom)
        }

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState)
    }


}
