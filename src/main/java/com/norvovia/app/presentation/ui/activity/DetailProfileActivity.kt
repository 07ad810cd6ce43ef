/*
 * Shows a player's profile screen: it loads the profile on every resume, fills the collapsing
 * header, and builds a three-tab pager whose third tab depends on whether the viewer owns the
 * profile, is a friend, or is only visiting. screenType starts from the intent or saved state, is
 * replaced by the server's flags after each successful load, and is switched again after a friend
 * is added or removed; it chooses both the options menu and the pager adapter. The pager is built
 * only on the first successful load, and later loads hand the new profile to the fragments through
 * a local "updateProfileDetails" broadcast. Resume also reads the last known location and asks the
 * booking service whether places are available, storing a numeric status in AppConstants. Friend
 * changes go through an Rx service, and their subscriptions are held in disposables until
 * onDestroy.
 */
package com.norvovia.app.presentation.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import android.os.CountDownTimer
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatTextView
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.airbnb.lottie.LottieAnimationView
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.common.ui.widgets.CustomViewPager
import com.norvovia.app.common.ui.widgets.ResizableTextView
import com.norvovia.app.common.ui.widgets.RoundedImageView
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.GetBookingServiceAvailablePost
import com.norvovia.app.data.model.PlaceAvailableServiceModel
import com.norvovia.app.data.model.Profile
import com.norvovia.app.data.model.RemovePlayerPost
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.fragment.ProfileAchievementsFragment
import com.norvovia.app.presentation.ui.fragment.ProfileInfoOwnerFragment
import com.norvovia.app.presentation.ui.fragment.ProfileInfoVisitorFragment
import com.norvovia.app.presentation.ui.fragment.ProfileStatsFragment
import com.norvovia.app.presentation.ui.register.view.EditProfileActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener

