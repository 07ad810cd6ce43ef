/*
 * Shows one establishment's detail screen: it fetches the record by id, then fills a collapsing
 * header, a tabbed pager and a footer whose booking action depends on the record's isEasyQuadras
 * flag. The id and display options come from the starting intent, or from the saved state after
 * recreation, and the fetch runs once from onCreate. Its successful response sets
 * establishmentDetail, which every later step reads: the Branch share link, the header, the pager
 * (built only on the first response, later updates are broadcast), the footer and the analytics
 * events. Retrofit and RxJava requests are tied to a call field and a CompositeDisposable, which
 * onDestroy cancels together with the delayed court-tab timer.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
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
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.airbnb.lottie.LottieAnimationView
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.ui.widgets.CustomViewPager
import com.norvovia.app.common.ui.widgets.RoundedImageView
import com.norvovia.app.common.utils.AnalyticsUtils
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.Establishment
import com.norvovia.app.data.model.FavoriteEstablishmentPost
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.RegisterAnalyticEstablishmentPost
import com.norvovia.app.data.store.remote.service.EstablishmentService
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.fragment.EstablishmentCourtsFragment
import com.norvovia.app.presentation.ui.fragment.EstablishmentInfoFragment
import com.norvovia.app.presentation.ui.fragment.EstablishmentMatchesFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

import io.branch.referral.Branch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.net.UnknownHostException
import java.util.Calendar
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * Registers itself as the pager's page listener in setupViewPager and as the app bar's offset
 * listener in onCreate, so footer visibility, app-bar collapse and the collapsed title all follow
 * those two callbacks.
 */
