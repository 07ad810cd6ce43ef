/*
 * Lets the user edit an existing match, received as a MatchDetailDTO parcelable, and then either
 * save it or cancel it through EditMatchViewModel. onCreate restores matchDetail from saved state
 * or from the launching intent, and initView then attaches listeners and observers before filling
 * the form from matchDetail. Each picker callback or text watcher writes its result straight into
 * matchDetail and sets an ...Inputed flag, and checkButtonAvailability enables Save only when all
 * ten flags are true. The dialogBackup fields hold the last confirmed picker positions, so a
 * picker that is reopened starts where it was left. Save and cancel results arrive as events on
 * two LiveData streams: success closes the screen, and an error shows a toast.
 */
package com.norvovia.app.presentation.ui.editmatch

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.extension.findViewById
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.CustomCrystalSeekBar
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.KeyboardUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.data.model.CancelAllMatchPost
import com.norvovia.app.data.model.CancelMatchPost
import com.norvovia.app.data.model.EditMatchInformationPost
import com.norvovia.app.data.store.remote.dto.matchdetail.MatchDetailDTO
import com.norvovia.app.presentation.base.BaseActivity
import com.norvovia.app.presentation.ui.creatematchandgroup.SelectOrCreateMatchPlaceActivity
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import javax.inject.Inject

class EditMatchInformationActivity : BaseActivity() {

    /**
     * Injected before use. onCreate reads it once to build editMatchViewModel, so it must be set
     * by the time onCreate reaches ViewModelProviders, or the lateinit read throws.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var editMatchViewModel: EditMatchViewModel

    /**
     * The loading dialog. Both observers show it on LOADING and dismiss it on SUCCESS or ERROR.
     * initView builds it before the observers are attached.
     */
    private lateinit var progressDialog: MaterialDialog

    /**
     * The working copy of the match. Every picker and watcher writes into it, saveChanges builds
     * the post from it, and onSaveInstanceState stores it, so edits survive recreation. It is
     * lateinit: reading it before onCreate assigns it throws.
     */
    private lateinit var matchDetail: MatchDetailDTO

    /**
     * There is one flag per required field, and Save is enabled only when all ten are true. The
     * text watchers recompute their flag from whether the text is empty. The pickers set their
     * flag to true on confirm, and only the date picker clears another flag, timeInputed.
     */
    private var nameInputed = false
    private var placeInputed = false
    private var dateInputed = false
    private var timeInputed = false
    private var durationInputed = false
    private var typeInputed = false
    private var slotsInputed = false
    private var intensityInputed = false
    private var singleValueInputed = false
    private var monthlyValueInputed = false

    /**
     * The last range reported by the age seek bar, copied into matchDetail.minAge and maxAge. 10
     * and 60 match the fallback ends that setupScreen gives the bar.
     */
    private var selectedMaxage = 60
    private var selectedMinAge = 10

    /**
     * Date picker positions fed back into DialogUtils when the date picker reopens. The month is
     * 0-based, the same convention DatePicker reports and showDate stores as month - 1.
     */
    private var dialogBackupDay: Int? = null
    private var dialogBackupMonth: Int? = null
    private var dialogBackupYear: Int? = null
    /**
     * These hold hour and minute as plain numbers. setupScreen fills them by splitting the stored
     * "HH:mm", and openTimeDialog fills them after multiplying the picker's minute by 5.
     */
    private var dialogBackupTimeMinute: Int? = null
    private var dialogBackupTimeHour: Int? = null
    /**
     * The parsed yyyy-MM-dd value of a date picked during this session. It stays null when the
     * date comes only from the stored match, so the same-day check in openTimeDialog runs only
     * after a new date is picked.
     */
    private var dateFormated: Date? = null
    /**
     * The 1-based duration picker position. setupScreen turns the stored minutes into a 0-based
     * index and then adds one to get this value.
     */
    private var dialogBackupDuration: Int? = null

    /**
     * Minutes chosen in the duration picker. It starts at 0 and keeps its previous value if the
     * picker returns a position outside the eight that are mapped.
     */
    private var durationValue = 0

    /**
     * The slot count the number picker opens at, within the picker's 1 to 99 range. setupScreen
     * seeds it from matchDetail.spots.
     */
    private var dialogBackupSlots = 1

    /**
     * The 1-based positions for the field type, game mode and gender pickers. showGameType seeds
     * them from the stored codes, and openGameTypeDialog updates them on confirm.
     */
    private var dialogBackupField: Int? = null
    private var dialogBackupGameMode: Int? = null
    private var dialogBackupGender: Int? = null

    /**
     * Values last produced by the pickers. dateValue is yyyy-MM-dd, fieldTypeValue and genderValue
     * are one-letter codes, and matchTypeValue is an entry of the gameMode string array.
     */
    private var dateValue = ""
    private var fieldTypeValue = ""
    private var matchTypeValue = ""
    private var genderValue = ""

