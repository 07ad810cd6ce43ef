/*
 * Collects the first step of creating a match: place, date, start time, duration, field, mode and
 * gender type, open spots and name. Each choice is written into the host
 * CreateMatchOrGroupActivity's matchInformations, and the continue button is enabled only once all
 * seven entries are set. After the activity exists, click listeners open picker dialogs. When the
 * host carries an establishment or booking, fields are prefilled from it and locked. Each dialog's
 * positive handler stores the value, remembers the picker position for reopening, sets its flag
 * and rechecks the button.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.TimePicker
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.extension.findViewById
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.DialogUtils

import kotlinx.android.synthetic.main.create_match_step1_fragment.*
import org.jetbrains.anko.backgroundResource

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CreateMatchStep1Fragment : Fragment() {
    /**
     * Seven completion flags, one per required entry. Each is set by its dialog, the prefill, the
     * place result or the name watcher, and checkButtonAvailability reads them together.
     */
    private var placeInputed: Boolean = false
    private var dateInputed: Boolean = false
    private var timeInputed: Boolean = false
    private var durationInputed: Boolean = false
    private var typeInputed: Boolean = false
    private var slotsInputed: Boolean = false
    private var nameInputed: Boolean = false

    /**
     * Last accepted picker positions, handed back to DialogUtils so a reopened dialog starts at
     * the previous choice, and null until a choice is made. Month is stored zero-based as
     * DatePicker reports it; duration, field, game mode and gender hold the 1-based NumberPicker
     * value.
     */
    private var dialogBackupDay: Int? = null
    private var dialogBackupMonth: Int? = null
    private var dialogBackupYear: Int? = null
    private var dialogBackupTimeHour: Int? = null
    private var dialogBackupTimeMinute: Int? = null
    private var dialogBackupDuration: Int? = null
    private var dialogBackupField: Int? = null
    private var dialogBackupGameMode: Int? = null
    private var dialogBackupGender: Int? = null
    /**
     * Starts at 1, which is also the lower bound passed to the slots picker.
     */
    private var dialogBackupSlots: Int = 1

    /**
     * Parsed form of dateValue. openTimeDialog uses it to reject past start times on today's date,
     * and skips that check while it is null.
     */
    private var dateFormated: Date? = null

    /**
     * Values in the form sent through matchInformations: dateValue as year-month-day,
     * fieldTypeValue as a one-letter code, genderValue as M, X or F, and durationValue in minutes.
     */
    private var dateValue = ""
    private var durationValue = 0
    private var fieldTypeValue = ""
    private var matchTypeValue = ""
    private var genderValue = ""
    /**
     * Set only when the host implements the callback; otherwise the continue button's click does
     * nothing.
     */
    private var fragmentCallBack : CreateMatchFragmentControllerCallBack? = null


    companion object {
        /**
         * Arguments are an empty Bundle; all state comes from the host activity instead.
         */
        fun newInstance(): CreateMatchStep1Fragment {
            val fragment = CreateMatchStep1Fragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.create_match_step1_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A safe type check here, unlike the unchecked CreateMatchOrGroupActivity casts used
        // everywhere else in the fragment.
        if(activity is CreateMatchFragmentControllerCallBack){
            fragmentCallBack = activity as CreateMatchFragmentControllerCallBack
        }

        // Runs after the activity is created because setup and prefill both cast activity and read
        // its booking and establishment data.
        initView()
    }

    private fun checkButtonAvailability(){
        // The button is enabled only when every flag is true. Its background is switched along
        // with the state, so the look follows the enabled state.
        if(nameInputed && placeInputed && dateInputed && timeInputed && durationInputed && typeInputed && slotsInputed){
            continueToStep2.isEnabled = true
            continueToStep2.backgroundResource = R.drawable.background_button_corner_black
        }else{
            continueToStep2.isEnabled = false
            continueToStep2.backgroundResource = R.drawable.background_button_corner_black_disabled
        }
    }

    private fun initView() {
        setupListeners()
        AnalyticsUtils2.sendScreenViewGA(activity, "screen_match_withplace")
        (activity as CreateMatchOrGroupActivity).setToolbarTitle(getString(R.string.createMatchToolbarTitle))

        // Prefill runs only when the host has a booking or an establishment; otherwise every field
        // starts empty.
        if ((activity as CreateMatchOrGroupActivity).bookingDetail != null || (activity as CreateMatchOrGroupActivity).establishmentDetail != null) {
            checkFieldsAndPopulate()
        }
    }

    private fun checkFieldsAndPopulate() {
        // Establishment takes priority. With one present, only the place is filled and locked,
        // even if a booking also exists. Only the booking branch also fills date, time, duration
        // and type.
        if ((activity as CreateMatchOrGroupActivity).establishmentDetail != null) {
            matchAddress.setText((activity as CreateMatchOrGroupActivity).establishmentDetail?.name)
            (activity as CreateMatchOrGroupActivity).matchInformations?.placeID = (activity as CreateMatchOrGroupActivity).establishmentDetail?.placeId
            disableClickOnView(matchAddress)
            placeInputed = true
        } else if((activity as CreateMatchOrGroupActivity).bookingDetail != null){
            matchAddress.setText((activity as CreateMatchOrGroupActivity).bookingDetail?.establishmentName)
            (activity as CreateMatchOrGroupActivity).matchInformations?.placeID = (activity as CreateMatchOrGroupActivity).bookingDetail?.placeID
            disableClickOnView(matchAddress)
            placeInputed = true

            // match date
            val c = Calendar.getInstance()
            // The booking's date is read through a Calendar so year, month and day can be taken
            // apart.
            c.time = (activity as CreateMatchOrGroupActivity).bookingDetail?.dateFormat
            val prefs = Calendar.getInstance()
            // Calendar.MONTH is zero-based, so +1 is needed. A booking in March reads MONTH 2 and
            // the string carries 3.
            dateValue = "${c.get(Calendar.YEAR)}-${AppConstants.formatIntTwoDecimal(c.get(Calendar.MONTH) + 1)}-${AppConstants.formatIntTwoDecimal(c.get(Calendar.DAY_OF_MONTH))}"
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            // dateFormated is kept so that openTimeDialog can tell whether the booked day is
            // today.
            dateFormated = dateFormat.parse(dateValue)
            var day = ""
            // Display order depends on language: pt-BR shows day/month/year, others
            // month/day/year. Day 5 of March shows as 03/05 before the year elsewhere and as 05/03
            // in pt-BR.
            if (AppConstants.getCurrentLanguage() != "pt-BR") {
                day = "${AppConstants.formatIntTwoDecimal(c.get(Calendar.MONTH) + 1)}/${AppConstants.formatIntTwoDecimal(c.get(Calendar.DAY_OF_MONTH))}/${c.get(Calendar.YEAR)}"
            } else {
                day = "${AppConstants.formatIntTwoDecimal(c.get(Calendar.DAY_OF_MONTH))}/${AppConstants.formatIntTwoDecimal(c.get(Calendar.MONTH) + 1)}/${c.get(Calendar.YEAR)}"
            }

            // match type 2 stores the date as the recurrent date
            if ((activity as CreateMatchOrGroupActivity).matchType != 2) {
                (activity as CreateMatchOrGroupActivity).matchInformations?.date = dateValue
            } else{
                (activity as CreateMatchOrGroupActivity).matchInformations?.recurrentDate = dateValue
            }

            // Date is locked after prefill, so the reset of start time in openDateDialog cannot
            // happen for a booking.
            matchDay.setText(day)
            disableClickOnView(matchDay)
            dateInputed = true

            //startime
            val stimeFormat = DecimalFormat("00")
            // Splits the booking's start time on ':', and dropLastWhile trims trailing empty
            // pieces. "9:5" becomes ["9","5"], which DecimalFormat("00") shows as "09:05"; any
            // seconds part is ignored.
            val timeArray = (activity as CreateMatchOrGroupActivity).bookingDetail?.let {
                it.startTime?.split(Regex(":"))?.dropLastWhile { it.isEmpty() }
            }
            // The time is filled and locked only when the booking has a start time; otherwise
            // timeInputed stays false and the picker remains usable.
            timeArray?.let {
                startTime.setText("${stimeFormat.format(timeArray[0].toLong())}:${stimeFormat.format(timeArray[1].toLong())}")
                (activity as CreateMatchOrGroupActivity).matchInformations?.startTime =  "${stimeFormat.format(timeArray[0].toLong())}:${stimeFormat.format(timeArray[1].toLong())}"
                disableClickOnView(startTime)
                timeInputed = true
            }

            //duration
            val bookingDuration = (activity as CreateMatchOrGroupActivity).bookingDetail?.bookingDuration
            // Booking duration is taken as minutes, stored as finishTimeMinutes and shown through
            // AppConstants.minutesToHour.
            durationValue = bookingDuration!!
            (activity as CreateMatchOrGroupActivity).matchInformations?.finishTimeMinutes = durationValue
            duration.setText(AppConstants.minutesToHour(context!!, durationValue))
            disableClickOnView(duration)
            durationInputed = true
            //gentype
            val defaultMatchType = "${(activity as CreateMatchOrGroupActivity).bookingDetail?.capacity.toString()}x${(activity as CreateMatchOrGroupActivity).bookingDetail?.capacity.toString()}"
            val defaultFieldType = AppConstants.getFieldTypeFromEasyquadras((activity as CreateMatchOrGroupActivity).bookingDetail?.fieldType)

            val matchTypes = resources.getStringArray(R.array.gameMode)
            val fieldType = resources.getStringArray(R.array.fieldType)
            val gender = resources.getStringArray(R.array.matchGender)
            var gameMode = 0
            var fieldTypeInt = 0
            // Linear search for the mode's array position. If no entry matches, gameMode ends
            // equal to the array size.
            for (field in matchTypes) {
                if (field == defaultMatchType) {
                    break
                }
                gameMode += 1
            }

            // Same search over field types, comparing each entry with the localized description of
            // the booking's field type.
            for (field in fieldType) {
                if (field == AppConstants.getFieldDescription(context!!, defaultFieldType))
                    break
                fieldTypeInt += 1
            }

            // Type is prefilled only when both searches found a match; otherwise it stays open and
            // typeInputed stays false. The backups are stored 1-based to match the NumberPicker
            // values used by openGameTypeDialog.
            if (gameMode < matchTypes.size && fieldTypeInt < fieldType.size) {
            dialogBackupField = fieldTypeInt + 1
            dialogBackupGameMode = gameMode + 1

            // Same position-to-code table as in openGameTypeDialog, but indexed from zero here.
            // Positions above 6 leave fieldTypeValue unchanged.
            when (fieldTypeInt) {
                0 -> {
                    fieldTypeValue = "S"
                }
                1 -> {
                    fieldTypeValue = "F"
                }
                2 -> {
                    fieldTypeValue = "C"
                }
                3 -> {
                    fieldTypeValue = "G"
                }
                4 -> {
                    fieldTypeValue = "A"
                }
                5 -> {
                    fieldTypeValue = "T"
                }
                6 -> {
                    fieldTypeValue = "R"

                }
            }

            matchTypeValue = matchTypes[gameMode]
            // Gender defaults to "X", which pairs with gender[1], as picker value 2 does in
            // openGameTypeDialog.
            genderValue = "X"

            (activity as CreateMatchOrGroupActivity).matchInformations?.fieldType = fieldTypeValue
            (activity as CreateMatchOrGroupActivity).matchInformations?.gender = genderValue
            (activity as CreateMatchOrGroupActivity).matchInformations?.matchType = matchTypeValue
            // Label format matches the one written by openGameTypeDialog: field, mode and gender
            // joined by " - ".
            gameType.setText("${fieldType[fieldTypeInt]} - ${matchTypes[gameMode]} - ${gender[1]}")
            typeInputed = true
            }

            // Sent only on the booking path, after all booking-derived fields are set.
            AnalyticsUtils2.createMatchStep5(context!!, activity, "single")
        }
    }

    private fun setupListeners(){
        // Request code 987 is the one onActivityResult checks. The place picker is launched from
        // the activity, not from the fragment.
        matchAddress.setOnClickListener {
            activity?.startActivityForResult(Intent(activity, SelectOrCreateMatchPlaceActivity::class.java), 987)
        }

        matchDay.setOnClickListener {
            openDateDialog()
        }

        startTime.setOnClickListener {
            openTimeDialog()
        }

        duration.setOnClickListener {
            openDurationDialog()
        }

        gameType.setOnClickListener {
            openGameTypeDialog()
        }

        openSlots.setOnClickListener {
            openSlotsDialog()
        }

        continueToStep2.setOnClickListener {
            // No validation here; the button can only be clicked once checkButtonAvailability has
            // enabled it.
            fragmentCallBack?.moveToFragment(CreateMatchStep2Fragment.newInstance())
        }

        matchName.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any non-empty text counts, including only spaces, since the check is isEmpty and
                // not isBlank.
                nameInputed = s.toString().isEmpty().not()
                if(nameInputed){
                    (activity as CreateMatchOrGroupActivity).matchInformations?.name = s.toString()
                }

                // Runs on every edit, so clearing the name disables the button immediately.
                checkButtonAvailability()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })


    }

    private fun openDateDialog() {
       // Reopens at the last accepted day, month and year, or at the DialogUtils default while
       // those are null.
       DialogUtils.getFutureDatePicker(dialogBackupDay, dialogBackupMonth, dialogBackupYear, activity!!)
            .onPositive { dialog, which ->
                val year = dialog.findViewById<DatePicker>(R.id.datePicker)
                val yearInt = year.year.toString()
                val month = dialog.findViewById<DatePicker>(R.id.datePicker)
                val monthInt = AppConstants.formatIntTwoDecimal(month.month + 1)
                val day = dialog.findViewById<DatePicker>(R.id.datePicker)
                val dayInt = AppConstants.formatIntTwoDecimal(day.dayOfMonth)

                // Example: picking the 7th of the picker's month 8 (zero-based) gives month "09"
                // and day "07" in the year-month-day string.
                dateValue = "$yearInt-$monthInt-$dayInt"
                val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                dateFormated = dateFormat.parse(dateValue)

                val dayMatchDialog: String
                if (AppConstants.getCurrentLanguage() != "pt-BR") {
                    dayMatchDialog = "${AppConstants.formatIntTwoDecimal(dialog.findViewById<DatePicker>(R.id.datePicker).month + 1)}/${AppConstants.formatIntTwoDecimal(dialog.findViewById<DatePicker>(R.id.datePicker).dayOfMonth)}/${dialog.findViewById<DatePicker>(R.id.datePicker).year}"
                } else {
                    dayMatchDialog = "${AppConstants.formatIntTwoDecimal(dialog.findViewById<DatePicker>(R.id.datePicker).dayOfMonth)}/${AppConstants.formatIntTwoDecimal(dialog.findViewById<DatePicker>(R.id.datePicker).month + 1)}/${dialog.findViewById<DatePicker>(R.id.datePicker).year}"
                }

                // Backups keep the raw zero-based month from DatePicker, since they are fed back
                // to the date picker.
                dialogBackupYear = dialog.findViewById<DatePicker>(R.id.datePicker).year
                dialogBackupMonth = dialog.findViewById<DatePicker>(R.id.datePicker).month
                dialogBackupDay = dialog.findViewById<DatePicker>(R.id.datePicker).dayOfMonth

                if ((activity as CreateMatchOrGroupActivity).matchType != 2) {
                    (activity as CreateMatchOrGroupActivity).matchInformations?.date = dateValue
                } else{
                    (activity as CreateMatchOrGroupActivity).matchInformations?.recurrentDate = dateValue
                }

                matchDay.setText(dayMatchDialog)
                dateInputed = true
                // A new date invalidates the start time. The time field is cleared and the flag
                // reset, because the past-time check in openTimeDialog depends on the chosen day.
                timeInputed = false

                startTime.setText("")
                checkButtonAvailability()
            }
            .show()
    }

    private fun openDurationDialog() {
        // Display labels are looked up by the same index as the minutes table below, so the array
        // order must match it.
        val durationTimeList = resources.getStringArray(R.array.durationValue).toList()

        DialogUtils.getDurationPicker(dialogBackupDuration, getString(R.string.createMatchStep1Duration), activity!!)
            .onPositive { dialog, which ->
                val durationPicker = dialog.findViewById<NumberPicker>(R.id.numberPicker)
                // Picker values are 1-based. Value 3 gives index 2, which yields 90 minutes and
                // label durationTimeList[2]. Values outside 1 to 8 leave durationValue unchanged.
                when (durationPicker.value - 1) {
                    0 -> {
                        durationValue = 45
                    }
                    1 -> {
                        durationValue = 60
                    }
                    2 -> {
                        durationValue = 90
                    }
                    3 -> {
                        durationValue = 120
                    }
                    4 -> {
                        durationValue = 150
                    }
                    5 -> {
                        durationValue = 180
                    }
                    6 -> {
                        durationValue = 210
                    }
                    7 -> {
                        durationValue = 240
                    }
                }

                (activity as CreateMatchOrGroupActivity).matchInformations?.finishTimeMinutes = durationValue
                duration.setText(durationTimeList[durationPicker.value - 1])
                durationInputed = true
                // The raw 1-based picker value is kept so the dialog reopens on the same row.
                dialogBackupDuration = durationPicker.value
                checkButtonAvailability()
            }
            .show()
    }

    private fun openGameTypeDialog() {
        DialogUtils.getCreateMatchTypeDialog(dialogBackupField, dialogBackupGameMode, dialogBackupGender, getString(R.string.createMatchStep1GameType), activity!!)
            .onPositive { dialog, which ->
                //GameType
                val matchTypeGender = dialog.findViewById<NumberPicker>(R.id.genderPicker)
                val matchType = dialog.findViewById<NumberPicker>(R.id.gameModePicker)
                val fieldType = dialog.findViewById<NumberPicker>(R.id.fieldPicker)

                val matchTypes = resources.getStringArray(R.array.gameMode)
                val fieldTypes = resources.getStringArray(R.array.fieldType)
                val gender = resources.getStringArray(R.array.matchGender)
                // Field, gender and mode backups are stored as raw 1-based picker values, the same
                // scale the prefill uses.
                dialogBackupField = fieldType.value
                when (fieldType.value - 1) {
                    0 -> {
                        fieldTypeValue = "S"
                    }
                    1 -> {
                        fieldTypeValue = "F"
                    }
                    2 -> {
                        fieldTypeValue = "C"
                    }
                    3 -> {
                        fieldTypeValue = "G"

                    }
                    4 -> {
                        fieldTypeValue = "A"
                    }
                    5 -> {
                        fieldTypeValue = "T"
                    }
                    6 -> {
                        fieldTypeValue = "R"
                    }
                }
                dialogBackupGender = matchTypeGender.value
                // Gender picker values 1, 2 and 3 map to M, X and F. The displayed label is
                // gender[value - 1].
                when (matchTypeGender.value) {
                    1 -> genderValue = "M"
                    2 -> genderValue = "X"

                    3 -> genderValue = "F"
                }
                dialogBackupGameMode = matchType.value
                // Mode is stored as the array text itself, for example an entry such as "5x5", not
                // as a code.
                matchTypeValue = matchTypes[matchType.value - 1]

                (activity as CreateMatchOrGroupActivity).matchInformations?.fieldType = fieldTypeValue
                (activity as CreateMatchOrGroupActivity).matchInformations?.gender = genderValue
                (activity as CreateMatchOrGroupActivity).matchInformations?.matchType = matchTypeValue

                // Example: field 2, mode 1, gender 3 shows fieldTypes[1], matchTypes[0] and
                // gender[2], and stores field code F and gender F.
                gameType.setText("${fieldTypes[fieldType.value - 1]} - ${matchTypes[matchType.value - 1]} - ${gender[matchTypeGender.value - 1]}")
                typeInputed= true

                checkButtonAvailability()
            }
            .show()
    }

    private fun openSlotsDialog() {
        // Spots range from 1 to 99, and the picker opens on the last accepted count.
        DialogUtils.getNumberPicker(dialogBackupSlots, 1, 99, getString(R.string.createMatchStep1Spots), activity!!)
            .onPositive { dialog, which ->
                val slotsCount = dialog.view.findViewById<View>(R.id.numberPicker) as NumberPicker
                val selectedSlotsInt = slotsCount.value
                dialogBackupSlots = selectedSlotsInt
                openSlots.setText(selectedSlotsInt.toString())
                (activity as CreateMatchOrGroupActivity).matchInformations?.spots = selectedSlotsInt
                slotsInputed = true
                checkButtonAvailability()
            }
            .show()
    }

    private fun openTimeDialog() {
        DialogUtils.getTimePicker(dialogBackupTimeHour, dialogBackupTimeMinute, getString(R.string.createMatchStep1StartTime), activity!!)
            .onPositive { dialog, which ->
                val hour = dialog.findViewById<TimePicker>(R.id.timePicker).currentHour
                // the picker's minute value is an index of 5-minute steps
                val minute = dialog.findViewById<TimePicker>(R.id.timePicker).currentMinute * 5
                val formatter = DecimalFormat("00")

                // Past times are rejected only when a date is set and it is today. With the clock
                // at 14:20, picking 14:15 or 13:55 is rejected, while 14:20 is accepted.
                if (dateFormated != null && DateUtils.isToday(dateFormated!!.time)) {
                    val calendarinst = Calendar.getInstance()
                    if (hour < calendarinst.get(Calendar.HOUR_OF_DAY) || (hour == calendarinst.get(Calendar.HOUR_OF_DAY) && minute < calendarinst.get(Calendar.MINUTE))) {
                        val toast = Toast.makeText(activity, getString(R.string.createMatchStep1InvalidTime), Toast.LENGTH_SHORT)
                        toast.show()
                        // The early return leaves the previous start time, backups and flag
                        // untouched.
                        return@onPositive
                    }
                }

                dialogBackupTimeHour = hour
                dialogBackupTimeMinute = minute
                // The same zero-padded HH:mm text is shown and stored, for example 9 and 5 become
                // "09:05".
                startTime.setText("${formatter.format(hour)}:${formatter.format(minute.toLong())}")
                (activity as CreateMatchOrGroupActivity).matchInformations?.startTime = "${formatter.format(hour)}:${formatter.format(minute.toLong())}"
                timeInputed = true
                checkButtonAvailability()
            }
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only the 987 place request started from matchAddress.
        if (requestCode == 987) {
            if (data != null) {
                // Both extras are required: "id" becomes placeID and the other gives the displayed
                // name. If either is missing, the place stays as it was.
                if (data.hasExtra("id") && data.hasExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_NAME")) {
                    (activity as CreateMatchOrGroupActivity).matchInformations?.placeID = data.getStringExtra("id")
                    matchAddress.setText(data.getStringExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_NAME"))
                    placeInputed = true
                    checkButtonAvailability()
                }
            }
        }

        // The super call runs for every request code, after this handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both clickable and enabled are cleared so a prefilled field can no longer open its picker.
     */
    private fun disableClickOnView(view: View) {
        view.apply {
            isClickable = false
            isEnabled = false
        }
    }
}
