/*
 * Lets the user pick a match location, either by searching for a place or by using the device
 * position. A search submitted from the keyboard asks the Places autocomplete API for predictions
 * restricted to country "br" and shows them in CreatePlaceListAdapter. Tapping a prediction
 * fetches that place's coordinates. Both that path and the current-location button end in
 * getFullAddressByLatLong, which reverse-geocodes off the main thread, copies the address fields
 * into the host SelectOrCreateMatchPlaceActivity and asks the controller callback to open
 * CreatePlaceStep2Fragment. progressDialog is created in initView during onActivityCreated, and
 * the search and geocoding methods rely on that having run first.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

import android.Manifest
import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProvider
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.tools.GPSTracker
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.KeyboardUtils
import com.norvovia.app.presentation.ui.activity.PermissionWhereAreYouNeverAskAgainActivity
import com.norvovia.app.presentation.ui.creatematchandgroup.adapter.CreatePlaceAdapterListener
import com.norvovia.app.presentation.ui.creatematchandgroup.adapter.CreatePlaceListAdapter
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest

import dagger.android.support.DaggerFragment

import javax.inject.Inject

import kotlinx.android.synthetic.main.create_place_fragment.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates getMyLocationWithPermissionCheck and the two-argument
 * onRequestPermissionsResult helper from the annotated methods below.
 */
@RuntimePermissions
class CreatePlaceFragment : DaggerFragment(), CreatePlaceAdapterListener {

    /**
     * Set only when the host activity implements the callback interface; while it is null,
     * navigation to the next step is skipped without any error.
     */
    private var fragmentCallBack: CreateMatchFragmentControllerCallBack? = null

    @Inject
    lateinit var gpsTracker: GPSTracker

    private var last_text_edit: Long = 0
    private var mToAdapter: CreatePlaceListAdapter? = null
    /**
     * Reading this before initView has run throws UninitializedPropertyAccessException, so
     * searches and geocoding must not start earlier.
     */
    private lateinit var progressDialog: MaterialDialog
    private var showingList = false

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val SCREEN_NAME_GA = "screen_match_createplace"
    private val delay: Long = 1500

    private val handler = Handler()