    /**
     * Moves the privacy highlight. First the button for the current matchDetail.privacy is styled
     * unselected. Then newPrivacy is stored, and its button, label and explanatory message are
     * styled selected. The old value must be read before it is overwritten, or its button would
     * stay highlighted. A null old value skips the reset. An unknown newPrivacy is stored, but no
     * button gets selected.
     */
    private fun changePrivacy(newPrivacy: String) {

        matchDetail.privacy?.let {
            when (it) {
                "P" -> {
                    findViewById<ImageView>(R.id.privacyP).setBackgroundResource(R.drawable.privacy_button_corner_unselected)
                    findViewById<ImageView>(R.id.privacyP).setImageResource(R.drawable.ic_privacy_transparent_p)
                    findViewById<AppCompatTextView>(R.id.privacyPLabel).setTextColor(ContextCompat.getColor(this, R.color.colorBlackOpacity30))
                }
                "O" -> {
                    findViewById<ImageView>(R.id.privacyFOF).setBackgroundResource(R.drawable.privacy_button_corner_unselected)
                    findViewById<ImageView>(R.id.privacyFOF).setImageResource(R.drawable.ic_privacy_transparent_fof)
                    findViewById<AppCompatTextView>(R.id.privacyFOFLabel).setTextColor(ContextCompat.getColor(this, R.color.colorBlackOpacity30))
                }
                "F" -> {
                    findViewById<ImageView>(R.id.privacyF).setBackgroundResource(R.drawable.privacy_button_corner_unselected)
                    findViewById<ImageView>(R.id.privacyF).setImageResource(R.drawable.ic_privacy_transparent_f)
                    findViewById<AppCompatTextView>(R.id.privacyFLabel).setTextColor(ContextCompat.getColor(this, R.color.colorBlackOpacity30))
                }
                "G" -> {
                    findViewById<ImageView>(R.id.privacyG).setBackgroundResource(R.drawable.privacy_button_corner_unselected)
                    findViewById<ImageView>(R.id.privacyG).setImageResource(R.drawable.ic_privacy_transparent_g)
                    findViewById<AppCompatTextView>(R.id.privacyGLabel).setTextColor(ContextCompat.getColor(this, R.color.colorBlackOpacity30))
                }
            }
        }

        matchDetail.privacy = newPrivacy

        when (newPrivacy) {
            "P" -> {
                findViewById<ImageView>(R.id.privacyP).setBackgroundResource(R.drawable.privacy_button_corner_selected)
                findViewById<ImageView>(R.id.privacyP).setImageResource(R.drawable.ic_privacy_black_p)
                findViewById<AppCompatTextView>(R.id.privacyPLabel).setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
                findViewById<TextView>(R.id.privacyMessage).text = getString(R.string.createMatchStep2PrivacyPublicMessage)
            }
            "F" -> {
                findViewById<ImageView>(R.id.privacyF).setBackgroundResource(R.drawable.privacy_button_corner_selected)
                findViewById<ImageView>(R.id.privacyF).setImageResource(R.drawable.ic_privacy_black_f)
                findViewById<AppCompatTextView>(R.id.privacyFLabel).setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
                findViewById<TextView>(R.id.privacyMessage).text = getString(R.string.createMatchStep2PrivacyFriendsMessage)
            }
            "G" -> {
                findViewById<ImageView>(R.id.privacyG).setBackgroundResource(R.drawable.privacy_button_corner_selected)
                findViewById<ImageView>(R.id.privacyG).setImageResource(R.drawable.ic_privacy_black_g)
                findViewById<AppCompatTextView>(R.id.privacyGLabel).setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
                findViewById<TextView>(R.id.privacyMessage).text = getString(R.string.createMatchStep2PrivacyGuestMessage)
            }
            "O" -> {
                findViewById<ImageView>(R.id.privacyFOF).setBackgroundResource(R.drawable.privacy_button_corner_selected)
                findViewById<ImageView>(R.id.privacyFOF).setImageResource(R.drawable.ic_privacy_black_fof)
                findViewById<AppCompatTextView>(R.id.privacyFOFLabel).setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
                findViewById<TextView>(R.id.privacyMessage).text = getString(R.string.createMatchStep2PrivacyFriendsOfFriendsMessage)
            }
        }
    }

    /**
     * Makes Save clickable at full alpha only when every required-field flag is true, and
     * otherwise unclickable at half alpha. It is called from the text watchers, the date, time and
     * intensity pickers, the place result, and the end of setupScreen.
     */
    private fun checkButtonAvailability() {
        if (nameInputed && placeInputed && dateInputed && timeInputed && durationInputed && typeInputed && slotsInputed &&
                intensityInputed && singleValueInputed && monthlyValueInputed) {
            findViewById<AppCompatTextView>(R.id.saveChanges).isClickable = true
            findViewById<AppCompatTextView>(R.id.saveChanges).alpha = 1f
        } else {
            findViewById<AppCompatTextView>(R.id.saveChanges).isClickable = false
            findViewById<AppCompatTextView>(R.id.saveChanges).alpha = 0.5f
        }
    }