import de.mrapp.android.dialog.ProgressDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException
import java.text.NumberFormat
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailProfileActivity : CustomAppCompatActivity(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Stays null until the first successful profile load, then holds the owner or visitor adapter
     * chosen by screenType.
     */
    private var adapterViewPager: FragmentPagerAdapter? = null
    /**
     * Records whether the collapsed-toolbar name is showing, so it is hidden only once when the
     * bar starts to expand again.
     */
    private var isShow = false
    /**
     * Last known device position, null until a location fix arrives; verifyAvailablePlaces needs
     * it before it can query the server.
     */
    private var latLong: LatLng? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Set by either of two intent extras and cleared once the pager has been moved to the
     * achievements tab.
     */
    private var openAchievements = false
    /**
     * Latest profile from the server. While it is null, loads show the full-screen indicator and
     * the friend actions return early.
     */
    internal var profile: Profile? = null
    private var retrofit: RetrofitBuilder? = null
    /**
     * Sent as the id to getProfile; restored from saved state when the activity is recreated.
     */
    private var profileId: String? = ""
    private var screenType: String? = ""
    /**
     * True until the first successful load builds the pager; after that, reloads only broadcast
     * the new profile.
     */
    private var firstCall = true
    /**
     * -1 means not yet measured; the total scroll range is read once, on the first offset
     * callback, and then cached.
     */
    private var scrollRange = -1
    /**
     * Assigned in addFriend or removeFriend just before the request is sent, and dismissed by
     * apiResult or apiError.
     */
    private lateinit var pd: ProgressDialog
    private val SCREEN_NAME_GA = "screen_profile_main"

    private val disposables = CompositeDisposable()

    /**
     * Created on first use, which is the first add or remove friend action.
     */
    private val profileService: ProfileService
            by lazy { ProfileService.Factory.create(this) }

    // Receives the diamond image for the header, then stops listening
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("com.norvovia.app.Utils.DIAMOND")) {
                val image = intent.getParcelableExtra<Bitmap>("com.norvovia.app.Utils.DIAMOND")
                findViewById<ImageView>(R.id.diamondHeader).setImageBitmap(image)
            }
            LocalBroadcastManager.getInstance(this@DetailProfileActivity)
                    .unregisterReceiver(this)
        }
    }

    /**
     * Passes every result on to each fragment currently attached to supportFragmentManager, so the
     * pager's fragments can react to screens started from here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Registers the diamond receiver before anything can broadcast, then picks identity and type
     * from saved state if present, otherwise from the intent. The profile itself is first
     * requested in onResume, which runs after this.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_profile)
        retrofit = RetrofitBuilder.getInstance(this)
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, IntentFilter
        ("updateProfileDetails"))
        setupToolbar()
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Pads the app bar's top by the status bar height plus 2 dp so the header content starts
        // below the status bar.
        findViewById<AppBarLayout>(R.id.app_bar_layout).setPadding(0, AppConstants.getStatusBarHeight(this) + AppConstants.dpToPx(2),
                0, 0)
        // On recreation only the id and type come back; openAchievements keeps its default of
        // false, so the achievements tab is not opened again, and firstCall is true on the new
        // instance, so the pager is rebuilt.
        if (savedInstanceState != null) {
            profileId = savedInstanceState.getString("com.norvovia.app.Utils.PROFILE_ID")
            screenType = savedInstanceState.getString("com.norvovia.app.Utils.SCREEN_TYPE")
            adapterViewPager = null
        } else {
            setupIntentExtras()
        }
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(this)

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    /**
     * verticalOffset runs from 0 when fully expanded down to minus the scroll range when
     * collapsed. With a range of 300, an offset of -300 sums to 0 and shows the collapsed name;
     * -299 hides it again if it was shown.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (scrollRange == -1) {
            scrollRange = appBarLayout.totalScrollRange
        }
        if (scrollRange + verticalOffset == 0) {
            findViewById<TextView>(R.id.playerNameToolbarCollapsed).visibility = View.VISIBLE
            isShow = true
        } else {
            if (isShow) {
                findViewById<TextView>(R.id.playerNameToolbarCollapsed).visibility = View.GONE
                isShow = false
            }
        }
    }

    /**
     * Before any profile has loaded, screenType is whatever the intent or saved state gave. Any
     * other value, including the empty default, returns true with no items inflated.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuItemId = when (screenType) {
            "com.norvovia.app.Utils.OWNER" -> R.menu.menu_detail_profile_owner
            "com.norvovia.app.Utils.VISITOR_FRIEND" -> R.menu.menu_detail_profile_user_friend
            "com.norvovia.app.Utils.VISITOR" -> R.menu.menu_detail_profile_user
            else -> return true
        }
        menuInflater.inflate(menuItemId, menu)
        return true
    }

    /**
     * Every branch returns true, including items not listed here.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.addFriend -> {
                addFriend()
                return true
            }
            R.id.editAccount -> {
                startActivityForResult(Intent(this, EditProfileActivity::class.java),
                        DetailProfileActivity.EDIT_ACCOUNT_RESULT)
                return true
            }
            R.id.removeFriend -> {
                // Asks for confirmation first; removeFriend runs only from the positive button,
                // and cancelling does nothing.
                CustomDialog.Builder(this)
                        .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                        .withTitle(R.string.removeFriendAlertTitle)
                        .withMessage(R.string.removeFriendAlert)
                        .withPositionButton(R.string.remove, R.color.dialogRed,
                                object : CustomDialog.OnPositiveClickListener {
                                    override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                        removeFriend()
                                    }
                                })
                        .withNegativeButton(R.string.Cancel, R.color.white, null)
                        .show()
                return true
            }
            R.id.chat -> {
                // Uses the loaded profile's id and name, so both extras are null if the chat item
                // is chosen before the first load completes.
                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtra("com.norvovia.app.Utils.PROFILE_ID", profile?.id)
                intent.putExtra("com.norvovia.app.Utils.PROFILE_NAME", profile?.fullName)
                startActivityForResult(intent, DetailProfileActivity.EDIT_ACCOUNT_RESULT)
                return true
            }
        }
        return true
    }

    /**
     * Hides the soft keyboard for whichever view has focus, if any, when the screen leaves the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        val view = currentFocus
        if (view != null) {
            AppConstants.hideKeyboard(this, view)
        }
    }

    /**
     * With permission and location enabled, a non-null last location triggers the availability
     * check and a null one sets status 2; without permission the status is 0. The profile is
     * fetched on every resume, which is what refreshes the screen after returning from the edit
     * screen.
     */
    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        if (AppConstants.hasLocationPermissionAndLocationIsEnabled(this)) {
            mFusedLocationClient?.lastLocation?.addOnSuccessListener(this, OnSuccessListener<Location> { location ->
                if (location != null) {
                    latLong = LatLng(location.latitude, location.longitude)
                    verifyAvailablePlaces()
                } else {
                    AppConstants.setAvailablePlacesStatus(2)
                }
            })
        } else {
            AppConstants.setAvailablePlacesStatus(0)
        }
        getProfileDetails(this)
    }

    /**
     * Saves only the id and type; the profile is fetched again after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putString("com.norvovia.app.Utils.PROFILE_ID", profileId)
        outState?.putString("com.norvovia.app.Utils.SCREEN_TYPE", screenType)
        super.onSaveInstanceState(outState)
    }

    /**
     * Disposes the Rx friend requests before the activity goes away, so their callbacks cannot
     * touch pd or the views afterwards.
     */
    override fun onDestroy() {
        disposables.dispose()
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(broadcastReceiver)
        }
        super.onDestroy()
    }

    /**
     * Extras that are absent leave the defaults: an empty id and type, and openAchievements false.
     */
    private fun setupIntentExtras() {
        val intent = intent
        if (intent.hasExtra("com.norvovia.app.Utils.PROFILE_ID")) {
            profileId = intent.getStringExtra("com.norvovia.app.Utils.PROFILE_ID")
        }
        if (intent.hasExtra("com.norvovia.app.Utils.SCREEN_TYPE")) {
            screenType = intent.getStringExtra("com.norvovia.app.Utils.SCREEN_TYPE")
        }
        if (intent.hasExtra("com.norvovia.app.Fragment.EXTRA_TAB_TO_OPEN")) {
            openAchievements = true
        }
        if (intent.hasExtra("com.norvovia.app.Utils.OPEN_ACHIEVEMENTS")) {
            openAchievements = true
        }
    }

    /**
     * Visitor and friend share the visitor adapter. With three pages, an off-screen limit of 3
     * keeps every page's fragment alive, so switching tabs does not recreate them. A type matching
     * none of the three leaves the adapter null.
     */
    private fun setupViewPager(viewPager: ViewPager?, profile: Profile?) {
        when {
            screenType == "com.norvovia.app.Utils.OWNER" -> {
                adapterViewPager = ViewPagerProfileOwner(supportFragmentManager, profile, this)
            }
            screenType == "com.norvovia.app.Utils.VISITOR" -> {
                adapterViewPager = ViewPagerProfileVisitor(supportFragmentManager, profile, this)
            }
            screenType == "com.norvovia.app.Utils.VISITOR_FRIEND" -> {
                adapterViewPager = ViewPagerProfileVisitor(supportFragmentManager, profile, this)
            }
        }
        viewPager?.adapter = adapterViewPager
        viewPager?.offscreenPageLimit = 3
    }

    /**
     * The status is 1 only when the body reports booking as available, 2 when the body is null or
     * reports no booking, and 0 on a failed call, an exception, an error response or no network.
     * With no position yet, it only requests one and makes no server call.
     */
    private fun verifyAvailablePlaces() {
        if (latLong != null) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                retrofit?.retrofit?.create(GenericService::class.java)?.getBookingServiceAvailable(javaClass.name,
                        GetBookingServiceAvailablePost(latLong!!.latitude.toString(), latLong!!.longitude.toString()))?.enqueue(object : Callback<PlaceAvailableServiceModel> {
                    override fun onFailure(call: Call<PlaceAvailableServiceModel>, t: Throwable) {
                        Log.d("onFailure", t.toString())
                        AppConstants.setAvailablePlacesStatus(0)
                    }

                    override fun onResponse(call: Call<PlaceAvailableServiceModel>, response: Response<PlaceAvailableServiceModel>) {
                        if (response.isSuccessful) {
                            try {
                                val availableService = response.body()
                                if (availableService != null && availableService.bookingAvailable) {
                                    AppConstants.setAvailablePlacesStatus(1)
                                } else {
                                    AppConstants.setAvailablePlacesStatus(2)
                                }
                            } catch (exception: Exception) {
                                exception.printStackTrace()
                                AppConstants.setAvailablePlacesStatus(0)
                            }

                        } else {
                            AppConstants.setAvailablePlacesStatus(0)
                            // Compares the HTTP reason phrase, not the status code, to decide
                            // whether to show the invalid-token error.
                            if (response.message() != null && response.message().equals("Unauthorized", ignoreCase = true)) {
                                NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@DetailProfileActivity.getString(R.string.tokenInvalid), null, this@DetailProfileActivity)
                            }
                        }
                    }
                })
            } else {
                AppConstants.setAvailablePlacesStatus(0)
            }
        } else {
            checkPermissionAndUpdateLatLng()
        }
    }

    /**
     * Only stores a fresh position; it does not retry the availability check, so the stored value
     * is first used on a later call.
     */
    @SuppressLint("MissingPermission")
    private fun checkPermissionAndUpdateLatLng() {
        if (AppConstants.hasLocationPermissionAndLocationIsEnabled(this)) {
            mFusedLocationClient?.lastLocation
                    ?.addOnSuccessListener(this) { location ->
                        if (location != null) {
                            latLong = LatLng(location.latitude, location.longitude)
                        }
                    }
        }
    }

    /**
     * The loading indicator and logo appear only when nothing is loaded yet, so a refresh on
     * resume leaves the current content on screen. The activity argument is used only to
     * invalidate the options menu.
     */
    private fun getProfileDetails(activity: Activity) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (profile == null) {
                findViewById<LottieAnimationView>(R.id.pb_loading_indicator).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.VISIBLE
            }

            val service: GenericService? = retrofit?.retrofit?.create(GenericService::class.java)
            val call = service?.getProfile(javaClass.name, profileId)

            call?.enqueue(object : Callback<Profile> {
                override fun onFailure(call: Call<Profile>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                }

                override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                    if (response.isSuccessful) {
                        try {
                            profile = response.body()
                            setHeaderContent()
                            // A null isYourself or isFootBuddy, which includes a null body, throws
                            // here; the catch below swallows it and every later step is skipped,
                            // so the loading views stay as they were.
                            screenType = when {
                                profile?.isYourself ?: throw(NullPointerException()) -> "com.norvovia.app.Utils.OWNER"
                                profile?.isFootBuddy ?: throw(NullPointerException()) -> "com.norvovia.app.Utils.VISITOR_FRIEND"
                                else -> "com.norvovia.app.Utils.VISITOR"
                            }
                            // Makes the system call onCreateOptionsMenu again, so the menu follows
                            // the type the server just reported.
                            activity.invalidateOptionsMenu()
                            // The adapter keeps the profile it was built with, so later loads
                            // reach the fragments only through the broadcast sent in the else
                            // branch.
                            if (firstCall) {
                                setupViewPager(findViewById(R.id.viewPager), profile)
                                findViewById<TabLayout>(R.id.tabLayoutDetailMatch).setupWithViewPager(findViewById(R.id.viewPager))
                                firstCall = false
                            } else {
                                // The activity listens on the same action, so the first such
                                // broadcast also reaches broadcastReceiver if it is still
                                // registered; finding no diamond extra, it sets no image and
                                // unregisters.
                                sendBroadcastToFragment()
                            }
                            // Swaps the loading views for the content once the header and pager
                            // are ready.
                            findViewById<LottieAnimationView>(R.id.pb_loading_indicator).visibility = View.INVISIBLE
                            findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.INVISIBLE
                            findViewById<CoordinatorLayout>(R.id.coordinator).visibility = View.VISIBLE
                            if (openAchievements) {
                                // Switches to the achievements tab after a short delay
                                object : CountDownTimer(400, 400) {

                                    override fun onTick(millisUntilFinished: Long) {

                                    }

                                    override fun onFinish() {
                                        openAchievements = false
                                        val viewPager = findViewById<CustomViewPager>(R.id.viewPager)
                                        // Index 1 is the achievements page in both adapters.
                                        viewPager.currentItem = 1
                                    }
                                }.start()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()

                        }

                    } else {
                        // Only an "Unauthorized" reason phrase gets a message; other error
                        // responses leave the screen unchanged.
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid),
                                    null, this@DetailProfileActivity)
                        }
                    }
                }
            })
        } else {
            // With no network, only the error text and logo are shown, and nothing is retried
            // until the next resume.
            findViewById<TextView>(R.id.tv_error_message_display).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.VISIBLE
        }
    }

    /**
     * Returns silently when no profile has loaded or there is no network.
     */
    private fun addFriend() {
        val friendId = profile?.id ?: return
        if (NetworkUtils.isNetworkAvailable(this)) {
            val pdBuilder = ProgressDialog.Builder(this)
                    .setMessage(R.string.addingFriend)
                    .setProgressBarPosition(ProgressDialog.ProgressBarPosition.LEFT)
            pd = pdBuilder.create()
            pd.show()

            // Nothing is sent until a profile has loaded. pd is assigned just above, before
            // apiResult or apiError can read it.
            disposables.add(profileService.addFriendV2(javaClass.name,
                    RemovePlayerPost(null, friendId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response -> apiResult(response, true) }, { error -> apiError(error) }))
        }
    }

    /**
     * Always dismisses the progress dialog, but only a DNS lookup failure (UnknownHostException)
     * shows a toast; other errors close the dialog without a message.
     */
    private fun apiError(error: Throwable) {
        pd.dismiss()
        if (error is UnknownHostException) {
            val toast = Toast.makeText(this, getString(R.string.offline),
                    Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * On success the type changes locally, with no profile reload, so the menu switches at once
     * between the add and remove/chat variants. On a server error its message is shown as a toast.
     */
    private fun apiResult(result: GenericResponse, isAdding: Boolean) {
        pd.dismiss()
        if (!result.error) {
            screenType = if (isAdding) {
                "com.norvovia.app.Utils.VISITOR_FRIEND"
            } else {
                "com.norvovia.app.Utils.VISITOR"
            }
            invalidateOptionsMenu()
        } else {
            val toast = Toast.makeText(this, result.message!!, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Mirrors addFriend, but passes false so apiResult switches the screen back to the plain
     * visitor type.
     */
    private fun removeFriend() {
        val friendId = profile?.id ?: return
        if (NetworkUtils.isNetworkAvailable(this)) {
            val pdBuilder = ProgressDialog.Builder(this)
                    .setMessage(R.string.removingFriend)
                    .setProgressBarPosition(ProgressDialog.ProgressBarPosition.LEFT)
            pd = pdBuilder.create()
            pd.show()

            disposables.add(profileService.removeFriendV2(javaClass.name,
                    RemovePlayerPost(null, friendId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response -> apiResult(response, false) }, { error -> apiError(error) }))
        }
    }

    /**
     * Sends the freshly loaded profile to listeners on "updateProfileDetails", which is how
     * fragments created earlier get the new data.
     */
    private fun sendBroadcastToFragment() {
        val intent = Intent("updateProfileDetails")
        intent.putExtra("com.norvovia.app.Utils.PROFILE_DETAILS", profile)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Fills the header from the current profile. Each value is read with a safe call, so missing
     * fields show up as null text instead of failing here.
     */
    private fun setHeaderContent() {
        findViewById<AppCompatTextView>(R.id.position).text = AppConstants.getPositionDescription(this, profile?.position)
        findViewById<AppCompatTextView>(R.id.playerNameToolbarExpanded).text = profile?.nickname
        findViewById<TextView>(R.id.playerNameToolbarCollapsed).text = AppConstants.getFirstName(profile?.fullName)

        // Produces the level resource text, a space, then the number.
        findViewById<TextView>(R.id.level).text = "${getString(R.string.level)} ${profile?.level}"
        // Groups digits by the device locale; 12500 becomes "12,500 XP" in an English locale.
        findViewById<ResizableTextView>(R.id.xpTotal).text = StringBuilder()
                .append(NumberFormat.getNumberInstance(Locale.getDefault()).format(profile?.totalXP))
                .append(" XP")
                .toString()

        if (profile?.careerIcon != null && profile?.careerName != null) {
            // Deferred with post so it runs after layout, when the text view's height, which sizes
            // the icon, is known.
            findViewById<ResizableTextView>(R.id.rankName).post {
                findViewById<ResizableTextView>(R.id.rankName).text = profile?.careerName
                val res = resources
                // careerIcon names a drawable resource; getIdentifier returns 0 when no such
                // drawable exists, and then no icon is drawn.
                val assumedResId = res.getIdentifier(profile?.careerIcon, "drawable", packageName)
                val assumedImage = if (assumedResId != 0) ContextCompat.getDrawable(this, assumedResId) else null
                val rankSizeMult = 0.65
                assumedImage?.run {
                    val intrinsicWidth = assumedImage.intrinsicWidth
                    // The integer division runs before scaling: a 100×50 icon beside text 40 px
                    // high gives 100*40/50 = 80, times 0.65 = 52 px wide, and 40*0.65 = 26 px
                    // high, keeping the 2:1 shape.
                    val intendedWidth = (intrinsicWidth * findViewById<ResizableTextView>(R.id.rankName).height / assumedImage.intrinsicHeight * rankSizeMult).toInt()
                    val intendedHeight = (findViewById<ResizableTextView>(R.id.rankName).height * rankSizeMult).toInt()
                    this.setBounds(0, 0, intendedWidth, intendedHeight)
                }

                findViewById<ResizableTextView>(R.id.rankName).setCompoundDrawables(assumedImage, null, null, null)
            }
        }

        // A blank or missing hash shows the placeholder. Otherwise the hash is the Glide cache
        // signature, so a new hash loads a new image from the URL built from the profile id.
        val pictureHash = this.profile?.pictureHash
        if (pictureHash != null && pictureHash.isNotBlank()) {
            val options = RequestOptions()
                    .centerCrop()
                    .error(R.drawable.placeholder_profile)
                    .signature(ObjectKey(pictureHash))

            val requestBuilder = Glide.with(this)
                    .asBitmap()
                    .load(AppConstants.generateProfileURL(this, profile?.id))
                    .apply(options)
                    .transition(BitmapTransitionOptions.withCrossFade())
            requestBuilder.into(findViewById<RoundedImageView>(R.id.banner))
        } else
            findViewById<RoundedImageView>(R.id.banner).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.placeholder_profile))
    }

    /**
     * Lets other code block tab taps. It treats the TabLayout's first child as the strip holding
     * the tab views and sets each tab's clickability.
     */
    fun setTableLayoutStipsEnabled(enabled: Boolean) {
        val tabStrip = findViewById<TabLayout>(R.id.tabLayoutDetailMatch).getChildAt(0) as LinearLayout
        tabStrip.isEnabled = enabled
        for (i in 0 until tabStrip.childCount) {
            tabStrip.getChildAt(i).isClickable = enabled
        }
    }

    /**
     * Turns swipe paging on or off on the custom pager; it works alongside the tab strip switch
     * above.
     */
    fun setViewPagerScrollingEnabled(enabled: Boolean) {
        findViewById<CustomViewPager>(R.id.viewPager).setPagingEnabled(enabled)
    }

    /**
     * Owner pages: stats, achievements, and the owner's info page. FragmentPagerAdapter calls
     * getItem only when no fragment for that position is already attached, so each page receives
     * the profile that was passed in when the adapter was built.
     */
    class ViewPagerProfileOwner(fragmentManager: FragmentManager, private val profileDetails: Profile?, private val context: Context) : FragmentPagerAdapter(fragmentManager) {

        override fun getCount(): Int {
            return ViewPagerProfileOwner.NUM_ITEMS
        }

        override fun getItem(position: Int): Fragment? {
            when (position) {
                0 -> return ProfileStatsFragment.newInstance(profileDetails)
                1 -> return ProfileAchievementsFragment.newInstance(profileDetails)
                2 -> return ProfileInfoOwnerFragment.newInstance(
                        profileDetails)
                else -> return null
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return context.getString(R.string.stats)
                // The achievements title is upper-cased with the default locale, unlike the other
                // two titles.
                1 -> return context.getString(R.string.newProfileAchievements).toUpperCase()
                2 -> return context.getString(R.string.info)
                else -> return null
            }
        }

        companion object {
            private const val NUM_ITEMS = 3
        }
    }

    /**
     * Identical to the owner adapter except that the third page is the visitor info fragment.
     */
    class ViewPagerProfileVisitor(fragmentManager: FragmentManager, private val profileDetails: Profile?, private val context: Context) : FragmentPagerAdapter(fragmentManager) {

        override fun getCount(): Int {
            return ViewPagerProfileVisitor.NUM_ITEMS
        }

        override fun getItem(position: Int): Fragment? {
            when (position) {
                0 -> return ProfileStatsFragment.newInstance(profileDetails)
                1 -> return ProfileAchievementsFragment.newInstance(profileDetails)
                2 -> return ProfileInfoVisitorFragment.newInstance(profileDetails)
                else -> return null
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return context.getString(R.string.stats)
                1 -> return context.getString(R.string.newProfileAchievements).toUpperCase()
                2 -> return context.getString(R.string.info)
                else -> return null
            }
        }

        companion object {
            private const val NUM_ITEMS = 3
        }
    }

    /**
     * Request codes passed to startActivityForResult; results come back through onActivityResult
     * to every fragment.
     */
    companion object {

        val EDIT_PROFILE_RESULT = 1
        val EDIT_ACCOUNT_RESULT = 2
    }
}
