/*
 * Edits an existing match: a MatchDetailDTO is read from saved state or the launching intent,
 * copied into the form and into the selected* and index* fields, changed through pickers and
 * dialogs, then sent to the server as JSON. onCreate wires the listeners, loads the match, then
 * calls fillFields, which ends with setupIndexes so the type dialog opens on the match's current
 * values. The index* fields are zero-based positions in string-array resources, while every
 * NumberPicker here runs from 1, so each dialog adds or subtracts one. The save button validates
 * the form and calls editMatch; on success, updateMatchDetails writes the form back into the DTO,
 * which is returned to the caller with RESULT_OK. A match with a booking keeps its place, date,
 * time, duration, price and type dimmed, and the click listeners refuse to open pickers for those
 * fields.
 */
package com.norvovia.app.presentation.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.text.format.DateUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.Top10Places
import com.norvovia.app.data.store.remote.dto.matchdetail.MatchDetailDTO
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.rengwuxian.materialedittext.MaterialEditText
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.math.floor

import kotlinx.android.synthetic.main.activity_edit_match.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditMatchActivity : CustomAppCompatActivity() {

    /**
     * Level code 0; with AVERAGE to EXPERT (1 to 4) these are the codes kept in selectedLevel,
     * sent as playersLevel and used to choose which label to colour.
     */
    private var BEGINNER: Int = 0

    /**
     * Set once a duration is shown, by fillFields or the duration dialog's OK; while true the
     * duration dialog opens on indexDuration.
     */
    private var matchDurationOK: Boolean = false

    /**
     * True when the match has a non-empty bookingID; the place, date, start time, duration and
     * type listeners then show a toast instead of opening a picker.
     */
    private var matchWithBooking: Boolean = false

    /**
     * Set when a start time is shown, by fillFields or the time picker.
     */
    private var matchStartTimeOK: Boolean = false

    /**
     * While false, tapping the start time opens the date picker instead of the time picker;
     * fillFields sets it only when the match date has dashes.
     */
    private var matchDateOK: Boolean = false

    /**
     * True while at least one level is chosen; the save button calls editMatch only when it is
     * true.
     */
    private var playerLevelOK: Boolean = false

    private val AVERAGE = 1
    private val GOOD = 2
    private val VERY_GOOD = 3
    private val EXPERT = 4
    /**
     * Number of days ahead of today that the date picker allows.
     */
    private val MATCH_RANGE = 30


    /**
     * Chosen level codes, toggled by the level labels and sent as playersLevel.
     */
    private var selectedLevel: MutableList<Int>? = ArrayList()
    /**
     * Server codes: gender is "M", "F" or "X"; field is one letter from S, F, C, G, A, T, R; type
     * is the gameMode entry chosen in the type dialog.
     */
    private var selectedMatchGender: String? = ""
    private var selectedMatchField: String? = ""
    private var selectedMatchType: String? = ""
    /**
     * These lateinit place values are set by fillFields or by a place result; editMatch and
     * updateMatchDetails read them, so reading them before fillFields has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedPlaceID: String
    private lateinit var selectedPlaceName: String
    private lateinit var selectedPlaceAddress: String
    private var selectedPlaceLat: Double = 0.0
    private var selectedPlaceLong: Double = 0.0
    /**
     * Start time as a 24-hour hour and minute, always sent zero-padded as HH:mm.
     */
    private var selectedStartHour: Int = 0
    private var selectedStartMinute: Int = 0
    /**
     * Match length in minutes, from the match or from the duration wheel (45 to 240).
     */
    private var selectedDurationMinute: Int = 0
    /**
     * Zero-based positions in the durationValue, gameMode, fieldType and matchGender arrays; the
     * matching wheels show each position plus one.
     */
    private var indexDuration: Int = 0
    private var indexType: Int = 0
    private var indexField: Int = 0
    private var indexGender: Int = 0
    /**
     * Choices pending in the type dialog, zero-based; they reach the index* fields only when OK is
     * pressed.
     */
    var matchTypeNewValue: Int = 0
    var fieldTypeNewValue: Int = 0
    var genderNewValue: Int = 0
    /**
     * Open spots, 1 to 99 from the slot picker.
     */
    private var selectedNumberOfSpots: Int = 1
    /**
     * Day of the match; only its date part matters, since editMatch resets the time of day before
     * sending.
     */
    private var selectedDate = Calendar.getInstance()
    private var selectedDayOfWeek: String = ""

    private var retrofit: RetrofitBuilder? = null
    /**
     * The match being edited; it is also the object returned to the caller and kept in the saved
     * instance state.
     */
    private var matchDetails: MatchDetailDTO? = null

    private val SCREEN_NAME_GA = "screen_match_edit"

    /**
     * Marks a level as chosen and paints its label in the accent colour; the level listeners call
     * this only when the code is absent, so the list holds no duplicates.
     */
    private fun addItemToList(itemToAddToList: Int) {

        selectedLevel?.apply {
            this.add(itemToAddToList)
        }

        if (!playerLevelOK) {
            playerLevelOK = true
        }

        // A code outside 0 to 4 is still added but paints no label.
        if (itemToAddToList == EXPERT)
            findViewById<TextView>(R.id.expertLevel).setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        else if (itemToAddToList == VERY_GOOD)
            findViewById<TextView>(R.id.vgoodLevel).setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        else if (itemToAddToList == GOOD)
            findViewById<TextView>(R.id.goodLevel).setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        else if (itemToAddToList == AVERAGE)
            findViewById<TextView>(R.id.averageLevel).setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        else if (itemToAddToList == BEGINNER)
            findViewById<TextView>(R.id.beginnerLevel).setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
    }

    /**
     * Sends the edited match as a JSON body when a network is available, otherwise shows the
     * offline error. If retrofit or the service is null, the safe calls leave call null and
     * nothing is sent or shown.
     */
    private fun editMatch() {

        if (NetworkUtils.isNetworkAvailable(this)) {

            val service: GenericService? = retrofit?.retrofit?.create(GenericService::class.java)
            // Pads to two digits, so hour 9 and minute 5 become "09:05".
            val f = DecimalFormat("00")
            // Pinning the time to 12:12:12.012 local keeps the sent instant mid-day, so a reader
            // whose zone differs by under twelve hours sees the same day. This changes
            // selectedDate itself, and updateMatchDetails later formats that same object.
            selectedDate.apply {
                this.set(Calendar.HOUR_OF_DAY, 12)
                this.set(Calendar.MINUTE, 12)
                this.set(Calendar.SECOND, 12)
                this.set(Calendar.MILLISECOND, 12)
            }


            // Each !! throws NullPointerException if that value is null, so the match must have an
            // ID and a field, type and gender must be set.
            val mapJSON = HashMap<String, Any>().apply {
                this.put("matchId", matchDetails?.matchID!!)
                this.put("Name", matchName.text.toString())
                this.put("PlaceID", selectedPlaceID)
                // The date is sent as epoch milliseconds wrapped in the /Date(...)/ form.
                this.put("date", "/Date(" + selectedDate.timeInMillis + ")/")
                this.put("startTime", f.format(selectedStartHour) + ":" + f.format(selectedStartMinute))
                this.put("FieldType", selectedMatchField!!)
                // Duration goes as a number, spots as a string; prices go as the raw text typed,
                // so a comma decimal stays a comma here.
                this.put("finishTimeMinutes", selectedDurationMinute)
                this.put("matchType", selectedMatchType!!)
                this.put("Price", matchPrice.text.toString())
                this.put("Gender", selectedMatchGender!!)
                this.put("Spots", selectedNumberOfSpots.toString())
                // JSONObject turns the level list into a JSON array of numbers.
                this.put("playersLevel", selectedLevel!!)
                this.put("hideToNoShowPlayers", blockToNoShowUsers.isChecked)
                // Only recurrent matches send a monthly price.
                if (this@EditMatchActivity.matchDetails != null && this@EditMatchActivity.matchDetails?.isRecurrent!!) {
                    this.put("priceMonthly", matchPriceMonthly.text.toString())
                }
            }


            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(mapJSON).toString())
            val call = service?.editMatch(EditMatchActivity::class.java.name, body)
            call?.enqueue(object : Callback<GenericResponse> {
                // A transport failure is logged and reported to the user.
                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                    NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, this@EditMatchActivity.getString(R.string.offline), null, this@EditMatchActivity)
                }

                // A 2xx reply whose error flag is false closes the screen with the updated match;
                // a 2xx reply with the flag set shows the server's message and keeps the screen
                // open.
                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {

                        try {
                            val genericResponse = response.body()

                            if (genericResponse != null && !genericResponse.error) {

                                // Must run before the intent is built so the returned match
                                // carries the edited values.
                                updateMatchDetails()
                                val returnIntent = Intent().apply {
                                    this.putExtra("com.norvovia.app.Utils.MATCH_DETAILS", matchDetails)
                                }
                                // Hides the keyboard from the name field before the screen closes.
                                AppConstants.hideKeyboard(this@EditMatchActivity, matchName)
                                setResult(Activity.RESULT_OK, returnIntent)
                                finish()
                            } else {
                                Toast.makeText(this@EditMatchActivity, genericResponse?.message, Toast.LENGTH_SHORT).show()
                            }
                        } catch (ex: Exception) {
                            // The server saved the edit, so the screen still closes with OK; with no
                            // details to copy, the caller shows the saved match when it loads again.
                            ex.printStackTrace()
                            setResult(Activity.RESULT_OK)
                            finish()
                        }

                    } else {
                        // Any non-2xx status is shown as an invalid-token error.
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@EditMatchActivity.getString(R.string.tokenInvalid), null, this@EditMatchActivity)
                    }

                }
            })
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, this.getString(R.string.offline), null, this)
        }
    }

    /**
     * Only transparency changes; the view still gets clicks, which is why the listeners check
     * matchWithBooking themselves.
     */
    private fun enableView(flag: Boolean, view: View) {
            view.alpha = if (flag) 1.0f else 0.4f
    }

    /**
     * Copies matchDetails into the views and the selection fields, and does nothing when it is
     * null. Each !! here throws if the match lacks that value.
     */
    private fun fillFields() {

        matchDetails?.apply {

            if (this.isRecurrent!!) {


                // A price with a fraction shows two decimals, else none: 12.5 shows "12.50", 12.0
                // shows "12". "%.2f" uses the default locale, so the separator may be a comma;
                // updateMatchDetails turns commas back into dots.
                matchPriceMonthly.setText(if (this@EditMatchActivity.matchDetails?.priceMonthly?.minus(this@EditMatchActivity.matchDetails?.priceMonthly?.toLong()!!)!! > 0) "%.2f".format(this@EditMatchActivity.matchDetails?.priceMonthly) else this@EditMatchActivity.matchDetails?.priceMonthly?.toInt().toString())
            }

            matchName.apply {
                setText(this@EditMatchActivity.matchDetails?.name)
                // Puts the cursor after the last character of the name.
                setSelection(this.text!!.length)
            }


            // Expects year-month-day parts split by dashes; split gives [year, month, day]. A date
            // without a dash leaves the date field empty, selectedDate at today and matchDateOK
            // false.
            var date = matchDetails?.date!!
            if (date.contains("-")) {
                val dateSplit = date.split("-")
                val day = dateSplit[2].toInt()
                val month = dateSplit[1].toInt()
                val year = dateSplit[0].toInt()
                // Calendar months start at 0, so month 3 from the text becomes index 2.
                val newDate = Calendar.getInstance().apply {
                    set(year, month - 1, day)
                }


                val f = DecimalFormat("00")

                // Month name in the device locale with its first letter raised.
                val monthDesc =  SimpleDateFormat("MMMM")
                        .format(newDate.timeInMillis)
                        .capitalize()

                // Each dash-joined part of the weekday name is capitalised, so "segunda-feira"
                // becomes "Segunda-Feira".
                selectedDayOfWeek = SimpleDateFormat("EEEE")
                        .format(newDate.timeInMillis).split('-')
                        .joinToString("-") {
                            it.capitalize()
                        }

                selectedDate = newDate
                // Adapt to current language


                val matchDate = StringBuilder()
                // Portuguese gets "Weekday, DD de Month de YYYY"; other languages get "Weekday,
                // Month DD, YYYY". "Today" or "Tomorrow" replaces the weekday when it applies.
                when (AppConstants.getCurrentLanguage()) {
                    "pt-BR" -> {
                        val dateToRender = if (DateUtils.isToday(selectedDate.timeInMillis))
                            resources.getString(R.string.today) else if (isTomorrow(selectedDate)) {
                            resources.getString(R.string.tomorrow)
                        } else {
                            selectedDayOfWeek
                        }
                        matchDate
                                .append(dateToRender)
                                .append(", ")
                                .append(f.format(day))
                                .append(" de ")
                                .append(monthDesc)
                                .append(" de ")
                                .append(year)
                    }
                    else -> {
                        val dateToRender = if (DateUtils.isToday(newDate.timeInMillis))
                            resources.getString(R.string.today) else if (isTomorrow(newDate)) {
                            resources.getString(R.string.tomorrow)
                        } else {
                            selectedDayOfWeek
                        }
                        matchDate
                                .append(dateToRender)
                                .append(", ")
                                .append(monthDesc)
                                .append(" ")
                                .append(f.format(day))
                                .append(", ")
                                .append(year)
                    }
                }

                findViewById<MaterialEditText>(R.id.matchDate).setText(matchDate.toString())
                matchDateOK = true

            }

            // Start time is "HH:mm"; the parts are [hour, minute]. dropLastWhile removes trailing
            // empty pieces, and a time without a minute part throws here.
            selectedStartHour = matchDetails?.startTime!!.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
            selectedStartMinute = matchDetails?.startTime!!.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()[1].toInt()

            val f = DecimalFormat("00")

            val timeItems = f.format(selectedStartHour) + ":" + f.format(selectedStartMinute)

            findViewById<MaterialEditText>(R.id.startTime).setText(timeItems)
            matchStartTimeOK = true

            blockToNoShowUsers.apply {
                isChecked =this@EditMatchActivity.matchDetails?.hideToNoShowPlayers!!
            }

            // The label comes from the minutes, then the loop below finds that label's position in
            // durationValue; for a label that is the third entry, indexDuration becomes 2.
            selectedDurationMinute = matchDetails?.finishTimeMinutes!!
            findViewById<MaterialEditText>(R.id.matchDuration).setText(AppConstants.minutesToHour(this@EditMatchActivity, selectedDurationMinute))


            var index = 0
            for (str in resources.getStringArray(R.array.durationValue)) {
                if (str == matchDuration.text.toString()) {
                    break
                }
                index++
            }
            indexDuration = index
            matchDurationOK = true

            findViewById<MaterialEditText>(R.id.placeName).setText(matchDetails?.placeName)
            // Copying the match's place keeps the lateinit fields set, so saving without picking a
            // new place resends the old one.
            selectedPlaceID = matchDetails?.placeID!!
            selectedPlaceName = matchDetails?.placeName!!
            selectedPlaceAddress = matchDetails?.address!!
            selectedPlaceLat = matchDetails?.latitude!!
            selectedPlaceLong = matchDetails?.longitude!!

            selectedMatchGender = matchDetails?.gender
            selectedMatchField = matchDetails?.fieldType
            selectedMatchType = matchDetails?.matchType
            selectedNumberOfSpots = matchDetails?.spots!!

            // The match's own levels are the chosen ones; the label of each is painted.
            selectedLevel = matchDetails?.playersLevel?.filterNotNull()?.toMutableList() ?: ArrayList()
            for (level in selectedLevel!!) {
                playerLevelOK = true
                if (level == EXPERT)
                    findViewById<TextView>(R.id.expertLevel).setTextColor(resources.getColor(R.color.colorAccent))
                else if (level == VERY_GOOD)
                    findViewById<TextView>(R.id.vgoodLevel).setTextColor(resources.getColor(R.color.colorAccent))
                else if (level == GOOD)
                    findViewById<TextView>(R.id.goodLevel).setTextColor(resources.getColor(R.color.colorAccent))
                else if (level == AVERAGE)
                    findViewById<TextView>(R.id.averageLevel).setTextColor(resources.getColor(R.color.colorAccent))
                else if (level == BEGINNER)
                    findViewById<TextView>(R.id.beginnerLevel).setTextColor(resources.getColor(R.color.colorAccent))

            }


            // Label reads field description, type in parentheses, then gender description.
            findViewById<MaterialEditText>(R.id.matchType).setText(AppConstants.getFieldDescription(this@EditMatchActivity, matchDetails?.fieldType) + " (" + matchDetails?.matchType + ") " + AppConstants.getGenderDescription(this@EditMatchActivity, matchDetails?.gender))

            findViewById<MaterialEditText>(R.id.matchPrice).setText(if (matchDetails?.price!!-matchDetails?.price!!.toLong() > 0) "%.2f".format(matchDetails?.price) else matchDetails?.price!!.toInt().toString())

            findViewById<MaterialEditText>(R.id.openSlots).setText(matchDetails!!.spots.toString())

            // A booked match keeps its place, date, times, price and type, so those fields are
            // dimmed; otherwise they are restored to full opacity.
            if (!matchDetails!!.bookingID.isNullOrEmpty()) {
                matchWithBooking = true
                enableView(false,this@EditMatchActivity.findViewById(R.id.placeName))
                enableView(false,this@EditMatchActivity.findViewById(R.id.matchDate))
                enableView(false,this@EditMatchActivity.findViewById(R.id.matchDuration))
                enableView(false,this@EditMatchActivity.findViewById(R.id.startTime))
                enableView(false,this@EditMatchActivity.findViewById(R.id.matchPrice))
                enableView(false,this@EditMatchActivity.findViewById(R.id.matchType))
            } else {
                matchWithBooking = false
                enableView(true,this@EditMatchActivity.findViewById(R.id.placeName))
                enableView(true,this@EditMatchActivity.findViewById(R.id.matchDate))
                enableView(true,this@EditMatchActivity.findViewById(R.id.matchDuration))
                enableView(true,this@EditMatchActivity.findViewById(R.id.startTime))
                enableView(true,this@EditMatchActivity.findViewById(R.id.matchPrice))
                enableView(true,this@EditMatchActivity.findViewById(R.id.matchType))
            }

            // Runs last, after the selected codes above are set, so the type dialog opens on the
            // match's values.
            setupIndexes()
        }
    }

    /**
     * Limits the picker to the range from now to MATCH_RANGE days ahead, and opens it on
     * selectedDate.
     */
    private fun openDatePicker() {

        val min = Calendar.getInstance()
        val max = Calendar.getInstance().apply {
            this.add(Calendar.DAY_OF_MONTH, MATCH_RANGE)
        }
        // Only allows dates from today up to MATCH_RANGE days ahead
        val dateRange = object : DateRangeLimiter {
            override fun getMinYear(): Int = min.get(Calendar.YEAR)

            override fun getMaxYear(): Int = max.get(Calendar.YEAR)

            override fun getStartDate(): Calendar = min

            override fun getEndDate(): Calendar = max

            // The month arrives zero-based, as Calendar.set expects; the built date keeps the
            // current time of day.
            override fun isOutOfRange(year: Int, month: Int, day: Int): Boolean {
                val date = Calendar.getInstance().apply {
                    set(year, month, day)
                }
                return date.before(min) || date.after(max)
            }

            // Clamps a day into the range: before the start gives the start, after the end gives
            // the end.
            override fun setToNearestDate(day: Calendar): Calendar {
                if (day.before(min)) return min
                if (day.after(max)) return max
                return day
            }

            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
            }
        }

        // Stores the chosen day and writes its label in the same shape as fillFields. Here both
        // Spanish and Portuguese use the "de" form, and the month and weekday are not capitalised.
        val datePickerDialog = DatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                val newDate = Calendar.getInstance().apply {
                    this.set(Calendar.YEAR, year)
                    this.set(Calendar.MONTH, monthOfYear)
                    this.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                }

                // The new calendar keeps the current time of day until editMatch pins it.
                this@EditMatchActivity.selectedDate = newDate;

                val todayDate = newDate.time
                val f = DecimalFormat("00")

                // todayDate.time is epoch milliseconds, which SimpleDateFormat.format accepts as a
                // Number.
                selectedDayOfWeek = SimpleDateFormat("EEEE").format(todayDate.time)
                val monthDesc =  SimpleDateFormat("MMMM").format(todayDate.time)
                // Adapt to current language
                val currentLocale = AppConstants.getCurrentLanguage()

                // The date field's view, held so its text and label state can be set below.
                val matchDate = matchDate
                val matchDateS = StringBuilder()
                when (currentLocale) {
                    "es-US","pt-BR" -> {
                        val dateToRender = if (DateUtils.isToday(newDate.timeInMillis))
                            resources.getString(R.string.today) else if (isTomorrow(newDate)) {
                            resources.getString(R.string.tomorrow)
                        } else {
                            selectedDayOfWeek
                        }
                        matchDateS
                                .append(dateToRender)
                                .append(", ")
                                .append(f.format(dayOfMonth))
                                .append(" de ")
                                .append(monthDesc)
                                .append(" de ")
                                .append(year)
                    }
                    else -> {
                        val dateToRender = if (DateUtils.isToday(newDate.timeInMillis))
                            resources.getString(R.string.today) else if (isTomorrow(newDate)) {
                            resources.getString(R.string.tomorrow)
                        } else {
                            selectedDayOfWeek
                        }
                        matchDateS
                                .append(dateToRender)
                                .append(", ")
                                .append(monthDesc)
                                .append(" ")
                                .append(f.format(dayOfMonth))
                                .append(", ")
                                .append(year)
                    }
                }

                matchDate.setText(matchDateS.toString())
                matchDateOK = true
                matchDate.setFocusFraction(1.0f)

            }
        }, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH))

        datePickerDialog?.apply {
            this.setThemeDark(false)
            this.version = DatePickerDialog.Version.VERSION_1
            this.setOkColor(ContextCompat.getColor(this@EditMatchActivity, R.color.colorPrimaryOld))
            this.setCancelColor(ContextCompat.getColor(this@EditMatchActivity, R.color.colorPrimaryOld))
            this.setAccentColor(ContextCompat.getColor(this@EditMatchActivity, R.color.colorPrimaryOld))
            this.setDateRangeLimiter(dateRange)
            this.show(this@EditMatchActivity.fragmentManager, "Datepickerdialog")
        }
    }

    /**
     * Shows a wheel over the durationValue labels; moving it sets the minutes and index, and OK
     * writes the label into the duration field.
     */
    private fun openDurationPicker() {

        val dialog = Dialog(this)
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.apply {
            this.setContentView(R.layout.dialog_durationpicker)
        }

        val okButton = dialog.findViewById(R.id.ok) as Button
        val cancelButton = dialog.findViewById(R.id.cancel) as Button
        val numberPicker = dialog.findViewById(R.id.durationPicker) as NumberPicker

        val durationPickerValues = this.resources.getStringArray(R.array.durationValue)

        // The wheel runs 1 to n over n labels, so wheel value v shows durationValue[v - 1].
        numberPicker.run {
            minValue = 1
            maxValue = durationPickerValues.size
            displayedValues = durationPickerValues
            wrapSelectorWheel = false
        }


        val selectedDurationHour = dialog.findViewById(R.id.selectedDuration) as TextView

        // Wheel and label start on the stored choice: indexDuration 2 puts the wheel at 3 and
        // shows durationValue[2].
        if (matchDurationOK) {
            numberPicker.value = indexDuration + 1
            selectedDurationHour.text = durationPickerValues[indexDuration]
        }


        // selectedDurationMinute and indexDuration change as the wheel turns, not on OK. From
        // index 1 each step adds 30 minutes, so index 4 gives 150; an index beyond 7 leaves the
        // minutes unchanged.
        numberPicker.setOnValueChangedListener { picker, oldValue, newValue ->
            val value = newValue - 1
            when (value) {
                0 -> {
                    //Duration 45min
                    selectedDurationMinute = 45
                }
                1 -> {
                    //Duration 1h
                    selectedDurationMinute = 60
                }
                2 -> {
                    //Duration 1h30min
                    selectedDurationMinute = 90
                }
                3 -> {
                    //Duration 2h
                    selectedDurationMinute = 120
                }
                4 -> {
                    //Duration 2h30min
                    selectedDurationMinute = 150
                }
                5 -> {
                    //Duration 3h
                    selectedDurationMinute = 180
                }
                6 -> {
                    //Duration 3h30min
                    selectedDurationMinute = 210
                }
                7 -> {
                    //Duration 4h
                    selectedDurationMinute = 240
                }
            }
            selectedDurationHour.text = durationPickerValues[value]
            indexDuration = value
        }

        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The field shows the label under the wheel when OK is pressed.
                findViewById<MaterialEditText>(R.id.matchDuration).setText(durationPickerValues[numberPicker.value - 1])
                findViewById<MaterialEditText>(R.id.matchDuration).setFocusFraction(1.0f)
                matchDurationOK = true
                dialog.dismiss()
            }
        })

        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })

        dialog.show()
    }

    /**
     * Shows a 1 to 99 wheel starting at the current spot count; only OK stores the value and
     * writes it into the field.
     */
    private fun openNumberPickerSlot() {

        val dialog = Dialog(this)
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_numberpicker)
        val okButton = dialog.findViewById(R.id.ok) as Button
        val cancelButton = dialog.findViewById(R.id.cancel) as Button
        val numberPicker = dialog.findViewById(R.id.picker) as NumberPicker

        val selectedSlots = dialog.findViewById(R.id.selectedSlot) as TextView

        numberPicker.apply {
            maxValue = 99
            minValue = 1
            wrapSelectorWheel = false
            value = selectedNumberOfSpots
        }

        selectedSlots.apply {
            this.text = selectedNumberOfSpots.toString()
        }

        // Only the preview label follows the wheel; selectedNumberOfSpots changes on OK.
        numberPicker.setOnValueChangedListener { _, _, i1 ->
            selectedSlots.text = i1.toString()
        }

        okButton.setOnClickListener {
            openSlots.setText(numberPicker.value.toString())
            findViewById<MaterialEditText>(R.id.openSlots).setFocusFraction(1.0f)
            selectedNumberOfSpots = numberPicker.value
            dialog.dismiss()
        }

        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Opens the place list with a shared-element transition from the place field; the chosen place
     * comes back through onActivityResult under REQUEST_CODE_SELECT_PLACE.
     */
    private fun openSelectPlaceActivity() {
        val intent = Intent(this, SelectPlaceActivity::class.java)
        val activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, findViewById(R.id.placeName), getString(R.string.createMatch_placeActivity))
        ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE_SELECT_PLACE, activityOptions.toBundle())
    }

    /**
     * Opens a 24-hour picker on the stored start time, limited to 5-minute steps; OK stores the
     * hour and minute and writes "HH:mm" into the field.
     */
    private fun openTimePickerStart() {

        val now = Calendar.getInstance()

        val tpd = TimePickerDialog.newInstance(object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(view: TimePickerDialog, hourOfDay: Int, minute: Int, second: Int) {

                val f = DecimalFormat("00")

                val timeItems = f.format(hourOfDay) + ":" + f.format(minute)

                findViewById<MaterialEditText>(R.id.startTime).setText(timeItems)

                this@EditMatchActivity.startTime.setFocusFraction(1.0f)

                selectedStartHour = hourOfDay
                selectedStartMinute = minute
                matchStartTimeOK = true
            }
        }, selectedStartHour, selectedStartMinute, true)


        tpd?.apply {
            this.setThemeDark(false)
            this.version = TimePickerDialog.Version.VERSION_1
            this.setTitle(this@EditMatchActivity.resources.getString(R.string.startTime))
            this.setSelectableTimes(this@EditMatchActivity.generateTimepoints(5))
            this.setOkColor(this@EditMatchActivity.resources.getColor(R.color.colorPrimaryOld))
            // The selected day counts as today when its day of month and month match now, and then
            // times before the next 5-minute mark are blocked.
            if (now.get(Calendar.DAY_OF_MONTH) == selectedDate.get(Calendar.DAY_OF_MONTH) &&
                    now.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)) {
                // For example, at 10:21 the next minute is 10:22, which moves up to 10:25.
                val minTime = (now.clone() as Calendar).apply {
                    add(Calendar.MINUTE, 1)
                    // At 10:24 the next minute is 10:25, already a multiple of 5, so it stays.
                    val rest = get(Calendar.MINUTE) % 5
                    if (rest != 0) add(Calendar.MINUTE, 5 - rest)
                }
                this.setMinTime(minTime.get(Calendar.HOUR_OF_DAY), minTime.get(Calendar.MINUTE), 0)
            }
            this.setCancelColor(ContextCompat.getColor(this@EditMatchActivity, R.color.colorPrimaryOld))
            this.setAccentColor(ContextCompat.getColor(this@EditMatchActivity, R.color.colorPrimaryOld));
            this.show(this@EditMatchActivity.fragmentManager, "Timepickerdialog")
        }
    }

    /**
     * Shows three wheels (match type, field, gender) started on the stored indexes. Type and
     * gender are kept pending until OK, while the field code changes as its wheel turns and is put
     * back on Cancel or back.
     */
    private fun openTypePicker() {

        val dialog = Dialog(this)
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_typepicker)

        val okButton = dialog.findViewById(R.id.ok) as Button
        val cancelButton = dialog.findViewById(R.id.cancel) as Button

        //Match type picker
        val matchTypePicker = dialog.findViewById(R.id.typePicker) as NumberPicker
        val matchTypePickerValues = this.resources.getStringArray(R.array.gameMode)

        matchTypePicker.run {
            minValue = 1
            maxValue = matchTypePickerValues.size
            displayedValues = matchTypePickerValues
            wrapSelectorWheel = false
        }

        //Field type picker
        val fieldTypePicker = dialog.findViewById(R.id.fieldTypePicker) as NumberPicker
        val fieldTypePickerValues = this.resources.getStringArray(R.array.fieldType)

        fieldTypePicker.run {
            minValue = 1
            maxValue = fieldTypePickerValues.size
            displayedValues = fieldTypePickerValues
            wrapSelectorWheel = false
        }

        //Gender type picker
        val genderPicker = dialog.findViewById(R.id.genderPicker) as NumberPicker
        val genderPickerValues = this.resources.getStringArray(R.array.matchGender)

        genderPicker.run {
            minValue = 1
            maxValue = genderPickerValues.size
            displayedValues = genderPickerValues
            wrapSelectorWheel = false
        }

        val selectedField = dialog.findViewById(R.id.selectedField) as TextView
        val selectedType = dialog.findViewById(R.id.selectedtype) as TextView
        val selectedGender = dialog.findViewById(R.id.selectedGender) as TextView


        // Wheels count from 1, so index 0 is wheel value 1.
        matchTypePicker.value = indexType + 1
        fieldTypePicker.value = indexField + 1
        genderPicker.value = indexGender + 1

        matchTypeNewValue = indexType
        fieldTypeNewValue = indexField
        genderNewValue = indexGender
        // Saved so Cancel and the back key can undo field codes set while the wheel turned.
        val originalMatchField = selectedMatchField

        selectedField.text = fieldTypePickerValues[indexField]
        selectedType.text = matchTypePickerValues[indexType]

        val genderNumber = indexGender + 1

        // Gender index 0, 1, 2 maps to the male, female and mixed labels.
        when (genderNumber) {
            1 -> selectedGender.text = resources.getString(R.string.maleOnly)
            2 -> selectedGender.text = resources.getString(R.string.femaleOnly)
            3 -> selectedGender.text = resources.getString(R.string.mixOnly)
        }


        matchTypePicker.setOnValueChangedListener { picker, oldValue, newValue ->
            val value = newValue - 1
            selectedType.text = matchTypePickerValues[value]
            matchTypeNewValue = value
        }

        fieldTypePicker.setOnValueChangedListener { picker, oldValue, newValue ->
            val value = newValue - 1
            selectedField.text = fieldTypePickerValues[value]
            // Field index to code, the reverse of setupIndexes: 0 gives "S", 3 gives "G", 6 gives
            // "R".
            when (value) {
                0 -> selectedMatchField = "S"
                1 -> selectedMatchField = "F"
                2 -> selectedMatchField = "C"
                3 -> selectedMatchField = "G"
                4 -> selectedMatchField = "A"
                5 -> selectedMatchField = "T"
                6 -> selectedMatchField = "R"
            }
            fieldTypeNewValue = value
        }

        genderPicker.setOnValueChangedListener { _, _, i1 ->
            genderNewValue = i1 - 1
            when (i1) {
                1 -> {
                    selectedGender.text = resources.getString(R.string.maleOnly)
                }
                2 -> {
                    selectedGender.text = resources.getString(R.string.femaleOnly)
                }
                3 -> {
                    selectedGender.text = resources.getString(R.string.mixOnly)
                }

            }
        }

        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The stored match type is the gameMode entry itself, not its index.
                selectedType.text = matchTypePickerValues[matchTypeNewValue]
                selectedMatchType = matchTypePickerValues[matchTypeNewValue]

                indexType = matchTypeNewValue
                indexField = fieldTypeNewValue
                indexGender = genderNewValue

                // Gender index 0, 1, 2 becomes code "M", "F", "X".
                when (genderNewValue) {
                    0 -> {
                        selectedGender.text = resources.getString(R.string.maleOnly)
                        selectedMatchGender = "M"
                    }
                    1 -> {
                        selectedGender.text = resources.getString(R.string.femaleOnly)
                        selectedMatchGender = "F"
                    }
                    2 -> {
                        selectedGender.text = resources.getString(R.string.mixOnly)
                        selectedMatchGender = "X"
                    }
                }



                // The field label comes from the dialog's text views; the gender part is the
                // matchGender entry under the wheel.
                findViewById<MaterialEditText>(R.id.matchType).setText(selectedField.text.toString() + " (" + selectedType.text.toString() + ") " + genderPickerValues[genderPicker.value - 1])
                findViewById<MaterialEditText>(R.id.matchType).setFocusFraction(1.0f)
                dialog.dismiss()
            }
        })

        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectedMatchField = originalMatchField
                dialog.dismiss()
            }
        })

        dialog.setOnCancelListener { selectedMatchField = originalMatchField }

        dialog.show()
    }

    /**
     * Removes the code's value (Kotlin's remove on MutableList<Int> takes the element, not an
     * index) and greys its label. An empty list makes the form fail the level check on save.
     */
    private fun removeItemToList(itemToRemoveToList: Int) {

        selectedLevel?.apply {
            this.remove(itemToRemoveToList)
        }

        if (this.selectedLevel?.size == 0)
            playerLevelOK = false

        if (itemToRemoveToList == EXPERT)
            findViewById<TextView>(R.id.expertLevel).setTextColor(resources.getColor(R.color.colorTextUnselected))
        else if (itemToRemoveToList == VERY_GOOD)
            findViewById<TextView>(R.id.vgoodLevel).setTextColor(resources.getColor(R.color.colorTextUnselected))
        else if (itemToRemoveToList == GOOD)
            findViewById<TextView>(R.id.goodLevel).setTextColor(resources.getColor(R.color.colorTextUnselected))
        else if (itemToRemoveToList == AVERAGE)
            findViewById<TextView>(R.id.averageLevel).setTextColor(resources.getColor(R.color.colorTextUnselected))
        else if (itemToRemoveToList == BEGINNER)
            findViewById<TextView>(R.id.beginnerLevel).setTextColor(resources.getColor(R.color.colorTextUnselected))
    }

    /**
     * Rounds to the nearest multiple by integer division: round(23, 5) is (23 + 2) / 5 = 5, times
     * 5 = 25; round(22, 5) is 24 / 5 = 4, times 5 = 20.
     */
    private fun round(num: Int, multipleOf: Int): Int {
        return floor(((num + multipleOf / 2) / multipleOf).toDouble()).toInt() * multipleOf
    }

    /**
     * Compares year and day of year against now plus one day; add rolls the year over, so the last
     * day of a year is followed by day 1 of the next.
     */
    private fun isTomorrow(date: Calendar): Boolean {
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
        return tomorrow.get(Calendar.YEAR) == date.get(Calendar.YEAR) &&
                tomorrow.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Turns the stored codes into zero-based wheel positions; an unknown or null code leaves the
     * earlier index, 0 at first.
     */
    private fun setupIndexes() {

        selectedMatchGender?.apply {
            when (this) {
                "M" -> {
                    indexGender = 0
                }
                "F" -> {
                    indexGender = 1
                }
                "X" -> {
                    indexGender = 2
                }
            }
        }

        selectedMatchField?.apply {
            when (this) {
                "S" -> {
                    indexField = 0
                }
                "F" -> {
                    indexField = 1
                }
                "C" -> {
                    indexField = 2
                }
                "G" -> {
                    indexField = 3
                }
                "A" -> {
                    indexField = 4
                }
                "T" -> {
                    indexField = 5
                }
                "R" -> {
                    indexField = 6
                }
            }
        }

        // "1x1" to "11x11" map to 0 to 10, each one less than the player count.
        selectedMatchType?.apply {
            when (this) {
                "1x1" -> {
                    indexType = 0
                }

                "2x2" -> {
                    indexType = 1
                }

                "3x3" -> {
                    indexType = 2
                }

                "4x4" -> {
                    indexType = 3
                }


                "5x5" -> {
                    indexType = 4
                }


                "6x6" -> {
                    indexType = 5
                }


                "7x7" -> {
                    indexType = 6
                }


                "8x8" -> {
                    indexType = 7
                }


                "9x9" -> {
                    indexType = 8
                }


                "10x10" -> {
                    indexType = 9
                }

                "11x11" -> {
                    indexType = 10
                }

            }
        }

    }

    /**
     * Leaves matchDetails null when the extra is absent, in which case fillFields does nothing.
     */
    private fun setupIntentExtras() {
        val intent = intent

        if (intent.hasExtra(DetailMatchActivity.EXTRA_MATCH_DETAIL)) {
            this.matchDetails = intent.getParcelableExtra(DetailMatchActivity.EXTRA_MATCH_DETAIL)
        }
    }

    /**
     * Wires every form control; the booking-locked fields show edit_match_book_error instead of
     * opening their picker.
     */
    private fun setupListeners() {

        findViewById<MaterialEditText>(R.id.placeName).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (matchWithBooking) {
                    val toast = Toast.makeText(this@EditMatchActivity, R.string.edit_match_book_error, Toast.LENGTH_SHORT)
                    toast.show()
                    toast.show()
                } else {
                    openSelectPlaceActivity()
                }
            }
        })

        // Each level label toggles its code: a chosen code is removed, any other is added.
        findViewById<TextView>(R.id.expertLevel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                if (selectedLevel!!.contains(EXPERT))
                    removeItemToList(EXPERT)
                else
                    addItemToList(EXPERT)
            }

        })


        findViewById<TextView>(R.id.vgoodLevel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (selectedLevel!!.contains(VERY_GOOD))
                    removeItemToList(VERY_GOOD)
                else
                    addItemToList(VERY_GOOD)
            }

        })

        findViewById<TextView>(R.id.goodLevel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (selectedLevel!!.contains(GOOD))
                    removeItemToList(GOOD)
                else
                    addItemToList(GOOD)
            }

        })

        findViewById<TextView>(R.id.averageLevel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (selectedLevel!!.contains(AVERAGE))
                    removeItemToList(AVERAGE)
                else
                    addItemToList(AVERAGE)
            }

        })


        findViewById<TextView>(R.id.beginnerLevel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (selectedLevel!!.contains(BEGINNER))
                    removeItemToList(BEGINNER)
                else
                    addItemToList(BEGINNER)
            }

        })

        findViewById<MaterialEditText>(R.id.matchType).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (matchWithBooking) {
                    val toast = Toast.makeText(this@EditMatchActivity, R.string.edit_match_book_error, Toast.LENGTH_SHORT)
                    toast.show()
                    toast.show()
                } else {
                    openTypePicker()
                }
            }

        })

        findViewById<FloatingActionButton>(R.id.saveEdit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // Checks run in order (name, then price, then levels) and only the first failure
                // is shown. trim { it <= ' ' } also strips control characters, so a name of only
                // spaces fails.
                when {
                    matchName.text.toString().trim { it <= ' ' }.isEmpty() -> {
                        Toast.makeText(this@EditMatchActivity, R.string.requiredMatchName, Toast.LENGTH_SHORT).show()
                    }
                    matchPrice.text.toString().trim { it <= ' ' }.isEmpty() -> {
                        Toast.makeText(this@EditMatchActivity, R.string.requiredPrice, Toast.LENGTH_SHORT).show()
                    }
                    playerLevelOK -> {
                        editMatch()
                    }
                    else -> {
                        Toast.makeText(this@EditMatchActivity, R.string.requiredPlayerLevel, Toast.LENGTH_SHORT).show()
                    }

                }
            }

        })

        findViewById<MaterialEditText>(R.id.openSlots).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                    openNumberPickerSlot()
            }

        })

        findViewById<MaterialEditText>(R.id.matchDate).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (matchWithBooking) {
                    val toast = Toast.makeText(this@EditMatchActivity, R.string.edit_match_book_error, Toast.LENGTH_SHORT)
                    toast.show()
                    toast.show()
                } else {
                    openDatePicker()
                }
            }

        })

        findViewById<MaterialEditText>(R.id.startTime).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (matchWithBooking) {
                    val toast = Toast.makeText(this@EditMatchActivity, R.string.edit_match_book_error, Toast.LENGTH_SHORT)
                    toast.show()
                    toast.show()
                } else {
                    // Without a known date the date is asked for first, since the time picker's
                    // minimum depends on whether the day is today.
                    if (matchDateOK) {
                        openTimePickerStart()
                    } else {
                        openDatePicker()
                    }
                }
            }

        })

        findViewById<MaterialEditText>(R.id.matchDuration).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (matchWithBooking) {
                    val toast = Toast.makeText(this@EditMatchActivity, R.string.edit_match_book_error, Toast.LENGTH_SHORT)
                    toast.show()
                    toast.show()
                } else {
                    openDurationPicker()
                }
            }

        })
    }

    private fun updateMatchDetails() {

        val newPrice = if (matchPrice.text.toString() == "") 0.0 else matchPrice.text.toString().replace(',', '.').toDouble()

        matchDetails?.let {
            it.name = matchName.text.toString()
        }

        matchDetails?.let {
            it.placeID = selectedPlaceID
        }

        matchDetails?.let {
            it.address = selectedPlaceAddress
        }

        matchDetails?.let {
            it.placeName = selectedPlaceName
        }

        matchDetails?.let {
            it.latitude = selectedPlaceLat
        }

        matchDetails?.let {
            it.longitude = selectedPlaceLong
        }

        matchDetails?.let {
            it.fieldType = selectedMatchField
        }

        matchDetails?.let {
            it.matchType = selectedMatchType
        }

        matchDetails?.let {
            it.price = newPrice
        }

        matchDetails?.let {
            it.gender = selectedMatchGender
        }

        matchDetails?.let {
            it.spots = selectedNumberOfSpots
        }

        matchDetails?.let {
            // Written as yyyy-MM-dd with US digits, the dashed form fillFields parses.
            it.date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedDate.time)
            it.startTime = DecimalFormat("00").format(selectedStartHour) + ":" + DecimalFormat("00").format(selectedStartMinute)
            it.finishTimeMinutes = selectedDurationMinute
            it.hideToNoShowPlayers = blockToNoShowUsers.isChecked
        }

        // Throws if matchDetails or its isRecurrent is null.
        if (matchDetails?.isRecurrent!!) {
            val newPriceMonthly = if (matchPriceMonthly.text.toString() == "") 0.0 else matchPriceMonthly.text.toString().replace(',', '.').toDouble()

            matchDetails?.let {
                it.priceMonthly = newPriceMonthly
            }
        }
    }

    /**
     * Handles only a successful place result that carries a place; other results and a null intent
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (data != null) {
            when (requestCode) {
                REQUEST_CODE_SELECT_PLACE -> if (resultCode == Activity.RESULT_OK && data.hasExtra("com.norvovia.app.Utils.PLACE")) {
                    val selectedPlace = data.getParcelableExtra<Top10Places.PlacesBean>("com.norvovia.app.Utils.PLACE")
                    selectedPlaceID = selectedPlace.id
                    selectedPlaceName = selectedPlace.name
                    selectedPlaceAddress = selectedPlace.address
                    selectedPlaceLat = selectedPlace.latitude
                    selectedPlaceLong = selectedPlace.longitude
                    findViewById<MaterialEditText>(R.id.placeName).setText(selectedPlace.name)
                    findViewById<MaterialEditText>(R.id.placeName).setFocusFraction(1.0f)
                }
            }
        }

    }

    /**
     * Listeners are set before the match loads, and fillFields runs after it; saved state wins
     * over the intent so a recreated screen keeps the last match object.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_match)

        retrofit = RetrofitBuilder.getInstance(this)

        setupToolbar()

        setupListeners()

        // On recreation the form is rebuilt by fillFields from this saved match alone.
        if (savedInstanceState != null) {
            matchDetails = savedInstanceState.getParcelable(DetailMatchActivity.EXTRA_MATCH_DETAIL)
        } else {
            setupIntentExtras()
        }

        // The monthly price field is shown only for recurrent matches, the same ones that send and
        // store priceMonthly.
        if (this.matchDetails != null && this.matchDetails?.isRecurrent!!) {
            val priceMonthly = findViewById(R.id.monthlyPrice) as FrameLayout
            priceMonthly.visibility = View.VISIBLE
        }

        toolbar.setTitle(R.string.edit_match)

        fillFields()

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {

        val id = menuItem.itemId

        when (id) {
            // The keyboard is hidden before the home press goes on to the base class.
            android.R.id.home -> {
                AppConstants.hideKeyboard(this, matchName)
            }
        }

        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Keeps the match object so onCreate can restore it after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        if (outState != null) {
            outState.putParcelable(DetailMatchActivity.EXTRA_MATCH_DETAIL, matchDetails)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Builds every step of the day from 00:00: an interval of 5 gives 288 points, 00:00 to 23:55.
     * The 24:00 step is skipped; time 605 gives hours 10, minutes 5.
     */
    fun generateTimepoints(minutesInterval: Int): Array<Timepoint> {
        val timepoints = ArrayList<Timepoint>()

        var time = 0
        while (time <= 24 * 60) {
            val hours = time / 60
            val minutes = time - if (hours > 0) hours * 60 else 0
            if (hours != 24)
                timepoints.add(Timepoint(hours, minutes))
            time += minutesInterval
        }

        return timepoints.toTypedArray()
    }

    /**
     * Request code 1 marks the place-selection result; only this class can change it.
     */
    companion object {

        var REQUEST_CODE_SELECT_PLACE = 1
            private set
    }

}