    /**
     * Listeners must be attached before setupScreen. The setText calls there fire the
     * TextWatchers, and setupListeners reads matchDetail.isRecurrent to decide whether the
     * monthly price is required.
     */
    private fun initView() {
        // Built first because the observers attached next show and dismiss it.
        progressDialog = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), this)
        setupListeners()
        setupObservers()
        setupScreen()
    }

    // cancelType: 1 cancels this match only, any other value cancels all recurrences
    private fun openCancelDialog(cancelType: Int) {
        // Builds a dialog with a free-text reason of up to 150 characters. The input callback is
        // empty, so the text is read only when the positive button is pressed. The positive
        // button, labelled with R.string.Cancel, sends the cancellation, and the negative button
        // has no callback.
        val cancelDialog = MaterialDialog.Builder(this).backgroundColor(ContextCompat.getColor(this, R.color.colorGray20))
                .title(R.string.cancelMatch)
                .titleColor(ContextCompat.getColor(this, R.color.white))
                .content(R.string.cancelMatchMessage)
                .contentColor(ContextCompat.getColor(this, R.color.colorWhiteOpacity50))
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputRange(0, 150)
                .widgetColor(ContextCompat.getColor(this, R.color.white))
                .input("", "") { _, _ -> }
                .positiveColor(this.resources.getColor(R.color.dialogRed))
                .positiveText(getString(R.string.Cancel))
                .negativeColor(this.resources.getColor(R.color.white))
                .negativeText(getString(R.string.cancelMatchButtonNegative))
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // The single-match post also carries isRecurrent. The all-matches post
                        // carries only the reason and matchID. The reason is sent as typed, so an
                        // empty input sends an empty string.
                        if (cancelType == 1) {
                            editMatchViewModel.cancelSingleMatch(CancelMatchPost(dialog.inputEditText?.text.toString(),
                                    matchDetail.isRecurrent, matchDetail.matchID))
                        } else {
                            editMatchViewModel.cancelAllMatch(CancelAllMatchPost(dialog.inputEditText?.text.toString(), matchDetail.matchID))
                        }
                    }
                }).show()

        // Styled after show() returns, because the input field is reached through the dialog that
        // was built.
        cancelDialog.inputEditText?.setTextColor(ContextCompat.getColor(this, R.color.white))
    }

    /**
     * On confirm, the chosen date is stored in three forms: dateValue and matchDetail.date as
     * yyyy-MM-dd, dateFormated as a parsed Date for the same-day time check, and the backup fields
     * used to reopen the picker.
     */
    private fun openDateDialog() {
        DialogUtils.getFutureDatePicker(dialogBackupDay, dialogBackupMonth, dialogBackupYear, this).onPositive(object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                val datePicker = dialog.findViewById<DatePicker>(R.id.datePicker)
                val year = datePicker.year.toString()
                // DatePicker months are 0-based, so 1 is added before formatting. For example,
                // month 0 and day 5 produce the "-01-05" part of dateValue.
                val month = datePicker.month + 1
                val day = datePicker.dayOfMonth
                dateValue = year + "-" + AppConstants.formatIntTwoDecimal(month) + "-" + AppConstants.formatIntTwoDecimal(day)
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                dateFormated = sdf.parse(dateValue)

                // The display text is day/month/year for pt-BR and month/day/year for every other
                // language, while matchDetail.date stays yyyy-MM-dd.
                val date = if (AppConstants.getCurrentLanguage() != "pt-BR") {
                    AppConstants.formatIntTwoDecimal(month) + "/" + AppConstants.formatIntTwoDecimal(day) + "/" + datePicker.year.toString()
                } else {
                    AppConstants.formatIntTwoDecimal(day) + "/" + AppConstants.formatIntTwoDecimal(month) + "/" + datePicker.year.toString()
                }

                dialogBackupYear = datePicker.year
                // Kept 0-based, the same convention showDate uses when it seeds these fields.
                dialogBackupMonth = datePicker.month
                dialogBackupDay = datePicker.dayOfMonth
                matchDetail.date = dateValue
                val matchDate = findViewById<TextInputEditText>(R.id.matchDay)
                matchDate.setText(date)
                dateInputed = true

                // A new date clears the start time, because the check against the current time in
                // openTimeDialog depends on the chosen date. With timeInputed false, Save stays
                // disabled until a time is picked again.
                timeInputed = false
                findViewById<TextInputEditText>(R.id.startTime).setText("")
                checkButtonAvailability()
            }
        }).show()
    }

    /**
     * The picker is 1-based, so value - 1 indexes both the minutes table below and the
     * durationValue string array. For example, picker value 3 gives index 2, which means 90
     * minutes and the array's third label.
     */
    private fun openDurationDialog() {
        val ar = resources.getStringArray(R.array.durationValue)
        val durationList: List<String> = ar.toList()
        val dialogTitle = getString(R.string.createMatchStep1Duration)
        DialogUtils.getDurationPicker(dialogBackupDuration, dialogTitle, this).onPositive(object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                val duration = dialog.findViewById<NumberPicker>(R.id.numberPicker)
                when (duration.value - 1) {
                    0 -> durationValue = 45
                    1 -> durationValue = 60
                    2 -> durationValue = 90
                    3 -> durationValue = 120
                    4 -> durationValue = 150
                    5 -> durationValue = 180
                    6 -> durationValue = 210
                    7 -> durationValue = 240
                }
                // Stored as minutes in finishTimeMinutes, the field that setupScreen maps back to
                // a picker position.
                matchDetail.finishTimeMinutes = durationValue
                val direcion = findViewById<TextInputEditText>(R.id.duration)
                direcion.setText(durationList[duration.value - 1])
                durationInputed = true
                // Keeps the 1-based picker value, so reopening starts on the same row.
                dialogBackupDuration = duration.value
            }
        }).show()
    }

    /**
     * All three pickers are 1-based. Field type and gender become one-letter codes, and the match
     * type is stored as the gameMode array label itself, which showGameType later compares against
     * strings such as "5x5".
     */
    private fun openGameTypeDialog() {
        val dialogTitle = getString(R.string.createMatchStep1GameType)
        DialogUtils.getCreateMatchTypeDialog(dialogBackupField, dialogBackupGameMode, dialogBackupGender, dialogTitle, this).onPositive(object :
                MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                val gender = dialog.findViewById<NumberPicker>(R.id.genderPicker)
                val gameMode = dialog.findViewById<NumberPicker>(R.id.gameModePicker)
                val field = dialog.findViewById<NumberPicker>(R.id.fieldPicker)

                val gameModeArray = resources.getStringArray(R.array.gameMode)
                val fieldTypeArray = resources.getStringArray(R.array.fieldType)
                val genderArray = resources.getStringArray(R.array.matchGender)

                dialogBackupField = field.value

                // Field position 1 to 7 becomes S, F, C, G, A, T or R. Any other value leaves
                // fieldTypeValue unchanged.
                when (field.value - 1) {
                    0 -> fieldTypeValue = "S"
                    1 -> fieldTypeValue = "F"
                    2 -> fieldTypeValue = "C"
                    3 -> fieldTypeValue = "G"
                    4 -> fieldTypeValue = "A"
                    5 -> fieldTypeValue = "T"
                    6 -> fieldTypeValue = "R"
                }

                dialogBackupGender = gender.value

                // Gender is matched on the 1-based value directly, unlike field type, so 1 is M, 2
                // is X and 3 is F.
                when (gender.value) {
                    1 -> genderValue = "M"
                    2 -> genderValue = "X"
                    3 -> genderValue = "F"
                }

                dialogBackupGameMode = gameMode.value

                matchTypeValue = gameModeArray[gameMode.value - 1]

                matchDetail.fieldType = fieldTypeValue
                matchDetail.gender = genderValue
                matchDetail.matchType = matchTypeValue

                val direcion = findViewById<TextInputEditText>(R.id.gameType)

                // The label reads field - mode - gender. For example, positions 2, 5 and 1 read
                // entries 1, 4 and 0 of their arrays.
                direcion.setText("${fieldTypeArray[field.value - 1]} - ${gameModeArray[gameMode.value - 1]} - ${genderArray[gender.value - 1]}")

                typeInputed = true
            }

        }).show()
    }

    private fun openIntensityDialog() {

        // The order of this list must match the C, M, F mapping below and the indexes used in
        // setupScreen.
        val ar = resources.getStringArray(R.array.intensityValue)
        val intensityList: List<String> = ar.toList()

        val dialogTitle = getString(R.string.createMatchStep2Intensity)

        DialogUtils.getListPicker(dialogTitle, intensityList, this).itemsCallback(object : MaterialDialog.ListCallback {
            override fun onSelection(dialog: MaterialDialog?, itemView: View?, position: Int, text: CharSequence?) {
                // List positions are 0-based: 0 is "C", 1 "M", 2 "F". This dialog rechecks Save
                // right away, as do the date and time pickers, while the others leave it to the next check.
                when (position) {
                    0 -> matchDetail.intensity = "C"
                    1 -> matchDetail.intensity = "M"
                    2 -> matchDetail.intensity = "F"
                }
                findViewById<TextInputEditText>(R.id.intensity).setText(intensityList[position])
                intensityInputed = true
                checkButtonAvailability()
            }
        }).show()
    }

    private fun openSlotsDialog() {
        val dialogTitle = getString(R.string.createMatchStep1Spots)
        // The picker is limited to 1..99 and opens at the last count. Confirming writes both spots
        // and the backup.
        DialogUtils.getNumberPicker(dialogBackupSlots, 1, 99, dialogTitle, this).onPositive(object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                val numberPicker = dialog.view.findViewById<NumberPicker>(R.id.numberPicker)
                val intValue = numberPicker.value
                dialogBackupSlots = intValue
                findViewById<TextInputEditText>(R.id.openSlots).setText(intValue.toString())

                matchDetail.spots = intValue

                slotsInputed = true
            }
        }).show()
    }

    /**
     * The picker's minute is multiplied by 5, so it is treated as a count of five-minute steps.
     * For example, 3 gives 15. The result is stored as "HH:mm", the format setupScreen splits on
     * ':'.
     */
    private fun openTimeDialog() {
        val dialogTitle = getString(R.string.createMatchStep1StartTime)
        DialogUtils.getTimePicker(dialogBackupTimeHour, dialogBackupTimeMinute, dialogTitle, this).onPositive(object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                val timePicker = dialog.findViewById<TimePicker>(R.id.timePicker)

                val hour = timePicker.currentHour
                val minute = timePicker.currentMinute * 5
                val formated = DecimalFormat("00")

                // The time is checked against the current time only when a date was picked in this
                // session and that date is today. An earlier hour, or the same hour with an
                // earlier minute, shows a toast and returns before anything is stored, so the
                // previous time stays.
                if (dateFormated != null && DateUtils.isToday(dateFormated!!.time)) {
                    val calendar = Calendar.getInstance()
                    if (hour < calendar.get(Calendar.HOUR_OF_DAY) || (hour == calendar.get(Calendar.HOUR_OF_DAY)
                            && minute < calendar.get(Calendar.MINUTE))) {
                        val messgae = getString(R.string.createMatchStep1InvalidTime)
                        Toast.makeText(this@EditMatchInformationActivity, messgae, Toast.LENGTH_SHORT).show()
                        return
                    }
                }

                dialogBackupTimeHour = hour
                dialogBackupTimeMinute = minute

                // DecimalFormat("00") pads both parts, so hour 9 and minute 5 become "09:05".
                findViewById<TextInputEditText>(R.id.startTime).setText(formated.format(hour.toLong()) + ":" + formated.format(minute.toLong()))
                matchDetail.startTime = formated.format(hour.toLong()) + ":" + formated.format(minute.toLong())
                timeInputed = true
                checkButtonAvailability()
            }
        }).show()
    }

    private fun setupIntentExtra() {
        // matchDetail is assigned only when the extra is present. Without it, matchDetail stays
        // unset and the first read in initView throws.
        if (intent.hasExtra(INTENT_EXTRA_MATCH)) {
            val matchDetailDTO: MatchDetailDTO = intent.getParcelableExtra(INTENT_EXTRA_MATCH) as MatchDetailDTO
            matchDetail = matchDetailDTO
        }
    }

    /**
     * Attaches click, text, editor-action and seek bar listeners. Taps on the date, time,
     * duration, type, slots, intensity and address fields open pickers or another screen, and the
     * text fields update matchDetail on every change. isRecurrent is read only here, so whether
     * the monthly price is shown and required is fixed for the life of this screen.
     */
    private fun setupListeners() {

        findViewById<TextInputEditText>(R.id.matchAddress).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 987 is the request code that onActivityResult matches to read the chosen place.
                startActivityForResult(Intent(this@EditMatchInformationActivity, SelectOrCreateMatchPlaceActivity::class.java), 987)
            }
        })

        findViewById<TextInputEditText>(R.id.matchDay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openDateDialog()
            }
        })

        findViewById<TextInputEditText>(R.id.startTime).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openTimeDialog()
            }
        })

        findViewById<TextInputEditText>(R.id.duration).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openDurationDialog()
            }
        })

        findViewById<TextInputEditText>(R.id.gameType).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openGameTypeDialog()
            }
        })

        findViewById<TextInputEditText>(R.id.openSlots).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openSlotsDialog()
            }
        })

        findViewById<TextInputEditText>(R.id.matchName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An empty name clears the flag but keeps the previous value in matchDetail.name.
                nameInputed = s.toString().isNotEmpty()
                if (nameInputed) {
                    matchDetail.name = s.toString()
                }
                checkButtonAvailability()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<TextInputEditText>(R.id.intensity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openIntensityDialog()
            }
        })

        findViewById<ImageView>(R.id.privacyP).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changePrivacy("P")
            }
        })

        findViewById<ImageView>(R.id.privacyFOF).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changePrivacy("O")
            }
        })

        findViewById<ImageView>(R.id.privacyF).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changePrivacy("F")
            }
        })

        findViewById<ImageView>(R.id.privacyG).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changePrivacy("G")
            }
        })

        findViewById<TextInputEditText>(R.id.singlePrice).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Any editor action only hides the keyboard and returns true to report it handled.
                KeyboardUtils.hideKeyboard(this@EditMatchInformationActivity)
                return true
            }
        })

        findViewById<TextInputEditText>(R.id.singlePrice).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                singleValueInputed = s.toString().isNotEmpty()
                if (singleValueInputed) {
                    matchDetail.price = s.toString().toDouble()
                }
                checkButtonAvailability()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // For a recurring match, the monthly price field is shown and starts unfilled, and
        // setupScreen later fills it and sets the flag. Otherwise the field is hidden and counted
        // as filled, so it never blocks Save.
        if (matchDetail.isRecurrent == true) {
            findViewById<TextInputLayout>(R.id.recurrentPriceLayout).visibility = View.VISIBLE
            monthlyValueInputed = false
            findViewById<TextInputEditText>(R.id.recurrentPrice).setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    KeyboardUtils.hideKeyboard(this@EditMatchInformationActivity)
                    return true
                }
            })

            findViewById<TextInputEditText>(R.id.recurrentPrice).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    monthlyValueInputed = s.toString().isNotEmpty()
                    if (monthlyValueInputed) {
                        matchDetail.priceMonthly = s.toString().toDouble()
                    }
                    checkButtonAvailability()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })

        } else {
            findViewById<TextInputLayout>(R.id.recurrentPriceLayout).visibility = View.GONE
            monthlyValueInputed = true
        }

        // Setting the listener reports the current range into matchDetail at once, so the thumbs
        // are put at the stored ages first.
        findViewById<CustomCrystalSeekBar>(R.id.ageSeekbar).setMinStartValue((matchDetail.minAge ?: 10).toFloat()).setMaxStartValue((matchDetail.maxAge ?: 60).toFloat()).apply()
        findViewById<CustomCrystalSeekBar>(R.id.ageSeekbar).setOnRangeSeekbarChangeListener(object : OnRangeSeekbarChangeListener {
            override fun valueChanged(minValue: Number?, maxValue: Number?) {
                // The ends are compared with the Long values 10L and 60L, so they match only when
                // the bar reports Longs. At the ends the labels read "10-" and "60+" instead of
                // the number.
                if (minValue == 10L) {
                    findViewById<AppCompatTextView>(R.id.minAgeLabel).text = String.format(getString(R.string.createMatchStep2AgeLabel), "10-")
                } else {
                    findViewById<AppCompatTextView>(R.id.minAgeLabel).text = String.format(getString(R.string.createMatchStep2AgeLabel), minValue.toString())
                }

                if (maxValue == 60L) {
                    findViewById<AppCompatTextView>(R.id.maxAgeLabel).text = String.format(getString(R.string.createMatchStep2AgeLabel), "60+")
                } else {
                    findViewById<AppCompatTextView>(R.id.maxAgeLabel).text = String.format(getString(R.string.createMatchStep2AgeLabel), maxValue.toString())
                }

                // The !! assumes the bar never passes null. The range is copied into matchDetail
                // on every change, including the first report when the listener is set.
                selectedMaxage = maxValue!!.toInt()
                selectedMinAge = minValue!!.toInt()
                matchDetail.minAge = selectedMinAge
                matchDetail.maxAge = selectedMaxage
            }
        })

        findViewById<AppCompatTextView>(R.id.cancelGame).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A recurring match first asks, through a radio group, whether to cancel only this
                // match or all of them. A non-recurring match goes straight to the single-cancel
                // dialog. If neither radio id is checked, nothing happens.
                if (matchDetail.isRecurrent == true) {
                    val dialogTitle = getString(R.string.cancelMatch)
                    DialogUtils.getCancelMatchPicker(dialogTitle, this@EditMatchInformationActivity)
                            .onPositive(object : MaterialDialog.SingleButtonCallback {
                                override fun onClick(dialog: MaterialDialog, which: DialogAction) {

                                    when (dialog.view.findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId) {
                                        R.id.single -> {
                                            openCancelDialog(1)
                                        }
                                        R.id.monthly -> {
                                            openCancelDialog(2)
                                        }
                                    }
                                }
                            }).show()
                } else {
                    openCancelDialog(1)
                }
            }
        })

        findViewById<AppCompatTextView>(R.id.saveChanges).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Builds the post from matchDetail as edited. Prices are truncated to Int, so 25.9
                // is sent as 25. The monthly price is sent only for recurring matches and is null
                // otherwise. The !! on price and priceMonthly throws if either is null.
                val editPost = EditMatchInformationPost(matchDetail.matchID, matchDetail.placeID, matchDetail.name, matchDetail.date, matchDetail.startTime,
                        matchDetail.finishTimeMinutes, matchDetail.spots, matchDetail.gender, matchDetail.hideToNoShowPlayers, matchDetail.price!!.toInt(),
                        if (matchDetail.isRecurrent == true) matchDetail.priceMonthly!!.toInt() else null, matchDetail.fieldType, matchDetail.matchType,
                        matchDetail.intensity, matchDetail.minAge, matchDetail.maxAge, matchDetail.organizerPhoneLocked, matchDetail.privacy)
                editMatchViewModel.editMatchInformation(editPost)
            }
        })
    }

    private fun setupObservers() {
        // A null event, or a null from getContentIfNotHandled, is skipped by ?.let. For cancels,
        // SUCCESS dismisses the loader, shows a confirmation toast and closes the screen, and
        // ERROR dismisses the loader and shows the error's text.
        editMatchViewModel.cancelLiveData.observe(this, Observer { singleEvent ->
            singleEvent?.getContentIfNotHandled()?.let { resource ->
                when (resource.status) {
                    Resource.Status.SUCCESS -> {
                        progressDialog.dismiss()
                        Toast.makeText(this@EditMatchInformationActivity, R.string.cancelDone, Toast.LENGTH_SHORT).show()
                        finishAfterTransition()
                    }
                    Resource.Status.LOADING -> {
                        progressDialog.show()
                    }
                    Resource.Status.ERROR -> {
                        progressDialog.dismiss()
                        Toast.makeText(this@EditMatchInformationActivity, resource.error.toString(), Toast.LENGTH_LONG).show()
                    }
                }
            }
        })

        // Saves are handled the same way, except that success closes the screen without a toast.
        editMatchViewModel.editMatchLiveData.observe(this, Observer { singleEvent ->
            singleEvent?.getContentIfNotHandled()?.let { resource ->
                when (resource.status) {
                    Resource.Status.SUCCESS -> {
                        progressDialog.dismiss()
                        finishAfterTransition()

                    }
                    Resource.Status.LOADING -> {
                        progressDialog.show()
                    }
                    Resource.Status.ERROR -> {
                        progressDialog.dismiss()
                        Toast.makeText(this@EditMatchInformationActivity, resource.error.toString(), Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    /**
     * Fills the form from matchDetail and marks each field as filled. The listeners are already
     * attached, so the setText calls on name and prices also write the displayed values back into
     * matchDetail through their watchers. startTime, spots, privacy and date are read with !!, so
     * each must be present.
     */
    private fun setupScreen() {
        findViewById<TextInputEditText>(R.id.matchName).setText(matchDetail.name)
        nameInputed = true

        findViewById<TextInputEditText>(R.id.matchAddress).setText(matchDetail.placeName)
        placeInputed = true

        showDate()

        findViewById<TextInputEditText>(R.id.startTime).setText(matchDetail.startTime)
        timeInputed = true

        // startTime must be "HH:mm". It is split on ':' to seed the time picker, so "19:30" gives
        // hour 19 and minute 30.
        dialogBackupTimeHour = matchDetail.startTime!!.split(":")[0].toInt()
        dialogBackupTimeMinute = matchDetail.startTime!!.split(":")[1].toInt()

        val ar = resources.getStringArray(R.array.durationValue)
        val durationList: List<String> = ar.toList()

        // Maps the stored minutes to a 0-based index into durationValue, so 90 gives 2. Any other
        // value keeps the current backup, which is null on first load, and the !! below then
        // throws.
        dialogBackupDuration = when (matchDetail.finishTimeMinutes) {
            45 -> 0
            60 -> 1
            90 -> 2
            120 -> 3
            150 -> 4
            180 -> 5
            210 -> 6
            240 -> 7
            else -> dialogBackupDuration
        }

        findViewById<TextInputEditText>(R.id.duration).setText(durationList[dialogBackupDuration!!])
        // The duration picker counts from 1, so the 0-based index is shifted by one.
        dialogBackupDuration = dialogBackupDuration!! + 1
        durationInputed = true

        showGameType()

        // The price is shown as a whole number, so 25.5 shows as 25, and the watcher then stores
        // 25.0 back into matchDetail.price.
        findViewById<TextInputEditText>(R.id.singlePrice).setText(matchDetail.price?.toInt().toString())
        singleValueInputed = true

        if (matchDetail.isRecurrent == true) {
            findViewById<TextInputEditText>(R.id.recurrentPrice).setText(matchDetail.priceMonthly?.toInt().toString())
            monthlyValueInputed = true
        }

        // Seeds the slot picker as well as the field. The !! requires spots to be set.
        findViewById<TextInputEditText>(R.id.openSlots).setText(matchDetail.spots.toString())
        dialogBackupSlots = matchDetail.spots!!
        slotsInputed = true

        val ar2 = resources.getStringArray(R.array.intensityValue)
        val intensityList: List<String> = ar2.toList()

        // Shows the label at index 0, 1 or 2 for C, M or F. Any other code leaves the field blank,
        // but the next line still counts it as filled.
        matchDetail.intensity?.let {
            when (it) {
                "C" -> findViewById<TextInputEditText>(R.id.intensity).setText(intensityList[0])
                "M" -> findViewById<TextInputEditText>(R.id.intensity).setText(intensityList[1])
                "F" -> findViewById<TextInputEditText>(R.id.intensity).setText(intensityList[2])
            }
        }

        intensityInputed = true

        // The seek bar starts at the stored age range, or 10 to 60 when none is stored, and the
        // thumbs are kept at least 5 apart.
        findViewById<CustomCrystalSeekBar>(R.id.ageSeekbar).setMinStartValue((matchDetail.minAge ?: 10).toFloat()).apply()
        findViewById<CustomCrystalSeekBar>(R.id.ageSeekbar).setMaxStartValue((matchDetail.maxAge ?: 60).toFloat()).apply()
        findViewById<CustomCrystalSeekBar>(R.id.ageSeekbar).setGap(5.0f).apply()

        // P's styling is cleared explicitly because changePrivacy, called with the stored value as
        // both old and new, unselects and reselects only that one button and never touches the
        // others.
        findViewById<ImageView>(R.id.privacyP).setBackgroundResource(R.drawable.privacy_button_corner_unselected)
        findViewById<ImageView>(R.id.privacyP).setImageResource(R.drawable.ic_privacy_transparent_p)
        findViewById<AppCompatTextView>(R.id.privacyPLabel).setTextColor(ContextCompat.getColor(this, R.color.colorBlackOpacity30))

        changePrivacy(matchDetail.privacy!!)

        // The switches are only set from the stored flags. A null flag leaves a switch in whatever
        // state the layout gives it.
        when (matchDetail.hideToNoShowPlayers) {
            true -> {
                findViewById<SwitchCompat>(R.id.blockToNoShowUsers).setChecked(true)
            }
            false -> {
                findViewById<SwitchCompat>(R.id.blockToNoShowUsers).setChecked(false)
            }
            null -> {}
        }

        when (matchDetail.organizerPhoneLocked) {
            true -> {
                findViewById<SwitchCompat>(R.id.notShowNumber).setChecked(true)
            }
            false -> {
                findViewById<SwitchCompat>(R.id.notShowNumber).setChecked(false)
            }
            null -> {}
        }

        // Date and start time stay editable only when matchStatus is 20. For any other status,
        // both fields are disabled and dimmed.
        if (matchDetail.matchStatus != 20) {
            findViewById<TextInputEditText>(R.id.startTime).setEnabled(false)
            findViewById<TextInputEditText>(R.id.startTime).setAlpha(0.5f)
            findViewById<TextInputEditText>(R.id.matchDay).setEnabled(false)
            findViewById<TextInputEditText>(R.id.matchDay).setAlpha(0.5f)
        }

        // Runs after every flag is set, so Save starts enabled when the stored match filled every
        // field.
        checkButtonAvailability()

    }

    /**
     * Parses matchDetail.date as yyyy-MM-dd, seeds the date picker backups, and shows a long form
     * in which today or tomorrow replaces the weekday name. pt-BR uses "day de Month de year", and
     * other languages use "Month day, year". A date without '-' leaves the field empty and
     * dateInputed false, which keeps Save disabled, and a null date throws at the !!.
     */
    private fun showDate() {

        val date = matchDetail.date!!
        if (date.contains("-")) {

            val day = date.split("-")[2].toInt()
            val month = date.split("-")[1].toInt()
            val year = date.split("-")[0].toInt()

            dialogBackupYear = year
            dialogBackupMonth = month - 1
            dialogBackupDay = day

            val calendar = Calendar.getInstance()
            // Calendar months are 0-based, hence month - 1. The time of day stays at the current
            // time from getInstance.
            calendar.set(year, month - 1, day)

            val formated = DecimalFormat("00")
            // Month and weekday names come from the default locale through SimpleDateFormat, and
            // capitalize raises only the first letter.
            val sdf = SimpleDateFormat("MMMM")
            val monthName = sdf.format(calendar.timeInMillis)
            val monthNameCapitalized = monthName.capitalize()

            //  Get the day of the week
            val sdf2 = SimpleDateFormat("EEEE")
            val dayName = sdf2.format(calendar.timeInMillis)
            // Weekday names that contain hyphens get every part capitalized, so a name "a-b"
            // becomes "A-B".
            val sinceWhen = dayName.split('-').joinToString(separator = "-") { it.capitalize() }

            // The match is tomorrow when the day before it is today
            val isTomorrow = DateUtils.isToday(calendar.timeInMillis - DateUtils.DAY_IN_MILLIS)

            // The day is padded to two digits in both layouts, so day 5 shows as 05.
            val date = if (AppConstants.getCurrentLanguage() == "pt-BR") {
                if (DateUtils.isToday(calendar.timeInMillis) || isTomorrow) {
                    if (DateUtils.isToday(calendar.timeInMillis)) {
                        "${resources.getString(R.string.today)}, ${formated.format(day.toLong())} de $monthNameCapitalized de $year"
                    } else {
                        "${resources.getString(R.string.tomorrow)}, ${formated.format(day.toLong())} de $monthNameCapitalized de $year"
                    }
                } else {
                    "$sinceWhen, ${formated.format(day.toLong())} de $monthNameCapitalized de $year"
                }
            } else {
                if (DateUtils.isToday(calendar.timeInMillis) || isTomorrow) {
                    if (DateUtils.isToday(calendar.timeInMillis)) {
                        "${resources.getString(R.string.today)}, $monthNameCapitalized ${formated.format(day.toLong())}, $year"
                    } else {
                        "${resources.getString(R.string.tomorrow)}, $monthNameCapitalized ${formated.format(day.toLong())}, $year"
                    }
                } else {
                    "$sinceWhen, $monthNameCapitalized ${formated.format(day.toLong())}, $year"
                }
            }

            findViewById<TextInputEditText>(R.id.matchDay).setText(date)
            dateInputed = true

        }
    }

    /**
     * Turns the stored codes into 0-based array indexes to build the label, then adds one to each
     * so they match the 1-based pickers in openGameTypeDialog. A code that is not listed leaves
     * its backup null, and the !! then throws.
     */
    private fun showGameType() {
        val gameModeArray = resources.getStringArray(R.array.gameMode)
        val fieldTypeArray = resources.getStringArray(R.array.fieldType)
        val genderArray = resources.getStringArray(R.array.matchGender)

        // The order M, X, F here matches openGameTypeDialog's mapping of gender values 1, 2 and 3.
        when (matchDetail.gender) {
            "M" -> dialogBackupGender = 0
            "X" -> dialogBackupGender = 1
            "F" -> dialogBackupGender = 2
        }

        when (matchDetail.fieldType) {
            "S" -> dialogBackupField = 0
            "F" -> dialogBackupField = 1
            "C" -> dialogBackupField = 2
            "G" -> dialogBackupField = 3
            "A" -> dialogBackupField = 4
            "T" -> dialogBackupField = 5
            "R" -> dialogBackupField = 6
        }

        when (matchDetail.matchType) {
            "1x1" -> dialogBackupGameMode = 0
            "2x2" -> dialogBackupGameMode = 1
            "3x3" -> dialogBackupGameMode = 2
            "4x4" -> dialogBackupGameMode = 3
            "5x5" -> dialogBackupGameMode = 4
            "6x6" -> dialogBackupGameMode = 5
            "7x7" -> dialogBackupGameMode = 6
            "8x8" -> dialogBackupGameMode = 7
            "9x9" -> dialogBackupGameMode = 8
            "10x10" -> dialogBackupGameMode = 9
            "11x11" -> dialogBackupGameMode = 10
        }

        findViewById<TextInputEditText>(R.id.gameType).setText("${fieldTypeArray[dialogBackupField!!]} - ${gameModeArray[dialogBackupGameMode!!]} " +
                "- ${genderArray[dialogBackupGender!!]}")
        dialogBackupField = dialogBackupField!! + 1
        dialogBackupGameMode = dialogBackupGameMode!! + 1
        dialogBackupGender = dialogBackupGender!! + 1
        typeInputed = true
    }

    /**
     * Reads a place only for request 987, and only when both extras are present. The result code
     * plays no part in this. The new placeID is kept in matchDetail and goes out with the next
     * save.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            987 -> if (data != null && data.hasExtra("id") &&
                    data.hasExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_NAME")) {
                matchDetail.placeID = data.getStringExtra("id")
                findViewById<TextInputEditText>(R.id.matchAddress).setText(data.getStringExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_NAME"))
                placeInputed = true
                checkButtonAvailability()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The order matters: the view model must exist and matchDetail must be set before initView,
     * which uses both. Saved state takes precedence over the intent, so edits made before a
     * recreation are kept.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_match_information)

        initDefaultToolbar()

        // FLAG_LAYOUT_NO_LIMITS lets the window draw under the status bar. The toolbar is then
        // padded by the status bar height so its content sits below it.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppConstants.setSystemBarTheme(this, false)
        }

        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black)

        findViewById<Toolbar>(R.id.toolbar).setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.editMatchTitle)

        editMatchViewModel = ViewModelProviders.of(this@EditMatchInformationActivity, viewModelFactory).get(EditMatchViewModel::class.java)

        if (savedInstanceState != null) {
            matchDetail = savedInstanceState.getParcelable(INTENT_EXTRA_MATCH)
        } else {
            setupIntentExtra()
        }

        initView()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Stores the edited matchDetail, not the original extra, under the same key that onCreate
        // reads back.
        outState?.putParcelable(INTENT_EXTRA_MATCH, matchDetail)
    }

    /**
     * The extra key is private, so provideEditMatchIntent is where the match gets attached when
     * this screen is launched.
     */
    companion object {
        private const val INTENT_EXTRA_MATCH = "INTENT_EXTRA_MATCH"

        fun provideEditMatchIntent(context: Context, matchDetailDTO: MatchDetailDTO): Intent {
            val intent = Intent(context, EditMatchInformationActivity::class.java)
            intent.putExtra(INTENT_EXTRA_MATCH, matchDetailDTO)
            return intent
        }
    }
}
