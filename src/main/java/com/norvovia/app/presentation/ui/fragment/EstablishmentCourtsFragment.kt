/*
 * Shows an establishment's courts and their available times, filtered by a date, start time,
 * duration and booking type that the user picks in dialogs. Each dialog callback stores its choice
 * in fields, sets a matching flag, sends step analytics and calls checkStepsAndContinue, which
 * reloads the list with the filter once every flag is set. Arguments built by newInstance can fill
 * these fields in advance in onViewCreated, and setUserVisibleHint starts the first load. Requests
 * run through RxJava on the io scheduler, their results arrive on the main thread, and every
 * subscription is kept in mCompositeDisposable until onDestroy.
 */
package com.norvovia.app.presentation.ui.fragment

import android.os.Bundle
import android.os.Parcel
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.Establishment
import com.norvovia.app.data.model.EstablishmentAvailableTimePost
import com.norvovia.app.data.model.EstablishmentAvailableTimes
import com.norvovia.app.data.model.RegisterAnalyticEstablishmentPost
import com.norvovia.app.data.store.remote.service.BookingService
import com.norvovia.app.data.store.remote.service.EstablishmentService
import com.norvovia.app.presentation.ui.activity.DetailEstablishmentActivity
import com.norvovia.app.presentation.ui.activity.NavCentralActivity
import com.norvovia.app.presentation.ui.item.EstablishmentCourtsItem
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_establishment_courts.*
import org.jetbrains.anko.support.v4.selector

class EstablishmentCourtsFragment : Fragment() {

    /**
     * Durations in minutes, used both as the duration sent in the request and as the values
     * matched against the FILTER_DURATION argument; ONE_OFF and RECURRING are booking type codes,
     * and only RECURRING makes isRecurring true in refreshCourtList.
     */
    val ONE_H = 60
    val ONE_H_30 = 90
    val TWO_H = 120
    val THREE_H = 180
    val ONE_OFF = 1
    val RECURRING = 5

    /**
     * Read from the arguments in onViewCreated; its id and isEasyQuadras are force-unwrapped
     * later, so a null establishment argument throws on first use.
     */
    private var establishmentDetail : Establishment? = null
    /**
     * Set to true only when a FILTER_DAYOFWEEK argument is present; it picks a filtered first load
     * and makes every list item get its times.
     */
    var filterComeFromIntent = false
    private var dateSelected = false
    private var hourSelected = false
    private var durationSelected = false
    /**
     * Stays 0 until a duration is picked or passed in; the hour and minute are in 24-hour form.
     */
    private var selectedDuration = 0
    private var selectedHour = 0
    private var selectedMinute = 0

    /**
     * Cleared at the start of every refresh and filled again only by refreshCourtListSuccess.
     */
    private val availableCourtsList = FastItemAdapter<IItem<*, *>>()

    /**
     * Defaults to the current moment; the date dialog swaps in a new Calendar, and
     * refreshCourtList sends its millis wrapped as "/Date(millis)/".
     */
    private var selectedDate: Calendar = Calendar.getInstance()
    /**
     * Full weekday name, either formatted with "EEEE" in the default locale or copied from the
     * FILTER_DAYOFWEEK argument.
     */
    private var selectedDayOfWeek = ""
    private var selectedTime = ""
    /**
     * Starts true because the type field is shown as one-off by default, and nothing sets it back
     * to false, so only the date, hour and duration flags hold checkStepsAndContinue back.
     */
    private var bookTypeSelected = true

    var comeFrom: String? = ""
    private var selectedBookType = ONE_OFF

    /**
     * Cleared only in refreshCourtListSuccess, so after a failed request the next time the
     * fragment becomes visible it loads again.
     */
    var firstCall = true

