/*
 * Hosts the app's main screen: a four-page tab pager, a profile card with XP and career progress
 * bars, an unread-notification badge, and routing of notification intents to detail screens. Each
 * onResume runs verifyScreenLayout, which either sends a logged-out user to LoginActivity or
 * resets the screen on a login change and then fires five parallel server requests whose
 * main-thread handlers fill the cached profile, level and career fields. In parallel, onResume
 * gets a location from the fused client, from live LocationManager updates, or from default
 * coordinates. Every fix is written to latLong and the AppConstants globals and posted through
 * locationDetected. Rx requests share one CompositeDisposable, and location updates are
 * unregistered on pause and destroy.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.connection.FirebaseInstanceIDService
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.constant.TransitionAnimation
import com.norvovia.app.common.extension.getSharedPreferences
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.common.ui.widgets.ProfileCard
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.CheckAccountModel
import com.norvovia.app.data.model.CheckProfilePost
import com.norvovia.app.data.model.FavoriteEstablishmentPost
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.LatLongPost
import com.norvovia.app.data.model.NotificationNotReadModel
import com.norvovia.app.data.model.ProfileToMainModel
import com.norvovia.app.data.model.RegisterAnalyticEstablishmentPost
import com.norvovia.app.data.model.UserCareerModel
import com.norvovia.app.data.model.UserLevel
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.service.EstablishmentService
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.base.BaseActivity
import com.norvovia.app.presentation.ui.forceupdate.ForceUpdateActivity
import com.norvovia.app.presentation.ui.fragment.NavCentralEstablishmentsFragment
import com.norvovia.app.presentation.ui.fragment.NavCentralFootbuddiesFragment
import com.norvovia.app.presentation.ui.fragment.NavCentralGroupsFragment
import com.norvovia.app.presentation.ui.fragment.NavCentralMatchesFragment
import com.norvovia.app.presentation.ui.fragment.SearchFragment
import com.norvovia.app.presentation.ui.item.MultiMatches
import com.norvovia.app.presentation.ui.maintenance.MaintenanceActivity
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity
import com.norvovia.app.presentation.ui.register.view.EditProfileActivity
import com.norvovia.app.presentation.ui.register.view.TermsActivity
import com.norvovia.app.presentation.ui.results.MatchResultsActivity
import com.norvovia.app.presentation.ui.siderightmenu.SideRightMenuActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.sothree.slidinguppanel.ScrollableViewHelper

import de.mrapp.android.dialog.ProgressDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException

import kotlinx.android.synthetic.main.activity_nav_central.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.longToast
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast
import org.json.JSONObject

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.RuntimePermissions

import retrofit2.Call
import retrofit2.Response

import java.util.Timer
import java.util.TimerTask

/**
 * The PermissionsDispatcher processor reads these annotations and generates
 * checkPermissionToMyPlaceWithPermissionCheck and the two-argument onRequestPermissionsResult used
 * below, so the annotated methods must stay non-private.
 */
@RuntimePermissions
@Suppress("TooManyFunctions", "ForbiddenComment", "MagicNumber", "EXPERIMENTAL_API_USAGE")
class NavCentralActivity : BaseActivity() {

    /**
     * Built in onCreate and shown by sendSuggestion, so a suggestion can only be sent after
     * onCreate has run.
     */
    private lateinit var progressDialog: MaterialDialog
    internal var multiMarkersAdapter = FastItemAdapter<MultiMatches>()
    /**
     * True while the SearchFragment added by the search button is on the back stack; onBackPressed
     * then pops that fragment instead of running the double-back exit logic.
     */
    private var dialogOpened = false
    /**
     * Null until the first verifyScreenLayout, so the first check always counts as a login-state
     * change (null differs from true) and the pager and profile widgets get set up.
     */
    private var userLogged: Boolean? = null
    /**
     * Set by the first back press and cleared by a handler 2000 ms later; a second press inside
     * that window really exits.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Cached results of the level, career and profile requests. Each success handler compares the
     * new result with its cache and redraws only on a difference. verifyScreenLayout clears all
     * three when the login state changes.
     */
    private var userLevelDetail: UserLevel? = null
    private var userCareerDetail: UserCareerModel? = null
    private var profileDetail: ProfileToMainModel? = null
    /**
     * Both flags are filled from the profile-status response and choose which blocking dialog
     * checkProfileSuccess shows.
     */
    private var lastTermsAcepted = false
    private var profileComplete = false
    /**
     * Location snapshots taken in onResume from the same AppConstants checks that choose the
     * location path there.
     */
    private var hasLocationPermissionAndLocationIsEnabled = false
    /**
     * Copied from the "rateApp" intent extra. It is only read when verifyScreenLayout detects a
     * login-state change, which then schedules the rate dialog 4 seconds later.
     */
    private var shouldOpenRateAppPopUp = false
    private var hasLocationPermission = false
    private var isLocationEnabled = false
    /**
     * Kept as fields so stopGPS can unregister the current listener from the same manager;
     * startGPS replaces both each time it runs.
     */
    private var mLocationManager: LocationManager? = null
    private var mLocationListener: LocationListener? = null
    internal var dialog: ProgressDialog? = null
    /**
     * Last position from the fused client or a live update. It stays null until the first fix, and
     * getLatLong then falls back to the default coordinates.
     */
    internal var latLong: LatLng? = null
    private var adapterViewPager: FragmentPagerAdapter? = null
    /**
     * Obtained in onCreate and used only by verifyNotificationUnread to build its service.
     */
    private var retrofit: RetrofitBuilder? = null
    /**
     * Every Rx request is added here, and onDestroy disposes them all, so results that arrive
     * after destruction are not delivered to the handlers that touch views.
     */
    private val disposables = CompositeDisposable()
    /**
     * Created lazily on the first request, after the activity exists as a Context.
     */
    private val profileServices: ProfileService by lazy {
        ProfileService.create(this@NavCentralActivity)
    }
    private val establishmentServices: EstablishmentService by lazy {
        EstablishmentService.create(this@NavCentralActivity)
    }
    /**
     * Receives a new SingleLiveEvent(true) from executeLocationListenerResult after each position
     * update, whether real or default, for observers to react to.
     */
    val locationDetected = MutableLiveData<SingleLiveEvent<Boolean>>()

    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Filter state stored on the class rather than on an instance, so every instance sees the same
     * values and they last as long as the process.
     */
    companion object FILTER_DATA {
        var currentFilterMap = 0
        var weekDay: MutableList<Int> = mutableListOf()
        var period: MutableList<String> = mutableListOf()
        var gender: MutableList<String> = mutableListOf()
        var fields: MutableList<String> = mutableListOf()
    }

