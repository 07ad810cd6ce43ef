/*
 * Shows one booking in one of two modes: a confirmation screen that prices a new booking before it
 * is made, or a detail screen for an existing booking loaded by ID. onCreate restores fields from
 * the saved bundle or the intent and wires the footer. Each onResume then either fetches the
 * booking by ID or fills the views from the booking already held. In confirmation mode the footer
 * opens an SMS-code dialog, and confirmBooking posts the booking once setSmsCode has supplied the
 * code. On success an OK dialog switches screenType to detail and reloads by the new ID.
 * screenType decides footer text, menu items, back navigation and analytics, and every network
 * call lives in one CompositeDisposable that is released in onDestroy.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.common.ui.widgets.DurationSelector
import com.norvovia.app.common.utils.AnalyticsUtils
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.BookPriceModel
import com.norvovia.app.data.model.BookPricePost
import com.norvovia.app.data.model.Booking
import com.norvovia.app.data.model.CancelBookingPost
import com.norvovia.app.data.model.ConfirmBookingPost
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.service.BookingService
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchOrGroupActivity
import com.norvovia.app.presentation.ui.fragment.ValidateSmsCodeFragment
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_confirm_booking.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

/**
 * screenType starts as confirmation and changes only in bookingDetailsSuccess and in the OK
 * handler of the booking-succeeded dialog.
 */
class BookingDetailAndConfirmationActivity: CustomAppCompatActivity(){
    /**
     * Holds every RxJava subscription this screen starts, so disposing it in onDestroy stops
     * results from reaching views that no longer exist.
     */
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    private var SCREENTYPE_CONFIRMATION = 0
    private val SCREENTYPE_DETAIL = 1
    private val SCREENTYPE_DETAIL_WITHMATCH = 2
    /**
     * bookingType value of a single booking; any other value, including the 9, 5, 6 and 7 set by
     * the duration picker, is shown as a recurring contract.
     */
    private val ONE_OFF_BOOKING = 1
    private var screenType: Int = SCREENTYPE_CONFIRMATION
    /**
     * Starts as an empty Booking and is replaced from the intent, the saved bundle or the server;
     * fillFields does nothing while it is null.
     */
    private var bookingDetail: Booking? = Booking()
    /**
     * When non-null, onResume loads the booking from the server instead of showing bookingDetail;
     * it comes from the extras, the saved state or a confirmation response.
     */
    private var bookindID: String? = null
    /**
     * Origin key; it picks the analytics events and, outside confirmation mode, the screen
     * onBackPressed returns to.
     */
    private var comeFrom: String? = null
    /**
     * Set only through setSmsCode; confirmBooking refuses to post while it is null.
     */
    private var smsCode: String? = null
    /**
     * Only saved, restored and passed to the bookCourt analytics call; nothing on screen reads it.
     */
    private var selectedTime: String? = null
    private var establishmentStars: String? = null
    /**
     * The SMS-code dialog shown from the footer; it is dismissed after a confirmed booking and
     * made editable again after a rejected one.
     */
    private var searchFragment: ValidateSmsCodeFragment? = null
    /**
     * Read once from the local database on the first footer tap in confirmation mode, then reused.
     */
    private var userPhone : String? = null
    /**
     * Kept so the detail mode can inflate the cancel item into a menu that already exists.
     */
    private var menu: Menu? = null

    /**
     * Created on first use, so the service is built only when a request is made.
     */
    private val bookingService: BookingService by lazy {
        BookingService.create(this)
    }
    private val SCREEN_NAME_GA = "screen_booking_confirmation"

    /**
     * The layout must be set before the synthetic view properties are used, and comeFrom and
     * bookingDetail must be loaded before the best-deals analytics check below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_booking)
        setupToolbar()
        // Pushes the app bar content down by the status bar height plus 2 dp.
        app_bar_layout.setPadding(0, AppConstants.getStatusBarHeight(this) + AppConstants.dpToPx(2), 0, 0)
        // Saved state wins over the intent; the keys here match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            comeFrom = savedInstanceState.getString("comeFrom")
            bookindID = savedInstanceState.getString("com.norvovia.app.presentation.ui.activity.BOOKING_ID")
            bookingDetail = savedInstanceState.getParcelable("com.norvovia.app.presentation.ui.activity.BOOKING_DETAILS")
            selectedTime = savedInstanceState.getString("com.norvovia.app.presentation.ui.activity.BOOKING_PERIOD")
            establishmentStars = savedInstanceState.getString("com.norvovia.app.presentation.ui.activity.STARS")
        } else {
            setupIntentExtra()
        }
        setupListeners()

        // Because this runs in onCreate, the best-deals event is sent again whenever the activity
        // is recreated from saved state.
        if (comeFrom != null && bookingDetail != null) {
            if (comeFrom == "com.norvovia.app.presentation.ui.activity.BEST_DEALS") {
                AnalyticsUtils.openedBestDeals(this, bookingDetail?.establishmentName, bookingDetail?.fieldName, bookingDetail?.latitude, bookingDetail?.longitude, bookingDetail?.price, bookingDetail?.date, establishmentStars)
            }
        }
        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    /**
     * Runs on every resume, so returning from another screen fetches the booking again when an ID
     * is known. Otherwise it refills the fields, which in confirmation mode requests the price
     * again.
     */
    override fun onResume() {
        super.onResume()

        if (bookindID != null) {
            getBookingDetails()
        } else {
            fillFields()
        }
    }