    /**
     * Geocoder is asked for at most one result, so a successful lookup fills the activity fields
     * and navigates exactly once. Any exception, including a null lat or long hitting the !!
     * inside the try, ends in the same not-found toast as an empty result.
     */
    private fun getFullAddressByLatLong(lat: Double?, long: Double?) {
        progressDialog.show()
        doAsync {
            val geocoder = Geocoder(context!!)
            try {
                val addresses = geocoder.getFromLocation(lat!!, long!!, 1)
                // An empty result is handled like a missing one
                if (!addresses.isNullOrEmpty()) {
                    for (address in addresses) {
                        (activity as SelectOrCreateMatchPlaceActivity).apply {
                            addressLat = address.latitude
                            addressLong = address.longitude
                            addressCity = address.locality
                            addressZip = address.postalCode
                            addressSubLocation = address.subLocality
                            addressState = address.adminArea
                            addressCountry = address.countryName
                            addressCountryCode = address.countryCode
                            addressStreet = address.thoroughfare
                            addressNumber = address.subThoroughfare
                            // Index 0 is the first formatted line of the address.
                            fullAddress = address.getAddressLine(0)
                        }
                        uiThread {
                            progressDialog.dismiss()
                            fragmentCallBack?.moveToFragment(CreatePlaceStep2Fragment.newInstance())
                        }
                    }

                } else {
                    uiThread {
                        progressDialog.dismiss()
                        Toast.makeText(activity, getString(R.string.addressNotFound), Toast.LENGTH_SHORT).show()
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                uiThread {
                    progressDialog.dismiss()
                    Toast.makeText(activity, getString(R.string.addressNotFound), Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    /**
     * The lint warning is suppressed because getDeviceLocation is reached only after
     * hasPermissionGranted returns true.
     */
    @SuppressLint("MissingPermission")
    private fun getMyPosition() {

        var lastKnownLocation: Location?

        if (gpsTracker.hasPermissionGranted(context)) {
            lastKnownLocation = gpsTracker.getDeviceLocation()
        } else {
            lastKnownLocation = null
        }

        // With no permission, or no last known fix, the stored AppConstants coordinates are
        // geocoded instead of the device position.
        var lng = if (lastKnownLocation != null) {
            LatLng(lastKnownLocation.latitude, lastKnownLocation.longitude)
        } else {
            LatLng(AppConstants.CURRENT_LATITUDE_DOUBLE, AppConstants.CURRENT_LONGITUDE_DOUBLE)
        }

        getFullAddressByLatLong(lng?.latitude, lng?.longitude)

    }


    /**
     * The dialog shown here is dismissed in both listeners, so it never stays on screen after the
     * request finishes.
     */
    private fun getPlaces(searchString: String) {
        progressDialog.show()

        val currentLocation = LatLng(AppConstants.CURRENT_LATITUDE_DOUBLE, AppConstants.CURRENT_LONGITUDE_DOUBLE)
        // Both corners are the same stored coordinates, so the bias rectangle has zero size at
        // that point, while setCountry still limits results to Brazil.
        val bounds = RectangularBounds.newInstance(
                currentLocation,
                LatLng(AppConstants.CURRENT_LATITUDE_DOUBLE, AppConstants.CURRENT_LONGITUDE_DOUBLE))

        // Use the builder to create a FindAutocompletePredictionsRequest.
        val request = FindAutocompletePredictionsRequest.builder()
                .setLocationBias(bounds)
                .setCountry("br")
                .setQuery(searchString)
                .build()

        // Create a new Places client instance.
        val placesClient = Places.createClient(context!!)

        // On success the adapter list is replaced and the list is shown instead of the location
        // button. On failure only ApiException status codes are logged.
        placesClient.findAutocompletePredictions(request)
                .addOnSuccessListener { response ->
                    val predictions = response.autocompletePredictions

                    // An empty prediction list still switches the view to the list, which then
                    // shows no rows.
                    mToAdapter?.setList(predictions)

                    progressDialog.dismiss()
                    toggleListToMyLocation(true)
                }
                .addOnFailureListener { exception: Exception ->
                    progressDialog.dismiss()
                    if (exception is ApiException) {
                        Log.e("TAG", "Place not found: " + exception.statusCode)
                    }
                }
    }


    /**
     * Listeners are attached before progressDialog exists, which works because they only fire on
     * later user input.
     */
    private fun initView() {
        setupListeners()
        setupAdapters()

        progressDialog = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), context!!)

    }

    private fun setupAdapters() {
        mToAdapter = CreatePlaceListAdapter(context!!, this)
        placesList.adapter = mToAdapter

    }

    private fun setupListeners() {
        /*subscribe to cancel Search*/
        cancelSearch.setOnClickListener {
            // Clearing the text also triggers afterTextChanged, which hides the cancel button
            // again.
            searchBar.setText("")
            cancelSearch.visibility = View.GONE
            KeyboardUtils.hideKeyboard(activity)
            toggleListToMyLocation(false)
        }

        /*add listener to searchbar*/
        searchBar.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val inputStr = s.toString()

                // The cancel button is visible only while the search bar holds text.
                cancelSearch.visibility = if (inputStr.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }


        })

        /*subscribe to Use Current Location*/
        useCurrentLocation.setOnClickListener { getMyLocationWithPermissionCheck() }


        // Every editor action runs the search, whatever its actionId, and returning true consumes
        // the action. Blank input does nothing.
        searchBar.setOnEditorActionListener { v, actionId, event ->


            val submitText = searchBar.text.toString()

            if (submitText.isNotEmpty()) {
                getPlaces(submitText)
            }
            true
        }

    }


    /**
     * Exactly one of the results list and the current-location button is visible after each call.
     */
    private fun toggleListToMyLocation(showList: Boolean) {

        if (showList) {
            placesList.visibility = View.VISIBLE
            useCurrentLocation.visibility = View.GONE
        } else {
            placesList.visibility = View.GONE
            useCurrentLocation.visibility = View.VISIBLE
        }

    }

    /*check for location permission*/
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    internal fun getMyLocation() {

        // Reached only through the generated permission check, after the location permissions are
        // granted.
        getMyPosition()

    }

    /**
     * Views from onCreateView already exist here, so the synthetic view references in initView
     * resolve.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            if (it is CreateMatchFragmentControllerCallBack) {
                fragmentCallBack = it
            }
        }
        initView()
        AnalyticsUtils2.sendScreenViewGA(activity, SCREEN_NAME_GA)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.create_place_fragment, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Five place fields are requested, but only LAT_LNG is used, to feed the reverse-geocoding
     * flow.
     */
    override fun onLocationClicked(placesBean: AutocompletePrediction) {

        // Get the place ID.
        val placeId = placesBean.placeId

        // Specify the fields to return.
        val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS)

        // Construct a request object, passing the place ID and fields array.
        val request = FetchPlaceRequest.builder(placeId, placeFields).build()

        // Create a new Places client instance.
        val placesClient = Places.createClient(context!!)

        placesClient.fetchPlace(request).addOnSuccessListener {
            val currentPlace = it.place
            val latLng = currentPlace.latLng

            if (latLng != null) {
                // Clearing the search text hides the cancel button through the watcher, but the
                // results list stays visible.
                searchBar?.setText("")
                getFullAddressByLatLong(latLng?.latitude, latLng?.longitude)
            } else {
                Toast.makeText(activity, getString(R.string.addressNotFound), Toast.LENGTH_SHORT).show()
            }


        }.addOnFailureListener { exception: Exception ->
            (exception as ApiException).statusCode
            // The log line uses the exception message; the status code read above is discarded.
            Log.e("TAG", "Place not found: " + exception.message)
        }

        // Runs synchronously when the row is tapped, so the event is sent whether or not the fetch
        // later succeeds.
        AnalyticsUtils2.placeAddNewSearch(context, activity)
    }


    /**
     * When the user has chosen never to be asked again, a separate explanation screen opens
     * instead of the permission prompt.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun onNeverAskAgainLocation() {
        activity.startActivity<PermissionWhereAreYouNeverAskAgainActivity>()
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the generated helper, which calls getMyLocation on grant or
        // onNeverAskAgainLocation when asking is blocked.
        onRequestPermissionsResult(requestCode, grantResults)
    }


    companion object {

        /**
         * The empty Bundle lets the framework recreate the fragment with its arguments set.
         */
        fun newInstance() = CreatePlaceFragment().apply {
            arguments = Bundle()
        }
    }
}