class DetailEstablishmentActivity : CustomAppCompatActivity(), ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Index of the courts tab: 2 when the matches tab is shown (info 0, matches 1, courts 2) and 1
     * when it is hidden; it is recomputed on each successful response before any code that jumps
     * to it.
     */
    var courtPosition = 2
    /**
     * Raw origin string taken from the intent or saved state; analytics branches compare it by
     * exact string equality, so null or any unlisted value sends no origin-specific event.
     */
    var comeFrom: String? = null
        private set
    private var establishmentId: String? = null
    /**
     * Filled only by the Branch callback in setupDeepLink; the share button stays disabled until
     * that callback succeeds.
     */
    private var establishmentDeepLink = ""
    private var establishmentDetail: Establishment? = null
    /**
     * Local mirror of the favorite icon state, seeded from the server in setHeaderContent and
     * flipped on each tap.
     */
    private var isFavorite: Boolean = false
    private var retrofit: RetrofitBuilder? = null
    /**
     * Read live by the adapter's getCount, getItem and getPageTitle, so its value must be final
     * before setupViewPager runs.
     */
    var hiddenMatchTab = false
    var startOnCourtTab = false
    /**
     * True until the first successful response has built the pager; it decides between showing the
     * loading and error views and the first-time pager setup, or just broadcasting updated data.
     */
    private var firstCall = true

    private val SCREEN_NAME_GA = "screen_court_detail"
    /**
     * Created on first use, so a service is only built when a favorite or analytics request is
     * actually made.
     */
    private val establishmentService: EstablishmentService by lazy {
        EstablishmentService.Factory.create(this)
    }

    /**
     * Collects the RxJava subscriptions so onDestroy can dispose them and no result reaches views
     * after the activity is gone.
     */
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Held so onDestroy can cancel a pending switch to the courts tab that would otherwise run
     * after destruction.
     */
    private var courtTabTimer: Timer? = null

    internal var adapterViewPager: FragmentPagerAdapter? = null
    /**
     * Kept so onDestroy can cancel the in-flight detail request; the failure callback then returns
     * early on a cancelled call.
     */
    internal var call: Call<Establishment>? = null


    /**
     * Set only when the intent carries the filter flag; it makes the two-tab courts fragment
     * receive the selected date, time, type and duration.
     */
    var filterComeFromIntent = false
    /**
     * Defaults to the current time and is overwritten only when the intent carries a filter date
     * in milliseconds.
     */
    var selectedDate = Calendar.getInstance()
    var selectedDayOfWeek = ""
    var selectedHour: Int = 0
    var selectedMinute: Int = 0
    var selectedBookType: Int = 0
    var selectedDuration: Int = 0

    //Adapter class for viewpager fragments
    inner class ViewPagerEstablishment(fragmentManager: FragmentManager, private val establishment: Establishment?, private val context: Context) : FragmentPagerAdapter(fragmentManager) {

        /**
         * Page counts for the two layouts, chosen by hiddenMatchTab; getItem and getPageTitle must
         * cover exactly these indices.
         */
        private val NUM_ITEMS_WITH_MATCH = 3
        private val NUM_ITEMS_WITHOUT_MATCH = 2

        /**
         * Example: hiddenMatchTab true gives 2 pages (info, courts), false gives 3 (info, matches,
         * courts).
         */
        override fun getCount(): Int {
            return if (hiddenMatchTab)
                NUM_ITEMS_WITHOUT_MATCH
            else
                NUM_ITEMS_WITH_MATCH
        }

        /**
         * Builds each page from the establishment passed when the adapter was created, not from
         * later updates; new data reaches the pages through the local broadcast instead.
         */
        override fun getItem(position: Int): Fragment? {
            if (hiddenMatchTab) {
                when (position) {
                    0 -> return EstablishmentInfoFragment.newInstance(establishment)
                    // The filter values are forwarded only in this two-tab layout; the three-tab
                    // courts page gets just the establishment and comeFrom.
                    1 -> return if (filterComeFromIntent) EstablishmentCourtsFragment.newInstance(establishment, comeFrom, selectedDate, selectedDayOfWeek, selectedHour, selectedMinute, selectedBookType, selectedDuration)
                                else EstablishmentCourtsFragment.newInstance(establishment, comeFrom)

                }
            } else {
                when (position) {
                    0 -> return EstablishmentInfoFragment.newInstance(establishment)
                    1 -> return EstablishmentMatchesFragment.newInstance(establishment)
                    2 -> return EstablishmentCourtsFragment.newInstance(establishment, comeFrom)
                }
            }
            // Reached only for positions outside the current layout's range.
            return null
        }

        /**
         * Titles follow the same index layout as getItem; an out-of-range position yields null.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            var tabTitle = ""
            if (hiddenMatchTab) {
                when (position) {
                    0 -> tabTitle = context.getString(R.string.info)
                    1 -> tabTitle = context.getString(R.string.courtLabel)
                    else -> return null
                }
            } else {
                when (position) {
                    0 -> tabTitle = context.getString(R.string.info)
                    1 -> tabTitle = context.getString(R.string.matches)
                    2 -> tabTitle = context.getString(R.string.courtLabel)
                    else -> return null
                }
            }

            // Example: a courtLabel string of "Courts" becomes the tab title "COURTS".
            return tabTitle.toUpperCase()
        }
    }

    /**
     * Only unknown-host errors show the offline toast; every other failure is silently ignored
     * here.
     */
    private fun apiError(t: Throwable) {
        if(t is UnknownHostException) {
            Toast.makeText(this, getString(R.string.offline), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sends the origin-specific booking event only when the detail is loaded and flagged
     * isEasyQuadras; before the response arrives it does nothing.
     */
    fun callAnalyticsSelect() {
        if (establishmentDetail != null && establishmentDetail!!.isEasyQuadras) {
            // Most origins map to a step-5 event, while match, profile and main map to step-6
            // events.
            when(comeFrom) {
                "com.norvovia.app.AppConstants.COME_FROM_SEARCH" ->  AnalyticsUtils2.bookingStep5Search(this, this)
                "com.norvovia.app.AppConstants.COME_FROM_DEEPLINK" ->  AnalyticsUtils2.bookingStep5Direct(this, this)
                "com.norvovia.app.AppConstants.COME_FROM_NEAR_ESTABLISHMENT" ->  AnalyticsUtils2.bookingStep5Near(this, this)
                "com.norvovia.app.AppConstants.COME_FROM_MATCH" ->  AnalyticsUtils2.bookingStep6Match(this, this)
                "com.norvovia.app.AppConstants.COME_FROM_PROFILE" ->  AnalyticsUtils2.bookingStep6Profile(this, this)
                "com.norvovia.app.AppConstants.COME_FROM_MAP" ->  AnalyticsUtils2.bookingStep5Map(this, this)
                "com.norvovia.app.AppConstants.COME_FROM_MAIN" ->  AnalyticsUtils2.bookingStep6Main(this, this)
            }
        }
    }

    /**
     * Disabled buttons are also dimmed to half opacity, so the share button looks inactive while
     * the link is being generated.
     */
    private fun enableShareButton(doEnable: Boolean) {
        var shareLinkButton = findViewById<ImageButton>(R.id.shareLink)
        shareLinkButton.isEnabled = doEnable

        findViewById<ImageButton>(R.id.shareLink).alpha = if (doEnable) 1.0f else 0.5f

    }

    /**
     * A successful call with error false needs no feedback because the icon was already flipped
     * when tapped; only an error flag shows a toast, and the icon is left as it is.
     */
    private fun establishmentFavoriteSuccess(establishmentFavoriteResponse: GenericResponse) {
        if (establishmentFavoriteResponse.error)
            Toast.makeText(this, getString(R.string.error_adding_favorite), Toast.LENGTH_SHORT).show()
    }

    /**
     * Chooses between two footers: flagged establishments show a price and jump to the courts tab,
     * others show a call label and dial the first phone number.
     */
    private fun fillFooter() {
        val price: String

        if (establishmentDetail != null && establishmentDetail!!.isEasyQuadras) {
            // Example: a fromFooter string of "From " and a price of 40 give "From 40/h"; a null
            // price would be printed as the text "null".
            price = getString(R.string.fromFooter) + establishmentDetail?.price + "/h"
            findViewById<TextView>(R.id.footerPrice).text = price
            findViewById<Button>(R.id.bookButton).setOnClickListener{
                AnalyticsUtils2.bookingStep1Open(this, establishmentDetail?.name, establishmentDetail?.id)
                // Uses courtPosition at click time, so it follows whichever tab layout is active.
                findViewById<CustomViewPager>(R.id.viewPager).currentItem = courtPosition
            }
        } else {
            findViewById<TextView>(R.id.footerPrice).setText(R.string.book_in_a_call)
            findViewById<Button>(R.id.bookButton).setText(R.string.CALL)
            findViewById<Button>(R.id.bookButton).setOnClickListener{
                // The !! requires phones to be non-null; an empty list makes the button do
                // nothing.
                if (establishmentDetail?.phones?.size!! > 0) {
                    //Open phone as booking action
                    AnalyticsUtils2.callCourt(this, this)
                    AnalyticsUtils2.bookingStep2(this, this, establishmentDetail?.name)
                    registerAnalyticForBackend("PH")
                    // A connection token type equal to "TKN" (ignoring case) opens the login
                    // dialog instead of dialing, although the analytics events above have already
                    // been sent.
                    if (AppConstants.connectionTokenType.equals("TKN", true)) {
                        AppConstants.openLoginDialog(this, false, "")
                    } else {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:" + establishmentDetail?.phones!![0])
                        // Starts the dialer only if some app can handle ACTION_DIAL, avoiding an
                        // ActivityNotFoundException on devices without one.
                        if (intent.resolveActivity(packageManager) != null) {
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the detail as a JSON body and routes the result through the Retrofit callbacks
     * below; the loading and error views are only touched on the first load.
     */
    private fun getEstablishmentDetail() {
        val request: GenericService?

        if (NetworkUtils.isNetworkAvailable(this)) {
            // On later calls the existing content stays visible instead of the loading animation.
            if (firstCall) {
                findViewById<LottieAnimationView>(R.id.pb_loading_indicator).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.VISIBLE
            }

            request = retrofit?.retrofit?.create(GenericService::class.java)
            val paramObject = HashMap<String, String>()
            // Requires establishmentId; it throws if neither the intent nor the saved state
            // supplied one.
            paramObject["objectID"] = establishmentId!!

            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(paramObject).toString())

            // Stored in the call field before enqueueing so onDestroy can cancel it while it is
            // still pending.
            call = request?.getEstablishmentDetail(DetailEstablishmentActivity::class.java.name, body)
            call?.enqueue(object : Callback<Establishment> {

                override fun onFailure(call: Call<Establishment>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                    // A call cancelled by onDestroy stops here, so no toast or view change happens
                    // on a finishing activity.
                    if (call.isCanceled) return
                    apiError(t)
                    if (firstCall) {
                        findViewById<LottieAnimationView>(R.id.pb_loading_indicator).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.tv_error_message_display).visibility = View.VISIBLE
                    }
                }

                override fun onResponse(call: Call<Establishment>, response: Response<Establishment>) {
                    // Only 2xx responses update the screen; an Unauthorized message shows the
                    // invalid-token error and any other status is ignored.
                    if (response.isSuccessful) {
                        // Any exception in the update steps, such as a !! on a null body or a
                        // field, is caught and printed, leaving the screen in whatever state it
                        // had reached.
                        try {
                            //update data for the view.
                            establishmentDetail = response.body()
                            setupDeepLink()
                            // Must be set before the pager and footer are built because both jump
                            // to this index.
                            courtPosition = if (hiddenMatchTab) 1 else 2

                            if (establishmentDetail != null && establishmentDetail!!.isEasyQuadras) {
                                // Origin-specific step-1 events; for match, profile and main it
                                // registers the "BO" analytic with the backend instead.
                                when(comeFrom) {
                                    "com.norvovia.app.AppConstants.COME_FROM_SEARCH" ->  AnalyticsUtils2.bookingStep1Search(this@DetailEstablishmentActivity, this@DetailEstablishmentActivity)
                                    "com.norvovia.app.AppConstants.COME_FROM_DEEPLINK" ->  AnalyticsUtils2.bookingStep1Direct(this@DetailEstablishmentActivity, this@DetailEstablishmentActivity)
                                    "com.norvovia.app.AppConstants.COME_FROM_NEAR_ESTABLISHMENT" ->  AnalyticsUtils2.bookingStep1Near(this@DetailEstablishmentActivity, this@DetailEstablishmentActivity)
                                    "com.norvovia.app.AppConstants.COME_FROM_MATCH" ->  registerAnalyticForBackend("BO")
                                    "com.norvovia.app.AppConstants.COME_FROM_PROFILE" ->  registerAnalyticForBackend("BO")
                                    "com.norvovia.app.AppConstants.COME_FROM_MAP" ->  AnalyticsUtils2.bookingStep1Map(this@DetailEstablishmentActivity, this@DetailEstablishmentActivity)
                                    "com.norvovia.app.AppConstants.COME_FROM_MAIN" ->  registerAnalyticForBackend("BO")
                                }
                                AnalyticsUtils2.bookingStep1(this@DetailEstablishmentActivity, this@DetailEstablishmentActivity, establishmentDetail!!.name)
                            }

                            AnalyticsUtils.openedEstablishment(this@DetailEstablishmentActivity, this@DetailEstablishmentActivity, establishmentDetail?.name, establishmentDetail?.addressCity, establishmentDetail?.stars.toString(), comeFrom)

                            setHeaderContent()
                            // The first success builds the pager and tabs, hides the loading views
                            // and reveals the content; the order keeps the tab layout bound to an
                            // adapter that already exists.
                            if (firstCall) {
                                setupViewPager(findViewById<View>(R.id.viewPager) as CustomViewPager, establishmentDetail)
                                findViewById<TabLayout>(R.id.tabLayoutDetailMatch).setupWithViewPager(findViewById<View>(R.id.viewPager) as CustomViewPager)
                                firstCall = false
                                findViewById<LottieAnimationView>(R.id.pb_loading_indicator).visibility = View.INVISIBLE
                                findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.INVISIBLE
                                findViewById<CoordinatorLayout>(R.id.coordinator).visibility = View.VISIBLE

                                if (startOnCourtTab) {
                                    // Switch to the court tab after a short delay
                                    var timer = Timer()
                                    courtTabTimer = timer
                                    // Fires once after 500 ms, giving the pager time to lay out
                                    // before the courts tab is selected.
                                    timer.schedule(object : TimerTask() {
                                        override fun run() {
                                            // Ends the Timer's background thread once its single
                                            // task has run.
                                            timer.cancel()
                                            // Timer tasks run off the main thread, so the page
                                            // change is posted to the UI thread.
                                            runOnUiThread(Runnable {
                                                findViewById<CustomViewPager>(R.id.viewPager).currentItem = courtPosition
                                            })
                                        }
                                    }, 500)
                                }
                            } else {
                                // After the first load the pages already exist, so the new detail
                                // is sent to them by local broadcast instead of rebuilding the
                                // adapter.
                                sendBroadcastToFragment()
                            }

                            fillFooter()

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else if (response.message().equals("Unauthorized", true)) {
                        // Detected by the response message text compared case-insensitively, not
                        // by status code.
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, this@DetailEstablishmentActivity)
                    }
                }
            })
        } else {
            // Offline branch: the request is not sent and the error text is shown.
            findViewById<LottieAnimationView>(R.id.pb_loading_indicator).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_error_message_display).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.VISIBLE
        }
    }

    /**
     * Posts an analytic of the given type for the loaded establishment id; a null
     * establishmentDetail sends a null id.
     */
    fun registerAnalyticForBackend(type: String) {
        // Results are observed on the main thread; success goes to the Boolean overload below,
        // which ignores it, and errors go to apiError.
        mCompositeDisposable.add(establishmentService.registerAnalyticEstablishment(NavCentralActivity::class.java.name, RegisterAnalyticEstablishmentPost(establishmentDetail?.id, type))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ registerAnalyticForBackend(it) }, { apiError(it) }))
    }

    // The analytic registration result needs no handling
    private fun registerAnalyticForBackend(response: Boolean) {
    }

    /**
     * Sends the full detail to any local receiver registered for this action, the path later
     * responses use to reach existing pages.
     */
    private fun sendBroadcastToFragment() {
        val intent = Intent("com.norvovia.app.Utils.EASYQUADRAS_BROADCAST")
        intent.putExtra("com.norvovia.app.Utils.EASYQUADRAS_DETAILS", establishmentDetail)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Copies name and address into both toolbar titles, sets the favorite icon and loads the
     * banner; the caller must have stored establishmentDetail first.
     */
    private fun setHeaderContent() {
        findViewById<TextView>(R.id.easyQuadrasNameToolbarCollapsed).text = establishmentDetail?.name
        findViewById<AppCompatTextView>(R.id.easyQuadrasNameToolbarExpanded).text = establishmentDetail?.name
        findViewById<TextView>(R.id.easyQuadrasAddress).text = establishmentDetail?.addressCity

        // The !! throws when isFavorite is null; the caller's try/catch stops the rest of the
        // update in that case.
        if (establishmentDetail?.isFavorite!!) {
            isFavorite = true
            findViewById<ImageButton>(R.id.favorite).setImageResource(R.drawable.ic_favorite)
        } else {
            isFavorite = false
            findViewById<ImageButton>(R.id.favorite).setImageResource(R.drawable.ic_favorite_border)
        }

        if (establishmentDetail != null && !establishmentDetail!!.pictureHash.isNullOrBlank()) {
            // The picture hash is the cache signature, so Glide reloads the image when the hash
            // changes even though the URL stays the same.
            val options = RequestOptions().centerCrop().error(R.drawable.field_default_image).signature(ObjectKey(establishmentDetail?.pictureHash!!))
            Glide.with(this)
                    .asBitmap()
                    .load(AppConstants.generateEstablishmentURL(this, establishmentDetail?.id))
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .apply(options)
                    .into(findViewById<RoundedImageView>(R.id.banner))
        } else {
            // A blank or missing hash skips the network load and shows the default image directly.
            findViewById<RoundedImageView>(R.id.banner).setImageDrawable(ContextCompat.getDrawable(this@DetailEstablishmentActivity, R.drawable.field_default_image))
        }
    }

    /**
     * Public entry that moves the pager to the courts tab using the current courtPosition.
     */
    fun moveToBookTab() {
        findViewById<CustomViewPager>(R.id.viewPager).currentItem = courtPosition
    }

    /**
     * Runs on each successful response: the share button is disabled until Branch returns a short
     * URL, and stays disabled if an error is returned.
     */
    private fun setupDeepLink() {
        enableShareButton(false)
        // The !! requires a loaded name; otherwise it throws inside onResponse's try block.
        AppConstants.getBranchUniversalObjectForEstablishment(establishmentId, establishmentDetail?.name!!).generateShortUrl(this, AppConstants.getLinkProperties(), Branch.BranchLinkCreateListener { url, error ->
            if (error == null) {
                Log.d("MyApp", "got my Branch link to share: " + url)
                establishmentDeepLink = url
                enableShareButton(true)
            }
        })
    }

    /**
     * Reads only extras that are present, so missing ones keep the field defaults.
     */
    private fun setupIntentExtras() {

        // Check if this intent contains what we are searching for
        val intentThatStartedThisActivity = intent

        // The id extra is required later by getEstablishmentDetail.
        if (intentThatStartedThisActivity.hasExtra("com.norvovia.app.Utils.EASYQUADRAS_ID")) {
            establishmentId = intentThatStartedThisActivity.getStringExtra("com.norvovia.app.Utils.EASYQUADRAS_ID")
        }

        if (intentThatStartedThisActivity.hasExtra("comeFrom")) {
            comeFrom = intentThatStartedThisActivity.getStringExtra("comeFrom")
        }

        if (intentThatStartedThisActivity.hasExtra("com.norvovia.app.Utils.HIDDEN_MATCH_TAB")) {
            hiddenMatchTab = intentThatStartedThisActivity.getBooleanExtra("com.norvovia.app.Utils.HIDDEN_MATCH_TAB", false)
        }

        if (intentThatStartedThisActivity.hasExtra("com.norvovia.app.Utils.OPEN_COURT_TAB")) {
            startOnCourtTab = intentThatStartedThisActivity.getBooleanExtra("com.norvovia.app.Utils.OPEN_COURT_TAB", false)
        }

        // Only the presence of this extra matters, not its value.
        if (intentThatStartedThisActivity.hasExtra("com.norvovia.app.Utils.FILTER_ENABLE")) {
            filterComeFromIntent = true
        }

        // A date extra replaces the current time stored in selectedDate.
        if (intentThatStartedThisActivity.hasExtra("com.norvovia.app.Utils.FILTER_DATE")) {
            selectedDate.timeInMillis = intentThatStartedThisActivity.getLongExtra("com.norvovia.app.Utils.FILTER_DATE", 0)
        }

        if (intentThatStartedThisActivity.hasExtra("com.norvovia.app.Utils.FILTER_DAYOFWEEK")) {
            selectedDayOfWeek = intentThatStartedThisActivity.getStringExtra("com.norvovia.app.Utils.FILTER_DAYOFWEEK")
        }

        if (intentThatStartedThisActivity.hasExtra("com.norvovia.app.Utils.FILTER_HOUR")) {
            selectedHour = intentThatStartedThisActivity.getIntExtra("com.norvovia.app.Utils.FILTER_HOUR", 0)
        }

        if (intentThatStartedThisActivity.hasExtra("com.norvovia.app.Utils.FILTER_MINUTE")) {
            selectedMinute = intentThatStartedThisActivity.getIntExtra("com.norvovia.app.Utils.FILTER_MINUTE", 0)
        }

        if (intentThatStartedThisActivity.hasExtra("com.norvovia.app.Utils.FILTER_DURATION")) {
            selectedDuration = intentThatStartedThisActivity.getIntExtra("com.norvovia.app.Utils.FILTER_DURATION", 0)
        }

        if (intentThatStartedThisActivity.hasExtra("com.norvovia.app.Utils.FILTER_BOOKTYPE")) {
            selectedBookType = intentThatStartedThisActivity.getIntExtra("com.norvovia.app.Utils.FILTER_BOOKTYPE", 0)
        }
    }

    /**
     * Wires the favorite toggle and the share button; both read establishmentDetail and
     * establishmentDeepLink at click time, not at setup.
     */
    private fun setupListeners() {
        findViewById<ImageButton>(R.id.favorite).setOnClickListener {
            // The same request is sent for marking and unmarking; the icon below changes right
            // away without waiting for the result.
            setEstablishmentFavorite()

            // Only the change to favorite sends the favoriteCourt analytics event.
            if (isFavorite) {
                findViewById<ImageButton>(R.id.favorite).setImageResource(R.drawable.ic_favorite_border)
                isFavorite = false
            } else {
                findViewById<ImageButton>(R.id.favorite).setImageResource(R.drawable.ic_favorite)
                isFavorite = true
                AnalyticsUtils2.favoriteCourt(this, this, establishmentDetail?.name)
            }
        }

        findViewById<ImageButton>(R.id.shareLink).setOnClickListener {
            AnalyticsUtils2.shareCourt(this, this, establishmentDetail?.name)
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            // Shares the Branch link produced by setupDeepLink; the button is only enabled once
            // that link exists.
            sendIntent.putExtra(Intent.EXTRA_TEXT, establishmentDeepLink)
            startActivity(Intent.createChooser(sendIntent, getString(R.string.shareLinkWith)))
        }
    }

    private fun setupAppBarPadding() {
        // Example: if getStatusBarHeight returns 63 and dpToPx(2) returns 6, the app bar gets 69
        // px of top padding so its content sits below the status bar.
        findViewById<AppBarLayout>(R.id.app_bar_layout).setPadding(0, AppConstants.getStatusBarHeight(this) + AppConstants.dpToPx(2),0,0)
    }

    /**
     * Creates the adapter with the establishment at this moment and registers the activity as page
     * listener for footer and app-bar handling.
     */
    private fun setupViewPager(viewPager: ViewPager?,  establishment: Establishment?) {
        val fragmentManager = supportFragmentManager
        adapterViewPager = ViewPagerEstablishment(fragmentManager, establishment, this)
        viewPager?.adapter = adapterViewPager
        viewPager?.addOnPageChangeListener(this)
        // With at most three pages, a limit of 3 keeps every page alive, so switching tabs never
        // recreates a fragment.
        viewPager?.offscreenPageLimit = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_establishment)

        // Must be set before getEstablishmentDetail, which builds its GenericService from it.
        retrofit = RetrofitBuilder.getInstance(this)

        setupToolbar()
        setupAppBarPadding()

        // After recreation only the four saved values are restored; the filter fields keep their
        // defaults because the intent extras are not read again.
        if (savedInstanceState != null) {
            establishmentId = savedInstanceState.getString("com.norvovia.app.Utils.EASYQUADRAS_ID")
            comeFrom = savedInstanceState.getString("comeFrom")
            hiddenMatchTab = savedInstanceState.getBoolean("com.norvovia.app.Utils.HIDDEN_MATCH_TAB", false)
            startOnCourtTab = savedInstanceState.getBoolean("com.norvovia.app.Utils.OPEN_COURT_TAB", false)
            // Cleared so a fresh adapter is built once the detail is fetched again.
            adapterViewPager = null
        } else {
            setupIntentExtras()
        }

        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(this)

        setupListeners()

        // The offline case shows the error text immediately and skips the request.
        if (NetworkUtils.isNetworkAvailable(this)) {
            getEstablishmentDetail()
        } else {
            findViewById<LottieAnimationView>(R.id.pb_loading_indicator).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_error_message_display).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.norvoviaLogo).visibility = View.VISIBLE
        }

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    /**
     * Tears down the three async sources so none of them touches views after destruction.
     */
    public override fun onDestroy() {
        super.onDestroy() //Cleanup
        // Disposing stops pending favorite and analytics results from reaching their handlers.
        mCompositeDisposable.dispose()
        courtTabTimer?.cancel()
        if (call != null)
            // Triggers onFailure with a cancelled call, which returns early.
            call!!.cancel()
    }

    fun setEstablishmentFavorite() {
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the toast is shown.
        mCompositeDisposable.add(establishmentService.favoriteEstablishment(NavCentralActivity::class.java.name, FavoriteEstablishmentPost(establishmentId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ establishmentFavoriteSuccess(it) }, { apiError(it) }))
    }

    /**
     * Only onPageSelected is used from the page listener.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Not used but needs to be implemented
    }

    /**
     * On the courts tab the footer is hidden for flagged establishments and the app bar collapses;
     * any other tab brings the footer back.
     */
    override fun onPageSelected(position: Int) {
        if (position == courtPosition){
            // The !! requires the detail to be loaded; page events come from the pager built only
            // after a successful response.
            if (establishmentDetail?.isEasyQuadras!!) {
                findViewById<ConstraintLayout>(R.id.infoTabFooter).visibility = View.GONE
            }
            // Collapses with animation so more of the courts list is visible.
            findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(false, true)

        } else {
            // Restores the footer only if it was hidden; a non-flagged footer is never hidden
            // here.
            if (findViewById<ConstraintLayout>(R.id.infoTabFooter).visibility == View.GONE)
                findViewById<ConstraintLayout>(R.id.infoTabFooter).visibility = View.VISIBLE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Not used but needs to be implemented
    }

    /**
     * An offset of 0 means the app bar is fully expanded, where the expanded title is shown, so
     * the collapsed title is hidden; any scroll shows it.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        findViewById<TextView>(R.id.easyQuadrasNameToolbarCollapsed).visibility = if (verticalOffset == 0) View.GONE else View.VISIBLE
    }

    /**
     * Up finishes with the shared-element transition; every item is reported as handled.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.getItemId()) {
        // Respond to a click on the "Up" arrow button in the app bar
            android.R.id.home -> {
                supportFinishAfterTransition()
                return true
            }
        }
        return true
    }

    /**
     * Saves only the values onCreate restores; the filter fields and fetched data are not saved
     * and are fetched again after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putString("com.norvovia.app.Utils.EASYQUADRAS_ID", establishmentId)
        outState?.putString("comeFrom", comeFrom)
        outState?.putBoolean("com.norvovia.app.Utils.HIDDEN_MATCH_TAB", hiddenMatchTab)
        outState?.putBoolean("com.norvovia.app.Utils.OPEN_COURT_TAB", startOnCourtTab)
        super.onSaveInstanceState(outState)
    }

    /**
     * Hides the soft keyboard when leaving the screen, but only if a view currently has focus.
     */
    override fun onPause() {
        super.onPause()
        // Check if keyboard is active, and hide it
        val view: View? = this.currentFocus
        view?.let {
            AppConstants.hideKeyboard(this, view)
        }
    }
}