    /**
     * screenType is not saved. After recreation it is restored from the server response when
     * bookindID is set, and otherwise stays at confirmation.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putString("comeFrom", comeFrom)
        outState?.putString("com.norvovia.app.presentation.ui.activity.BOOKING_ID", bookindID)
        outState?.putParcelable("com.norvovia.app.presentation.ui.activity.BOOKING_DETAILS", bookingDetail)
        outState?.putString("com.norvovia.app.presentation.ui.activity.BOOKING_PERIOD", selectedTime)
        outState?.putString("com.norvovia.app.presentation.ui.activity.STARS", establishmentStars)

        super.onSaveInstanceState(outState)
    }

    /**
     * The confirmation screen has no menu items. Detail mode inflates the cancel item here, or
     * later through fillFields or the confirmation dialog if the mode changes after the menu
     * exists.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        if (screenType != SCREENTYPE_CONFIRMATION) {
            menuInflater.inflate(R.menu.menu_confirm_booking, menu)
        }
        return true
    }

    /**
     * Returns true for every item, handled or not.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.cancelBooking -> {
                //if user is not logged, open login dialog
                val ctx = applicationContext
                // Fills the in-memory token fields from the local database when either is missing.
                if (AppConstants.connectionToken == null || AppConstants.connectionTokenType == null) {
                    val db = DBLiteConnection.getInstance(ctx)
                    AppConstants.connectionToken = db.connectionToken
                    AppConstants.connectionTokenType = db.tokenType
                }
                val connectionToken = AppConstants.connectionTokenType

                // Only an empty token type opens the login dialog. A null one falls through to the
                // cancel dialog.
                if (connectionToken != null && connectionToken.equals("", ignoreCase = true)) {
                    AppConstants.openLoginDialog(this, false, "")
                } else {
                    // Asks for an optional cancellation reason of up to 150 characters. The input
                    // callback is empty because the reason is read from the edit text when Yes is
                    // pressed.
                    val dialog = MaterialDialog.Builder(this)
                            .backgroundColor(ContextCompat.getColor(this, R.color.colorGray20))
                            .title(R.string.cancel_booking)
                            .titleColor(ContextCompat.getColor(this, R.color.white))
                            .content(R.string.cancel_booking_description)
                            .contentColor(ContextCompat.getColor(this, R.color.colorWhiteOpacity50))
                            .inputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                            .inputRange(0, 150)
                            .widgetColor(ContextCompat.getColor(this, R.color.white))
                            .input("", "", MaterialDialog.InputCallback { _, _ -> })
                            .positiveColor(resources.getColor(R.color.dialogRed))
                            .positiveText(getString(R.string.yes))
                            .negativeColor(resources.getColor(R.color.white))
                            .negativeText(getString(R.string.discard))
                            .onPositive(MaterialDialog.SingleButtonCallback { dialogPos, positive ->
                                dialogPos.show()
                                cancelBooking(dialogPos.inputEditText?.text.toString())
                            }).show()
                    // Sets the reason field's text to white on the gray dialog background.
                    dialog.inputEditText?.textColor = ContextCompat.getColor(this, R.color.white)
                }
            }
            else -> {}
        }

        return true
    }

    override fun onDestroy() {
        mCompositeDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Each field is overwritten only when its extra exists, so missing extras keep the defaults:
     * the empty Booking, or null.
     */
    private fun setupIntentExtra() {
        if (intent.hasExtra("comeFrom")) {
            comeFrom = intent.getStringExtra("comeFrom")
        }
        if (intent.hasExtra("com.norvovia.app.presentation.ui.activity.BOOKING_ID")) {
            bookindID = intent.getStringExtra("com.norvovia.app.presentation.ui.activity.BOOKING_ID")
        }
        if (intent.hasExtra("com.norvovia.app.presentation.ui.activity.BOOKING_DETAILS")) {
            bookingDetail = intent.getParcelableExtra("com.norvovia.app.presentation.ui.activity.BOOKING_DETAILS")
        }
        if (intent.hasExtra("com.norvovia.app.presentation.ui.activity.BOOKING_PERIOD")) {
            selectedTime = intent.getStringExtra("com.norvovia.app.presentation.ui.activity.BOOKING_PERIOD")
        }
        if (intent.hasExtra("com.norvovia.app.presentation.ui.activity.STARS")) {
            //It is only used in analytics when comes from best deals.
            establishmentStars = intent.getStringExtra("com.norvovia.app.presentation.ui.activity.STARS")
        }
    }

