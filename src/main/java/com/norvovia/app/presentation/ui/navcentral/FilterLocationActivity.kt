/*
 * Lets the user pick a location and hands it back to the calling screen, either from a Google
 * Places search or from the device position. Pressing the keyboard action in the search bar runs
 * an autocomplete query restricted to Brazil. The results fill the list, and tapping one fetches
 * that place's coordinates. The current-location button first passes a PermissionsDispatcher
 * permission check and then reads GPSTracker. Both paths end in returnToFilter, which sets
 * RESULT_OK with latitude, longitude and an optional name, then finishes the activity.
 */
package com.norvovia.app.presentation.ui.navcentral

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.tools.GPSTracker
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.KeyboardUtils
import com.norvovia.app.presentation.base.BaseActivity
import com.norvovia.app.presentation.ui.activity.PermissionWhereAreYouNeverAskAgainActivity
import com.norvovia.app.presentation.ui.creatematchandgroup.adapter.CreatePlaceAdapterListener
import com.norvovia.app.presentation.ui.creatematchandgroup.adapter.CreatePlaceListAdapter
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_filter_location.*

import org.jetbrains.anko.startActivity

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.RuntimePermissions

/**
 * PermissionsDispatcher generates getMyLocationWithPermissionCheck and the permission-result
 * routing used below from the annotated methods of this class.
 */
@RuntimePermissions
class FilterLocationActivity : BaseActivity(), CreatePlaceAdapterListener {

    /**
     * Assigned in initView, so onCreate must have run before getPlaces can show it.
     */
    private lateinit var progressDialog: MaterialDialog

    /**
     * Stays null until setupAdapters runs; search results reach the list through setList.
     */
    private var mToAdapter: CreatePlaceListAdapter? = null

    @Inject
    lateinit var gpsTracker: GPSTracker

