/*
 * Collects a court-booking filter (date, start time, duration, and one-off or recurring type) and,
 * once every step is set, loads two lists for the stored coordinates: establishments from
 * getEstablishmentsToBook and a second list from getAdQuadrasByLatLong. Coordinates and a location
 * name come from intent extras or the saved instance state, and onNewIntent re-reads them and
 * re-runs the step check, so a new location reloads both lists. Each dialog callback writes its
 * selection fields, sets its flag and calls checkStepsAndContinue, the only path to
 * refreshNearYouList and refreshBookCallList. RxJava requests run on the io scheduler, deliver
 * results on the main thread and are held in mCompositeDisposable until onDestroy. A free-text
 * search runs on a separate Retrofit Call, and tapping a card opens DetailEstablishmentActivity
 * with the current filter values as extras.
 */
package com.norvovia.app.presentation.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.support.v4.content.ContextCompat
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.ui.widgets.CirclePageSnapIndicatorDecoration
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.AdQuadrasByLatLongModel
import com.norvovia.app.data.model.EstablishmentCard
import com.norvovia.app.data.model.EstablishmentToBookPost
import com.norvovia.app.data.model.EstablishmentsItems
import com.norvovia.app.data.model.EstablishmentsToBookNear
import com.norvovia.app.data.model.FavoriteEstablishmentPost
import com.norvovia.app.data.model.FavoriteEstablishments
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.LatLongPost
import com.norvovia.app.data.store.remote.service.BookingService
import com.norvovia.app.data.store.remote.service.EstablishmentService
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.fragment.SearchFragment
import com.norvovia.app.presentation.ui.item.EstablishmentCardItem
import com.norvovia.app.presentation.ui.item.EstablishmentFavoritesItem
import com.norvovia.app.presentation.ui.item.SearchEstablishments
import com.crashlytics.android.Crashlytics
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_create_booking.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.jetbrains.anko.selector
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds all booking state in mutable fields shared by the dialog callbacks, the network callbacks
 * and the click hooks, so a later selection changes what the next request and the next card tap
 * send.
 */
class CreateBookingActivity : CustomAppCompatActivity() {
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    /**
     * Set in onCreate from RetrofitBuilder.getInstance; searchForFields builds its GenericService
     * from it through safe calls, so a null here means no search request is made.
     */
    private var retrofit: RetrofitBuilder? = null
    /**
     * True while search results replace the filter panel; onBackPressed reads it to close the
     * search instead of leaving the activity.
     */
    private var searchOpened = false
    /**
     * Adapter for search results, bound to searchResult; cleared before each search and on cancel
     * so results never pile up across queries.
     */
    private var searchField = FastItemAdapter<IItem<*, *>>()
    private var favoriteList = FastItemAdapter<IItem<*, *>>()
    private var nearYouList = FastItemAdapter<IItem<*, *>>()
    private var bestDealsList = FastItemAdapter<IItem<*, *>>()
    private var bookCallList = FastItemAdapter<IItem<*, *>>()
    private var hasFavoriteOnAccount = true
    private var hasPermissionAndLocationIsOn = false
    /**
     * Origin tag read from extras or saved state. The callAnalytics* methods match it against
     * three fixed strings to pick origin-specific events, and the click hooks forward it to the
     * detail screen; null or any other value sends no origin-specific event.
     */
    private var comeFrom: String? = null
    /**
     * Starts as the current moment until a date is picked; the date callback then replaces it with
     * a new Calendar pinned to 12:12:12.012. openTimeDialog compares its day and month with now to
     * decide whether a minimum start time applies.
     */
    private var selectedDate: Calendar = Calendar.getInstance()
    private var selectedDayOfWeek: String = ""
    /**
     * Search centre. When null, refreshNearYouList, refreshBookCallList and searchForFields make
     * no request.
     */
    internal var latLong: LatLng? = null
    /**
     * Start time as zero-padded "HH:mm" for the booking request, e.g. hour 9 and minute 30 give
     * "09:30".
     */
    private var selectedTime: String = ""
    private var selectedHour: Int = 0
    private var selectedMinute: Int = 0
    /**
     * Length in minutes, one of the constants below once chosen; it stays 0 until the duration
     * dialog has been used.
     */
    private var selectedDuration: Int = 0
    /**
     * The four step flags read by checkStepsAndContinue. bookTypeSelected starts true because
     * bookType shows the one-off label and selectedBookType is ONE_OFF from the start, so only
     * date, time and duration must be picked.
     */
    private var dateSelected = false
    private var hourSelected = false
    private var durationSelected = false
    private var bookTypeSelected = true
    private var locationName: String? = null
    /**
     * Kept apart from the composite so each refresh can dispose the previous in-flight request
     * before clearing its list; otherwise a late response from an older filter could fill the list
     * after the newer request.
     */
    private var nearYouDisposable: Disposable? = null
    private var bookCallDisposable: Disposable? = null
    /**
     * Last search call, kept so cancelSearch can cancel it; a cancelled call reports onFailure
     * with isCanceled true, which the callback uses to leave the UI alone.
     */
    private var searchCall: Call<EstablishmentCard>? = null

    /**
     * Durations in minutes. The duration dialog stores one of them in selectedDuration, which is
     * sent in EstablishmentToBookPost and passed as FILTER_DURATION.
     */
    val ONE_H           = 60
    val ONE_H_30        = 90
    val TWO_H           = 120
    val THREE_H         = 180
    /**
     * Booking-type codes held in selectedBookType. Only equality with RECURRING is tested, to
     * build the isRecurring flag of the request; the raw code goes out as FILTER_BOOKTYPE.
     */
    val ONE_OFF         = 1
    val RECURRING       = 5

    private var selectedBookType: Int = ONE_OFF
    private val LOCATION_RESULT = 882


