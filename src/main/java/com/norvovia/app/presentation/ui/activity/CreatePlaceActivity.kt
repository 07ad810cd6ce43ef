/*
 * Lets the user pick an address on a map through Places autocomplete, then enter a place name and
 * choose one of three types, and posts the result as JSON to the backend. onCreate starts the
 * MapView asynchronously, attaches the autocomplete adapter and wires every listener. onMapReady
 * locks the map and centres it on the device or a default position. Selecting a suggestion fetches
 * the place details, stores the address and coordinates and enables the button that expands the
 * sliding details panel. The addressOk, nameOk and typeOK flags jointly gate the create button,
 * whose click runs createPlace and returns the new place to the caller through setResult.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewCompat
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.CreatePlaceModel
import com.norvovia.app.data.model.Top10Places
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.adapter.PlaceAutocompleteAdapter
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import de.mrapp.android.dialog.ProgressDialog
import kotlinx.android.synthetic.main.activity_create_place.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.RuntimePermissions
import retrofit2.Call
import retrofit2.Response
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

@RuntimePermissions
class CreatePlaceActivity : CustomAppCompatActivity(), OnMapReadyCallback {

    /**
     * Last known device position, written by the lastLocation success listener; it stays null
     * until a fix arrives.
     */
    internal var latLong : LatLng? = null

    /**
     * Replaced with a fresh Timer on every name edit, because a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    private var timer = Timer()
    /**
     * Quiet period in milliseconds after the last keystroke in placeName before the name analytics
     * event is sent and the keyboard is hidden.
     */
    private val DELAY: Long = 2500

    private var retrofit: RetrofitBuilder? = null
    private var mMap: GoogleMap? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var centerCamera: LatLng? = null
    /**
     * Type codes used by selectFieldType and createPlace; they map to the request values "FU",
     * "FC" and "FP".
     */
    private var PUBLIC = 0
    private val COMMERCIAL = 1
    private val PRIVATE = 2
    /**
     * -1 means no type chosen yet; the type click listeners use it to send the type analytics
     * event only on the first choice.
     */
    private var currentType: Int = -1

    /**
     * The three readiness flags: the createPlace button is enabled only while all of them are
     * true.
     */
    private var addressOk = false
    private var nameOk = false
    private var typeOK = false

    /**
     * Address parts sent by createPlace, where a null value is sent as "".
     */
    private var addressLat: String? = ""
    private var addressLong: String? = ""
    private var addressCity: String? = ""
    private var addressZip: String? = ""
    private var addressComplete: String? = ""
    private var addressSublocation: String? = ""
    private var addressState: String? = ""
    private var addressCountry: String? = ""
    private var addressCountryCode: String? = ""

    /**
     * Backs the fullAddress dropdown: searchForPlace fills it with predictions, and the item click
     * listener reads the chosen prediction back by position.
     */
    private var mToAdapter: PlaceAutocompleteAdapter? = null

    private var isTyping: Boolean = false
    private var mResolvingError: Boolean = false
    private var analyticsSent: Boolean = false
    /**
     * Built once in onCreate, shown by the createPlace button click and dismissed in each callback
     * branch of createPlace.
     */
    private var pd: ProgressDialog? = null

    companion object {

        private var SCREEN_NAME_GA = "screen_match_createplace"
        private val REQUEST_RESOLVE_ERROR = 1001

        /**
         * Sends an in-process broadcast with action "close_activity" and extra action="close" to
         * whatever receiver is registered for it with LocalBroadcastManager.
         */
        fun closeSelectPlace(context: Context) {
            val intent = Intent("close_activity").apply {
                putExtra("action", "close")
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * Runs only through the generated permission-check wrapper, after permission is granted;
     * passing true selects the button-tap behaviour in checkPermissionsAndContinue.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    internal fun callAPIsWithLocation() {
        checkPermissionsAndContinue(true)
    }

    /**
     * Back first collapses an expanded details panel, so the user returns to the map rather than
     * leaving the screen.
     */
    override fun onBackPressed() {
        if (sliding_layout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            sliding_layout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        } else {
            super.onBackPressed()
        }
    }

    /**
     * setContentView must come before any synthetic view access. map.onCreate must be forwarded
     * before getMapAsync, because a MapView needs its host's lifecycle calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_place)
        retrofit = RetrofitBuilder.getInstance(this)
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        setupToolbar()

        // The pin and its shadow stay hidden until a suggestion with coordinates is selected.
        marker.visibility = GONE
        shadow.visibility = GONE

        val toolbar: Toolbar = getToolbar()
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)

        map.onCreate(savedInstanceState)
        map.getMapAsync(this)

        mToAdapter = PlaceAutocompleteAdapter(this)
        fullAddress.setAdapter(mToAdapter)
        fullAddress.setDropDownBackgroundResource(R.color.colorAccent)

        setupListeners()

        toolbar.setTitle(R.string.createPlace_Title)

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)

        // The dialog is created here and reused for every create attempt.
        pd = ProgressDialog.Builder(this)
            .setMessage(R.string.creatingPlace)
            .setProgressBarPosition(ProgressDialog.ProgressBarPosition.LEFT)
            .create()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending name-typing task so it cannot run against a destroyed activity.
        timer.cancel()
        map.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        map.onLowMemory()
    }

    /**
     * Called once the map from getMapAsync is ready, which may be after onCreate has returned.
     */
    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        mMap?.uiSettings?.isMyLocationButtonEnabled = false
        mMap?.uiSettings?.isCompassEnabled = false

        // Customise the styling of the base map using a JSON object defined in a raw resource file.
        try {

            // Customise the styling of the base map using a JSON object defined in a raw resource file.
            mMap?.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    this, R.raw.dark_map
                )
            )

        } catch (e: Resources.NotFoundException) {

            // Without the style resource the map keeps its default look, and setup continues.
            Log.d("NORVOVIA_LOG", "Can't find style. Error: ", e)

        }

        // The location button appears only now, because its handler needs mMap to be set.
        fabMyLocation.visibility = VISIBLE

        // With every gesture disabled, the map acts as a preview that only code moves, through
        // animateCamera.
        mMap?.uiSettings?.setAllGesturesEnabled(false)

        // false means automatic centring: if location is unavailable, the camera goes to the
        // default coordinates.
        checkPermissionsAndContinue(false)
    }

    /**
     * Called by the generated code when the user has permanently denied location; it opens a
     * screen about that instead of asking again.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun onNeverAskAgainLocation() {
        startActivity<PermissionWhereAreYouNeverAskAgainActivity>()
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard opened for placeName when the screen is left.
        AppConstants.hideKeyboard(this, placeName)
        map.onPause()
    }

    /**
     * Hands the result to the generated overload, which calls callAPIsWithLocation on grant or
     * onNeverAskAgainLocation on a permanent denial.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // NOTE: delegate the permission handling to generated method
        onRequestPermissionsResult(requestCode, grantResults)
    }

    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        map?.onResume()
    }

    /**
     * With permission held and location services on, this turns on the my-location layer once and
     * zooms to the last known fix at level 15. Otherwise an automatic call (clickOnFab false)
     * shows the default coordinates, and a button tap with permission held asks to switch location
     * services on.
     */
    @SuppressLint("MissingPermission")
    private fun checkPermissionsAndContinue(clickOnFab: Boolean) {
        if (AppConstants.hasLocationPermissionAndLocationIsEnabled(this)) {

            // Before onMapReady there is no map to move; onMapReady calls this method again later.
            if (mMap == null) {
                return
            } else if (!mMap!!.isMyLocationEnabled) {
                mMap?.isMyLocationEnabled = true
            }

            // Registering the listener with the activity lets the Tasks API remove it when the
            // activity stops.
            mFusedLocationClient
                    ?.lastLocation
                    ?.addOnSuccessListener(this, { location ->
                        location?.let {
                            // lastLocation yields null when no cached fix exists; in that case the
                            // camera does not move.
                            latLong = LatLng(location.latitude, location.longitude)

                            val cLatLngZoom = CameraUpdateFactory.newLatLngZoom(latLong, 15f)
                            mMap?.animateCamera(cLatLngZoom)
                        }
                    })

        } else {

            // Only the automatic call moves to the defaults, so tapping the button without
            // location does not jump the map away from where it is.
            if (mMap != null && !clickOnFab) {

                val cLatLngZoom = CameraUpdateFactory.newLatLngZoom(LatLng(AppConstants.DEFAULT_LATITUDE_DOUBLE, AppConstants.DEFAULT_LONGITUDE_DOUBLE), 15f)
                mMap?.animateCamera(cLatLngZoom)
            }

            if (clickOnFab) {
                if (AppConstants.hasLocationPermission(this)) {
                    if (!AppConstants.isLocationEnabled(this)) {
                        AppConstants.enableLocation(this)
                    }
                } else {
                    callAPIsWithLocation()
                }
            }
        }
    }

    /**
     * Builds a flat JSON body of string fields from the typed name, the chosen type and the stored
     * address parts, posts it through GenericService.createNewPlace, and turns the response into a
     * result, a Snackbar or a connection-error message.
     */
    private fun createPlace(){

        // When offline, no request is made: the dialog is dismissed and the offline error is
        // shown, anchored to the createPlace view.
        if (NetworkUtils.isNetworkAvailable(this)) {

            val service: GenericService? = retrofit?.getRetrofit()?.create(GenericService::class.java)


            val hashMap: HashMap<String, String> = HashMap()
            hashMap["Name"] = placeName.text.toString()
            hashMap["City"] = if (addressCity != null) {
                addressCity!!
            } else {
                ""
            }
            hashMap["ZipCode"] = if (addressZip != null) {
                addressZip!!
            } else {
                ""
            }
            hashMap["Latitude"] = if (addressLat != null) {
                addressLat!!
            } else {
                ""
            }
            hashMap["Longitude"] = if (addressLong != null) {
                addressLong!!
            } else {
                ""
            }
            hashMap["Address"] = if (addressComplete != null) {
                addressComplete!!
            } else {
                ""
            }
            // Example: currentType 2 (PRIVATE) sends "FP"; an unset -1 sends "".
            hashMap["Type"] = if (currentType == PUBLIC) {
                "FU"
            } else if (currentType == PRIVATE) {
                "FP"
            } else if (currentType == COMMERCIAL) {
                "FC"
            } else {
                ""
            }

            hashMap["SubLocation"] = if (addressSublocation != null) {
                addressSublocation!!
            } else {
                ""
            }

            if (addressState != null) {
                hashMap["State"] = addressState!!
            }

            hashMap["State"] = ""

            hashMap["Country"] = if (addressCountry != null) {
                addressCountry!!
            } else {
                ""
            }

            hashMap["CountryCode"] = if (addressCountryCode != null) {
                addressCountryCode!!
            } else {
                ""
            }

            // JSONObject turns the map into one flat object such as
            // {"Name":"Cafe","Type":"FU",...}, sent with a UTF-8 JSON media type.
            val mediaType = MediaType.parse("application/json; charset=utf-8")
            val body = RequestBody.create(mediaType, JSONObject(hashMap as Map<String, String?>?).toString())

            // The first argument is this activity's fully qualified class name.
            val call: Call<CreatePlaceModel>? = service?.createNewPlace(CreatePlaceActivity::class.java.name, body)
            // On Android, Retrofit delivers enqueue callbacks on the main thread, so views and the
            // dialog are touched directly.
            call?.enqueue(object: retrofit2.Callback<CreatePlaceModel> {
                // Reached when no HTTP response was received at all; this is reported as the
                // offline error.
                override fun onFailure(call: Call<CreatePlaceModel>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                    pd?.dismiss()
                    NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), createPlace, this@CreatePlaceActivity)
                }

                override fun onResponse(call: Call<CreatePlaceModel>, response: Response<CreatePlaceModel>) {

                    // An HTTP success can still carry isError, in which case the server message is
                    // shown and the screen stays open.
                    if (response.isSuccessful) {

                        try {

                            // A missing body becomes an exception here, which the catch below
                            // handles by dismissing the dialog.
                            val responseCallBack: CreatePlaceModel = response.body() ?: throw NullPointerException()

                            if (!responseCallBack.isError) {

                                pd?.dismiss()

                                val returnIntent = Intent()
                                // The caller gets a PlacesBean built from the server id, the typed
                                // name, the full address and the stored coordinate strings parsed
                                // back to doubles.
                                returnIntent.putExtra("com.norvovia.app.Utils.PLACE", Top10Places.PlacesBean(responseCallBack.id, placeName.text.toString(), addressComplete, java.lang.Double.parseDouble(addressLat), java.lang.Double.parseDouble(addressLong)))
                                // RESULT_OK tells the launching screen to read the
                                // "com.norvovia.app.Utils.PLACE" extra.
                                setResult(Activity.RESULT_OK, returnIntent)

                                finish()

                            } else {

                                pd?.dismiss()

                                Snackbar.make(createPlace, responseCallBack.message, Snackbar.LENGTH_LONG).show()
                            }

                        } catch (e: Exception) {

                            pd?.dismiss()

                            e.printStackTrace()

                        }

                    } else {
                        // For a non-2xx response, only the reason phrase "Unauthorized" (compared
                        // ignoring case) shows the invalid-token message; any other status only
                        // dismisses the dialog.
                        pd?.dismiss()

                        if (response.message().equals("Unauthorized", true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), createPlace, this@CreatePlaceActivity)
                        }
                    }
                }
            })
        } else {
            pd?.dismiss()
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), createPlace, this@CreatePlaceActivity)
        }
    }

    /**
     * A disabled view is also drawn at half opacity; enableButton restores full opacity.
     */
    private fun disableButton(v : View?){
        v?.isEnabled = false
        v?.alpha = 0.5f
    }

    private fun enableButton(v : View?){
        v?.isEnabled = true
        v?.alpha = 1.0f
    }

    private fun getFullAddressByLatLong(b: Double?, c: Double?) {

        doAsync {

            val geocoder = Geocoder(this@CreatePlaceActivity)

            try {

                val locations: List<Address>? = geocoder.getFromLocation(b ?: throw NullPointerException(), c ?: throw NullPointerException(), 1)

                if (locations != null) {

                    for(locale in locations){
                        addressComplete = locale.getAddressLine(0)
                        addressOk = true

                        addressLat = b.toString()
                        addressLong = c.toString()

                        uiThread {
                            enableButton(continueToCreate)
                            fullAddressSelected.text = addressComplete
                        }
                    }

                } else {

                    uiThread {
                        Toast.makeText(this@CreatePlaceActivity, getString(R.string.addressNotFound), LENGTH_SHORT).show()
                    }

                }

            } catch (e: Exception) {

                e.printStackTrace()

                uiThread {
                    Toast.makeText(this@CreatePlaceActivity, getString(R.string.addressNotFound), LENGTH_SHORT).show()
                }

            }

        }
    }

    private fun markerAnimationEnd() {

        shadow.setPadding(AppConstants.dpToPx(14), 0, AppConstants.dpToPx(14), AppConstants.dpToPx(14))
        ViewCompat.animate(marker).translationY(AppConstants.dpToPx(0).toFloat()).setStartDelay(0)
                .setDuration(150).withEndAction(object : Runnable {
                    override fun run() {

                        shadow.setPadding(AppConstants.dpToPx(12), 0, AppConstants.dpToPx(12), AppConstants.dpToPx(16))
                        ViewCompat.animate(marker).translationY(AppConstants.dpToPx(-7).toFloat()).setStartDelay(0)
                                .setDuration(70).withEndAction(object : Runnable {
                                    override fun run() {

                                        shadow.setPadding(AppConstants.dpToPx(14), 0, AppConstants.dpToPx(14), AppConstants.dpToPx(14))
                                        ViewCompat.animate(marker).translationY(AppConstants.dpToPx(0).toFloat()).setStartDelay(0)
                                                .setDuration(60).setInterpolator(DecelerateInterpolator(1.2f)).start()
                                    }
                                }).setInterpolator(DecelerateInterpolator(1.2f)).start()
                    }
                }).setInterpolator(DecelerateInterpolator(1.2f)).start()
    }

    private fun markerAnimationStart() {

        shadow.setPadding(AppConstants.dpToPx(8), 0, AppConstants.dpToPx(8), AppConstants.dpToPx(20))
        ViewCompat.animate(marker).translationY(AppConstants.dpToPx(-20).toFloat()).setStartDelay(0)
                .setDuration(300).setInterpolator(DecelerateInterpolator(1.2f)).start()
    }

    /**
     * Queries Places autocomplete for the text, biased to AppConstants' current coordinates and
     * limited to country code "br". On success it replaces the adapter's list, and on failure it
     * logs the status code when the error is an ApiException.
     */
    private fun searchForPlace(searchedPlace : String){

        val southWest = LatLng(AppConstants.CURRENT_LATITUDE_DOUBLE, AppConstants.CURRENT_LONGITUDE_DOUBLE)
        val northEast = LatLng(AppConstants.CURRENT_LATITUDE_DOUBLE, AppConstants.CURRENT_LONGITUDE_DOUBLE)
        val bounds: RectangularBounds = RectangularBounds.newInstance(southWest, northEast)

        val request = FindAutocompletePredictionsRequest.builder()
                // Call either setLocationBias() OR setLocationRestriction().
                .setLocationBias(bounds)
                .setCountry("br")
                .setQuery(searchedPlace)
                .build()

        // Places.createClient requires Places.initialize to have been called earlier in the app; a
        // new client is made per search.
        val placesClient = Places.createClient(this)

        placesClient.findAutocompletePredictions(request).addOnSuccessListener { filterResult -> mToAdapter?.setList(filterResult.autocompletePredictions) }.addOnFailureListener { exception ->
            if (exception is ApiException) {
                Log.e("NORVOVIA_LOG", "Place not found: " + exception.statusCode)
            }
        }
    }

    /**
     * Recolours the old and new type labels, records the new type and re-evaluates the create
     * button. Example: oldType 0, newType 2 turns publicField to the unselected colour and
     * privateField to the accent colour, and sets currentType to 2. An oldType of -1 matches no
     * branch, so only the new label changes.
     */
    private fun selectFieldType(oldType: Int, newType: Int) {

        if (oldType == PUBLIC) {
            publicField.setTextColor(resources.getColor(R.color.colorTextUnselected))
        } else if (oldType == COMMERCIAL) {
            commercialField.setTextColor(resources.getColor(R.color.colorTextUnselected))
        } else if (oldType == PRIVATE) {
            privateField.setTextColor(resources.getColor(R.color.colorTextUnselected))
        }

        if (newType == PUBLIC) {
            publicField.setTextColor(resources.getColor(R.color.colorAccent))
        } else if (newType == COMMERCIAL) {
            commercialField.setTextColor(resources.getColor(R.color.colorAccent))
        } else if (newType == PRIVATE) {
            privateField.setTextColor(resources.getColor(R.color.colorAccent))
        }

        currentType = newType

        if(!typeOK){
            typeOK = true
        }

        // Choosing a type alone never enables the button: the name and address flags must already
        // be true.
        if(typeOK && addressOk && nameOk){
            enableButton(createPlace)
        } else {
            disableButton(createPlace)
        }

    }

    /**
     * Wires every view callback in one place; it runs from onCreate after the adapter exists.
     */
    private fun setupListeners() {

        // On a suggestion tap, this hides the keyboard and fetches ID, NAME, LAT_LNG and ADDRESS
        // for the chosen prediction. If no view has focus, or something else throws, the catch
        // below shows a location-failure toast.
        fullAddress.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                try {

                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                            currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                    val item = mToAdapter?.getItem(position)
                    val placeId = item?.placeId
                    val placeFields: List<Place.Field> = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS)
                    if (placeId != null) {
                        val fetchPlaceRequest = FetchPlaceRequest.builder(placeId, placeFields).build()

                        val placesClient = Places.createClient(this@CreatePlaceActivity)

                        placesClient.fetchPlace(fetchPlaceRequest).addOnSuccessListener { fetchPlaceResponse ->
                            val place = fetchPlaceResponse.place
                            Log.i("NORVOVIA_LOG", "Place found: " + place.name)
                            // The address flag is set as soon as details arrive; the coordinates
                            // are filled only inside the latLng branch.
                            addressComplete = place.address
                            addressOk = true

                            if(place.latLng != null){
                                val latLong = place.latLng ?: throw NullPointerException()
                                // Coordinates are stored as decimal strings, e.g. -23.55 becomes
                                // "-23.55", and createPlace sends them as strings.
                                addressLat = latLong.latitude.toString()
                                addressLong = latLong.longitude.toString()

                                // Zoom 17 is closer than the level-15 device-location view, so the
                                // chosen spot fills the preview.
                                val cLatLngZoom = CameraUpdateFactory.newLatLngZoom(latLong, 17f)
                                marker.visibility = VISIBLE
                                shadow.visibility = VISIBLE
                                mMap?.animateCamera(cLatLngZoom)
                                fullAddressSelected.text = addressComplete
                                enableButton(continueToCreate)
                            } else {
                                Toast.makeText(this@CreatePlaceActivity, getString(R.string.addressNotFound), LENGTH_SHORT).show()
                            }

                            // Empties the suggestions after every successful fetch, whether or not
                            // coordinates were found.
                            mToAdapter?.clearPlacesList()

                        }.addOnFailureListener { exception ->
                            (exception as ApiException).statusCode
                            Log.e("NORVOVIA_LOG", "Place not found: " + exception.message)
                        }

                        // Sent once per tap that has a place id, right after the fetch is started
                        // and before its result is known.
                        AnalyticsUtils2.placeAddNewSearch(this@CreatePlaceActivity, this@CreatePlaceActivity)
                    }

                } catch (e: Exception) {
                    Log.e("NORVOVIA_LOG", "onResult: Address not found")
                    val toast = Toast.makeText(this@CreatePlaceActivity, getString(R.string.locationFailure), LENGTH_SHORT)
                    toast.show()
                }
            }
        }

        // Searches only for more than two characters; for example "Ru" is ignored and "Rua" is
        // searched. Returning true consumes the keyboard action either way.
        fullAddress.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (fullAddress.text.toString().length > 2) {
                    searchForPlace(fullAddress.text.toString())
                }
                return true
            }
        })

        search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (fullAddress.text.toString().length > 2) {
                    searchForPlace(fullAddress.text.toString())
                }
            }
        })

        // Updates nameOk on every edit and debounces the typing. Two characters are enough for
        // nameOk, but the delayed task needs more than two, so "AB" can enable the button but
        // never fires the analytics event.
        placeName.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {

                // An edit down to fewer than two characters always disables the button, even if it
                // was enabled.
                if(s.length < 2){
                    nameOk = false
                    disableButton(createPlace)
                } else {
                    nameOk = true
                    if(addressOk && typeOK){
                        enableButton(createPlace)
                    }
                }

                if (s.toString().isNotEmpty()) {

                    if (!isTyping) {
                        isTyping = true
                    }

                    // Each keystroke cancels the previous Timer and schedules a new one, so only a
                    // pause of DELAY ms runs the task. For example, typing "Cafe" quickly and then
                    // stopping leads to a single run 2.5 s after the "e".
                    timer.cancel()
                    timer = Timer()
                    timer.schedule(object: TimerTask() {
                        override fun run() {
                            // TimerTask runs on the Timer's background thread, so the UI work is
                            // posted to the main thread.
                            runOnUiThread(object : Runnable {
                                override fun run() {

                                    isTyping = false

                                    if (s.length > 2) {

                                        // analyticsSent is shared with placeName's editor action,
                                        // so the name event goes out at most once per activity
                                        // instance.
                                        if(!analyticsSent){
                                            AnalyticsUtils2.placeAddNewName(this@CreatePlaceActivity, this@CreatePlaceActivity)
                                            analyticsSent = true
                                        }

                                        AppConstants.hideKeyboard(this@CreatePlaceActivity, placeName)

                                    }

                                }
                            })
                        }
                    }, DELAY)

                }
            }
        })

        // The keyboard action applies the same two-character rule immediately, without waiting for
        // the timer, and here two characters are enough to send the name event.
        placeName.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                AppConstants.hideKeyboard(this@CreatePlaceActivity, placeName)

                if(placeName.text!!.length < 2){

                    nameOk = false
                    disableButton(createPlace)

                } else {
                    nameOk = true

                    if(!analyticsSent){
                        AnalyticsUtils2.placeAddNewName(this@CreatePlaceActivity, this@CreatePlaceActivity)
                        analyticsSent = true
                    }

                    if(addressOk && typeOK){
                        enableButton(createPlace)
                    }
                }

                return true
            }

        })

        // While the details panel is expanded, continueToCreate is hidden so it does not sit over
        // the form. Collapsing the panel restores the button and hides the keyboard.
        sliding_layout.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {

            override fun onPanelSlide(panel: View, slideOffset: Float) {

            }

            override fun onPanelStateChanged(panel: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {

                    continueToCreate.visibility = INVISIBLE

                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {

                    continueToCreate.visibility = VISIBLE

                    AppConstants.hideKeyboard(this@CreatePlaceActivity, placeName)
                }
            }
        })

        // The three type listeners differ only in the constant they pass; the first choice of any
        // type sends the type analytics event.
        publicField.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                if (currentType == -1) {
                    AnalyticsUtils2.placeAddNewType(this@CreatePlaceActivity, this@CreatePlaceActivity)
                }

                selectFieldType(currentType, PUBLIC)
            }
        })

        commercialField.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                if (currentType == -1) {
                    AnalyticsUtils2.placeAddNewType(this@CreatePlaceActivity, this@CreatePlaceActivity)
                }

                selectFieldType(currentType, COMMERCIAL)
            }
        })

        privateField.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                if (currentType == -1) {
                    AnalyticsUtils2.placeAddNewType(this@CreatePlaceActivity, this@CreatePlaceActivity)
                }

                selectFieldType(currentType, PRIVATE)
            }
        })

        // Clears only the query text; a previously selected address and its flags stay as they
        // were.
        cancelSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                fullAddress.setText("")
                AppConstants.hideKeyboard(this@CreatePlaceActivity, search)
            }
        })

        continueToCreate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                    // Expanding the panel reveals the name and type inputs that complete the form.
                    sliding_layout.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
                    AnalyticsUtils2.placeAddNewNext(this@CreatePlaceActivity, this@CreatePlaceActivity)
            }
        })

        createPlace.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is shown before the request starts.
                pd?.show()
                AnalyticsUtils2.placeAddNewRegister(this@CreatePlaceActivity, this@CreatePlaceActivity)
                createPlace()
            }
        })

        fabMyLocation.setOnClickListener {
            // The generated wrapper runs callAPIsWithLocation when permission is held, and
            // otherwise requests it, with the outcome arriving in onRequestPermissionsResult.
            this@CreatePlaceActivity.callAPIsWithLocationWithPermissionCheck()
        }
    }

}