    /**
     * Step-3 analytics, sent when a start time is set; the cast means the fragment must be hosted
     * by DetailEstablishmentActivity, and a comeFrom value outside the four listed strings sends
     * nothing.
     */
    private fun callAnalyticsTime() {
        if (establishmentDetail?.isEasyQuadras == true) {
            when ((this@EstablishmentCourtsFragment.context as DetailEstablishmentActivity).comeFrom) {
                "com.norvovia.app.AppConstants.COME_FROM_DEEPLINK" -> { AnalyticsUtils2.bookingStep3Direct(this@EstablishmentCourtsFragment.context, this@EstablishmentCourtsFragment.activity) }
                "com.norvovia.app.AppConstants.COME_FROM_SEARCH" -> { AnalyticsUtils2.bookingStep3Search(this@EstablishmentCourtsFragment.context, this@EstablishmentCourtsFragment.activity) }
                "com.norvovia.app.AppConstants.COME_FROM_NEAR_ESTABLISHMENT" -> { AnalyticsUtils2.bookingStep3Near(this@EstablishmentCourtsFragment.context, this@EstablishmentCourtsFragment.activity) }
                "com.norvovia.app.AppConstants.COME_FROM_MAP" -> { AnalyticsUtils2.bookingStep3Map(this@EstablishmentCourtsFragment.context, this@EstablishmentCourtsFragment.activity) }
            }
        }
    }

    /**
     * Step-2 analytics for the date; unlike the other steps it also records "DT" on the backend,
     * but only when comeFrom matched one of the four strings, since the else branch returns first.
     */
    private fun callAnalyticsDate() {
        if (establishmentDetail?.isEasyQuadras == true) {
            when ((this@EstablishmentCourtsFragment.context as DetailEstablishmentActivity).comeFrom) {
                "com.norvovia.app.AppConstants.COME_FROM_DEEPLINK" -> { AnalyticsUtils2.bookingStep2Direct(this@EstablishmentCourtsFragment.context, this@EstablishmentCourtsFragment.activity) }
                "com.norvovia.app.AppConstants.COME_FROM_SEARCH" -> { AnalyticsUtils2.bookingStep2Search(this@EstablishmentCourtsFragment.context, this@EstablishmentCourtsFragment.activity) }
                "com.norvovia.app.AppConstants.COME_FROM_NEAR_ESTABLISHMENT" -> { AnalyticsUtils2.bookingStep2Near(this@EstablishmentCourtsFragment.context, this@EstablishmentCourtsFragment.activity) }
                "com.norvovia.app.AppConstants.COME_FROM_MAP" -> { AnalyticsUtils2.bookingStep2Map(this@EstablishmentCourtsFragment.context, this@EstablishmentCourtsFragment.activity) }
                else -> return
            }
            registerAnalyticForBackend("DT")
        }
    }

    /**
     * Step-4 analytics for the duration, under the same isEasyQuadras and comeFrom conditions as
     * the time step.
     */
    private fun callAnalyticsDuration() {
        if (establishmentDetail?.isEasyQuadras == true) {
            when ((this@EstablishmentCourtsFragment.context as DetailEstablishmentActivity).comeFrom) {
                "com.norvovia.app.AppConstants.COME_FROM_DEEPLINK" -> { AnalyticsUtils2.bookingStep4Direct(this@EstablishmentCourtsFragment.context, this@EstablishmentCourtsFragment.activity) }
                "com.norvovia.app.AppConstants.COME_FROM_SEARCH" -> { AnalyticsUtils2.bookingStep4Search(this@EstablishmentCourtsFragment.context, this@EstablishmentCourtsFragment.activity) }
                "com.norvovia.app.AppConstants.COME_FROM_NEAR_ESTABLISHMENT" -> { AnalyticsUtils2.bookingStep4Near(this@EstablishmentCourtsFragment.context, this@EstablishmentCourtsFragment.activity) }
                "com.norvovia.app.AppConstants.COME_FROM_MAP" -> { AnalyticsUtils2.bookingStep4Map(this@EstablishmentCourtsFragment.context, this@EstablishmentCourtsFragment.activity) }
            }
        }
    }

    /**
     * Called after every dialog choice, so the filtered request goes out on the choice that
     * completes the set and again on every later change.
     */
    private fun checkStepsAndContinue() {
        if (dateSelected && hourSelected && durationSelected && bookTypeSelected) {
            refreshCourtList(true)
        }
    }