    /**
     * The layout must be set before any synthetic view access. The tabs are attached while the
     * pager has no adapter yet; verifyScreenLayout sets the adapter later from onResume, and the
     * TabLayout follows that adapter change.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nav_central)
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        retrofit = RetrofitBuilder.getInstance(this)

        // Route the launch intent's extras at once, so notification taps open their target screens
        // on top of this one.
        getIntentExtra(intent)

        // The pager neither saves nor restores its own state through the parent hierarchy, so a
        // recreated activity builds its pages from a fresh adapter. With four pages, an offscreen
        // limit of 4 keeps every page alive.
        viewPager?.setSaveFromParentEnabled(false)
        viewPager?.offscreenPageLimit = 4
        tabLayout.setupWithViewPager(viewPager)
        val message = getString(R.string.com_facebook_loading)
        progressDialog = DialogUtils.getLoadingDialog(message, this)
        // Top padding equal to the status bar height keeps the app bar content below the status
        // bar.
        app_bar_layout?.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)

        setupAppBarLayoutListener()

        setupListeners()
    }

    /**
     * Removes the location listener and cancels pending requests so no callback outlives the
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopGPS()
        disposables.dispose()
    }

    /**
     * onPause stops location updates each time the activity goes to the background.
     */
    override fun onPause() {
        super.onPause()
        // Live updates are started again by onResume when no last location is known.
        stopGPS()
    }

    /**
     * Does nothing when startGPS never registered a listener, so it can run on every pause and
     * destroy. removeUpdates(listener) removes the listener from every provider it was registered
     * with.
     */
    private fun stopGPS() {
        mLocationListener?.let { mLocationManager?.removeUpdates(it) }
    }

    /**
     * Intents delivered to this existing instance have their extras routed exactly as they are at
     * creation.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        getIntentExtra(intent)
    }

    /**
     * Refreshes latLong and the AppConstants coordinates from the fused client's last location.
     * Unlike executeLocationListenerResult it posts nothing to locationDetected, and it does
     * nothing when no location is returned.
     */
    @SuppressLint("MissingPermission")
    private fun checkPermissionAndUpdateLatLng() {
        if (AppConstants.hasLocationPermissionAndLocationIsEnabled(this)) {
            mFusedLocationClient?.lastLocation?.addOnSuccessListener(this) { location ->
                // Got last known location. In some rare situations this can be null.
                if (location != null) {
                    latLong =
                        LatLng(location.latitude, location.longitude)

                    AppConstants.CURRENT_LATITUDE_DOUBLE = location.latitude
                    AppConstants.CURRENT_LONGITUDE_DOUBLE = location.longitude
                }
            }
        }
    }