    /**
     * Collects every RxJava subscription so onDestroy can dispose them together, which stops
     * pending callbacks from touching views after the activity is gone.
     */
    private var mCompositeDisposable = CompositeDisposable()


    /**
     * Lazy, so each service is created on first use with this activity as context, after onCreate
     * has run.
     */
    private val bookingService: BookingService by lazy {
        BookingService.Factory.create(this)
    }

    private val establishmentService: EstablishmentService by lazy {
        EstablishmentService.Factory.create(this)
    }

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_booking)

        // Must be set before any search, because searchForFields reads it to create the service.
        retrofit = RetrofitBuilder.getInstance(this)
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        setupToolbar()


        // Saved state wins over the intent on recreation: onNewIntent updates the fields but
        // getIntent still returns the first intent, so the bundle is what keeps the latest
        // location. The step flags and selections are not saved and start over.
        if (savedInstanceState != null) {
            comeFrom = savedInstanceState.getString("comeFrom")
            latLong = savedInstanceState.getParcelable("com.norvovia.app.presentation.ui.activity.BOOKING_LATLONG")
            locationName = savedInstanceState.getString("com.norvovia.app.presentation.ui.activity.BOOKING_LOCATION_NAME")
        } else {
            getIntentExtra(intent)
        }

        // Binds the adapters and click hooks and also starts the favorites request, so the content
        // view must already be set.
        setupRecyclerViews()

        setupListeners()

        // Label matches the default ONE_OFF type and the true bookTypeSelected flag, so the type
        // step is already complete without opening its dialog.
        bookType.setText(getString(R.string.oneOff))

        toolbar.setTitle(R.string.bookCourt)
    }

    override fun onDestroy() {
        // Disposes before super.onDestroy so no RxJava callback runs against views that are being
        // torn down.
        mCompositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (searchOpened) {
            // Reuses the cancel button's listener, so back cancels the call, restores the filter
            // panel and clears the query in one place.
            cancelSearch.callOnClick()
        } else {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Captured before getIntentExtra, because that call may overwrite the location text with
        // the new name.
        val previousName = location.text.toString()
        getIntentExtra(intent)

        if (intent.hasExtra("com.norvovia.app.presentation.ui.activity.BOOKING_LOCATION_NAME")) {
            val extra = intent.getStringExtra("com.norvovia.app.presentation.ui.activity.BOOKING_LOCATION_NAME")
            // The location-change event fires only when a name extra is present and differs from
            // the text shown before; the same name arriving again sends nothing.
            if (extra != previousName) {
                AnalyticsUtils2.changeBookingLocation(this, this)
            }
        }

        // If every step was already complete, the new coordinates trigger a reload of both lists
        // right away; otherwise nothing is loaded yet.
        checkStepsAndContinue()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // Keys match the ones read in onCreate; only these three values survive recreation.
        outState?.putString("comeFrom", comeFrom)
        outState?.putParcelable("com.norvovia.app.presentation.ui.activity.BOOKING_LATLONG", latLong)
        outState?.putString("com.norvovia.app.presentation.ui.activity.BOOKING_LOCATION_NAME", locationName)

        super.onSaveInstanceState(outState)
    }

    private fun getIntentExtra(intent: Intent) {
        // Each field is overwritten only when its extra is present, so an intent carrying just one
        // extra keeps the other stored values.
        if (intent.hasExtra("comeFrom")) {
            comeFrom = intent.getStringExtra("comeFrom")
        }
        if (intent.hasExtra("com.norvovia.app.presentation.ui.activity.BOOKING_LATLONG")){
            latLong = intent.getParcelableExtra("com.norvovia.app.presentation.ui.activity.BOOKING_LATLONG")
        }
        if (intent.hasExtra("com.norvovia.app.presentation.ui.activity.BOOKING_LOCATION_NAME")){
            locationName = intent.getStringExtra("com.norvovia.app.presentation.ui.activity.BOOKING_LOCATION_NAME")
        }

        // A null or blank name leaves the location text as it was rather than clearing it.
        if (!locationName.isNullOrBlank()){
            location.setText(locationName)
        }
    }

    private fun apiError(error: Throwable) {
        // Only an unknown-host error shows the offline toast; all other errors are silent here,
        // and callers adjust loaders and empty states themselves.
        if (error is UnknownHostException) {
            Toast.makeText(this, getString(R.string.offline), Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupListeners() {
        // Undoes everything searchForFields changed: cancels the call, hides loader, results and
        // empty state, shows the filter panel again and clears adapter and query.
        cancelSearch.setOnClickListener {
            searchCall?.cancel()
            searchLoader.visibility = View.GONE
            searchResult.visibility = View.GONE
            emptyStateSearch.visibility = View.GONE
            filterConstraint.visibility = View.VISIBLE
            searchOpened = false
            searchField.clear()
            search.setText("")
            enableSuggestField(false)
        }

        searchImage.setOnClickListener {
            // Only an empty query is skipped; a query of spaces is still sent as it is.
            if (search.text?.isEmpty() == false) {
                searchForFields(search.text.toString())
            }
        }

        search.setOnEditorActionListener { _, _, _ ->
            if (search.text?.isEmpty() == false) {
                searchForFields(search.text.toString())
            }
            // Returning true consumes the editor action whether or not a search was started.
            true
        }

        date.setOnClickListener {
            openDateDialog()
        }

        hour.setOnClickListener {
            openTimeDialog()
        }

        duration.setOnClickListener {
            openDurationDialog()
        }

        bookType.setOnClickListener {
            openTypeDialog()
        }

        location.setOnClickListener { }

        // Opens a web form through ACTION_VIEW; the catch shows a toast when starting the activity
        // throws, for example when no app handles the view intent.
        suggestField.setOnClickListener {
            AnalyticsUtils2.referCourt(this, this)
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data =
                        Uri.parse("https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/viewform")
                startActivity(intent)

            } catch (e: Exception) {
                val duration = Toast.LENGTH_LONG
                Toast.makeText(this, getString(R.string.no_browser_error), duration).show()
            }
        }
    }

    private fun setupRecyclerViews() {
        // Stable ids let RecyclerView match rows across data changes by id instead of by position.
        searchField.setHasStableIds(true)
        favoriteList.setHasStableIds(true)
        nearYouList.setHasStableIds(true)
        bestDealsList.setHasStableIds(true)
        bookCallList.setHasStableIds(true)

        searchResult.adapter = searchField
        favorite_list.adapter = favoriteList
        nearYouRecyclerView.adapter = nearYouList
        bestDealsRecyclerView.adapter = bestDealsList
        bookCallRecyclerView.adapter = bookCallList

        // Snaps the favorites list to one item at a time; the decoration draws the page indicator
        // for that list.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(favorite_list)
        favorite_list.addItemDecoration(CirclePageSnapIndicatorDecoration())

        // Hooks are registered before getFavoriteList adds any items, so every bound favorite card
        // is already clickable.
        setupEventHooks()

        getFavoriteList()
    }

    private fun checkStepsAndContinue() {
        // All four flags must be true. Because every selection callback and onNewIntent call this,
        // changing any value after the first full pass reloads both lists with the new filter.
        if (dateSelected && hourSelected && durationSelected && bookTypeSelected) {
            // Hidden while lists reload; refreshBookCallListSuccess shows it again once the second
            // list answers.
            enableSuggestField(false)
            refreshNearYouList()
            refreshBookCallList()
        }
    }

    private fun enableSuggestField(enable: Boolean) {
        if (enable) {
            haventFoundYourCourt.visibility = View.VISIBLE
            suggestField.visibility = View.VISIBLE
        } else {
            haventFoundYourCourt.visibility = View.GONE
            suggestField.visibility = View.GONE
        }
    }

    private fun openDurationDialog() {
        val items = listOf(
                getString(R.string.bookDuration1H),
                getString(R.string.bookDuration1H30),
                getString(R.string.bookDuration2H),
                getString(R.string.bookDuration3H))

        // The selector index maps straight to a constant, e.g. index 1 stores 90 minutes and shows
        // items[1]; the order of items must match the when branches.
        selector(getString(R.string.durationLabel), items, { dialogInterface, i ->
            when (i) {
                0 -> selectedDuration = ONE_H
                1 -> selectedDuration = ONE_H_30
                2 -> selectedDuration = TWO_H
                3 -> selectedDuration = THREE_H
            }
            duration.setText(items[i])
            durationSelected = true
            callAnalyticsDuration()
            checkStepsAndContinue()
        })
    }

    private fun openTypeDialog() {
        val items = listOf(
                getString(R.string.oneOff),
                getString(R.string.recurring)
        )

        selector(getString(R.string.step1), items, { dialogInterface, i ->
            when (i) {
                // Index 0 stores ONE_OFF and 1 stores RECURRING; the label shown is the item text
                // at the same index.
                0 -> selectedBookType = ONE_OFF
                1 -> selectedBookType = RECURRING
            }
            bookType.setText(items[i])
            bookTypeSelected = true
            AnalyticsUtils2.changeBookingType(this, this)

            checkStepsAndContinue()

        })
    }

    /**
     * Public entry points that only forward to AnalyticsUtils2.
     */
    fun clickFeaturedCourt() {
        AnalyticsUtils2.clickFeaturedCourt(this, this)
    }

    fun clickNearCourt() {
        AnalyticsUtils2.clickNearCourt(this, this)
    }

    /**
     * Integer division already floors non-negative values, so adding half of roundTo first rounds
     * to the nearest multiple, e.g. round(44, 30): (44 + 15) / 30 = 1, times 30 gives 30;
     * round(45, 30) gives 60.
     */
    private fun round(v: Int, roundTo: Int): Int = Math.floor(((v + roundTo / 2) / roundTo).toDouble()).toInt() * roundTo

    private fun generateTimepoints(minutesInterval: Int): Array<Timepoint> {

        // One past a full day, so the loop range reaches minute 1440 for any interval that divides
        // it evenly.
        val dayInMinutes = 24 * 60 + 1

        val timesList = ArrayList<Timepoint>()

        (0..dayInMinutes step minutesInterval).forEach {
            // Splits minutes into hour and minute; with interval 30 the values 0, 30, ..., 1440
            // become 00:00 through 23:30, and 1440 (hour 24) is dropped, leaving 48 points.
            val hour = it / 60
            val min = if (hour > 0) it - hour * 60 else it
            if (hour != 24) {
                timesList.add(Timepoint(hour, min))
            }
        }

        return timesList.toTypedArray()
    }

    /**
     * Builds a 24-hour picker that starts at the current time and allows only half-hour slots; on
     * the selected day, if it is today, earlier slots are cut off.
     */
    private fun openTimeDialog() {
        val now = Calendar.getInstance()

        val tpd = TimePickerDialog.newInstance({ _, hourOfDay, minute, _ ->
            hour.setText("${DecimalFormat("00").format(hourOfDay)}:${DecimalFormat("00").format(minute)}")
            // The picker value is stored three ways: the display text, the raw hour and minute for
            // the detail-screen extras, and selectedTime for the booking request.
            selectedHour = hourOfDay
            selectedMinute = minute
            val formattedHour = String.format("%02d", selectedHour)
            val formattedMinute = String.format("%02d", selectedMinute)
            selectedTime = "$formattedHour:$formattedMinute"
            hourSelected = true
            callAnalyticsTime()

            checkStepsAndContinue()

        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true)

        tpd.setThemeDark(true)
        tpd.setVersion(TimePickerDialog.Version.VERSION_1)
        tpd.setTitle(resources.getString(R.string.startTime))
        // Only points from generateTimepoints can be chosen, so selectedMinute is always 0 or 30.
        tpd.setSelectableTimes(generateTimepoints(30))
        tpd.setOkColor(ContextCompat.getColor(this, R.color.booking))

        // Day and month are compared but not the year; the date dialog only offers a range
        // starting today, so a matching day and month there means today.
        if (now.get(Calendar.DAY_OF_MONTH) == selectedDate.get(Calendar.DAY_OF_MONTH) && now.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)) {
            // One minute is added so a slot starting at the current minute is not offered, e.g. at
            // 14:29 the value 30 is already a multiple and the minimum is 14:30.
            val currentMinute = now.get(Calendar.MINUTE) + 1
            // Any other minute is rounded up to the next multiple of 30, carrying into the next hour.
            // Past 23:30 the minimum stays at 23:59 rather than wrapping to 00:00.
            val nextHalfHour = if (currentMinute % 30 == 0) currentMinute else (currentMinute / 30 + 1) * 30
            // Worked numbers: at 14:10 currentMinute is 11, nextHalfHour is 30 and minStart is
            // 14*60+30 = 870, i.e. 14:30; at 14:45 currentMinute is 46, nextHalfHour is 60 and
            // minStart is 900, i.e. 15:00.
            val minStart = minOf(now.get(Calendar.HOUR_OF_DAY) * 60 + nextHalfHour, 23 * 60 + 59)
            tpd.setMinTime(minStart / 60, minStart % 60, 0)
        }

        tpd.setCancelColor(ContextCompat.getColor(this, R.color.booking))
        tpd.setAccentColor(ContextCompat.getColor(this, R.color.booking))

        tpd.show(fragmentManager, "Timepickerdialog")
    }

    private fun getFavoriteList() {

        // subscribeOn affects the source wherever it sits in the chain, so the request runs on the
        // io scheduler while results arrive on the main thread through observeOn.
        val disposable = bookingService.getFavoriteList("MainActivity")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            getFavoritesSuccess(it)
                        },
                        { error -> apiError(error) }
                )

        mCompositeDisposable.add(disposable)
    }

    private fun getFavoritesSuccess(result: FavoriteEstablishments) {
        // Requires non-null error and favorites fields. When the server flags an error, the
        // section keeps its current state and no message is shown.
        if (!result.error!!) {
            if (!result.favorites!!.isEmpty()) {
                favorite_list.visibility = View.VISIBLE
                favorite_title.visibility = View.VISIBLE
                // Cleared before adding so a repeated call replaces the favorites instead of
                // appending duplicates.
                favoriteList.clear()
                result.favorites.forEach {
                    favoriteList.add(EstablishmentFavoritesItem(this, it))
                }
            } else {
                favorite_list.visibility = View.GONE
                favorite_title.visibility = View.GONE
            }
        }
    }

    /**
     * Public so it can be called from outside this class with an establishment id; the only
     * visible result is a toast when the response carries the error flag.
     */
    fun setEstablishmentFavorite(establishmentId: String) {

        val disposable = establishmentService.favoriteEstablishment(NavCentralActivity::class.java.name, FavoriteEstablishmentPost(establishmentId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            establishmentFavoriteSuccess(it)
                        },
                        { error -> apiError(error) }
                )

        mCompositeDisposable.add(disposable)
    }

    private fun establishmentFavoriteSuccess(response: GenericResponse) {
        // Success shows nothing; only a response with its error flag set produces the toast.
        if (response.error) {
            Toast.makeText(this, getString(R.string.error_adding_favorite), Toast.LENGTH_SHORT).show()
        }
    }

    private fun openDateDialog() {
        // Both ends are taken at the moment the dialog opens, so the allowed range is today
        // through 180 days later, counted by calendar day.
        val today = Calendar.getInstance()
        val maxDate = Calendar.getInstance()
        maxDate.add(Calendar.DATE, 180) // Extend 180 days

        // Allows only days from today up to maxDate
        val limiter = object : DateRangeLimiter {
            // The year bounds keep the picker's year list to the years the range touches.
            override fun getMinYear(): Int = today.get(Calendar.YEAR)

            override fun getMaxYear(): Int = maxDate.get(Calendar.YEAR)

            override fun getStartDate(): Calendar = today

            override fun getEndDate(): Calendar = maxDate

            override fun isOutOfRange(year: Int, month: Int, day: Int): Boolean {
                // Packs a date into one sortable number: month is 0-based (at most 11) and day at
                // most 31, so month*100+day stays below 10000 and comparing packed values orders
                // dates like the calendar. Times of day are ignored this way.
                val picked = year * 10000 + month * 100 + day
                val first = today.get(Calendar.YEAR) * 10000 + today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH)
                val last = maxDate.get(Calendar.YEAR) * 10000 + maxDate.get(Calendar.MONTH) * 100 + maxDate.get(Calendar.DAY_OF_MONTH)
                return picked < first || picked > last
            }

            override fun setToNearestDate(day: Calendar): Calendar {
                // Out-of-range days are clamped to the nearer end; clones are returned so the
                // picker cannot mutate today or maxDate.
                if (isOutOfRange(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))) {
                    return if (day.before(today)) today.clone() as Calendar else maxDate.clone() as Calendar
                }
                return day
            }

            // kept in memory only, nothing to write
            override fun writeToParcel(dest: Parcel, flags: Int) {}

            override fun describeContents(): Int = 0
        }

        val dpd = DatePickerDialog.newInstance(DatePickerDialog.OnDateSetListener { _: DatePickerDialog, year, month, day ->
            val currentTime = Calendar.getInstance()
            // Starts from a fresh Calendar, so the new selectedDate is a separate object from the
            // one used before.
            currentTime.set(Calendar.YEAR, year)
            currentTime.set(Calendar.MONTH, month)
            currentTime.set(Calendar.DAY_OF_MONTH, day)
            selectedDate = currentTime

            // pin the time of day to 12:12
            selectedDate.set(Calendar.HOUR_OF_DAY, 12)
            // The pinned time makes selectedDate.timeInMillis depend only on the picked day, and
            // that value is sent as the booking date and the FILTER_DATE extra.
            selectedDate.set(Calendar.MINUTE, 12)
            selectedDate.set(Calendar.SECOND, 12)
            selectedDate.set(Calendar.MILLISECOND, 12)

            // c is a Date and c.time its epoch millis; DateFormat.format accepts a Number as
            // milliseconds, so both formatters read the picked day in the default locale.
            val c = currentTime.time
            val twoDigitsFormat = DecimalFormat("00")
            val simpleDateFormat = SimpleDateFormat("EEEE")
            selectedDayOfWeek = simpleDateFormat.format(c.time)

            val month_date = SimpleDateFormat("MMMM")
            val month_name = month_date.format(c.time)

            // Moving back one day and asking whether that is today tells whether the picked day is
            // tomorrow.
            val isTomorrow = DateUtils.isToday(currentTime.timeInMillis - DateUtils.DAY_IN_MILLIS)

            // Two label layouts, chosen by the current language: "<label>, DD de <month> de " or
            // "<label>, <month> DD, ", where <label> is the today string, the tomorrow string or
            // the weekday name. The year is appended after either one, e.g. day 5 in the second
            // layout gives "<label>, <month> 05, " followed by the year.
            if (AppConstants.getCurrentLanguage() == "pt-BR" || AppConstants.getCurrentLanguage() == "es-US") {
                if (!DateUtils.isToday(currentTime.timeInMillis)) {
                    if (isTomorrow) {
                        date.setText("${resources.getString(R.string.tomorrow)}, ${twoDigitsFormat.format(day)} de $month_name de ")
                    } else {
                        date.setText("$selectedDayOfWeek, ${twoDigitsFormat.format(day)} de $month_name de ")
                    }
                } else
                    date.setText("${resources.getString(R.string.today)}, ${twoDigitsFormat.format(day)} de $month_name de ")
            } else {
                if (!DateUtils.isToday(currentTime.timeInMillis)) {
                    if (isTomorrow) {
                        date.setText("${resources.getString(R.string.tomorrow)}, $month_name ${twoDigitsFormat.format(day)}, ")
                    } else {
                        date.setText("$selectedDayOfWeek, $month_name ${twoDigitsFormat.format(day)}, ")
                    }
                } else
                    date.setText("${resources.getString(R.string.today)}, $month_name ${twoDigitsFormat.format(day)}, ")
            }

            date.append(year.toString())

            // Flag is set after the label is written, so checkStepsAndContinue and later card
            // items read the new date text.
            dateSelected = true

            callAnalyticsDate()
            checkStepsAndContinue()

        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))

        dpd.setThemeDark(true)
        // The picker opens on today; the limiter attached before show confines selection to the
        // 180-day range.
        dpd.version = DatePickerDialog.Version.VERSION_1
        dpd.setOkColor(ContextCompat.getColor(this, R.color.booking))
        dpd.setCancelColor(ContextCompat.getColor(this, R.color.booking))
        dpd.setAccentColor(ContextCompat.getColor(this, R.color.booking))

        //Set range
        dpd.setDateRangeLimiter(limiter)

        dpd.show(fragmentManager, "Datepickerdialog")
    }

    private fun setupEventHooks() {
        // onBind returns the view that receives clicks only for matching view-holder types;
        // returning null attaches no click to other rows.
        nearYouList.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is EstablishmentCardItem.ViewHolder) {
                    viewHolder.establishmentCard
                } else null
            }

            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>?, item: IItem<*, *>?) {
                val startNextActivityIntent = Intent(this@CreateBookingActivity, DetailEstablishmentActivity::class.java)

                // Cast with as?, so an item of another type sends a null id. The extras that
                // follow carry the full current filter, including the date label text as
                // FILTER_DAYOFWEEK.
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.EASYQUADRAS_ID", (item as? EstablishmentCardItem)?.getID())
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.HIDDEN_MATCH_TAB", true)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.OPEN_COURT_TAB", true)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.FILTER_ENABLE", true)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.FILTER_DATE", selectedDate.timeInMillis)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.FILTER_DAYOFWEEK", date.text.toString())
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.FILTER_HOUR", selectedHour)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.FILTER_MINUTE", selectedMinute)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.FILTER_DURATION", selectedDuration)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.FILTER_BOOKTYPE", selectedBookType)
                startNextActivityIntent.putExtra("comeFrom", comeFrom)
                // Same intent as the best-deals hook; they differ only in which click event goes
                // to AnalyticsUtils2.
                AnalyticsUtils2.clickNearCourt(this@CreateBookingActivity, this@CreateBookingActivity)
                callAnalyticsSelectEstablishment()
                startActivity(startNextActivityIntent)

            }
        })

        bestDealsList.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is EstablishmentCardItem.ViewHolder) {
                    viewHolder.establishmentCard
                } else null
            }

            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>?, item: IItem<*, *>?) {
                val startNextActivityIntent = Intent(this@CreateBookingActivity, DetailEstablishmentActivity::class.java)

                startNextActivityIntent.putExtra("com.norvovia.app.Utils.EASYQUADRAS_ID", (item as? EstablishmentCardItem)?.getID())
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.HIDDEN_MATCH_TAB", true)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.OPEN_COURT_TAB", true)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.FILTER_ENABLE", true)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.FILTER_DATE", selectedDate.timeInMillis)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.FILTER_DAYOFWEEK", date.text.toString())
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.FILTER_HOUR", selectedHour)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.FILTER_MINUTE", selectedMinute)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.FILTER_DURATION", selectedDuration)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.FILTER_BOOKTYPE", selectedBookType)
                startNextActivityIntent.putExtra("comeFrom", comeFrom)
                AnalyticsUtils2.clickFeaturedCourt(this@CreateBookingActivity, this@CreateBookingActivity)
                callAnalyticsSelectEstablishment()
                startActivity(startNextActivityIntent)

            }
        })

        bookCallList.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is EstablishmentCardItem.ViewHolder) {
                    viewHolder.establishmentCard
                } else null
            }

            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>?, item: IItem<*, *>?) {
                val startNextActivityIntent = Intent(this@CreateBookingActivity, DetailEstablishmentActivity::class.java)

                // Book-call cards send only the id and tab flags, with no filter extras and no
                // comeFrom.
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.EASYQUADRAS_ID", (item as? EstablishmentCardItem)?.getID())
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.HIDDEN_MATCH_TAB", true)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.OPEN_COURT_TAB", true)
                AnalyticsUtils2.clickAdqCourt(this@CreateBookingActivity, this@CreateBookingActivity)
                startActivity(startNextActivityIntent)
            }
        })

        favoriteList.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is EstablishmentFavoritesItem.ViewHolder) {
                    viewHolder.root
                } else null
            }

            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>?, item: IItem<*, *>?) {
                val startNextActivityIntent = Intent(this@CreateBookingActivity, DetailEstablishmentActivity::class.java)
                // Favorites take the id from the item's favoriteItem and send no filter values.
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.EASYQUADRAS_ID", (item as EstablishmentFavoritesItem).favoriteItem.id)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.HIDDEN_MATCH_TAB", true)
                startNextActivityIntent.putExtra("com.norvovia.app.Utils.OPEN_COURT_TAB", true)
                startNextActivityIntent.putExtra("comeFrom", comeFrom)
                startActivity(startNextActivityIntent)
            }
        })
    }

    private fun refreshNearYouList() {
        // Shows the loader and hides list and empty state before the request, so a response or
        // error always moves the section out of the loading state.
        nearYouTitle.visibility = View.VISIBLE
        nearYouLoader.visibility = View.VISIBLE
        emptyStateNearYou.visibility = View.GONE
        nearYouRecyclerView.visibility = View.GONE

        // Disposing first means a slower earlier request cannot deliver after this one; the
        // composite still holds the old disposable, which is harmless once disposed.
        nearYouDisposable?.dispose()
        nearYouList.clear()

        val isRecurring = (selectedBookType == RECURRING)

        latLong?.let {
            val lat = it.latitude
            val long = it.longitude

            if (selectedDate != null) {

                // Leaves a Crashlytics log line with the origin and coordinates before the
                // request.
                Crashlytics.log("Come from: $comeFrom / Latitude: ${it.latitude} / Longitude: ${it.longitude}")

                // Differs from refreshBestDealsList only in the fifth argument (false here, true
                // there) and the list it fills. The date goes as the "/Date(ms)/" JSON form, e.g.
                // millis 1000 becomes "/Date(1000)/".
                val disposable = bookingService.getEstablishmentsToBook(CreateBookingActivity::class.java.name,
                        EstablishmentToBookPost(selectedTime,
                                selectedDuration,
                                "/Date(${selectedDate.timeInMillis})/",
                                isRecurring,
                                false, lat, long))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                { response ->
                                    refreshNearYouListSuccess(response)
                                },
                                { error ->
                                    apiError(error)
                                    // On a failed request the loader is replaced by the empty
                                    // state; the offline toast appears only for unknown-host
                                    // errors.
                                    nearYouLoader.visibility = View.GONE
                                    emptyStateNearYou.visibility = View.VISIBLE
                                }
                        )

                // Stored so the next refresh can dispose this request before starting its own.
                nearYouDisposable = disposable
                mCompositeDisposable.add(disposable)
            }
        }


    }

    private fun refreshNearYouListSuccess(result: EstablishmentsToBookNear) {
        // The list is shown before the flags are checked, so on a server error it stays visible
        // but empty next to the toast.
        nearYouLoader.visibility = View.GONE
        nearYouRecyclerView.visibility = View.VISIBLE

        if (!result.error!!) {
            // This result also sets the book-call section title: otherFields when establishments
            // exist, bookCalllabel when there are none.
            if (!result.establishments!!.isEmpty()) {
                bookCallTitle.setText(getString(R.string.otherFields))
                result.establishments.forEach { es ->
                    val dates = ArrayList<String>()
                    // Collects each establishment's slot start times as plain strings for its
                    // card; a null times list or startTime throws.
                    es?.times!!.forEach { d ->
                        dates.add(d?.startTime!!)
                    }

                    // Copies the response fields into EstablishmentsItems, converting stars to
                    // Float when present.
                    val establishment = EstablishmentsItems(es.address,
                            es.pictureHash,
                            es.isFavorite,
                            es.distance,
                            es.reviews,
                            es.isEasyQuadras,
                            es.name,
                            es.id,
                            es.stars?.toFloat())

                    // Named sdf but holds the date label text, which the card receives together
                    // with the raw filter values.
                    val sdf = date.text.toString()

                    nearYouList.add(EstablishmentCardItem(this,
                            establishment,
                            false,
                            dates,
                            selectedDate,
                            sdf,
                            selectedDuration,
                            selectedBookType,
                            selectedTime,
                            comeFrom,
                            false,
                            "com.norvovia.app.presentation.ui.activity.LIST_NEAR_YOU",
                            false,
                            false))
                }
            } else {
                // Empty result: loader and list hidden and the empty state shown.
                bookCallTitle.text = getString(R.string.bookCalllabel)
                nearYouLoader.visibility = View.GONE
                nearYouRecyclerView.visibility = View.GONE
                emptyStateNearYou.visibility = View.VISIBLE
            }
        } else {
            val duration = Toast.LENGTH_SHORT
            // On a server error flag the response message is shown as a toast, and the message
            // must be non-null.
            Toast.makeText(this, result.message!!, duration).show()
        }
    }

    private fun refreshBestDealsList() {
        bestDealsTitle.visibility = View.VISIBLE
        bestDealsLoader.visibility = View.VISIBLE
        emptyStateBestDeals.visibility = View.GONE
        bestDealsRecyclerView.visibility = View.GONE

        // Clears the list but disposes no earlier request, so a previous response can still append
        // to it.
        bestDealsList.clear()

        val isRecurring = (selectedBookType == RECURRING)

        val disposable = bookingService.getEstablishmentsToBook(CreateBookingActivity::class.java.name,
                EstablishmentToBookPost(selectedTime,
                        selectedDuration,
                        "/Date(${selectedDate.timeInMillis})/",
                        isRecurring,
                        true, latLong?.latitude!!, latLong?.longitude!!))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { response ->
                            refreshBestDealsListSuccess(response)
                        },
                        { error -> apiError(error) }
                )

        mCompositeDisposable.add(disposable)
    }

    private fun refreshBestDealsListSuccess(result: EstablishmentsToBookNear) {
        // Same handling as refreshNearYouListSuccess but tagged for the best-deals list and
        // without touching any title.
        bestDealsLoader.visibility = View.GONE
        bestDealsRecyclerView.visibility = View.VISIBLE

        if (!result.error!!) {
            if (!result.establishments!!.isEmpty()) {
                result.establishments.forEach { es ->
                    val dates = ArrayList<String>()
                    es?.times!!.forEach { d ->
                        dates.add(d?.startTime!!)
                    }

                    val establishment = EstablishmentsItems(es.address,
                            es.pictureHash,
                            es.isFavorite,
                            es.distance,
                            es.reviews,
                            es.isEasyQuadras,
                            es.name,
                            es.id,
                            es.stars?.toFloat())

                    val sdf = date.text.toString()

                    bestDealsList.add(EstablishmentCardItem(this,
                            establishment,
                            false,
                            dates,
                            selectedDate,
                            sdf,
                            selectedDuration,
                            selectedBookType,
                            selectedTime,
                            comeFrom,
                            false,
                            "com.norvovia.app.presentation.ui.activity.LIST_BEST_DEALS",
                            false,
                            false))
                }
            } else {
                bestDealsLoader.visibility = View.GONE
                bestDealsRecyclerView.visibility = View.GONE
                emptyStateBestDeals.visibility = View.VISIBLE
            }
        } else {
            val duration = Toast.LENGTH_SHORT
            Toast.makeText(this, result.message!!, duration).show()
        }
    }

    private fun refreshBookCallList() {
        bookCallTitle.visibility = View.VISIBLE
        bookCallLoader.visibility = View.VISIBLE
        emptyStatebookCall.visibility = View.GONE
        bookCallRecyclerView.visibility = View.GONE

        // Same dispose-then-clear order as the near-you list, so only the latest coordinates fill
        // this section.
        bookCallDisposable?.dispose()
        bookCallList.clear()

        latLong?.let {
            // The request takes only the coordinates; date, time, duration and type play no part
            // in this list.
            val disposable = bookingService.getAdQuadrasByLatLong(BookingAdQuadras::class.java.name,
                    LatLongPost(it.latitude, it.longitude))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { response ->
                                refreshBookCallListSuccess(response)
                            },
                            { error ->
                                apiError(error)
                                // Failure replaces the loader with this section's empty state.
                                bookCallLoader.visibility = View.GONE
                                emptyStatebookCall.visibility = View.VISIBLE
                            }
                    )

            // Kept so the next refresh can dispose this request.
            bookCallDisposable = disposable
            mCompositeDisposable.add(disposable)
        }
    }

    private fun refreshBookCallListSuccess(result: AdQuadrasByLatLongModel) {
        bookCallLoader.visibility = View.GONE
        bookCallRecyclerView.visibility = View.VISIBLE

        // The suggestion prompt returns as soon as this response arrives, whether it holds
        // establishments, none or an error flag.
        enableSuggestField(true)

        if (!result.error) {
            // Items are built from the response objects directly, with null for every booking
            // filter argument.
            if (!result.establishments!!.isEmpty()) {
                result.establishments.forEach { es ->
                    bookCallList.add(EstablishmentCardItem(this, es, false, null, null, null, null, null, null, comeFrom, false, null, false, false))
                }
            } else {
                bookCallLoader.visibility = View.GONE
                bookCallRecyclerView.visibility = View.GONE
                emptyStatebookCall.visibility = View.VISIBLE
            }
        } else {
            val duration = Toast.LENGTH_SHORT
            // Server error flag: its message is shown as a toast and must be non-null.
            Toast.makeText(this, result.message!!, duration).show()
        }
    }

    private fun callAnalyticsDate() {
        // Date picks map to step 2 per origin; an unmatched or null comeFrom sends no step event.
        comeFrom?.let {
            when (it) {
                "com.norvovia.app.AppConstants.COME_FROM_MAIN" -> AnalyticsUtils2.bookingStep2Main(this, this)
                "com.norvovia.app.AppConstants.COME_FROM_PROFILE" -> AnalyticsUtils2.bookingStep2Profile(this, this)
                "com.norvovia.app.AppConstants.COME_FROM_MATCH" -> AnalyticsUtils2.bookingStep2Match(this, this)
            }
        }
    }

    private fun callAnalyticsTime() {
        // Time picks always send searchCourtStep2 and then the origin-specific step 3.
        AnalyticsUtils2.searchCourtStep2(this, this)

        comeFrom?.let {
            when (it) {
                "com.norvovia.app.AppConstants.COME_FROM_MAIN" -> AnalyticsUtils2.bookingStep3Main(this, this)
                "com.norvovia.app.AppConstants.COME_FROM_PROFILE" -> AnalyticsUtils2.bookingStep3Profile(this, this)
                "com.norvovia.app.AppConstants.COME_FROM_MATCH" -> AnalyticsUtils2.bookingStep3Match(this, this)
            }
        }
    }

    private fun callAnalyticsDuration() {
        // Duration picks always send searchCourtStep3 and then the origin-specific step 4.
        AnalyticsUtils2.searchCourtStep3(this, this)

        comeFrom?.let {
            when (it) {
                "com.norvovia.app.AppConstants.COME_FROM_MAIN" -> AnalyticsUtils2.bookingStep4Main(this, this)
                "com.norvovia.app.AppConstants.COME_FROM_PROFILE" -> AnalyticsUtils2.bookingStep4Profile(this, this)
                "com.norvovia.app.AppConstants.COME_FROM_MATCH" -> AnalyticsUtils2.bookingStep4Match(this, this)
            }
        }
    }

    /**
     * Step 5 per origin, sent from the near-you and best-deals click hooks before the detail
     * screen starts.
     */
    fun callAnalyticsSelectEstablishment() {
        comeFrom?.let {
            when (it) {
                "com.norvovia.app.AppConstants.COME_FROM_MAIN" -> AnalyticsUtils2.bookingStep5Main(this, this)
                "com.norvovia.app.AppConstants.COME_FROM_PROFILE" -> AnalyticsUtils2.bookingStep5Profile(this, this)
                "com.norvovia.app.AppConstants.COME_FROM_MATCH" -> AnalyticsUtils2.bookingStep5Match(this, this)
            }
        }
    }

    private fun searchForFields(input: String?) {

        // Offline shows the connection error at once; with a network but no latLong nothing
        // happens, not even the loader.
        if (NetworkUtils.isNetworkAvailable(this)) {
            latLong?.let { latLong ->

                if (input != null) {
                    // Search mode hides the filter panel, and searchOpened makes back and cancel
                    // return to it.
                    searchLoader.visibility = View.VISIBLE
                    searchResult.visibility = View.GONE
                    emptyStateSearch.visibility = View.GONE
                    filterConstraint.visibility = View.GONE

                    enableSuggestField(false)

                    searchOpened = true
                    searchField.clear()
                    // Keyboard is hidden so the loader and results are not covered.
                    AppConstants.hideKeyboard(this, search)

                    // Built per search from the shared RetrofitBuilder; null on any link leaves
                    // call null, so no request runs while the loader stays visible.
                    val service = retrofit?.retrofit?.create(GenericService::class.java)
                    val map = HashMap<String, Any>()
                    map["searchString"] = input
                    map["latitude"] = latLong.latitude
                    map["longitude"] = latLong.longitude
                    // JSONObject does the quoting and escaping, so a query with quotes or
                    // backslashes still gives valid JSON.
                    val json = JSONObject(map as Map<*, *>).toString()

                    // Sent as a raw JSON body with an explicit UTF-8 media type.
                    val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
                    val call = service?.searchEstablishments(SearchFragment::class.java.name, requestBody)
                    // Stored before enqueue so a cancel that comes before the response still
                    // reaches this call.
                    searchCall = call
                    // On Android, Retrofit delivers these callbacks on the main thread, so they
                    // can change views directly.
                    call?.enqueue(object : Callback<EstablishmentCard> {
                        override fun onFailure(call: Call<EstablishmentCard>, t: Throwable) {
                            Log.d("onFailure", t.toString())
                            // A cancelled call also lands here; skipping the UI keeps the filter
                            // panel that cancelSearch has just restored.
                            if (!call.isCanceled) {
                                searchLoader.visibility = View.GONE
                                emptyStateSearch.visibility = View.VISIBLE
                            }
                        }

                        override fun onResponse(call: Call<EstablishmentCard>, response: Response<EstablishmentCard>) {
                            if (response.isSuccessful) {
                                try {
                                    // The loader is hidden only on a successful response, before
                                    // the body is read.
                                    searchLoader.visibility = View.GONE

                                    val card = response.body()
                                    // A null body, null list or empty list all lead to the empty
                                    // state; results and the suggestion prompt appear only when at
                                    // least one establishment came back.
                                    if (card?.establishments != null && !card.establishments.isEmpty()) {
                                        card.establishments.forEach { f ->
                                            searchField.add(SearchEstablishments(f, this@CreateBookingActivity, this@CreateBookingActivity, hasPermissionAndLocationIsOn).searchForBooking(true))
                                        }
                                        searchResult.visibility = View.VISIBLE
                                        enableSuggestField(true)
                                    } else {
                                        emptyStateSearch.visibility = View.VISIBLE
                                    }
                                } catch (e: Exception) {
                                    // Any exception while building result items is printed and
                                    // swallowed, so the search keeps whatever items were already
                                    // added.
                                    e.printStackTrace()
                                }

                            } else if (response.message().equals("Unauthorized", ignoreCase = true)) {
                                // Matched on the HTTP status message, case-insensitively; other
                                // unsuccessful responses show nothing.
                                NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, this@CreateBookingActivity)
                            }
                        }
                    })
                }
            }
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this@CreateBookingActivity)
        }
    }
}