    /**
     * Fills the shared header (date, time, venue, address, court) and then the price area, which
     * depends on screenType. Confirmation requests prices from the server, while detail shows the
     * prices stored on the booking. The banner image is loaded last.
     */
    private fun fillFields() {
        if (bookingDetail != null) {
            val cal = Calendar.getInstance()
            cal.time = bookingDetail?.dateFormat
            // Weekday name of the booking date in the default locale, shown under the formatted
            // date.
            val weekDayName = SimpleDateFormat("EEEE").format(bookingDetail?.dateFormat)
            val dateClean = weekDayName.split(*charArrayOf()).joinToString("-") { it.capitalize() }
            var calDateClean: String

            // Both language branches build the same unpadded year-month-day string before
            // formatDate. Calendar.MONTH counts from 0, so January's 0 becomes 1.
            if (Locale.getDefault().displayLanguage.equals("Português", ignoreCase = true)) {
                calDateClean = cal.get(Calendar.YEAR).toString() + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH)
                calDateClean = AppConstants.formatDate(calDateClean, "") + "\n" + dateClean
            } else {
                calDateClean = cal.get(Calendar.YEAR).toString() + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH)
                calDateClean = AppConstants.formatDate(calDateClean, "") + "\n" + dateClean
            }
            var dateTime: String
            // Portuguese shows the raw start and finish times; other languages pass each through
            // timeEnglishFormat.
            if (Locale.getDefault().displayLanguage.equals("Português", ignoreCase = true)) {
                dateTime = bookingDetail!!.startTime + " - " + bookingDetail!!.finishTime
            } else {
                dateTime = AppConstants.timeEnglishFormat(bookingDetail!!.startTime) + " - " + AppConstants.timeEnglishFormat(bookingDetail!!.finishTime)
            }
            // For example, a capacity of 5 gives "<field description> | 5 vs 5".
            var courtDesc: String = AppConstants.getFieldDescriptionBooking(this, bookingDetail?.fieldType) + " | " +
                    bookingDetail?.capacity + " vs " + bookingDetail?.capacity

            val addressOrganized: String? = bookingDetail?.address?.split(*charArrayOf())?.joinToString(" ") { it.capitalize() }

            bookDate.text = calDateClean
            bookTime.text = dateTime
            place.text = bookingDetail?.establishmentName
            placeAddress.text = addressOrganized
            court.text = bookingDetail?.fieldName
            courtDescription.text = courtDesc