    /**
     * The extra checks are independent of one another, so a single intent can show the tips
     * dialog, set the rate flag, schedule the location prompt and open a notification target all
     * together. A null intent is ignored.
     */
    private fun getIntentExtra(extra: Intent?) {
        extra?.let { intent ->
            if (intent.hasExtra("com.norvovia.app.Utils.RETURN_TO")) {
                // The return-to extra shows a one-button profile tips dialog and logs that the
                // popup was seen.
                CustomDialog.Builder(this)
                    .withStyle(CustomDialog.DialogStyle.INTRO_WITH_HEADER)
                    .withHeader(R.drawable.dialog_header_profile)
                    .withTitle(R.string.profileTipsTitle)
                    .withMessage(R.string.profileTipsMessage)
                    .withPositionButton(R.string.profileTipsButton, R.color.colorPrimary, null)
                    .show()
                AnalyticsUtils2.viewPopupProfile(this, this)
            }

            // The default of false is only used if the extra holds no boolean; the flag takes
            // effect when verifyScreenLayout next resets the screen.
            if (intent.hasExtra("rateApp")) {
                shouldOpenRateAppPopUp = intent.getBooleanExtra("rateApp", false)
            }

            // The mere presence of this extra triggers the delayed location-permission prompt; its
            // value is never read.
            if (intent.hasExtra("anonymous")) {
                executeAfterLogin()
            }

            Log.i("NOTIFICATION", "INTENT EXTRA")
            // Every intent, notification or not, writes the tag log line above; this block runs
            // only when a notification type is present.
            if (intent.hasExtra("notifyType")) {
                Log.i(
                    "NOTIFICATION",
                    "NOTIFYTYPE: ${intent.getStringExtra(
                        "notifyType"
                    )}"
                )
                // The type is lowercased, so matching ignores case. notifyData carries the id
                // handed to the target screen. A type listed in no branch falls through and opens
                // nothing, just like the explicit empty branch.
                when (intent.getStringExtra("notifyType").toLowerCase()) {
                    "cpx", "edt", "ego", "gad", "gi1", "gi3", "gm1", "nga", "om7", "ulg" -> {
                        // Opens the group detail screen with the notification's id as the group
                        // id.
                        val detailGroupIntent = Intent(this, DetailGroupActivity::class.java)
                        detailGroupIntent.putExtra(
                            "com.norvovia.app.Utils.GROUP_ID",
                            intent.getStringExtra("notifyData")
                        )
                        startActivity(detailGroupIntent)
                    }

                    "nfn" -> {
                        val detailGroupIntent =
                            Intent(this, DetailEstablishmentActivity::class.java)
                        detailGroupIntent.putExtra(
                            "com.norvovia.app.Utils.EASYQUADRAS_ID",
                            intent.getStringExtra("notifyData")
                        )
                        // Tells the establishment screen that it was opened from this main screen.
                        detailGroupIntent.putExtra("comeFrom", "com.norvovia.app.AppConstants.COME_FROM_MAIN")
                        startActivity(detailGroupIntent)
                    }

                    "ncr", "nlr" -> {
                        val detailGroupIntent = Intent(this, DetailProfileActivity::class.java)
                        detailGroupIntent.putExtra(
                            "com.norvovia.app.Utils.PROFILE_ID",
                            intent.getStringExtra("notifyData")
                        )
                        // The extra flag makes the profile screen open on its achievements
                        // section.
                        detailGroupIntent.putExtra("com.norvovia.app.Utils.OPEN_ACHIEVEMENTS", true)
                        startActivity(detailGroupIntent)
                    }

                    "gba", "gbg", "gbp", "gbs", "nla", "nlg", "nlo", "nls", "upr" -> {
                        val detailGroupIntent = Intent(this, DetailGroupActivity::class.java)
                        detailGroupIntent.putExtra(
                            "com.norvovia.app.Utils.GROUP_ID",
                            intent.getStringExtra("notifyData")
                        )
                        // Same group screen as the first branch, with the flag that opens its
                        // ranking.
                        detailGroupIntent.putExtra("com.norvovia.app.Utils.OPEN_RANKING", true)
                        startActivity(detailGroupIntent)
                    }

                    "ehr", "emh", "epc", "epr", "fcm", "isr", "map", "mca", "mcr", "mes", "mfd", "mfh", "mhp",
                    "min", "mno", "mpa", "mpd", "mpo", "mpp", "ms1", "ms2", "ms3", "ms4", "ms5", "msd", "nmc",
                    "otp", "pfm", "prm", "rft", "rrp", "smp" -> {
                        // Opens match detail through the two-argument factory; the next two
                        // branches call the same factory with an extra integer of 1 or 3.
                        val detailGroupIntent =
                            MatchDetailActivity.provideMatchIntent(
                                this,
                                intent.getStringExtra("notifyData")
                            )
                        startActivity(detailGroupIntent)
                    }
                    "mpr" -> {
                        val detailGroupIntent =
                            MatchDetailActivity.provideMatchIntent(
                                this,
                                intent.getStringExtra("notifyData"),
                                1
                            )
                        startActivity(detailGroupIntent)
                    }
                    "chm" -> {
                        val detailGroupIntent =
                            MatchDetailActivity.provideMatchIntent(
                                this,
                                intent.getStringExtra("notifyData"),
                                3
                            )
                        startActivity(detailGroupIntent)
                    }
                    "mrf" -> {
                        // Opens the match results screen for the id in notifyData.
                        val detailGroupIntent =
                            MatchResultsActivity.provideResultsIntent(this, intent.getStringExtra("notifyData"))
                        startActivity(detailGroupIntent)
                    }
                    // These types open nothing
                    "afm", "am7", "cmo", "efi", "n2w", "n3w", "n4w", "n6w", "naa", "nrg", "ofm", "oo7" -> {}
                    "chu" -> {
                        // Opens a chat with the profile id from notifyData and the fixed title
                        // "Chat".
                        val detailGroupIntent = Intent(this, ChatActivity::class.java)
                        detailGroupIntent.putExtra(
                            "com.norvovia.app.Utils.PROFILE_ID",
                            intent.getStringExtra("notifyData")
                        )
                        detailGroupIntent.putExtra("com.norvovia.app.Utils.PROFILE_NAME", "Chat")
                        startActivity(detailGroupIntent)
                    }
                    "chg" -> {
                        val detailGroupIntent = Intent(this, DetailGroupActivity::class.java)
                        detailGroupIntent.putExtra(
                            "com.norvovia.app.Utils.GROUP_ID",
                            intent.getStringExtra("notifyData")
                        )
                        // Opens the group screen directly on its chat.
                        detailGroupIntent.putExtra("com.norvovia.app.Utils.OPEN_CHAT", true)
                        startActivity(detailGroupIntent)
                    }

                    "fsr", "inp", "nsh" -> {
                        // Anko's reified startActivity turns each pair into an intent extra, here
                        // the profile id.
                        startActivity<DetailProfileActivity>(
                            "com.norvovia.app.Utils.PROFILE_ID" to intent.getStringExtra(
                                "notifyData"
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Case trace: if permission and location are both on, nothing happens. If permission is
     * granted but location services are off, AppConstants.enableLocation is asked to turn them on.
     * If permission is missing, the generated wrapper requests it.
     */
    @SuppressLint("MissingPermission")
    private fun checkPermissionsAndContinue() {
        if (!AppConstants.hasLocationPermissionAndLocationIsEnabled(this)) {
            if (AppConstants.hasLocationPermission(this)) {
                if (!AppConstants.isLocationEnabled(this)) {
                    AppConstants.enableLocation(this)
                }
            } else {
                // The generated wrapper requests both location permissions and calls
                // checkPermissionToMyPlace once they are granted, or openSettings when the user
                // has chosen never to be asked again.
                checkPermissionToMyPlaceWithPermissionCheck()
            }
        }
    }

    /**
     * The single sink for every position: it stores latLong, updates the global coordinates read
     * by getProfileDetails and posts locationDetected. Setting a LiveData value must happen on the
     * main thread, and each caller here runs there. forceUpdate is not read.
     */
    @SuppressLint("MissingPermission")
    private fun executeLocationListenerResult(latitude: Double, longitude: Double, forceUpdate: Boolean) {
        try {
            latLong = LatLng(latitude, longitude)

            AppConstants.CURRENT_LATITUDE_DOUBLE = latitude
            AppConstants.CURRENT_LONGITUDE_DOUBLE = longitude

            locationDetected.value = SingleLiveEvent(true)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Called by the generated wrapper only once both permissions are held; it then checks whether
     * location services are enabled.
     */
    @NeedsPermission(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    internal fun checkPermissionToMyPlace() {
        checkPermissionsAndContinue()
    }


    /**
     * verifyScreenLayout runs first so a logged-out user is sent away before any location work.
     * With location available, a cached fused fix is used, and a null one starts live updates.
     * Otherwise the default coordinates are posted, so observers still receive a position.
     */
    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        verifyScreenLayout()
        if (AppConstants.hasLocationPermissionAndLocationIsEnabled(this)) {
            hasLocationPermissionAndLocationIsEnabled = true
            mFusedLocationClient?.lastLocation?.addOnSuccessListener(this) { location ->
                // Got last known location. In some rare situations this can be null.
                if (location == null) {
                    startGPS()
                } else {
                    executeLocationListenerResult(location.latitude, location.longitude, false)
                }
            }

        } else {
            hasLocationPermissionAndLocationIsEnabled = false
            hasLocationPermission = AppConstants.hasLocationPermission(this)
            isLocationEnabled = AppConstants.isLocationEnabled(this)
            executeLocationListenerResult(
                AppConstants.DEFAULT_LATITUDE_DOUBLE, AppConstants.DEFAULT_LONGITUDE_DOUBLE, false
            )
        }

    }

    /**
     * Only acts when location is unavailable. After 2000 ms it opens PermissionLocationActivity
     * for a result; request code 782 comes back through onActivityResult, which forwards it to
     * every fragment.
     */
    private fun executeAfterLogin() {
        if (!AppConstants.hasLocationPermissionAndLocationIsEnabled(this)) {
            val timer = Timer()
            // TimerTask runs on the timer's own background thread, so the activity launch is
            // posted to the UI thread, and timer.cancel() ends that thread after this one run.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    runOnUiThread {
                        startActivityForResult<PermissionLocationActivity>(782)
                    }
                }
            }, 2000L)
        }
    }

    /**
     * One-shot live location: the old listener is removed before a new one is built. It is
     * registered with both the network and GPS providers with zero time and distance thresholds,
     * so the first fix from either provider wins.
     */
    @SuppressLint("MissingPermission")
    private fun startGPS() {
        try {
            stopGPS()
            mLocationListener =
                object : LocationListener {
                    override fun onLocationChanged(location: Location?) {

                        //If location is null, forget the callback execution and waits for another location provider
                        if (location == null) return

                        // The fix reaches executeLocationListenerResult; forceUpdate is false here
                        // as well.
                        executeLocationListenerResult(
                            location.latitude,
                            location.longitude,
                            false
                        )

                        // Unregisters from every provider after the first fix, so later fixes are
                        // not processed.
                        if (mLocationManager != null)
                            mLocationManager!!.removeUpdates(this)
                    }

                    // Status and provider changes are ignored; only a location delivery ends the
                    // wait.
                    override fun onStatusChanged(
                        provider: String,
                        status: Int,
                        extras: Bundle
                    ) {
                    }

                    override fun onProviderEnabled(provider: String) {
                    }

                    override fun onProviderDisabled(provider: String) {}
                }

            // The manager is stored before registration so stopGPS and the listener can reach it.
            mLocationManager = getSystemService(Activity.LOCATION_SERVICE) as LocationManager

            mLocationManager?.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                0,
                0f,
                mLocationListener
            )
            mLocationManager?.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                0,
                0f,
                mLocationListener
            )

        } catch (ex: Exception) {
            // Failures while registering, such as a provider missing on the device, are printed
            // and leave the activity without live updates.
            ex.printStackTrace()
        }
    }

    /**
     * Every result is forwarded to every fragment, whatever its request code, so each fragment
     * must check the code it handles.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager?.fragments?.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    /**
     * The generated code calls this when either location permission was denied with "never ask
     * again"; it opens the screen that guides the user to settings.
     */
    @OnNeverAskAgain(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    fun openSettings() {
        startActivity<PermissionWhereAreYouNeverAskAgainActivity>()
    }

    /**
     * The platform result is first handled by the superclass and then passed to the generated
     * two-argument dispatcher.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This generated extension matches the request code to the pending location request and
        // calls checkPermissionToMyPlace, openSettings or nothing.
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    /**
     * Trace: with search open, back closes it. Otherwise the first press sets the flag and shows
     * the exit toast; a second press within 2000 ms reaches super.onBackPressed and leaves, and a
     * later press starts over.
     */
    override fun onBackPressed() {
        if (dialogOpened) {
            closeFragmentAndRestartStatusBar()
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed()
                return
            }

            doubleBackToExitPressedOnce = true
            Toast.makeText(applicationContext, getString(R.string.exitToast), Toast.LENGTH_SHORT).show()

            // The Handler is bound to the main looper, so the reset runs on the UI thread.
            Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
        }
    }

    /**
     * The old adapter is detached before the new one is set. The new adapter reads the
     * preferred-tab setting when it builds each page, so recreating it applies a changed
     * preference.
     */
    private fun setupViewPager() {
        adapterViewPager = null
        viewPager?.adapter = null

        adapterViewPager = SetupViewPagerAdapter(supportFragmentManager, this)
        viewPager?.adapter = adapterViewPager
    }

    /**
     * Never returns null: before any fix it gives the default coordinates that onResume also uses.
     */
    fun getLatLong(): LatLng {
        return latLong ?: LatLng(AppConstants.DEFAULT_LATITUDE_DOUBLE, AppConstants.DEFAULT_LONGITUDE_DOUBLE)
    }

    private fun hasUserLogged(): Boolean {
        return AppConstants.hasUserLogged(this)
    }

    /**
     * Requires a loaded profile, or the !! throws. It returns the nickname when there is one,
     * otherwise the first name taken from the full name.
     */
    fun getNickname(): String {
        return if (profileDetail!!.nickname != null) {
            profileDetail!!.nickname!!
        } else {
            AppConstants.getFirstName(profileDetail!!.fullName)
        }
    }

    /**
     * A logged-in user gets a reset only on a login change, then a refresh of profile status,
     * profile, level, career and the unread badge on every resume. A logged-out user is sent to
     * LoginActivity, and this activity finishes with its pager emptied.
     */
    private fun verifyScreenLayout() {
        val userIsLogged = hasUserLogged()
        if (userIsLogged) {
            // Reset the screen only when the login state has changed
            if (userLogged != userIsLogged) {
                setupViewPager()

                profileDetail = null
                userLevelDetail = null
                userCareerDetail = null
                lastTermsAcepted = false
                profileComplete = false

                // Zeroed bars and placeholder labels stay until the level and career responses
                // redraw them.
                xpProgress.setValue(0.0f)
                progressLabel.text = "0%"

                careerProgress.setValue(0.0f)
                progressCareerLabel.text = "0000/0000"

                // The loader stays visible until setupProfileCard swaps it for the filled card
                // after 600 ms.
                profileCardLoader.visibility = View.VISIBLE
                profileCard.visibility = View.INVISIBLE

                // Only checked during a reset, so the rate flow shows at most once per login-state
                // change, 4 seconds later on the UI thread.
                if (shouldOpenRateAppPopUp) {
                    val timer = Timer()
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            timer.cancel()
                            runOnUiThread {
                                runRateAppFlow()
                            }
                        }
                    }, 4000L)
                }
            }
            // Set after the comparison above, so the next resume sees no change.
            userLogged = true