    companion object {
        const val RC_LOCATION = 355
        /**
         * Result extra keys read by the caller; the name key is present only when a searched place
         * was chosen.
         */
        const val INTENT_LOCATION_NAME = "INTENT_LOCATION_NAME"
        const val INTENT_LOCATION_LATITUDE = "INTENT_LOCATION_LATITUDE"
        const val INTENT_LOCATION_LONGITUDE = "INTENT_LOCATION_LONGITUDE"

        /**
         * The extras above come back only if the caller starts this intent for a result, since the
         * activity ends with setResult.
         */
        fun provideFilterLocationActivity(context: Context): Intent {
            return Intent(context, FilterLocationActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_location)

        initDefaultToolbar()
        // The layout extends under the status bar, so the toolbar is padded below by the status
        // bar height a few lines further down.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppConstants.setSystemBarTheme(this, true)
        }
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white)
        toolbar?.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)

        toolbar?.title = getString(R.string.filterSC_toolbar)
        initView()
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the grant results to the generated extension, which calls getMyLocation when
        // granted or onNeverAskAgainLocation when the user has blocked the request.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun initView() {
        setupListeners()
        setupAdapters()
        progressDialog = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), this)
    }

    /**
     * Called by the list adapter when a prediction is tapped; predictions carry no coordinates, so
     * a second Places request fetches the details by place ID.
     */
    override fun onLocationClicked(placesBean: AutocompletePrediction) {
        // Specify the fields to return.
        val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS)
        // Construct a request object, passing the place ID and fields array.
        val request = FetchPlaceRequest.builder(placesBean.placeId, placeFields).build()
        // Add a listener to handle the response.
        val placesClient = Places.createClient(this@FilterLocationActivity)
        placesClient.fetchPlace(request).addOnSuccessListener(OnSuccessListener { response ->
            val place = response.place
            // With coordinates, the search text is cleared and the place name goes back with them;
            // without them, the screen stays open and shows a toast.
            if (place.latLng != null) {
                val coordinates = place.latLng!!
                searchBar?.setText("")
                returnToFilter(coordinates.latitude, coordinates.longitude, place.name)
            } else {
                Toast.makeText(this, getString(R.string.addressNotFound), Toast.LENGTH_SHORT).show()
            }
        }).addOnFailureListener { exception ->
            (exception as ApiException).statusCode
            Log.e("TAG", "Place not found: " + exception.message)
        }
        // Logged as soon as the fetch starts, before its outcome is known.
        AnalyticsUtils2.placeAddNewSearch(this, this)
    }

    /**
     * Runs only once both location permissions pass the generated check started from the
     * current-location button.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    internal fun getMyLocation() {
        getMyPosition()
    }

    @SuppressLint("MissingPermission")
    private fun getMyPosition() {
        // Falls back to the coordinates stored in AppConstants when permission is missing or
        // GPSTracker has no location, so this path returns a result in every case.
        val current_position = if (gpsTracker.hasPermissionGranted(this)) {
            val deviceLocation = gpsTracker.deviceLocation
            if (deviceLocation != null)
                LatLng(deviceLocation.latitude, deviceLocation.longitude)
            else
                LatLng(AppConstants.CURRENT_LATITUDE_DOUBLE, AppConstants.CURRENT_LONGITUDE_DOUBLE)
        } else {
            LatLng(AppConstants.CURRENT_LATITUDE_DOUBLE, AppConstants.CURRENT_LONGITUDE_DOUBLE)
        }
        // No place name is passed, so the caller gets coordinates without INTENT_LOCATION_NAME.
        returnToFilter(current_position.latitude, current_position.longitude)
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun onNeverAskAgainLocation() {
        // Opens a screen about the blocked permission; this activity stays open underneath.
        startActivity<PermissionWhereAreYouNeverAskAgainActivity>()
    }

    /**
     * placeName defaults to null, which the current-position path relies on.
     */
    private fun returnToFilter(latitude: Double, longitude: Double, placeName: String? = null) {
        val returnIntent = Intent()
        if (placeName != null) returnIntent.putExtra(INTENT_LOCATION_NAME, placeName)
        returnIntent.putExtra(INTENT_LOCATION_LATITUDE, latitude)
        returnIntent.putExtra(INTENT_LOCATION_LONGITUDE, longitude)
        setResult(RESULT_OK, returnIntent)
        // finishAfterTransition plays any return transition before the activity closes.
        finishAfterTransition()
    }

    private fun setupListeners() {
        // Clearing resets the screen to its starting state: empty text, the cancel button and
        // keyboard hidden, and the current-location button shown instead of the list.
        cancelSearch.setOnClickListener {
            searchBar.setText("")
            cancelSearch.visibility = View.GONE
            KeyboardUtils.hideKeyboard(this)
            toggleListToMyLocation(false)
        }

        searchBar.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The cancel button is visible exactly while the bar holds text.
                cancelSearch.visibility = if (s.toString().isEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        useCurrentLocation.setOnClickListener {
            getMyLocationWithPermissionCheck()
        }

        // The search runs on the keyboard action, not per keystroke; returning true consumes the
        // action even when the text is empty and nothing is searched.
        searchBar.setOnEditorActionListener({ v, _, _ ->
            val address = searchBar.text.toString()
            if (address.isNotEmpty()) {
                getPlaces(address)
            }
            true
        })
    }

    private fun getPlaces(search: String) {
        // Dismissed in both the success and the failure listener below.
        progressDialog.show()
        // The location bias is built from the current coordinates stored in AppConstants, and
        // setCountry limits the results to Brazil.
        val bounds = RectangularBounds.newInstance(
                LatLng(AppConstants.CURRENT_LATITUDE_DOUBLE, AppConstants.CURRENT_LONGITUDE_DOUBLE),
                LatLng(AppConstants.CURRENT_LATITUDE_DOUBLE, AppConstants.CURRENT_LONGITUDE_DOUBLE))
        // Use the builder to create a FindAutocompletePredictionsRequest.
        val request = FindAutocompletePredictionsRequest.builder()
                // Call either setLocationBias() OR setLocationRestriction().
                .setLocationBias(bounds)
                .setCountry("br")
                .setQuery(search)
                .build()

        val placesClient = Places.createClient(this)
        placesClient.findAutocompletePredictions(request).addOnSuccessListener { response ->
            val list = response.autocompletePredictions
            // New predictions replace the list contents, and the list then takes the place of the
            // current-location button.
            mToAdapter?.setList(list)
            progressDialog.dismiss()
            toggleListToMyLocation(true)
        }.addOnFailureListener { exception ->
            progressDialog.dismiss()
            // On failure, the visibility of the list and of the button stays as it was.
            Toast.makeText(this, getString(R.string.addressNotFound), Toast.LENGTH_SHORT).show()
            if (exception is ApiException) {
                Log.e("TAG", "Place not found: " + exception.statusCode)
            }
        }
    }

    /**
     * For example, true after a successful search shows placesList and hides useCurrentLocation,
     * and false from the cancel button reverses both.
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

    private fun setupAdapters() {
        // The activity serves as both context and CreatePlaceAdapterListener, so taps on a row
        // reach onLocationClicked.
        mToAdapter = CreatePlaceListAdapter(this, this)
        placesList.adapter = mToAdapter
    }

}