            if (screenType == SCREENTYPE_CONFIRMATION) {
                // Recurring booking: hides the single price and shows spinning loaders for the
                // contract total and the monthly price, plus the duration picker.
                if (bookingDetail?.bookingType!! != ONE_OFF_BOOKING) {
                    singlePriceTitle.visibility = View.GONE
                    singlePrice.visibility = View.GONE
                    singlePriceLoader.visibility = View.GONE

                    contractPriceTitle.visibility = View.VISIBLE
                    contractPrice.visibility = View.GONE
                    contractPriceLoader.visibility = View.VISIBLE

                    monthPriceTitle.visibility = View.VISIBLE
                    monthPrice.visibility = View.GONE
                    monthPriceLoader.visibility = View.VISIBLE

                    durationPicker.visibility = View.VISIBLE

                    // Maps the picked months to a bookingType (1→9, 3→5, 6→6, 12→7) and refetches
                    // the price for each accepted value. Any other value returns without changing
                    // the type or fetching.
                    durationPicker.setOnValueChangeListener(DurationSelector.OnValueChangeListener { view, oldVal, newVal ->
                        when (newVal) {
                            1 -> {
                                date.text = getString(R.string.every) + " " + SimpleDateFormat("EEEE").format(bookingDetail?.dateFormat)
                                dateFrequency.text = getString(R.string.forLabel) + " 1 " + getString(R.string.month)
                                bookingDetail?.bookingType = 9
                            }
                            3 -> {
                                date.text = getString(R.string.every) + " " + SimpleDateFormat("EEEE").format(bookingDetail?.dateFormat)
                                dateFrequency.text = getString(R.string.forLabel) + " 3 " + getString(R.string.months)
                                bookingDetail?.bookingType = 5 //3 months
                            }
                            6 -> {
                                date.text = getString(R.string.every) + " " + SimpleDateFormat("EEEE").format(bookingDetail?.dateFormat)
                                dateFrequency.text = getString(R.string.forLabel) + " 6 " + getString(R.string.months)
                                bookingDetail?.bookingType = 6
                            }
                            12 -> {
                                date.text = getString(R.string.every) + " " + SimpleDateFormat("EEEE").format(bookingDetail?.dateFormat)
                                dateFrequency.text = getString(R.string.forLabel) + " 12 " + getString(R.string.months)
                                bookingDetail?.bookingType = 7
                            }
                            else -> return@OnValueChangeListener
                        }
                        getBookPrice()
                    })
                    // Starts the picker on three months.
                    durationPicker.changeCurrentContract(3)
                } else {
                    // Single booking: only the single price title and its loader are shown until
                    // the price arrives.
                    durationPicker.visibility = View.GONE
                    recurrentDateLabel.visibility = View.GONE
                    date.visibility = View.GONE
                    dateFrequency.visibility = View.GONE

                    singlePriceTitle.visibility = View.VISIBLE
                    singlePrice.visibility = View.GONE
                    singlePriceLoader.visibility = View.VISIBLE

                    contractPriceTitle.visibility = View.GONE
                    contractPrice.visibility = View.GONE
                    contractPriceLoader.visibility = View.GONE

                    monthPriceTitle.visibility = View.GONE
                    monthPrice.visibility = View.GONE
                    monthPriceLoader.visibility = View.GONE
                }

                // Fetches the price for whatever bookingType the booking now holds.
                getBookPrice()

                // Reveals the content and footer now that the layout is decided; the price loaders
                // keep spinning until getBookPrice answers.
                toolbar.title = getString(R.string.bookConfirmation)
                footer.text = getString(R.string.confirm_booking)
                pb_loading_indicator.visibility = View.GONE
                norvoviaLogo.visibility = View.GONE
                mainLayout.visibility = View.VISIBLE
                footer.visibility = View.VISIBLE
            } else {
                //                ==DETAIL==
                toolbar.title = getString(R.string.booking_detail_toolbar)
                // A booking linked to a match offers to open it; one without a match offers to
                // organize one.
                if (screenType == SCREENTYPE_DETAIL_WITHMATCH) {
                    footer.text = getString(R.string.go_to_match)
                } else {
                    footer.text = getString(R.string.organize_match)
                }
                // An answer before the menu exists leaves it to onCreateOptionsMenu, which inflates the same items.
                menu?.clear()
                menu?.let { menuInflater.inflate(R.menu.menu_confirm_booking, it) }

                durationPicker.visibility = View.GONE

                // Detail mode shows stored prices with no loaders. Recurring types 9, 5, 6 and 7
                // map back to 1, 3, 6 and 12 months, matching the picker. Any other recurring
                // value leaves the date and frequency texts unchanged.
                when(bookingDetail!!.bookingType) {
                    null -> throw NullPointerException()
                    ONE_OFF_BOOKING -> { //type 1 is single booking
                        durationPicker.visibility = View.GONE
                        recurrentDateLabel.visibility = View.GONE
                        date.visibility = View.GONE
                        dateFrequency.visibility = View.GONE

                        singlePriceTitle.visibility = View.VISIBLE
                        singlePrice.visibility = View.VISIBLE
                        singlePriceLoader.visibility = View.GONE
                        // %.2f uses the default locale, so 12.5 shows as "12.50" or "12,50"
                        // depending on the device language.
                        singlePrice.text = String.format("%.2f", bookingDetail?.price)

                        contractPriceTitle.visibility = View.GONE
                        contractPrice.visibility = View.GONE
                        contractPriceLoader.visibility = View.GONE

                        monthPriceTitle.visibility = View.GONE
                        monthPrice.visibility = View.GONE
                        monthPriceLoader.visibility = View.GONE
                    }
                    else -> {
                        singlePriceTitle.visibility = View.GONE
                        singlePrice.visibility = View.GONE
                        singlePriceLoader.visibility = View.GONE

                        //Recurrent boking header
                        when (bookingDetail?.bookingType) {
                            9 -> {
                                date.text = getString(R.string.every) + " " + SimpleDateFormat("EEEE").format(bookingDetail?.dateFormat)
                                dateFrequency.text = getString(R.string.forLabel) +  " 1 " + getString(R.string.month)
                            }
                            5 -> {
                                date.text = getString(R.string.every) + " " + SimpleDateFormat("EEEE").format(bookingDetail?.dateFormat)
                                dateFrequency.text = getString(R.string.forLabel) + " 3 " + getString(R.string.months)
                            }
                            6 -> {
                                date.text = getString(R.string.every) + " " + SimpleDateFormat("EEEE").format(bookingDetail?.dateFormat)
                                dateFrequency.text = getString(R.string.forLabel) + " 6 " + getString(R.string.months)
                            }
                            7 -> {
                                date.text = getString(R.string.every) + " " + SimpleDateFormat("EEEE").format(bookingDetail?.dateFormat)
                                dateFrequency.text = getString(R.string.forLabel) + " 12 " + getString(R.string.months)
                            }
                        }

                        //showContractPge
                        contractPriceTitle.visibility = View.VISIBLE
                        contractPrice.visibility = View.VISIBLE
                        contractPriceLoader.visibility = View.GONE
                        // Total for the whole contract; the monthly average is written below.
                        contractPrice.text = String.format("%.2f", bookingDetail?.totalContractPrice)

                        monthPriceTitle.visibility = View.VISIBLE
                        monthPrice.visibility = View.VISIBLE
                        monthPriceLoader.visibility = View.GONE
                        monthPrice.text = String.format("%.2f", bookingDetail?.avgPrice)
                    }
                }

                pb_loading_indicator.visibility = View.GONE
                norvoviaLogo.visibility = View.GONE
                mainLayout.visibility = View.VISIBLE
                footer.visibility = View.VISIBLE
            }