            // The five requests run in parallel and finish in any order; each handler only touches
            // its own widgets.
            checkProfileStatus()
            getProfileDetails()
            getOverallProgress()
            getCareerProgress()
            verifyNotificationUnread()
        } else {
            userLogged = false

            // The pager is cleared after the finish call; the activity is already finishing when
            // that happens.
            startActivity(intentFor<LoginActivity>())
            finishAfterTransition()

            viewPager?.adapter = null
            viewPager?.removeAllViews()
            adapterViewPager = null
        }
    }

    /**
     * The bar animates to the level's progress while the label counts up alongside it. Example:
     * progress 40 at animated fraction 0.5 shows "20%", and it ends at "40%". progress must be
     * non-null.
     */
    private fun setupXPProgress() {
        userLevelDetail?.let { userLevelDetail ->
            val progress: Float = userLevelDetail.progress!!.toFloat()
            val animator = AppConstants.animateProgressBar(xpProgress, progress)

            progressLabel.text = "0%"
            animator.addUpdateListener { animation ->
                val currentProgress = (progress * animation.animatedFraction).toInt()
                progressLabel.text = currentProgress.toString() + "%"
            }
            animator.start()
        }
    }

    /**
     * Sets the rank name at once, then posts the rest of the card setup so it runs after the card
     * is laid out. Any profile field used with !! must be present or the post throws.
     */
    private fun setupProfileCard() {
        if (profileDetail != null) {
            profileCard.addRankName(profileDetail!!.careerName)

            profileCard.post {
                profileCard.addName(profileDetail!!.fullName, profileDetail!!.nickname)
                profileCard.addPosition(AppConstants.translatePositionToShow(profileDetail!!.position, this@NavCentralActivity))
                profileCard.addLevel(profileDetail!!.level.toString())
                profileCard.setupCardBackground(profileDetail!!.cardColor!!)
                profileCard.setNationality(profileDetail!!.emoji)
                profileCard.addStatus(
                    profileDetail!!.attack.toString(), profileDetail!!.strength.toString(),
                    profileDetail!!.defense.toString(), profileDetail!!.skill.toString()
                )
                profileCard.addProfileImage(profileDetail!!.pictureHash, profileDetail!!.id, profileDetail!!.nickname, null)
                profileCard.addRankName(profileDetail!!.careerName)
                // getIdentifier looks up a drawable whose name is the career icon string and
                // returns 0 when none exists; the id is stored on the profile for the rank logo.
                profileDetail!!.careerLogoIdentifier =
                        resources.getIdentifier(profileDetail!!.careerIcon, "drawable", packageName)
                profileCard.addRankLogo(profileDetail!!.careerLogoIdentifier)
                // Shows the following level. Example: level 7 shows "8".
                nextLevel.text = (profileDetail!!.level!! + 1).toString()

                // The listener is set on every redraw, each time replacing the previous one.
                profileCard.setOnClickListener {
                    AnalyticsUtils2.clickProfileCard(this, this)
                    val intent = Intent(this, DetailProfileActivity::class.java)
                    startActivity(intent)
                }

                // Shows the share button, whose click is handled by the listener set up in
                // setupListeners.
                profileCard.enableShareButton(true)

                // Swap the loader for the card after a short delay
                val timer = Timer()
                // The 600 ms swap also runs through a TimerTask, so it returns to the UI thread
                // before touching views.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        timer.cancel()
                        runOnUiThread {
                            profileCardLoader.visibility = View.GONE
                            profileCard.visibility = View.VISIBLE
                        }
                    }
                }, 600L)
            }
        }
    }

    /**
     * The bar animates to progress, while the label counts actual XP up to the final XP. Example:
     * actualXP 1200 and finalXP 3000 at fraction 0.5 show "600/3000", and the label ends at
     * "1200/3000". progress and actualXP must be non-null.
     */
    private fun setupCareerProgress() {
        userCareerDetail?.let { userCareerDetail ->
            val progress: Float = userCareerDetail.progress!!.toFloat()
            val animator = AppConstants.animateProgressBar(careerProgress, progress)

            progressCareerLabel.text = "0000/${this.userCareerDetail!!.finalXP}"
            animator.addUpdateListener { animation ->
                val currentProgress = (this.userCareerDetail!!.actualXP!!.toFloat() * animation.animatedFraction).toInt()
                progressCareerLabel.text = "${currentProgress.toString()}/${this.userCareerDetail!!.finalXP}"
            }
            animator.start()
        }
    }

    private fun registerAnalyticForBackend(response: Boolean) {

    }

    /**
     * The stored local user id is sent to the server. subscribeOn applies to the source wherever
     * it sits in the chain, so the request runs on the io scheduler and the result is handled on
     * the main thread.
     */
    private fun checkProfileStatus() {
        disposables.add(
            profileServices.checkProfileStatus(
                SplashActivity::class.java.name,
                CheckProfilePost(DBLiteConnection.getInstance(this).id)
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { result -> checkProfileSuccess(result) },
                    { error -> apiError(error) }
                )
        )
    }

    /**
     * Decision tree: with no error, a maintenance flag sends the user to MaintenanceActivity and
     * finishes; otherwise the push token may be refreshed, then an incomplete profile shows the
     * edit dialog, accepted terms with a complete profile do nothing, and missing terms show the
     * terms dialog. With an error, only forceUpdate acts. error, lastTermAccepted and
     * profileCompleted must be non-null.
     */
    private fun checkProfileSuccess(result: CheckAccountModel) {
        if (!result.error!!) {
            if (result.underMaintenance == null || !result.underMaintenance!!) {

                if (result.needTokenRefresh != null && result.needTokenRefresh!!)
                    FirebaseInstanceIDService.generateAndSaveNewPushToken(this)

                lastTermsAcepted = result.lastTermAccepted!!
                profileComplete = result.profileCompleted!!

                if (!profileComplete) {
                    CustomDialog.Builder(this)
                        .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                        .withTitle(R.string.editAccountDialogTitle)
                        .withMessage(R.string.editAccountDialogMessage)
                        .withPositionButton(R.string.editAccountDialogButton, R.color.colorPrimary,
                                object : CustomDialog.OnPositiveClickListener {
                                    override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                        dialog.dismiss()
                                        // When terms are already accepted, the edit screen is
                                        // opened with id false plus the profile flag; otherwise it
                                        // is opened with only id true.
                                        if (lastTermsAcepted)
                                            startActivity<EditProfileActivity>(
                                                "id" to false,
                                                "com.norvovia.app.Utils.PROFILE" to true
                                            )
                                        else
                                            startActivity<EditProfileActivity>("id" to true)
                                    }
                                }).show()
                } else {
                    if (!lastTermsAcepted) {
                        CustomDialog.Builder(this)
                            .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                            .withTitle(R.string.termsDialogTitle)
                            .withMessage(R.string.termsDialogMessage)
                            .withPositionButton(R.string.termsDialogButton, R.color.colorPrimary,
                                object : CustomDialog.OnPositiveClickListener {
                                    override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                        dialog.dismiss()
                                        startActivity<TermsActivity>("id" to true)
                                    }
                                }).show()
                    } else {
                        return
                    }
                }
            } else {
                startActivity<MaintenanceActivity>()
                finishAfterTransition()
            }

        } else if (result.forceUpdate != null && result.forceUpdate!!) {
            startActivity<ForceUpdateActivity>()
            finishAfterTransition()
        }
    }

    /**
     * Sends the current global coordinates; both must already be non-null, since !! throws before
     * the request is even built.
     */
    private fun getProfileDetails() {
        disposables.add(
            profileServices.getProfileToMainV3(NavCentralActivity::class.java.name, LatLongPost(AppConstants.CURRENT_LATITUDE_DOUBLE!!, AppConstants.CURRENT_LONGITUDE_DOUBLE!!))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> getProfileDetailsSuccess(result) },
                    { error -> apiError(error) }
                )
        )
    }

    /**
     * Redraws only when the result differs from the cache by the model's equals. An error result
     * leaves the card as it is and toasts the server message, which must be non-null.
     */
    private fun getProfileDetailsSuccess(result: ProfileToMainModel) {
        if (!result.error!!) {
            if (profileDetail != result) {
                profileDetail = result
                setupProfileCard()
            }
        } else {
            toast(result.message!!)
        }
    }

    /**
     * Only an unknown-host failure, which means no network, shows the offline toast; every other
     * error is silent.
     */
    private fun apiError(error: Throwable) {
        if (error is UnknownHostException) {
            toast(getString(R.string.offline))
        }
    }

    private fun getOverallProgress() {
        disposables.add(
            profileServices.getUserLevel(NavCentralActivity::class.java.name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> getOverallProgressSuccess(result) },
                    { error -> apiError(error) }
                )
        )
    }

    /**
     * An error result is ignored and the bar keeps its last value.
     */
    private fun getOverallProgressSuccess(result: UserLevel) {
        if (!result.error!!) {
            if (userLevelDetail != result) {
                userLevelDetail = result
                setupXPProgress()
            }
        }
    }

    private fun getCareerProgress() {
        disposables.add(
            profileServices.getUserCareer(NavCentralActivity::class.java.name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> getCareerProgressSuccess(result) },
                    { error -> apiError(error) }
                )
        )
    }

    /**
     * Same pattern as the level handler, but for the career bar.
     */
    private fun getCareerProgressSuccess(result: UserCareerModel) {
        if (!result.error!!) {
            if (userCareerDetail != result) {
                userCareerDetail = result
                setupCareerProgress()
            }
        }
    }

    /**
     * Wires the header buttons. Overall and XP open the profile screen; career and its label open
     * it on tab 0. Search overlays SearchFragment, and share opens the share screen.
     */
    private fun setupListeners() {
        menu.setOnClickListener {
            startActivityWithCustomAnimation(SideRightMenuActivity.getSideRightMenuIntent(baseContext), TransitionAnimation.SLIDE_IN_RIGHT)
        }

        search.setOnClickListener {

            // The flag is set before the commit so onBackPressed pops the fragment.
            // commitAllowingStateLoss lets the commit go through even after state has been saved.
            dialogOpened = true
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_left,
                    R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left
                )
                .add(android.R.id.content, SearchFragment.newInstance())
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }

        overallLabel.setOnClickListener {
            AnalyticsUtils2.openOverall(this, this)
            val intent = Intent(this, DetailProfileActivity::class.java)
            startActivity(intent)
        }

        xpProgress.setOnClickListener {
            AnalyticsUtils2.openOverall(this, this)
            val intent = Intent(this, DetailProfileActivity::class.java)
            startActivity(intent)
        }

        // Tab index 0 is passed so the profile screen opens on that tab.
        careerProgress.setOnClickListener {
            AnalyticsUtils2.openCareer(this, this)
            val intent = Intent(this, DetailProfileActivity::class.java)
            intent.putExtra("com.norvovia.app.Fragment.EXTRA_TAB_TO_OPEN", 0)
            startActivity(intent)
        }

        careerlLabel.setOnClickListener {
            AnalyticsUtils2.openCareer(this, this)
            val intent = Intent(this, DetailProfileActivity::class.java)
            intent.putExtra("com.norvovia.app.Fragment.EXTRA_TAB_TO_OPEN", 0)
            startActivity(intent)
        }

        profileCard.setOnShareClickListener(object: ProfileCard.OnShareClickListener {
            override fun onShareCLicked() {
                //Log Analytics
                AnalyticsUtils2.shareProfileCard(this@NavCentralActivity, this@NavCentralActivity)

                val intentShareProfileCard = Intent(this@NavCentralActivity, ShareProfileCardActivity::class.java)
                // The extra is null when the profile request has not completed yet.
                intentShareProfileCard.putExtra("com.norvovia.app.Utils.PROFILE", profileDetail)
                startActivity(intentShareProfileCard)
            }
        })
    }

    /**
     * Clears the search flag and pops the top back-stack entry added by the search button.
     */
    fun closeFragmentAndRestartStatusBar() {
        dialogOpened = false
        supportFragmentManager.popBackStack()
    }

    /**
     * Posts an establishment analytics event of the given type with a null first field. The
     * response goes to the Boolean overload of this name, and only a network error reaches
     * apiError.
     */
    fun registerAnalyticForBackend(type: String) {
        disposables.add(
            establishmentServices.registerAnalyticEstablishment(
                NavCentralActivity::class.java.name,
                RegisterAnalyticEstablishmentPost(null, type)
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { result -> registerAnalyticForBackend(result) },
                    { error -> apiError(error) }
                )
        )
    }

    /**
     * Marks an establishment as a favourite. Success is silent, and only an error response shows
     * the failure toast.
     */
    fun setEstablishmentFavorite(establishmentId: String) {
        disposables.add(
            establishmentServices.favoriteEstablishment(
                NavCentralActivity::class.java.name,
                FavoriteEstablishmentPost(establishmentId)
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { result -> establishmentFavoriteSuccess(result) },
                    { error -> apiError(error) }
                )
        )
    }

    private fun establishmentFavoriteSuccess(response: GenericResponse) {
        if (response.error) {
            toast(getString(R.string.error_adding_favorite))
        }
    }

    /**
     * Uses a plain Retrofit callback, which Android runs on the main thread, so the badge is
     * updated directly. A count above zero shows the number, zero hides it, and an error response
     * or failed call leaves the badge unchanged.
     */
    private fun verifyNotificationUnread() {
        val service = retrofit?.getRetrofit()?.create(GenericService::class.java)
        val call = service?.getNumberUserNotificationNotRead(NavCentralActivity::class.java.name)

        call?.enqueue(object : retrofit2.Callback<NotificationNotReadModel> {
            override fun onResponse(
                call: Call<NotificationNotReadModel>,
                response: Response<NotificationNotReadModel>
            ) {
                if (response.isSuccessful) {
                    try {
                        response.body()?.let { notificationsResponse ->
                            if (!notificationsResponse.isError) {
                                if (notificationsResponse.count > 0) {
                                    notificationLabel.visibility = View.VISIBLE
                                    notificationLabel.text = notificationsResponse.count.toString()
                                } else {
                                    notificationLabel.visibility = View.GONE
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(call: Call<NotificationNotReadModel>, t: Throwable) {
                Log.d("onFailure", t.toString())
            }
        })
    }

    /**
     * Non-cancelable two-step dialog. Answering yes twice records the rating on the server and
     * opens the store page. Answering no opens a feedback box of up to 300 characters whose text
     * is sent with sendSuggestion.
     */
    private fun runRateAppFlow() {
        CustomDialog.Builder(this)
            .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
            .withTitle(R.string.rateAppTitle1)
            .withMessage(R.string.rateAppMessage1)
            .withCancelable(false)
            .withPositionButton(
                R.string.rateAppButtonYes, R.color.colorPrimary,
                object : CustomDialog.OnPositiveClickListener {
                    override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                        CustomDialog.Builder(this@NavCentralActivity)
                            .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                            .withTitle(R.string.rateAppTitlePositive)
                            .withMessage(R.string.rateAppMessagePositive)
                            .withCancelable(false)
                            .withPositionButton(
                                R.string.rateAppButtonYes, R.color.colorPrimary,
                                object : CustomDialog.OnPositiveClickListener {
                                    override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                        setAvaliation()
                                        // The flags open the store in a separate task that stays
                                        // out of this activity's history. If no app handles the
                                        // store scheme, the web page for the same listing opens
                                        // instead.
                                        val uri = Uri.parse("market://details?id=com.norvovia.app")
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                                        try {
                                            startActivity(intent)
                                        } catch (e: ActivityNotFoundException) {
                                            startActivity(
                                                Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id=com.norvovia.app")
                                                )
                                            )

                                        }
                                    }
                                })
                            .withNegativeButton(R.string.rateAppButtonNo, R.color.white, null)
                            .show()
                    }
                })
            .withNegativeButton(
                R.string.rateAppButtonNo, R.color.white,
                object : CustomDialog.OnNegativeClickListener {
                    override fun onNegativeClicked(dialog: CustomDialog) {
                        // Feedback dialog with a single-line text input. Cancelling shows a long
                        // toast; sending posts the typed text.
                        val materialDialog = MaterialDialog.Builder(this@NavCentralActivity)
                            .backgroundColor(ContextCompat.getColor(this@NavCentralActivity, R.color.colorGray20))
                            .title(R.string.rateAppTitleNegative)
                            .titleColor(ContextCompat.getColor(this@NavCentralActivity, R.color.white))
                            .content(R.string.rateAppMessageNegative)
                            .contentColor(ContextCompat.getColor(this@NavCentralActivity, R.color.colorWhiteOpacity50))
                            .inputType(InputType.TYPE_CLASS_TEXT)
                            .inputRange(0, 300)
                            .widgetColor(ContextCompat.getColor(this@NavCentralActivity, R.color.white))
                            // The text is read in onPositive
                            .input("", "", MaterialDialog.InputCallback { _, _ -> })
                            .positiveColor(ContextCompat.getColor(this@NavCentralActivity, R.color.colorPrimary))
                            .positiveText(getString(R.string.send))
                            .negativeColor(ContextCompat.getColor(this@NavCentralActivity, R.color.white))
                            .negativeText(getString(R.string.Cancel))
                            .onPositive(MaterialDialog.SingleButtonCallback { dialog, which ->
                                val editText = dialog.inputEditText
                                sendSuggestion(editText?.text.toString())
                            })
                            .onNegative { dialog, which ->
                                longToast(baseContext.getString(R.string.rateAppNegativeButton))
                            }
                            .show()

                        // The input view exists only once the dialog is built, so its text colour
                        // is set after show().
                        materialDialog.inputEditText?.setTextColor(
                            ContextCompat.getColor(
                                this@NavCentralActivity,
                                R.color.white
                            )
                        )
                    }
                })
            .show()
    }

    /**
     * Posts the JSON object {"message": suggestion} with the loading dialog shown. The dialog is
     * dismissed on every response and failure. A body without error shows a long "sent" toast;
     * otherwise the server message is toasted. An HTTP "Unauthorized" message shows the
     * invalid-token error.
     */
    private fun sendSuggestion(suggestion: String) {
        progressDialog.show()
        val instance = RetrofitBuilder.getInstance(this)
        val service = instance?.retrofit?.create(GenericService::class.java)
        val hashMap = HashMap<String, String>()
        hashMap["message"] = suggestion
        val json = JSONObject(hashMap as Map<*, *>).toString()
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        val call = service?.sendSuggestion(NavCentralActivity::class.java.name, body)

        call?.enqueue(object : retrofit2.Callback<GenericResponse> {
            override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                progressDialog.dismiss()
                if (response.isSuccessful) {
                    try {
                        val genericResponse = response.body()
                        (if (genericResponse != null && !genericResponse.error)
                            Toast.makeText(
                                this@NavCentralActivity.applicationContext,
                                R.string.messageSent, Toast.LENGTH_LONG
                            )
                        else
                            Toast.makeText(
                                this@NavCentralActivity.applicationContext,
                                genericResponse?.message, Toast.LENGTH_SHORT
                            ))
                            .show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // The comparison ignores case, so "unauthorized" matches too.
                    if (response.message() != null && response.message().equals("Unauthorized", true)) {
                        NetworkUtils.showConnectionError(
                            NetworkUtils.TYPE_INVALID_TOKEN,
                            getString(R.string.tokenInvalid),
                            null,
                            applicationContext
                        )
                    }
                }
            }

            override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                progressDialog.dismiss()
                Log.d("onFailure", t.toString())
            }
        })
    }

    /**
     * Records on the server that the user chose to rate the app, without waiting for or using the
     * answer.
     */
    private fun setAvaliation() {
        val instance = RetrofitBuilder.getInstance(this)
        val service = instance?.retrofit?.create(GenericService::class.java)
        val call = service?.setAvaliation(NavCentralActivity::class.java.name)
        // The result of the request is ignored
        call?.enqueue(object : retrofit2.Callback<GenericResponse> {
            override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
            }

            override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
            }
        })
    }

    /**
     * Pager adapter with four fixed pages. The preferred-tab setting, default 1, decides the order
     * of the first two pages: value 2 puts groups first and matches second, and any other value
     * keeps matches first.
     */
    class SetupViewPagerAdapter(
        fragmentManager: FragmentManager,
        private val context: Context
    ) : FragmentPagerAdapter(fragmentManager) {

        override fun getCount(): Int {
            return NUM_ITEMS
        }

        /**
         * The preference is read on each call. Example: preference 2 gives position 0 Groups and
         * position 1 Matches; preference 1 gives the reverse. Positions 2 and 3 are always
         * Footbuddies and Establishments, and anything else gives null.
         */
        override fun getItem(position: Int): Fragment? {
            val preferedTab: Int = getSharedPreferences(context).getInt(
                "APPITO_SHARED_PREFERENCES_PREFERED_TAB",
                1
            )

            return when (position) {
                0 -> if (preferedTab == 2) NavCentralGroupsFragment.newInstance() else NavCentralMatchesFragment.newInstance()
                1 -> if (preferedTab == 2) NavCentralMatchesFragment.newInstance() else NavCentralGroupsFragment.newInstance()
                2 -> NavCentralFootbuddiesFragment.newInstance()
                3 -> NavCentralEstablishmentsFragment.newInstance()
                else -> null
            }
        }

        /**
         * Mirrors getItem's ordering so each tab label matches its page, upper-cased.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            val preferedTab: Int = getSharedPreferences(context).getInt(
                "APPITO_SHARED_PREFERENCES_PREFERED_TAB",
                1
            )
            val showGroupsInFirstTab = preferedTab == 2

            return when (position) {
                0 -> context.getString(if (showGroupsInFirstTab) R.string.navCentralGroups else R.string.navCentralMatches).toUpperCase()
                1 -> context.getString(if (showGroupsInFirstTab) R.string.navCentralMatches else R.string.navCentralGroups).toUpperCase()
                2 -> context.getString(R.string.navCentralFootbuddies).toUpperCase()
                3 -> context.getString(R.string.navCentralFields).toUpperCase()
                else -> null
            }
        }

        companion object {
            /**
             * Page count returned by getCount; getItem and getPageTitle cover exactly positions 0
             * to 3.
             */
            private var NUM_ITEMS = 4
        }
    }

    /**
     * Tells the sliding panel how far a NestedScrollView is from its scroll edge so the panel only
     * drags when the content is at that edge. Any other view reports 0.
     */
    inner class NestedScrollableViewHelper : ScrollableViewHelper() {

        /**
         * Sliding up uses scrollY, which is 0 at the top. Sliding down uses the distance left to
         * the bottom. Example: child bottom 2000, view height 800 and scrollY 1200 give 0, meaning
         * the view is at the bottom. The view must have a child.
         */
        override fun getScrollableViewScrollPosition(scrollableView: View?, isSlidingUp: Boolean): Int {
            return if (scrollableView !is NestedScrollView) {
                0
            } else {
                if (isSlidingUp) {
                    scrollableView.scrollY
                } else {
                    val child = scrollableView.getChildAt(0)
                    child!!.bottom - scrollableView.height - scrollableView.scrollY
                }

            }
        }
    }

    /**
     * Fades the collapsing header as the app bar scrolls away. Example: total scroll range 300 and
     * offset -150 give 0.5 scrolled, so the alpha is 0.5; fully collapsed gives 0.
     */
    private fun setupAppBarLayoutListener() {
        app_bar_layout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val scrollPercentage = (-verticalOffset).toFloat() / appBarLayout.totalScrollRange
            val alpha = 1 - scrollPercentage
            collapsingLayout.alpha = alpha
        }
    }


}
