/*
 * Lets the user pick a place from a list of nearby places or from a text search, and returns a
 * newly created place to whoever started it. On each resume, checkPermissionsAndContinue checks
 * location permission and whether location is enabled. If both are fine, it takes the fused
 * client's last location, or else starts a one-shot LocationManager listener, and then
 * getTop10Places posts the coordinates to GenericService. Search results come from searchForPlace,
 * fired by the enter key, a one-second typing pause or a pull-to-refresh, and every successful
 * response replaces the RecyclerView adapter. A local "close_activity" broadcast whose "action"
 * extra is "close" finishes the screen.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.Top10Places
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.adapter.AvailablePlacesAdapter
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_select_place.*

import org.jetbrains.anko.startActivity
import org.json.JSONObject

import okhttp3.MediaType
import okhttp3.RequestBody

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * PermissionsDispatcher generates callAPIsWithLocationWithPermissionCheck and the two-argument
 * onRequestPermissionsResult extension from the annotated methods below.
 */
@RuntimePermissions
class SelectPlaceActivity : CustomAppCompatActivity() {

    /**
     * Each successful response replaces this adapter rather than updating it, and the cancel
     * button reads its itemCount to choose between reloading and rebuilding.
     */
    internal var adapter: AvailablePlacesAdapter? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null

    private var retrofit: RetrofitBuilder? = null
    /**
     * Stays null until a fix arrives, and getTop10Places sends nothing while it is null.
     */
    private var latLong: LatLng? = null
    private var mLocationManager: LocationManager? = null
    private var mLocationListener: LocationListener? = null
    /**
     * Holds the places from the last successful search, so clearing the search field can show them
     * again without another request.
     */
    internal var searchResult: MutableList<Top10Places.PlacesBean>? = null
    private var hasLocationPermission: Boolean = false
    private var isLocationEnabled: Boolean = false
    var comeFrom = ""

    //Evita repetir a verificação no próximo onResume depois que a permissão foi concedida
    private var neverAsked = false
    /**
     * Caches the outcome of the last checkPermissionsAndContinue call; it is handed to every
     * adapter and decides whether searches send the real fix or the fixed coordinates.
     */
    internal var hasLocationPermissionAndLocationIsEnabled: Boolean = false

    private val SCREEN_NAME_GA = "screen_match_single_place"

    /**
     * Runs only when there is no saved state, so after recreation the value restored in onCreate
     * is kept.
     */
    private fun setupIntentExtras() {
        val bundle = intent
        if (bundle.hasExtra("comeFrom")) {
            comeFrom = bundle.getStringExtra("comeFrom")
        }
    }

    private fun setupListeners() {
        search.setOnClickListener({ searchForPlace(searchPlace.text.toString()) })

        // Clearing the text here also triggers afterTextChanged with an empty string. With an
        // empty adapter the nearby list is reloaded; otherwise the adapter is rebuilt over its own
        // places with the current flag, or the permission banner is shown if location is
        // unavailable.
        cancelSearch.setOnClickListener {
            searchPlace.setText("")
            searchPlace.clearFocus()
            if (adapter != null) {
                if (adapter != null && adapter!!.itemCount == 0) {
                    swipeRefresh.isRefreshing = true
                    getTop10Places()
                } else {
                    swipeRefresh.isRefreshing = false
                    if (AppConstants.hasLocationPermissionAndLocationIsEnabled(this@SelectPlaceActivity)) {
                        adapter = AvailablePlacesAdapter(adapter?.places, this@SelectPlaceActivity, this@SelectPlaceActivity, hasLocationPermissionAndLocationIsEnabled)
                        placeList.adapter = adapter
                    } else {
                        checkPermissionsAndContinue()
                    }
                }
            }
        }

        createNewPlace.setOnClickListener(View.OnClickListener {
            // Sessions whose token type is "TKN", compared ignoring case, get a login dialog
            // carrying an action string instead of the create screen; all other sessions are
            // logged to analytics first.
            if (AppConstants.connectionTokenType?.equals("TKN", ignoreCase = true) == true) {
                AppConstants.openLoginDialog(this@SelectPlaceActivity, true,
                        "com.norvovia.app.presentation.ui.activity.createPlace")
            } else {
                AnalyticsUtils2.placeAddNew(this@SelectPlaceActivity, this)
                openCreatePlaceActivity()
            }
        })
    }