            // centerCrop fills the banner; error shows the default field picture when loading
            // fails.
            val options = RequestOptions()
                    .centerCrop()
                    .error(R.drawable.field_default_image)
            if (bookingDetail?.pictureHash != null) {
                // The picture hash is used as the cache signature, so a new hash forces a fresh
                // download instead of the cached bitmap.
                options.signature(ObjectKey(bookingDetail?.pictureHash!!))
            }

            // Loads the establishment picture by establishment ID and cross-fades it into the
            // banner.
            Glide.with(this)
                    .asBitmap()
                    .load(AppConstants.generateEstablishmentURL(this, bookingDetail?.establishmentID))
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .apply(options)
                    .into(banner)
        }
    }

    /**
     * A disabled button ignores clicks and is drawn at half opacity.
     */
    private fun enableButton(button: Button, enable: Boolean) {
        if (enable) {
            button.isClickable = true
            button.alpha = 1f
        } else {
            button.isClickable = false
            button.alpha = 0.5f
        }
    }

    /**
     * true swaps the price values for loaders and false swaps them back. Type 1 affects the single
     * price; any other type, null included, affects the contract and monthly prices.
     */
    private fun enablePriceLoader(bookType: Int?, enable: Boolean) {
        when (enable) {
            true -> {
                when (bookType) {
                    ONE_OFF_BOOKING -> {
                        singlePrice.visibility = View.GONE
                        singlePriceLoader.visibility = View.VISIBLE
                    }
                    else -> {
                        contractPrice.visibility = View.GONE
                        contractPriceLoader.visibility = View.VISIBLE
                        monthPrice.visibility = View.GONE
                        monthPriceLoader.visibility = View.VISIBLE
                    }
                }
            }
            false -> {
                when (bookType) {
                    ONE_OFF_BOOKING -> {
                        singlePrice.visibility = View.VISIBLE
                        singlePriceLoader.visibility = View.GONE
                    }
                    else -> {
                        contractPrice.visibility = View.VISIBLE
                        contractPriceLoader.visibility = View.GONE
                        monthPrice.visibility = View.VISIBLE
                        monthPriceLoader.visibility = View.GONE
                    }
                }
            }
        }
    }


