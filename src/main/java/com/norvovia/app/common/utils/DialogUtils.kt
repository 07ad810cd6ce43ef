/*
 * Builds the app's picker and progress dialogs with MaterialDialogs, all in one dark style: a gray
 * background, a white title, a primary-colored OK button and a white Cancel button. Most methods
 * inflate a layout, configure the pickers inside it and return the unbuilt Builder. The caller
 * then adds callbacks, builds and shows the dialog, and reads the chosen values back from the
 * dialog's custom view. The time picker works in 5-minute steps: getTimePicker sets minute indexes
 * 0 to 11, and setTimePickerInterval shrinks the minute wheel to that range and labels it 00, 05
 * ... 55. Only getLoadingDialog returns an already built dialog.
 */
package com.norvovia.app.common.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.support.v4.content.ContextCompat
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.TimePicker
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import java.util.Calendar
import java.util.Date

class DialogUtils {

    companion object {

        /**
         * Returns a dialog with one plain numeric wheel, and the result is read from the
         * NumberPicker with id numberPicker in the custom view.
         */
        fun getNumberPicker(value: Int, minValue: Int, maxValue: Int, content: String, act: Activity):
                MaterialDialog.Builder {

            // The view is inflated without a parent because MaterialDialogs attaches it itself,
            // and the false passed to customView below keeps it out of a scroll view.
            val v = act.layoutInflater.inflate(R.layout.number_picker_custom_view, null)

            val materialDialog = MaterialDialog.Builder(act)
                    .backgroundColor(ContextCompat.getColor(act, R.color.colorGray20))
                    .title(content)
                    .titleColor(ContextCompat.getColor(act, R.color.white))
                    .customView(v, false)
                    .positiveColor(ContextCompat.getColor(act, R.color.colorPrimary))
                    .positiveText(act.getString(R.string.ok))
                    .negativeColor(ContextCompat.getColor(act, R.color.white))
                    .negativeText(act.getString(R.string.Cancel))

            val numberPicker = v.findViewById<NumberPicker>(R.id.numberPicker)

            // Wrapping is turned off and the range is set before the value, so a value outside
            // minValue..maxValue is clamped to the nearest end instead of wrapping around.
            numberPicker.wrapSelectorWheel = false
            numberPicker.maxValue = maxValue
            numberPicker.minValue = minValue
            numberPicker.value = value
            numberPicker.clearFocus()

            return materialDialog
        }

        /**
         * Date picker for past dates only, because the latest selectable day is now; month follows
         * DatePicker's zero-based months, so 0 is January.
         */
        fun getDatePicker(day: Int, month: Int, year: Int, act: Activity): MaterialDialog.Builder {

            val v = act.layoutInflater.inflate(R.layout.date_picker_custom_view, null)

            val materialDialog = MaterialDialog.Builder(act)
                    .backgroundColor(ContextCompat.getColor(act, R.color.colorGray20))
                    .titleColor(ContextCompat.getColor(act, R.color.white))
                    .customView(v, false)
                    .positiveColor(ContextCompat.getColor(act, R.color.colorPrimary))
                    .positiveText(act.getString(R.string.ok))
                    .negativeColor(ContextCompat.getColor(act, R.color.white))
                    .negativeText(act.getString(R.string.Cancel))

            val datePicker = v.findViewById<DatePicker>(R.id.datePicker)

            datePicker.maxDate = Date().time

            // A year of 0 means there is no saved date, and the picker stays on its default date;
            // otherwise init sets the date with no change listener.
            if (year != 0) datePicker.init(year, month, day, null)


            return materialDialog
        }

        /**
         * Date picker limited to the window from now to 30 days ahead, and the saved date is
         * applied only when all three parts are given.
         */
        fun getFutureDatePicker(savedDay: Int? = null, savedMonth: Int? = null, savedYear:
        Int? = null, act: Activity): MaterialDialog.Builder {

            val v = act.layoutInflater.inflate(R.layout.date_picker_custom_view, null)

            val materialDialog = MaterialDialog.Builder(act)
                    .backgroundColor(ContextCompat.getColor(act, R.color.colorGray20))
                    .titleColor(ContextCompat.getColor(act, R.color.white))
                    .customView(v, false)
                    .positiveColor(ContextCompat.getColor(act, R.color.colorPrimary))
                    .positiveText(act.getString(R.string.ok))
                    .negativeColor(ContextCompat.getColor(act, R.color.white))
                    .negativeText(act.getString(R.string.Cancel))

            val datePicker = v.findViewById<DatePicker>(R.id.datePicker)

            datePicker.minDate = Date().time

            // Calendar rolls over month and year ends, so 30 days after 20 December is 19 January.
            val instance = Calendar.getInstance()
            instance.add(Calendar.DAY_OF_MONTH, 30)

            val maxDate = instance.time

            datePicker.maxDate = maxDate.time

            if (savedYear != null && savedMonth != null && savedDay != null)
                datePicker.updateDate(savedYear, savedMonth, savedDay)

            return materialDialog
        }

        /**
         * 24-hour time picker whose minute wheel counts in 5-minute steps; a saved minute is given
         * in real minutes and is converted to a step index here.
         */
        fun getTimePicker(savedHour: Int? = null, savedMinute: Int? = null, content: String, act: Activity):
                MaterialDialog.Builder {

            val v = act.layoutInflater.inflate(R.layout.time_picker_custom_view, null)

            val materialDialog = MaterialDialog.Builder(act)
                    .backgroundColor(ContextCompat.getColor(act, R.color.colorGray20))
                    .title(content)
                    .titleColor(ContextCompat.getColor(act, R.color.white))
                    .customView(v, false)
                    .positiveColor(ContextCompat.getColor(act, R.color.colorPrimary))
                    .positiveText(act.getString(R.string.ok))
                    .negativeColor(ContextCompat.getColor(act, R.color.white))
                    .negativeText(act.getString(R.string.Cancel))

            val timePicker = v.findViewById<TimePicker>(R.id.timePicker)

            timePicker.setIs24HourView(true)

            val now = Calendar.getInstance()
            // With no saved minute, the time is rounded up to the next multiple of 5: 14:32 gets 3
            // added and becomes 14:35, 14:30 gets 5 added and becomes 14:35, and 23:58 becomes
            // 00:00, which changes the hour too.
            if (savedMinute == null) now.add(Calendar.MINUTE, 5 - now.get(Calendar.MINUTE) % 5)
            // The hour is read after the rounding above, so a roll into the next hour shows up
            // unless a saved hour overrides it.
            timePicker.currentHour = savedHour ?: now.get(Calendar.HOUR_OF_DAY)
            // The value stored is a step index, not a minute: 35 becomes 7, and a saved 37 also
            // becomes 7, which shows as 35 once the wheel is relabelled.
            timePicker.currentMinute = if (savedMinute != null)
                savedMinute / 5
            else
                now.get(Calendar.MINUTE) / 5

            // Runs after the minute index is set; until then the wheel still has its 0..59 range,
            // which holds the indexes 0..11 unchanged.
            setTimePickerInterval(timePicker)
            timePicker.clearFocus()

            return materialDialog
        }

        /**
         * Three wheels for game mode, field type and gender, each labelled from a string array
         * with values 1..array size, so a stored value is the 1-based position in its array.
         */
        fun getCreateMatchTypeDialog(
                savedType: Int? = null,
                savedGameMode: Int? = null,
                savedGender: Int? = null,
                content: String,
                act: Activity
        ): MaterialDialog.Builder {

            val v =
                    act.layoutInflater.inflate(R.layout.match_type_picker_custom_view, null)

            val materialDialog = MaterialDialog.Builder(act)
                    .backgroundColor(ContextCompat.getColor(act, R.color.colorGray20))
                    .title(content)
                    .titleColor(ContextCompat.getColor(act, R.color.white))
                    .customView(v, false)
                    .positiveColor(ContextCompat.getColor(act, R.color.colorPrimary))
                    .positiveText(act.getString(R.string.ok))
                    .negativeColor(ContextCompat.getColor(act, R.color.white))
                    .negativeText(act.getString(R.string.Cancel))

            val gameModePicker = v.findViewById<NumberPicker>(R.id.gameModePicker)
            val fieldTypePicker = v.findViewById<NumberPicker>(R.id.fieldPicker)
            val genderPicker = v.findViewById<NumberPicker>(R.id.genderPicker)

            val tipoPartido = act.resources.getStringArray(R.array.gameMode)

            // The range is set before displayedValues because NumberPicker rejects a labels array
            // shorter than maxValue - minValue + 1; here the two sizes match exactly.
            gameModePicker.minValue = 1
            gameModePicker.maxValue = tipoPartido.size
            gameModePicker.displayedValues = tipoPartido
            gameModePicker.wrapSelectorWheel = false
            // With no saved mode the wheel starts at 7, and if the array is shorter the
            // non-wrapping picker clamps that down to the last entry.
            gameModePicker.value = savedGameMode ?: 7

            val campoPartido = act.resources.getStringArray(R.array.fieldType)

            fieldTypePicker.minValue = 1
            fieldTypePicker.maxValue = campoPartido.size
            fieldTypePicker.displayedValues = campoPartido
            fieldTypePicker.wrapSelectorWheel = false
            // With no saved value the field type starts at the first entry.
            if (savedType != null)
                fieldTypePicker.value = savedType
            else
                fieldTypePicker.value = 1

            val genderPartido = act.resources.getStringArray(R.array.matchGender)

            genderPicker.minValue = 1
            genderPicker.maxValue = genderPartido.size
            genderPicker.displayedValues = genderPartido
            genderPicker.wrapSelectorWheel = false
            // With no saved value the gender starts at the second entry.
            genderPicker.value = savedGender ?: 2

            gameModePicker.clearFocus()
            fieldTypePicker.clearFocus()
            genderPicker.clearFocus()

            return materialDialog
        }

        /**
         * Uses the same layout as getNumberPicker, but the wheel shows the durationValue labels;
         * the value kept is the 1-based index of the chosen label, not the duration itself, and it
         * defaults to 1.
         */
        fun getDurationPicker(savedDuration: Int? = null, content: String, act: Activity)
                : MaterialDialog.Builder {
            val v = act.layoutInflater.inflate(R.layout.number_picker_custom_view, null)

            val materialDialog = MaterialDialog.Builder(act)
                    .backgroundColor(ContextCompat.getColor(act, R.color.colorGray20))
                    .title(content)
                    .titleColor(ContextCompat.getColor(act, R.color.white))
                    .customView(v, false)
                    .positiveColor(ContextCompat.getColor(act, R.color.colorPrimary))
                    .positiveText(act.getString(R.string.ok))
                    .negativeColor(ContextCompat.getColor(act, R.color.white))
                    .negativeText(act.getString(R.string.Cancel))

            val durationPicker = v.findViewById<NumberPicker>(R.id.numberPicker)

            val duracionValue = act.resources.getStringArray(R.array.durationValue)

            durationPicker.minValue = 1
            durationPicker.maxValue = duracionValue.size
            durationPicker.displayedValues = duracionValue
            durationPicker.wrapSelectorWheel = false
            if (savedDuration != null)
                durationPicker.value = savedDuration
            else
                durationPicker.value = 1
            durationPicker.clearFocus()

            return materialDialog
        }

        /**
         * Only inflates cancel_match_picker and styles the buttons, with a red confirm button;
         * nothing inside the layout is set here.
         */
        fun getCancelMatchPicker(title: String, act: Activity): MaterialDialog.Builder {

            val v = act.layoutInflater.inflate(R.layout.cancel_match_picker, null)

            val materialDialog = MaterialDialog.Builder(act)
                    .backgroundColor(ContextCompat.getColor(act, R.color.colorGray20))
                    .title(title)
                    .titleColor(ContextCompat.getColor(act, R.color.white))
                    .customView(v, false)
                    .positiveColor(ContextCompat.getColor(act, R.color.colorRed))
                    .positiveText(act.getString(R.string.cancelMatchButtonPositive))
                    .negativeColor(ContextCompat.getColor(act, R.color.white))
                    .negativeText(act.getString(R.string.cancelMatchButtonNegative))

            return materialDialog
        }

        /**
         * An indeterminate spinner with a message that neither the back button nor an outside tap
         * can dismiss, so the caller must dismiss it when the work ends.
         */
        fun getLoadingDialog(content: String, context: Context): MaterialDialog {

            val dialog = MaterialDialog.Builder(context)
                    .backgroundColor(ContextCompat.getColor(context, R.color.colorGray20))
                    .content(content)
                    .contentColor(ContextCompat.getColor(context, R.color.white))
                    .widgetColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .progress(true, 0)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .build()

            return dialog
        }

        /**
         * A plain list of the given strings with no buttons; the caller attaches the
         * item-selection callback to the returned Builder.
         */
        fun getListPicker(title: String, items: List<String>, context: Context):
                MaterialDialog.Builder {

            val dialog = MaterialDialog.Builder(context)
                    .backgroundColor(ContextCompat.getColor(context, R.color.colorGray20))
                    .title(title)
                    .items(items)
                    .titleColor(ContextCompat.getColor(context, R.color.white))
                    .contentColor(ContextCompat.getColor(context, R.color.white))

            return dialog
        }

        /**
         *
         * Limits the TimePicker minutes to 5-minute steps.
         */
        private fun setTimePickerInterval(timePicker: TimePicker) {
            // The minute wheel is the TimePicker's internal NumberPicker, found by the framework
            // id named minute in the android package. A value read from it is a step index, so a
            // caller converting it back multiplies by 5. Any exception from the lookup or the cast
            // is caught, and the method returns quietly.
            try {
                val minutePicker =
                        timePicker.findViewById(Resources.getSystem().getIdentifier
                        ("minute", "id",
                                "android")) as NumberPicker
                // The range is narrowed to 12 entries before the 12 labels are assigned, since a
                // labels array shorter than the range is rejected.
                minutePicker.minValue = 0
                minutePicker.maxValue = 11
                val displayedValues = ArrayList<String>()
                var i = 0
                while (i < 60) {
                    displayedValues.add(String.format("%02d", i))
                    i += 5
                }
                minutePicker.displayedValues = displayedValues.toTypedArray()
            } catch (e: Exception) {

            }

        }
    }
}