    /**
     * Every failure hides the progress bar, but only a failed host lookup shows the offline toast;
     * other errors leave no message.
     */
    private fun apiError(error: Throwable) {
        (this@EstablishmentCourtsFragment.progress)?.visibility = View.GONE

        if (error is UnknownHostException) {
            val text = getString(R.string.offline)
            val toast = Toast.makeText(this@EstablishmentCourtsFragment.activity, text, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    private fun registerAnalyticForBackend(response: Boolean) {

    }

    // Rounds num to the nearest multiple of multipleOf
    private fun round(num: Int, multipleOf: Int): Int {
        // Integer division already truncates, so for non-negative num Math.floor changes nothing:
        // round(47, 30) gives (47 + 15) / 30 = 2, then 60; round(44, 30) gives 59 / 30 = 1, then
        // 30.
        return (Math.floor(((num + multipleOf / 2) / multipleOf).toDouble()).toInt()) * multipleOf
    }

    /**
     * Builds the start times offered by the time dialog, stepping from 0 up to and including 1440
     * minutes.
     */
    private fun generateTimepoints(minutesInterval: Int): Array<Timepoint> {
        val times = ArrayList<Timepoint>()
        var minutes = 0

        while (minutes <= 24 * 60) {
            val hour = minutes / 60
            // Equals minutes % 60; for example 90 gives hour 1 and minute 30.
            val minute = minutes.minus(if (hour > 0) hour * 60 else 0)

            // 1440 minutes gives hour 24, which is skipped, so an interval of 30 yields 48 points
            // from 00:00 to 23:30.
            if (hour != 24) {
                times.add(Timepoint(hour, minute))
            }

            minutes += minutesInterval
        }

        return times.toTypedArray()
    }

    private fun openDateDialog() {
        val now = Calendar.getInstance()
        val max = Calendar.getInstance()
        // The last pickable day is 180 days after today, at the current time of day.
        max.add(Calendar.DATE, 180)

        // Allows only dates from today up to 180 days ahead
        val limiter = object: DateRangeLimiter {
            override fun getEndDate(): Calendar = max

            override fun getMinYear() = now.get(Calendar.YEAR)
            override fun getMaxYear() = max.get(Calendar.YEAR)

            override fun getStartDate(): Calendar = now

            // Rejects days before today when the month equals today's month, and days after the
            // end day when the month equals the end date's month; any other month passes this
            // check.
            override fun isOutOfRange(year: Int, month: Int, day: Int): Boolean {
                when (month) {
                    now.get(Calendar.MONTH) -> if (day < now.get(Calendar.DAY_OF_MONTH)) return true
                    max.get(Calendar.MONTH) -> if (day > max.get(Calendar.DAY_OF_MONTH)) return true
                }

                return false
            }

            // Returns the given day unchanged, with no snapping to the range.
            override fun setToNearestDate(day: Calendar): Calendar = day

            // Parcelable members the limiter interface demands; nothing is written to the parcel.
            override fun describeContents() = 0
            override fun writeToParcel(dest: Parcel, flags: Int) { }
        }

        val dpd = DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(datePickerDialog: DatePickerDialog, year: Int, month: Int, day: Int) {
                // Starts from the current moment and overwrites only the year, month and day, so
                // the time fields are reset just below.
                val cal = Calendar.getInstance()
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, month)
                cal.set(Calendar.DAY_OF_MONTH, day)

                selectedDate = cal
                // Every picked date therefore carries the same time of day, 12:12:12.012, before
                // it is sent as /Date(millis)/.
                selectedDate.set(Calendar.HOUR_OF_DAY, 12)
                selectedDate.set(Calendar.MINUTE, 12)
                selectedDate.set(Calendar.SECOND, 12)
                selectedDate.set(Calendar.MILLISECOND, 12)

                val dte = cal.time
                val one = DecimalFormat("00")
                selectedDayOfWeek = SimpleDateFormat("EEEE").format(dte.time)
                val month = SimpleDateFormat("MMMM").format(dte.time)
                // Moving the chosen day back by one day and asking isToday detects tomorrow: the
                // picked day at 12:12 minus 24 hours lands on today.
                val isTomorrow = DateUtils.isToday(cal.timeInMillis - DateUtils.DAY_IN_MILLIS)

                // The language picks the layout: "es-US" and "pt-BR" give "<weekday>, 07 de
                // <month> de <year>", others give "<weekday>, <month> 07, <year>", with the today
                // or tomorrow string taking the weekday's place; the day is zero-padded by
                // DecimalFormat("00").
                when (AppConstants.getCurrentLanguage()) {
                    "es-US" -> if (DateUtils.isToday(cal.timeInMillis)) this@EstablishmentCourtsFragment.date.setText("${resources.getString(R.string.today)}, ${one.format(day)} de ${month} de $year") else if (isTomorrow) this@EstablishmentCourtsFragment.date.setText("${resources.getString(R.string.tomorrow)}, ${one.format(day)} de ${month} de $year") else this@EstablishmentCourtsFragment.date.setText("$selectedDayOfWeek, ${one.format(day)} de ${month} de $year")
                    "pt-BR" -> if (DateUtils.isToday(cal.timeInMillis)) this@EstablishmentCourtsFragment.date.setText("${resources.getString(R.string.today)}, ${one.format(day)} de ${month} de $year") else if (isTomorrow) this@EstablishmentCourtsFragment.date.setText("${resources.getString(R.string.tomorrow)}, ${one.format(day)} de ${month} de $year") else this@EstablishmentCourtsFragment.date.setText("$selectedDayOfWeek, ${one.format(day)} de ${month} de $year")
                    else -> if (DateUtils.isToday(cal.timeInMillis)) this@EstablishmentCourtsFragment.date.setText("${resources.getString(R.string.today)}, $month ${one.format(day)}, $year") else if (isTomorrow) this@EstablishmentCourtsFragment.date.setText("${resources.getString(R.string.tomorrow)}, $month ${one.format(day)}, $year") else this@EstablishmentCourtsFragment.date.setText("$selectedDayOfWeek, $month ${one.format(day)}, $year")
                }

                dateSelected = true

                // Analytics go first so the date step is recorded even when this choice also
                // starts the court request.
                callAnalyticsDate()

                checkStepsAndContinue()
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))

        dpd.setThemeDark(true)
        dpd.version = DatePickerDialog.Version.VERSION_1
        // Both context and activity are force-unwrapped, so the dialog may only be opened while
        // the fragment is attached.
        dpd.setOkColor(ContextCompat.getColor(context!!, R.color.booking))
        dpd.setCancelColor(ContextCompat.getColor(context!!, R.color.booking))
        dpd.accentColor = ContextCompat.getColor(context!!, R.color.booking)
        dpd.setDateRangeLimiter(limiter)

        dpd.show(activity!!.fragmentManager, "Datepickerdialog")
    }

    private fun openDurationDialog() {
        // The index chosen in the selector maps in order to 60, 90, 120 and 180 minutes, and the
        // same list supplies the text shown in the duration field.
        val items = listOf(
            getString(R.string.bookDuration1H),
            getString(R.string.bookDuration1H30),
            getString(R.string.bookDuration2H),
            getString(R.string.bookDuration3H))
        val title = getString(R.string.durationLabel)

        selector(title, items) { _, i ->
            when(i) {
                0 -> selectedDuration = ONE_H
                1 -> selectedDuration = ONE_H_30
                2 -> selectedDuration = TWO_H
                3 -> selectedDuration = THREE_H
            }

            this@EstablishmentCourtsFragment.duration.setText(items[i])

            durationSelected = true

            callAnalyticsDuration()

            checkStepsAndContinue()
        }
    }

    private fun openTimeDialog() {
        val now = Calendar.getInstance()
        // Opens at the current hour and minute in 24-hour mode, the last argument being true.
        val tpd = TimePickerDialog.newInstance(object: TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(timePickerDialog: TimePickerDialog, hourOfDay: Int, minute: Int, second: Int) {
                val one = DecimalFormat("00")

                this@EstablishmentCourtsFragment.hour.setText("${one.format(hourOfDay)}:${one.format(minute)}")

                selectedHour = hourOfDay
                selectedMinute = minute

                val hour = String.format("%02d", selectedHour)
                val min = String.format("%02d", selectedMinute)

                // Same "HH:mm" form that onViewCreated builds from the hour and minute arguments,
                // for example 9 and 0 give "09:00".
                selectedTime = "$hour:$min"

                hourSelected = true

                callAnalyticsTime()
                checkStepsAndContinue()
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true)

        tpd.setThemeDark(true)
        tpd.version = TimePickerDialog.Version.VERSION_1
        tpd.title = resources.getString(R.string.startTime)
        // Only half-hour starts are offered, so the minimum time set below is always raised to a
        // half-hour mark.
        tpd.setSelectableTimes(generateTimepoints(30))
        tpd.setOkColor(resources.getColor(R.color.booking))

        // The minimum applies only when the chosen date has today's day of month and month; any
        // other day allows every offered start.
        if (now.get(Calendar.DAY_OF_MONTH) == selectedDate.get(Calendar.DAY_OF_MONTH) && now.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)) {
            // Adding one means the current minute itself is never a start: at 10:29 minute becomes
            // 30 and is used as is, while at 10:59 it becomes 60 and falls through to the rounding
            // branch.
            val minute = now.get(Calendar.MINUTE) + 1

            if (minute % 30 == 0 && minute < 60) {
                tpd.setMinTime(now.get(Calendar.HOUR_OF_DAY), minute, 0)
            } else {
                // Rounded up to the next multiple of 30, so 15 and 20 both give 30, and 51 moves
                // to the start of the next hour; after 23:30 no start is left today (24:00 would wrap to 00:00).
                val roundedMinute = (minute + 29) / 30 * 30
                if (roundedMinute == 60 && now.get(Calendar.HOUR_OF_DAY) == 23) tpd.setMinTime(23, 59, 59)
                else if (roundedMinute == 60) tpd.setMinTime(now.get(Calendar.HOUR_OF_DAY) + 1, 0, 0)
                else tpd.setMinTime(now.get(Calendar.HOUR_OF_DAY), roundedMinute, 0)
            }
        }

        tpd.setCancelColor(ContextCompat.getColor(context!!, R.color.booking))
        tpd.accentColor = ContextCompat.getColor(context!!, R.color.booking)

        tpd.show(activity!!.fragmentManager, "Timepickerdialog")
    }

    private fun openTypeDialog() {
        // Index 0 maps to ONE_OFF and 1 to RECURRING, in the order of these strings.
        val items = listOf(
            getString(R.string.oneOff),
            getString(R.string.recurring))
        val title = getString(R.string.step1)

        selector(title, items) { _, i ->
            when(i) {
                0 -> selectedBookType = ONE_OFF
                1 -> selectedBookType = RECURRING
            }

            this@EstablishmentCourtsFragment.bookType.setText(items[i])

            bookTypeSelected = true

            checkStepsAndContinue()
        }
    }

    /**
     * Holds every request subscription; once onDestroy disposes it, any subscription added later
     * is disposed at once.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Both services are created on first use with context force-unwrapped, so that first use must
     * come while the fragment is attached.
     */
    private val bookingService: BookingService by lazy {
        val retrofit = BookingService.Factory
        retrofit.create(context!!)
    }

    private val establishmentService: EstablishmentService by lazy {
        val retrofit = EstablishmentService.Factory
        retrofit.create(context!!)
    }

    /**
     * The progress bar stays visible until refreshCourtListSuccess or apiError hides it.
     */
    private fun refreshCourtList(withFilter: Boolean) {
        (this@EstablishmentCourtsFragment.progress)?.visibility = View.VISIBLE

        availableCourtsList.clear()

        // Only the RECURRING code counts as recurring; any other stored value, including an
        // unknown argument, is sent as false.
        val isRecurring = selectedBookType == RECURRING

        if (withFilter) {
            // The filtered request sends time, duration, establishment id, date and recurrence;
            // subscribeOn moves the call to the io scheduler wherever it sits in the chain, and
            // observeOn delivers the result on the main thread.
            mCompositeDisposable.add(bookingService.getEstablishmentsAvailableTime("MainActivity", EstablishmentAvailableTimePost(
                selectedTime,
                selectedDuration,
                establishmentDetail?.id!!,
                "/Date(${selectedDate.timeInMillis})/",
                isRecurring))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ result -> refreshCourtListSuccess(result, withFilter) }, { error -> apiError(error) }))
        } else {
            // The unfiltered request sends only the establishment id, leaving every filter field
            // null.
            mCompositeDisposable.add(bookingService.getEstablishmentsAvailableTime("MainActivity", EstablishmentAvailableTimePost(
                null,
                null,
                establishmentDetail?.id!!,
                null,
                null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ result -> refreshCourtListSuccess(result, withFilter) }, { error -> apiError(error) }))
        }
    }

    private fun refreshCourtListSuccess(result: EstablishmentAvailableTimes, withFilter: Boolean) {
        (this@EstablishmentCourtsFragment.progress)?.visibility = View.GONE

        firstCall = false

        // error and fields are force-unwrapped, so a response missing either throws inside the
        // success callback.
        if (!result.error!!) {
            if (result.fields!!.isNotEmpty()) {
                (this@EstablishmentCourtsFragment.noAvailableCourts)?.visibility = View.GONE
                (this@EstablishmentCourtsFragment.courtList)?.visibility = View.VISIBLE

                result.fields!!.forEach {
                    // && binds tighter than ||, so an item gets true and the court's times either
                    // when the establishment isEasyQuadras and the load is filtered, or whenever
                    // filterComeFromIntent is true regardless of both.
                    val courts = if (establishmentDetail?.isEasyQuadras!! && withFilter || filterComeFromIntent) EstablishmentCourtsItem(context, true, it?.times, it, selectedDate, selectedTime, selectedDayOfWeek, selectedDuration, selectedBookType, establishmentDetail?.address, establishmentDetail?.name, establishmentDetail?.pictureHash, establishmentDetail?.id, comeFrom)
                    else EstablishmentCourtsItem(context, false, null, it, selectedDate, selectedTime, selectedDayOfWeek, selectedDuration, selectedBookType, establishmentDetail?.address, establishmentDetail?.name, establishmentDetail?.pictureHash, establishmentDetail?.id, comeFrom)
                    availableCourtsList.add(courts)
                }
            } else {
                (this@EstablishmentCourtsFragment.noAvailableCourts)?.visibility = View.VISIBLE
                (this@EstablishmentCourtsFragment.courtList)?.visibility = View.GONE
            }
        } else {
            // A server-side error shows the returned message and leaves the list empty, since
            // refreshCourtList already cleared it.
            val text = result.message!!
            val toast = Toast.makeText(this@EstablishmentCourtsFragment.activity, text, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    private fun setupListeners() {
        // Each of the four fields opens its own dialog; the choices can be made in any order.
        this@EstablishmentCourtsFragment.date.setOnClickListener {
            openDateDialog()
        }

        this@EstablishmentCourtsFragment.hour.setOnClickListener {
            openTimeDialog()
        }

        this@EstablishmentCourtsFragment.duration.setOnClickListener {
            openDurationDialog()
        }

        this@EstablishmentCourtsFragment.bookType.setOnClickListener {
            openTypeDialog()
        }
    }

    private fun setupRecyclerView() {
        // Stable ids make the adapter identify items by their ids.
        availableCourtsList.setHasStableIds(true)

        this@EstablishmentCourtsFragment.courtList.adapter = availableCourtsList
        this@EstablishmentCourtsFragment.courtList.isNestedScrollingEnabled = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        return inflater.inflate(R.layout.fragment_establishment_courts, container, false)
    }

    override fun onDestroy() {
        // Cancels pending requests so their callbacks do not run against the fragment after it is
        // destroyed.
        mCompositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows the one-off default up front, matching the initial values of selectedBookType and
        // bookTypeSelected.
        this@EstablishmentCourtsFragment.bookType.setText(getString(R.string.oneOff))

        if (arguments != null) {
            establishmentDetail = arguments?.getParcelable("com.norvovia.app.Utils.EASYQUADRAS_DETAILS")
            comeFrom = arguments?.getString("comeFrom")

            // A day-of-week argument only sets the date text and filterComeFromIntent;
            // dateSelected is set by FILTER_DATE alone.
            if (arguments!!.containsKey("com.norvovia.app.Utils.FILTER_DAYOFWEEK")) {
                selectedDayOfWeek = arguments!!.getString("com.norvovia.app.Utils.FILTER_DAYOFWEEK")
                this@EstablishmentCourtsFragment.date.setText(selectedDayOfWeek)
                filterComeFromIntent = true
            }

            if (arguments!!.containsKey("com.norvovia.app.Utils.FILTER_DATE")) {
                selectedDate.timeInMillis = arguments!!.getLong("com.norvovia.app.Utils.FILTER_DATE")
                dateSelected = true
            }

            // The start time is taken only when both hour and minute were passed; a single one is
            // ignored.
            if (arguments!!.containsKey("com.norvovia.app.Utils.FILTER_HOUR") && arguments!!.containsKey("com.norvovia.app.Utils.FILTER_MINUTE")) {
                selectedHour = arguments!!.getInt("com.norvovia.app.Utils.FILTER_HOUR")
                selectedMinute = arguments!!.getInt("com.norvovia.app.Utils.FILTER_MINUTE")
                hourSelected = true

                val one = DecimalFormat("00")

                selectedTime = "${one.format(selectedHour)}:${one.format(selectedMinute)}"

                this@EstablishmentCourtsFragment.hour.setText(selectedTime)
            }

            if (arguments!!.containsKey("com.norvovia.app.Utils.FILTER_DURATION")) {
                selectedDuration = arguments!!.getInt("com.norvovia.app.Utils.FILTER_DURATION")

                // A duration outside the four constants leaves the field text unchanged but still
                // marks the duration as selected.
                when (selectedDuration) {
                    ONE_H -> this@EstablishmentCourtsFragment.duration.setText(getString(R.string.bookDuration1H))
                    ONE_H_30 -> this@EstablishmentCourtsFragment.duration.setText(getString(R.string.bookDuration1H30))
                    TWO_H -> this@EstablishmentCourtsFragment.duration.setText(getString(R.string.bookDuration2H))
                    THREE_H -> this@EstablishmentCourtsFragment.duration.setText(getString(R.string.bookDuration3H))
                }

                durationSelected = true
            }

            if (arguments!!.containsKey("com.norvovia.app.Utils.FILTER_BOOKTYPE")) {
                // A type code other than ONE_OFF or RECURRING keeps the default one-off text but
                // is still stored as given.
                selectedBookType = arguments!!.getInt("com.norvovia.app.Utils.FILTER_BOOKTYPE")

                when (selectedBookType) {
                    ONE_OFF -> this@EstablishmentCourtsFragment.bookType.setText(getString(R.string.oneOff))
                    RECURRING -> this@EstablishmentCourtsFragment.bookType.setText(getString(R.string.recurring))
                }

                bookTypeSelected = true
            }
        }

        // The filter controls appear only for establishments flagged isEasyQuadras; with no
        // establishment argument this line throws.
        this@EstablishmentCourtsFragment.filterGroup.visibility = if (establishmentDetail!!.isEasyQuadras) View.VISIBLE else View.GONE

        setupListeners()
        setupRecyclerView()
    }

    /**
     * Records the given analytic type for this establishment on the backend; the response goes to
     * the Boolean overload and any failure goes through apiError.
     */
    fun registerAnalyticForBackend(type: String) {
        mCompositeDisposable.add(establishmentService.registerAnalyticEstablishment(NavCentralActivity::class.java.name, RegisterAnalyticEstablishmentPost(establishmentDetail?.id, type))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->  registerAnalyticForBackend(result)}, { error -> apiError(error) }))
    }

    companion object {
        /**
         * Only non-null optional values are written, so the containsKey checks in onViewCreated
         * show exactly which filters the caller supplied; the date travels as epoch millis.
         */
        fun newInstance(establishmentDetail: Establishment?, comeFrom: String?, selectedDate: Calendar? = null, selectedDayOfWeek: String? = null, selectedHour: Int? = null, selectedMinute: Int? = null, selectedBookType: Int? = null, selectedDuration: Int? = null): EstablishmentCourtsFragment {
            val fragment = EstablishmentCourtsFragment()
            val bundle = Bundle()
            bundle.putParcelable("com.norvovia.app.Utils.EASYQUADRAS_DETAILS", establishmentDetail)
            bundle.putString("comeFrom", comeFrom)

            if (selectedDate != null) bundle.putLong("com.norvovia.app.Utils.FILTER_DATE", selectedDate.timeInMillis)
            if (selectedDayOfWeek != null) bundle.putString("com.norvovia.app.Utils.FILTER_DAYOFWEEK", selectedDayOfWeek)
            if (selectedHour != null) bundle.putInt("com.norvovia.app.Utils.FILTER_HOUR", selectedHour)
            if (selectedMinute != null) bundle.putInt("com.norvovia.app.Utils.FILTER_MINUTE", selectedMinute)
            if (selectedDuration != null) bundle.putInt("com.norvovia.app.Utils.FILTER_DURATION", selectedDuration)
            if (selectedBookType != null) bundle.putInt("com.norvovia.app.Utils.FILTER_BOOKTYPE", selectedBookType)

            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)

        // Loads when the fragment becomes visible before any load has succeeded, filtered only
        // when a day-of-week argument came in; later loads come from checkStepsAndContinue.
        if (visible && firstCall) {
            refreshCourtList(filterComeFromIntent)
        }
    }
}