//    API CALLS
    private fun getBookPrice() {
        // The footer stays disabled until a price arrives, so the booking cannot be confirmed
        // without one.
        enableButton(footer, false)
        enablePriceLoader(bookingDetail?.bookingType, true)

        // The date is sent as yyyy-MM-dd, together with the start time, duration, field ID and the
        // current bookingType.
        val df = SimpleDateFormat("yyyy-MM-dd")

        // The request runs on the IO scheduler and the result is delivered on the main thread,
        // because both callbacks touch views.
        mCompositeDisposable.add(bookingService
                .getBookingPrice("BookDetailAndConfirmation",
                        BookPricePost(bookingDetail?.startTime, bookingDetail?.bookingDuration, bookingDetail?.fieldID, df.format(bookingDetail?.dateFormat), bookingDetail?.bookingType))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { response -> bookPriceSuccess(response) },
                        { error -> apiError(error) }
                )
        )
    }

    /**
     * A response with error set only shows its message, leaving the loaders spinning and the
     * footer disabled.
     */
    private fun bookPriceSuccess(result: BookPriceModel) {
        if (!result.error!!) {
            // Which text to fill follows the current bookingType: type 1 sets the single price,
            // any other type sets the contract total and monthly average.
            when (bookingDetail?.bookingType!!) {
                ONE_OFF_BOOKING -> {
                    singlePrice.text = String.format("%.2f", result.price)
                }
                else -> {
                    contractPrice.text = String.format("%.2f", result.totalContractPrice)
                    monthPrice.text = String.format("%.2f", result.avgPrice)
                }
            }
            enablePriceLoader(bookingDetail?.bookingType, false)
            enableButton(footer, true)

        } else {
            Toast.makeText(this, result.message!!, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Needs bookindID to be set; onResume checks it, and the confirmation dialog sets it before
     * calling this.
     */
    private fun getBookingDetails() {
        mCompositeDisposable.add(bookingService
                .getBookingDetails("BookDetailAndConfirmation", bookindID!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { response -> bookingDetailsSuccess(response) },
                        { error -> apiError(error) }
                )
        )
    }

    private fun bookingDetailsSuccess(result: Booking) {
        if (!result.error!!) {
            // A booking that already has a match ID gets the go-to-match footer; one with none
            // gets the organize-match footer.
            screenType = if (result.matchID.isNullOrEmpty()) {
                SCREENTYPE_DETAIL
            } else {
                SCREENTYPE_DETAIL_WITHMATCH
            }
            // Replaces the held booking with the server copy, so the saved state and later calls
            // use the fresh data.
            bookingDetail = result

            // The server gives the date as a yyyy-MM-dd string. fillFields and the price request
            // both read the parsed dateFormat, so it must be set before fillFields runs.
            bookingDetail?.dateFormat = SimpleDateFormat("yyyy-MM-dd").parse(bookingDetail?.date ?: null)

            fillFields()
        } else {
            Toast.makeText(this, result.message!!, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Posts the booking with the date, start time, phone, duration, type, SMS code and field ID.
     * Without a code from setSmsCode, only an error toast is shown.
     */
    fun confirmBooking() {
        if (smsCode != null) {
            mCompositeDisposable.add(bookingService
                    .confirmBooking("BookDetailAndConfirmation",
                            ConfirmBookingPost(AppConstants.formatDate(bookingDetail?.dateFormat), bookingDetail?.startTime!!, userPhone, bookingDetail?.bookingDuration!!, bookingDetail?.bookingType, smsCode!!, "5", bookingDetail?.fieldID!!))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { response -> confirmBookingSuccess(response) },
                            { error -> apiError(error) }
                    )
            )
        } else {
            Toast.makeText(this, getString(R.string.error_confirm_booking), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * On success the new booking ID is kept and the SMS dialog closed. Pressing OK switches to
     * detail mode, adds the cancel menu, hides the content and reloads the booking by that ID, and
     * bookingDetailsSuccess fills it again. The analytics below are sent at once, without waiting
     * for OK.
     */
    private fun confirmBookingSuccess(result: GenericResponse) {
        if (!result.error) {
            bookindID = result.id!!
            searchFragment?.dismiss()
            CustomDialog.Builder(this)
                    .withStyle(CustomDialog.DialogStyle.BOOKING)
                    .withTitle(R.string.bookingSucceed)
                    .withMessage(R.string.bookingSucceedMessage)
                    .withPositionButton(R.string.ok, R.color.white,
                            CustomDialog.OnPositiveClickListener { dialog, inputText ->
                                footer.text = getString(R.string.organize_match)
                                screenType = SCREENTYPE_DETAIL

                                //show menu cancel
                                menu?.clear()
                                menuInflater.inflate(R.menu.menu_confirm_booking, menu)

                                mainLayout.visibility = View.INVISIBLE
                                footer.visibility = View.INVISIBLE
                                getBookingDetails()
                            }
                    )
                    .show()

            //Google analytics confirm booking
            var recurringBooking = false
            // Any type other than 1, null included, is reported as a recurring booking.
            if (bookingDetail?.bookingType == null || bookingDetail?.bookingType != 1) {
                recurringBooking = true
            }
            AnalyticsUtils2.bookingStep4Sms(this, bookingDetail?.establishmentName, bookingDetail?.establishmentID)
            AnalyticsUtils.bookCourt(this, this, bookingDetail?.dateFormat, bookingDetail?.startTime, bookingDetail?.finishTime, bookingDetail?.establishmentName, bookingDetail?.fieldName, bookingDetail?.price!!.toString(), recurringBooking, selectedTime, AppConstants.minutesToHour(this, bookingDetail?.bookingDuration!!))
            callConfirmBookingAnalytics()
        } else {
            Toast.makeText(this, result.message!!, Toast.LENGTH_SHORT).show()
            // Lets the user edit and resend the code after a rejected confirmation.
            searchFragment?.enableEdit(true)
        }
    }

    /**
     * Sends the reason, which may be empty, together with the held booking's ID.
     */
    private fun cancelBooking(reason: String) {
        mCompositeDisposable.add(bookingService
                .cancelBooking("BookDetailAndConfirmation", CancelBookingPost(reason, bookingDetail?.id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { response -> cancelBookingSuccess(response) },
                        { error -> apiError(error) }
                )
        )
    }

    private fun cancelBookingSuccess(result: GenericResponse) {
        if (!result.error) {
            Toast.makeText(this, getString(R.string.bookingCanceled), Toast.LENGTH_SHORT).show()
            // Back navigation here follows comeFrom, since cancelling is only offered outside
            // confirmation mode.
            onBackPressed()
        } else {
            Toast.makeText(this, result.message!!, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * UnknownHostException means the host could not be resolved, which is shown as the offline
     * message; every other failure gets the generic message.
     */
    private fun apiError(error: Throwable) {
        if (error is UnknownHostException) {
            Toast.makeText(this, this.getString(R.string.offline), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, this.getString(R.string.apiErrorMessage), Toast.LENGTH_SHORT).show()
        }
        // A price that could not be had stops its loader; the footer stays off until one comes.
        enablePriceLoader(bookingDetail?.bookingType, false)
    }

//   GOOGLE ANALYTICS
    fun callBookingAnalytics() {
        if (screenType == SCREENTYPE_CONFIRMATION) {
            if (comeFrom != null) {
                when (comeFrom) {
                "com.norvovia.app.AppConstants.COME_FROM_DEEPLINK" -> {
                    AnalyticsUtils2.bookingStep6Direct(this, this)
                }
                "com.norvovia.app.AppConstants.COME_FROM_SEARCH" -> {
                    AnalyticsUtils2.bookingStep6Search(this, this)
                }
                "com.norvovia.app.AppConstants.COME_FROM_NEAR_ESTABLISHMENT" -> {
                    AnalyticsUtils2.bookingStep6Near(this, this)
                }
                "com.norvovia.app.AppConstants.COME_FROM_MATCH" -> {
                    AnalyticsUtils2.bookingStep7Match(this, this)
                }
                "com.norvovia.app.AppConstants.COME_FROM_PROFILE" -> {
                    AnalyticsUtils2.bookingStep7Profile(this, this)
                }
                "com.norvovia.app.AppConstants.COME_FROM_MAP" -> {
                    AnalyticsUtils2.bookingStep6Map(this, this)
                }
                "com.norvovia.app.AppConstants.COME_FROM_MAIN" -> {
                    AnalyticsUtils2.bookingStep7Main(this, this)
                }
            }
        }
        } else if (screenType == SCREENTYPE_DETAIL) {
            if (comeFrom != null) {
                when (comeFrom) {
                "com.norvovia.app.AppConstants.COME_FROM_DEEPLINK" -> {
                    AnalyticsUtils2.bookingStep8Direct(this, this)
                }
                "com.norvovia.app.AppConstants.COME_FROM_SEARCH" -> {
                    AnalyticsUtils2.bookingStep8Search(this, this)
                }
                "com.norvovia.app.AppConstants.COME_FROM_NEAR_ESTABLISHMENT" -> {
                    AnalyticsUtils2.bookingStep8Near(this, this)
                }
                "com.norvovia.app.AppConstants.COME_FROM_MATCH" -> {
                    AnalyticsUtils2.bookingStep9Match(this, this)
                }
                "com.norvovia.app.AppConstants.COME_FROM_PROFILE" -> {
                    AnalyticsUtils2.bookingStep9Profile(this,this)
                }
                "com.norvovia.app.AppConstants.COME_FROM_MAP" -> {
                    AnalyticsUtils2.bookingStep8Map(this,   this)
                }
                "com.norvovia.app.AppConstants.COME_FROM_MAIN" -> {
                    AnalyticsUtils2.bookingStep9Main(this, this)
                }
            }
        }
        }

    }

    /**
     * Sent once after a successful confirmation; the step numbers differ from callBookingAnalytics
     * for the same origin.
     */
    fun callConfirmBookingAnalytics() {
        if (comeFrom != null) {
            when (comeFrom) {
            "com.norvovia.app.AppConstants.COME_FROM_DEEPLINK" -> {
                AnalyticsUtils2.bookingStep7Direct(this, this)
            }
            "com.norvovia.app.AppConstants.COME_FROM_SEARCH" -> {
                AnalyticsUtils2.bookingStep7Search(this, this)
            }
            "com.norvovia.app.AppConstants.COME_FROM_NEAR_ESTABLISHMENT" -> {
                AnalyticsUtils2.bookingStep7Near(this, this)
            }
            "com.norvovia.app.AppConstants.COME_FROM_MATCH" -> {
                AnalyticsUtils2.bookingStep8Match(this, this)
            }
            "com.norvovia.app.AppConstants.COME_FROM_PROFILE" -> {
                AnalyticsUtils2.bookingStep8Profile(this, this)
            }
            "com.norvovia.app.AppConstants.COME_FROM_MAP" -> {
                AnalyticsUtils2.bookingStep7Map(this, this)
            }
            "com.norvovia.app.AppConstants.COME_FROM_MAIN" -> {
                AnalyticsUtils2.bookingStep8Main(this, this)
            }
        }
    }
}

    /**
     * The footer reads screenType at click time, so one listener serves every mode.
     */
    fun setupListeners() {
        footer?.setOnClickListener {
            callBookingAnalytics()

            when(screenType) {
                SCREENTYPE_CONFIRMATION -> {
                    AnalyticsUtils2.bookingStep3Confirmation(this, bookingDetail?.establishmentName, bookingDetail?.establishmentID)

                    // Same empty-token-type test as in the cancel item, but the token is not
                    // reloaded from the database first. The login dialog receives the
                    // confirm-booking origin.
                    val connectionToken = AppConstants.connectionTokenType
                    if (connectionToken != null && connectionToken.equals("", ignoreCase = true)) {
                        AppConstants.openLoginDialog(this, true, "com.norvovia.app.AppConstants.COME_FROM_CONFIRM_BOOKING")
                    } else {
                        // The phone is read from the local database only while none is cached.
                        if (userPhone == null) {
                            userPhone = DBLiteConnection.getInstance(this).phone
                        }

                        // With a phone, the SMS-code dialog starts confirmation. Without one, the
                        // user is sent to EditAccountActivity to add a phone number.
                        if (userPhone != null) {
                            searchFragment = ValidateSmsCodeFragment.newInstance(userPhone!!, true, true)
                            searchFragment?.show(supportFragmentManager, ValidateSmsCodeFragment::class.java.name)
                        } else {
                            CustomDialog.Builder(this)
                                    .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                                    .withTitle(R.string.noPhoneAlertTitle)
                                    .withMessage(R.string.noPhoneAlertDescription)
                                    .withPositionButton(R.string.noPhoneAlertButton, R.color.white,
                                            CustomDialog.OnPositiveClickListener { dialog, inputText ->
                                                startActivity<EditAccountActivity>()
                                            }
                                    )
                                    .show()

                        }
                    }
                }
                // Opens match creation prefilled from this booking.
                SCREENTYPE_DETAIL -> {
                    AnalyticsUtils2.createMatchStep1(this, this, "booking")
                    startActivity(CreateMatchOrGroupActivity.MATCH_TYPE.provideCreateMatchIntentForBooking(this, bookingDetail!!))
                }
                // Opens the match already linked to this booking.
                SCREENTYPE_DETAIL_WITHMATCH -> {
                    startActivity(MatchDetailActivity.provideMatchIntent(this, bookingDetail?.matchID!!))
                }
            }
        }
    }

    /**
     * The only way smsCode gets a value.
     */
    fun setSmsCode(smsCode: String) {
        this.smsCode = smsCode
    }

    /**
     * Outside confirmation mode, a known origin reopens that screen with CLEAR_TOP, which drops
     * activities stacked above an existing instance, and then finishes this one. Confirmation mode
     * and unknown origins use the default back behaviour.
     */
    override fun onBackPressed() {
        if (comeFrom != null && screenType != SCREENTYPE_CONFIRMATION) {
                when (comeFrom) {
                "com.norvovia.app.AppConstants.COME_FROM_PROFILE",
                "com.norvovia.app.presentation.ui.activity.EMPTY_STATE" -> {  //Open profile
                    val intent = Intent(this, DetailProfileActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                    return
                }
                "com.norvovia.app.Utils.MATCH",
                "com.norvovia.app.AppConstants.COME_FROM_NEAR_ESTABLISHMENT",
                "com.norvovia.app.AppConstants.COME_FROM_MAIN",
                "com.norvovia.app.presentation.ui.activity.BEST_DEALS",
                "com.norvovia.app.presentation.ui.activity.MAIN_SCREEN" -> {
                    val intent = Intent(this, NavCentralActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                    return
                }
                "com.norvovia.app.presentation.ui.activity.ESTABLISHMENT" -> {
                    val intent = Intent(this, DetailEstablishmentActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                    return
                }
            }
        }

        super.onBackPressed()
    }
}