    /**
     * Fallback for when the fused client has no cached location. Any earlier listener is removed
     * first, so repeated calls never leave two listeners registered.
     */
    @SuppressLint("MissingPermission")
    private fun startGPS() {
        mLocationListener?.let { mLocationManager?.removeUpdates(it) }
        mLocationListener = object : LocationListener {

            // The first non-null fix from either provider stores the position, loads nearby places
            // and then unregisters this listener, so it acts as a single-shot request.
            override fun onLocationChanged(location: Location?) {
                if (location == null) {
                    return
                }
                latLong = LatLng(location.latitude, location.longitude)
                swipeRefresh.isRefreshing = true
                getTop10Places()
                if (mLocationManager != null) {
                    mLocationManager!!.removeUpdates(this)
                }
            }

            override fun onProviderDisabled(provider: String) {
            }

            override fun onProviderEnabled(provider: String) {
            }

            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            }
        }
        mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // One listener is registered on both the network and GPS providers with zero minimum time
        // and distance, so whichever provider delivers first wins.
        mLocationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, mLocationListener)
        mLocationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, mLocationListener)
    }


    /**
     * Runs once permission is granted, either at once or after the system dialog, and checks right
     * away so that the next onResume can skip its own check.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    internal fun callAPIsWithLocation() {
        neverAsked = true
        checkPermissionsAndContinue()
    }

    /**
     * With permission granted and location enabled, it hides the banner and asks for the last
     * known location; a null result falls back to startGPS. Otherwise it shows the banner, with
     * its text and button action chosen by what is missing.
     */
    @SuppressLint("MissingPermission")
    internal fun checkPermissionsAndContinue() {
        if (AppConstants.hasLocationPermissionAndLocationIsEnabled(this)) {
            hasLocationPermissionAndLocationIsEnabled = true
            permissionText.visibility = View.GONE
            permissionButton.visibility = View.GONE
            if (mFusedLocationClient != null) {
                val lastLocation = mFusedLocationClient!!.lastLocation
                // Because the listener is scoped to this activity, the Tasks API drops it when the
                // activity stops.
                lastLocation?.addOnSuccessListener(this, object : OnSuccessListener<Location> {
                    override fun onSuccess(location: Location?) {
                        if (location != null) {
                            latLong = LatLng(location.latitude, location.longitude)
                            swipeRefresh.isRefreshing = true
                            getTop10Places()
                            // The keyboard opens only on this cached-location path, not when the
                            // fix comes from startGPS.
                            AppConstants.openKeyboard(this@SelectPlaceActivity, searchPlace)
                        } else {
                            startGPS()
                        }
                    }
                })
            }
        } else {
            hasLocationPermissionAndLocationIsEnabled = false
            permissionText.visibility = View.VISIBLE
            permissionButton.visibility = View.VISIBLE
            hasLocationPermission = AppConstants.hasLocationPermission(this)
            isLocationEnabled = AppConstants.isLocationEnabled(this)

            // A missing permission is reported before disabled location, so a user lacking both is
            // asked for permission first and sees the enable prompt on a later check.
            if (!hasLocationPermission) {
                permissionText.text = getString(R.string.loc_permission_text_place)
                permissionButton.text = getString(R.string.loc_permission_btn_place)
                permissionButton.setOnClickListener(View.OnClickListener { callAPIsWithLocationWithPermissionCheck() })
            } else if (!isLocationEnabled) {
                permissionText.text = getString(R.string.loc_enable_text_place)
                permissionButton.text = getString(R.string.loc_enable_btn_place)
                permissionButton.setOnClickListener(View.OnClickListener {
                    AppConstants.enableLocation(this@SelectPlaceActivity)
                })
            }
        }
    }

    /**
     * Without a fix it only stops the spinner, and while offline it shows the offline error.
     * Otherwise it posts a JSON body such as {"Latitude":10.5,"Longitude":20.25}, with this
     * class's name as the first argument to the service.
     */
    fun getTop10Places() {
        if (latLong != null) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                swipeRefresh.isRefreshing = true
                val service = retrofit?.getRetrofit()?.create(GenericService::class.java)
                val jsonParams = HashMap<String, Any>()
                jsonParams.put("Latitude", latLong!!.latitude)
                jsonParams.put("Longitude", latLong!!.longitude)
                val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        JSONObject(jsonParams).toString())
                val request = service?.getTop10PlacesForList(this@SelectPlaceActivity.javaClass.name, body)

                request?.enqueue(object : Callback<Top10Places> {

                    override fun onResponse(call: Call<Top10Places>, response: Response<Top10Places>) {
                        if (response.isSuccessful) {
                            // Only a body with error == false replaces the list; a body with error
                            // set to true, or a null body, keeps the current rows and just stops
                            // the spinner.
                            if (response.body()?.error == false) {
                                val result = response.body()
                                placeList.removeAllViews()
                                adapter = AvailablePlacesAdapter(result?.places ?: null, this@SelectPlaceActivity, this@SelectPlaceActivity, hasLocationPermissionAndLocationIsEnabled)
                                placeList.adapter = adapter
                                // Results are now showing, so the permission banner is hidden in
                                // case it was visible.
                                if (permissionText.visibility == View.VISIBLE) {
                                    permissionText.visibility = View.GONE
                                    permissionButton.visibility = View.GONE
                                }
                            }
                            swipeRefresh.isRefreshing = false
                        } else {
                            swipeRefresh.isRefreshing = false
                            // Among failed responses, only the message "Unauthorized", matched
                            // ignoring case, shows the invalid-token error; any other status just
                            // stops the spinner.
                            if (response.message().equals("Unauthorized", true)) {
                                swipeRefresh.isRefreshing = false
                                NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null,
                                        this@SelectPlaceActivity)
                            }
                        }
                    }

                    // A transport failure is only logged, and the user sees nothing except the
                    // spinner stopping.
                    override fun onFailure(call: Call<Top10Places>, t: Throwable) {
                        swipeRefresh.isRefreshing = false
                        Log.d("onFailure", t.toString())
                    }
                })
            } else {
                swipeRefresh.isRefreshing = false
                NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
            }
        } else {
            swipeRefresh.isRefreshing = false
        }
    }

    /**
     * A place created in CreatePlaceActivity is passed on under the same extra key as this
     * activity's own result, and the activity then finishes. Other request codes, cancelled
     * results, and results without the extra leave the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_CREATE_PLACE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("com.norvovia.app.Utils.PLACE")) {
                    val returnIntent = Intent()
                    returnIntent.putExtra("com.norvovia.app.Utils.PLACE", data.getParcelableExtra<Parcelable>("com.norvovia.app.Utils.PLACE"))
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
            }
        }
    }

    /**
     * The Retrofit builder is obtained before the listeners are wired, because every request goes
     * through it. The receiver registered here is unregistered in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_place)
        retrofit = RetrofitBuilder.getInstance(this)
        setupToolbar()
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                IntentFilter("close_activity"))
        setupListeners()
        // After recreation, the saved comeFrom is used instead of the one in the launch intent.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("comeFrom")) {
                comeFrom = savedInstanceState.getString("comeFrom")
            }
        } else {
            setupIntentExtras()
        }
        // Starts as an empty list, so clearing the field before any search has run restores an
        // empty list rather than nothing.
        searchResult = ArrayList()

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        placeList.layoutManager = layoutManager
        // Touching the list hides the keyboard. Returning false lets the touch reach the list, so
        // scrolling and clicks still work.
        placeList.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val imm = this@SelectPlaceActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(searchPlace.windowToken, 0)
                return false
            }
        })
        //when user hits enter key
        searchPlace.setOnEditorActionListener { v, actionId, event ->
            if (searchPlace.text!!.length > 0) {
                searchForPlace(searchPlace.text.toString())
            }
            true
        }
        //when user stops typing
        searchPlace.addTextChangedListener(object : TextWatcher {
            private val DELAY: Long = 1000 // milliseconds
            private var timer: Timer? = Timer()
            // Is true from a keystroke until its debounced search runs.
            internal var isTyping: Boolean = false

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // An empty field clears the list. If an adapter existed, the last search results
                // are restored when location is available; otherwise the permission check runs
                // again.
                if (s.toString().length == 0) {
                    swipeRefresh.isRefreshing = false
                    placeList.adapter = null
                    if (adapter != null) {
                        if (AppConstants.hasLocationPermissionAndLocationIsEnabled(this@SelectPlaceActivity)) {
                            if ((adapter == null || adapter!!.itemCount != 0) && searchResult != null) {
                                adapter = AvailablePlacesAdapter(searchResult, this@SelectPlaceActivity, this@SelectPlaceActivity, hasLocationPermissionAndLocationIsEnabled)
                                placeList.adapter = adapter
                            }
                        } else {
                            checkPermissionsAndContinue()
                        }
                    }
                } else {
                    if (!isTyping) {
                        isTyping = true
                    }
                    timer!!.cancel()
                    timer = Timer()
                    timer!!.schedule(object : TimerTask() {
                        override fun run() {
                            this@SelectPlaceActivity.runOnUiThread(Runnable {
                                isTyping = false
                                // s is the live Editable, so the search uses whatever text is in
                                // the field when the timer fires, and it is skipped if the field
                                // has been cleared in the meantime.
                                if (s.length > 0) {
                                    searchForPlace(s.toString())
                                }
                            })

                        }
                    }, DELAY)
                }
            }
        })
        // After a pull-to-refresh, a 500 ms CountDownTimer runs, and because its interval equals
        // its duration, onFinish is effectively the only callback. It then repeats the search for
        // the current text, or reloads nearby places when the field is empty.
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                val timer = object : CountDownTimer(500, 500) {

                    override fun onTick(millisUntilFinished: Long) {

                    }

                    override fun onFinish() {
                        if (searchPlace.length() > 0) {
                            searchForPlace(searchPlace.text.toString())
                        } else {
                            getTop10Places()
                        }
                    }
                }
                timer.start()
            }
        })
        toolbar.setTitle(R.string.creatematch_placeTitle)

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    /**
     * The receiver is created along with the activity, before onCreate registers it. Broadcasts on
     * the same filter with any other "action" extra are ignored.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.getStringExtra("action")
            if (action == "close") {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        }
        // Removes the location listener if startGPS registered one, so a late fix cannot start a
        // request after the activity is destroyed.
        mLocationListener?.let { mLocationManager?.removeUpdates(it) }
    }

    /**
     * When the user has chosen never to be asked again, an explanation screen opens in place of
     * the system dialog.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun onNeverAskAgainLocation() {
        startActivity<PermissionWhereAreYouNeverAskAgainActivity>()
    }

    /**
     * A denial does nothing here, and the banner stays as the last check left it.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    internal fun onPermissionsDeniedLocation() {
    }

    /**
     * Passes results to the generated dispatcher, which calls callAPIsWithLocation,
     * onPermissionsDeniedLocation or onNeverAskAgainLocation.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Checking on every resume means that coming back from the location settings opened by
     * enableLocation refreshes the banner and loads places. The check is skipped exactly once
     * after callAPIsWithLocation has already run it.
     */
    override fun onResume() {
        super.onResume()
        if (!neverAsked) {
            checkPermissionsAndContinue()
        } else {
            neverAsked = false
        }
    }


    /**
     * comeFrom is saved only when the launch intent had it, which mirrors how it was first read.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        val bundle = intent
        if (bundle.hasExtra("comeFrom") && outState != null) {
            outState.putString("comeFrom", comeFrom)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * The created place comes back through onActivityResult under REQUEST_CODE_CREATE_PLACE.
     */
    fun openCreatePlaceActivity() {
        startActivityForResult(Intent(this, CreatePlaceActivity::class.java), REQUEST_CODE_CREATE_PLACE)
    }

    /**
     * Works without a fix. The real coordinates are sent only when the flag is set and latLong is
     * non-null; otherwise fixed coordinates are sent as JSON strings, not numbers. A sample body
     * is {"Latitude":10.5,"Longitude":20.25,"SearchString":"cafe"}.
     */
    fun searchForPlace(input: String) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            swipeRefresh.isRefreshing = true
            val service = retrofit?.getRetrofit()?.create(GenericService::class.java)
            val jsonParams = HashMap<String, Any>()
            jsonParams.put("Latitude", if (hasLocationPermissionAndLocationIsEnabled && latLong != null) latLong!!.latitude else "-23.5498772")
            jsonParams.put("Longitude", if (hasLocationPermissionAndLocationIsEnabled && latLong != null) latLong!!.longitude else "-46.6361756")
            jsonParams.put("SearchString", input)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    JSONObject(jsonParams).toString())

            val request = service?.searchForPlace(this@SelectPlaceActivity.javaClass.name, body)


            request?.enqueue(object : Callback<Top10Places> {

                override fun onResponse(call: Call<Top10Places>, response: Response<Top10Places>) {
                    if (response.isSuccessful) {
                        if (response.body()?.error == false) {
                            val result = response.body()
                            // The old result list is emptied before the field points to the new
                            // one.
                            if (searchResult != null) {
                                searchResult!!.clear()
                            }
                            placeList.removeAllViews()
                            searchResult = result?.places ?: null
                            // Unlike getTop10Places, the adapter flag here is also true whenever a
                            // fix exists, even if the cached permission flag is false.
                            adapter = AvailablePlacesAdapter(searchResult, this@SelectPlaceActivity, this@SelectPlaceActivity,
                                    hasLocationPermissionAndLocationIsEnabled == true || latLong != null)
                            placeList.adapter = adapter
                            if (permissionText.visibility == View.VISIBLE) {
                                permissionText.visibility = View.GONE
                                permissionButton.visibility = View.GONE
                            }
                        }
                        swipeRefresh.isRefreshing = false
                    } else {
                        swipeRefresh.isRefreshing = false
                        if (response.message().equals("Unauthorized", true)) {
                            swipeRefresh.isRefreshing = false
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null,
                                    this@SelectPlaceActivity)
                        }
                    }
                }

                override fun onFailure(call: Call<Top10Places>, t: Throwable) {
                    swipeRefresh.isRefreshing = false
                    Log.d("onFailure", t.toString())
                }
            })
        } else {
            swipeRefresh.isRefreshing = false
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
        }
    }

    /**
     * The create-place request code can be read from outside, but only this class can change it.
     */
    companion object {
        var REQUEST_CODE_CREATE_PLACE = 1
            private set
    }
}
