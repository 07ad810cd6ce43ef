/*
 * Lets the user edit a FilterModel of search criteria and return it to the caller as an activity
 * result. The model arrives as a Parcelable extra, or from saved state after recreation, and is
 * held in filterData. Every control writes straight into that one object: two RangeSeekBars for
 * distance and age, toggle-style TextViews for days, periods, genders, field types, prices and
 * intensity, a switch for top organizers, and a location row that opens FilterLocationActivity for
 * a result. A toggle's selected state lives only in its text colour, which isSelected reads and
 * changeButtonStatus writes, so those two must agree. setupScreenData paints the controls from
 * filterData, and the apply button works out the filtered flag before returning the model with
 * RESULT_OK.
 */
package com.norvovia.app.presentation.ui.navcentral

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.TextView

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.data.model.FilterModel
import com.norvovia.app.presentation.base.BaseActivity
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import kotlinx.android.synthetic.main.activity_filter.*

class FilterActivity : BaseActivity() {

    // The single model that every listener changes in place. onCreate assigns it before initView
    // wires any listener, so no callback can see it uninitialised, and onSaveInstanceState stores
    // it so unapplied edits survive recreation.
    private lateinit var filterData: FilterModel

    // Codes written into the model's lists. setupScreenData matches on the same constants, so
    // changing a value here changes both the stored code and which button lights up for that code.
    companion object {

        /**
         * One extra key shared by three places: the launch intent, the saved-state bundle and the
         * result intent the apply button builds.
         */
        const val INTENT_FILTER_DATA = "INTENT_FILTER_DATA"
        /**
         * Days run from Sunday as 1 to Saturday as 7, the same numbering java.util.Calendar uses
         * for DAY_OF_WEEK. They are stored as Ints in weekDays.
         */
        private val WEEKDAY_SUNDAY = 1
        private val WEEKDAY_MONDAY = 2
        private val WEEKDAY_TUESDAY = 3
        private val WEEKDAY_WEDNESDAY = 4
        private val WEEKDAY_THURSDAY = 5
        private val WEEKDAY_FRIDAY = 6
        private val WEEKDAY_SATURDAY = 7
        /**
         * Period codes are stored as Strings in period. The evening button writes PERIOD_NIGHT,
         * not a separate evening code.
         */
        private val PERIOD_MORNING = "MR"
        private val PERIOD_AFTERNOON = "AF"
        private val PERIOD_NIGHT = "NI"
        /**
         * GENDER_MALE and INTENSITY_MODERATE hold the same letter. They never clash because each
         * goes into a different list and is matched only against that list.
         */
        private val GENDER_MALE = "M"
        private val GENDER_FEMALE = "F"
        private val GENDER_MIXED = "X"
        /**
         * Price codes are compared only as Strings, never parsed, so "1-10" and "20+" act as
         * labels with no arithmetic done on them.
         */
        private val PRICE_FREE = "0"
        private val PRICE_1TO10 = "1-10"
        private val PRICE_11TO20 = "11-20"
        private val PRICE_20PLUS = "20+"
        /**
         * Intensity codes kept in the intensity list and matched again in setupScreenData.
         */
        private val INTENSITY_DISPUTED = "C"
        private val INTENSITY_MODERATE = "M"
        private val INTENSITY_FUN = "F"

        /**
         * Packs the model under INTENT_FILTER_DATA. onCreate reads it back from there on first
         * launch, and the apply button returns the edited model under the same key.
         */
        fun provideFilterIntent(context: Context, filterData: FilterModel):Intent{
            val intent = Intent(context,FilterActivity::class.java)
            intent.putExtra(INTENT_FILTER_DATA,filterData)
            return intent
        }

        /**
         * Request code for callers that start this screen with startActivityForResult.
         */
        const val RC_FILTER = 352
    }

    // Order matters here. The layout must be inflated before any synthetic view property is
    // touched. filterData must also be assigned before initView, because initView's listeners and
    // setupScreenData both dereference it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)

        initDefaultToolbar()
        // FLAG_LAYOUT_NO_LIMITS lets the window draw under the status bar. That is why the toolbar
        // and the clear button are then pushed down by the status bar height.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        // Runs only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppConstants.setSystemBarTheme(this, true)
        }

        // Replaces the toolbar's up arrow with a close icon.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white)
        toolbar?.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        // Uses the same top padding as the toolbar so the clear button lines up with it below the
        // status bar.
        clearFilter?.setPadding(0,AppConstants.getStatusBarHeight(this),0,0)
        toolbar?.title = getString(R.string.filterSC_toolbar)

        // A non-null bundle means the activity is being recreated. The copy saved in
        // onSaveInstanceState then takes priority over the launch extra, which keeps edits the
        // user has not applied yet. The !! throws if that bundle lacks the key.
        if(savedInstanceState != null){
            filterData = savedInstanceState.getParcelable(INTENT_FILTER_DATA)!!
        }else{
            // On first launch the model comes from the intent built by provideFilterIntent.
            filterData = intent.getParcelableExtra(INTENT_FILTER_DATA)
        }
        // Runs after filterData is set, since every setup step reads or writes it.
        initView()

    }

    // Saves the live model, including toggles not yet applied, under the key that onCreate reads
    // back. It is written before super so the bundle holds it when the framework stores the state.
    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putParcelable(INTENT_FILTER_DATA,filterData)
        super.onSaveInstanceState(outState)
    }

    // Configures the seek bars first, then wires the listeners, and runs setupScreenData last.
    // That way the stored state is painted onto controls that are already set up and connected.
    private fun initView(){
        setupDistanceSeekBar()
        setupAgeSeekBar()
        setupListeners()
        setupScreenData()

    }

    // Starts the bar at 20 and writes the label by hand. This setProgress runs before the range
    // listener below is attached, so no callback exists yet to set the label.
    private fun setupDistanceSeekBar() {
        distanceSeekbar.setProgress(20f)
        distanceValue.text = String.format(getString(R.string.filterSC_maxDistance), "20")

        // Ten step drawables. The count of circle_primary entries marks how far along the distance
        // is, and onRangeChanged swaps in a fresh list on every change.
        distanceSeekbar.setStepsDrawable(
            listOf(
                R.drawable.circle_primary,
                R.drawable.circle_primary,
                R.drawable.circle_primary,
                R.drawable.circle_white50,
                R.drawable.circle_white50,
                R.drawable.circle_white50,
                R.drawable.circle_white50,
                R.drawable.circle_white50,
                R.drawable.circle_white50,
                R.drawable.circle_white50
            )
        )
        // Only onRangeChanged does work; the touch start and stop callbacks are left empty.
        distanceSeekbar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Truncates the float, then snaps it to a five-kilometre bucket. For example, 23.7
                // becomes 23, lands in 20..24, and stores distance 20 with four filled steps.
                val km = leftValue.toInt()
                val drawableList: List<Int>
                // Each bucket spans five values starting at its stored distance, and each fills
                // one more step than the bucket before. Any value not matched by the earlier
                // ranges takes the final branch.
                if (4 <= km && 9 >= km) {
                    drawableList = listOf(
                        R.drawable.circle_primary,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50
                    )
                    // distance is written on every change, so the model holds the snapped value,
                    // such as 5, rather than the raw slider position, such as 7.
                    filterData.distance = 5
                    distanceValue.text = String.format(getString(R.string.filterSC_maxDistance), "5")
                } else if (10 <= km && 14 >= km) {
                    drawableList = listOf(
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50
                    )
                    // Label and stored value are kept identical, so what the user reads is exactly
                    // what gets returned.
                    filterData.distance = 10
                    distanceValue.text = String.format(getString(R.string.filterSC_maxDistance), "10")
                } else if (15 <= km && 19 >= km) {
                    drawableList = listOf(
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50
                    )
                    filterData.distance = 15
                    // Bucket 15..19 stores 15 with three filled steps.
                    distanceValue.text = String.format(getString(R.string.filterSC_maxDistance), "15")
                } else if (20 <= km && 24 >= km) {
                    drawableList = listOf(
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50
                    )
                    filterData.distance = 20
                    // Bucket 20..24 stores 20. It is the same value the bar starts at and the
                    // value checkIfHasFilterSelected treats as unfiltered.
                    distanceValue.text = String.format(getString(R.string.filterSC_maxDistance), "20")
                } else if (25 <= km && 29 >= km) {
                    drawableList = listOf(
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50
                    )
                    filterData.distance = 25
                    // Bucket 25..29 stores 25 with five filled steps. Any distance other than 20
                    // alone makes the result count as filtered.
                    distanceValue.text = String.format(getString(R.string.filterSC_maxDistance), "25")
                } else if (30 <= km && 34 >= km) {
                    drawableList = listOf(
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50
                    )
                    filterData.distance = 30
                    // Bucket 30..34 stores 30 with six filled steps.
                    distanceValue.text = String.format(getString(R.string.filterSC_maxDistance), "30")
                } else if (35 <= km && 39 >= km) {
                    drawableList = listOf(
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50
                    )
                    filterData.distance = 35
                    // Bucket 35..39 stores 35 with seven filled steps.
                    distanceValue.text = String.format(getString(R.string.filterSC_maxDistance), "35")
                } else if (40 <= km && 44 >= km) {
                    drawableList = listOf(
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_white50,
                        R.drawable.circle_white50
                    )
                    filterData.distance = 40
                    // Bucket 40..44 stores 40 with eight filled steps.
                    distanceValue.text = String.format(getString(R.string.filterSC_maxDistance), "40")
                } else if (45 <= km && 49 >= km) {
                    drawableList = listOf(
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_white50
                    )
                    filterData.distance = 45
                    // Bucket 45..49 stores 45 with nine filled steps.
                    distanceValue.text = String.format(getString(R.string.filterSC_maxDistance), "45")
                } else {
                    // The fallthrough case fills all ten steps and stores 50. For example, a
                    // slider value of 50 lands here.
                    drawableList = listOf(
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary,
                        R.drawable.circle_primary
                    )
                    filterData.distance = 50
                    distanceValue.text = String.format(getString(R.string.filterSC_maxDistance), "50")
                }
                // Redraws the steps once, after the branches above have chosen a list.
                distanceSeekbar.setStepsDrawable(
                    drawableList
                )
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }
        })
    }

    // Two-thumb range starting at 10 and 60. The ends are labelled with a trailing minus and plus
    // to read as open-ended.
    private fun setupAgeSeekBar() {
        ageSeekbar.setProgress(10f,60f)
        ageValue.text = String.format(getString(R.string.filterSC_age_label),"10-","60+")
        ageSeekbar.setOnRangeChangedListener(object: OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Both thumbs are truncated to Int. Only exactly 10 and 60 get the open-ended
                // labels, so 11 and 59 print as plain numbers.
                val minAgeInt = leftValue.toInt()
                val minAge = if (minAgeInt == 10) "10-" else minAgeInt.toString()
                val maxAgeInt = rightValue.toInt()
                val maxAge = if (maxAgeInt == 60) "60+" else maxAgeInt.toString()

                // Both ages are stored on every callback, even when only one thumb moved. After
                // the first change, minAge and maxAge are therefore both non-null.
                filterData.minAge = minAgeInt
                filterData.maxAge = maxAgeInt

                // The format string takes the two labels in order, minimum then maximum. For
                // example, a minimum of 18 and a maximum of 60 print as 18 and 60+.
                ageValue.text = String.format(getString(R.string.filterSC_age_label),minAge,maxAge)
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }
        })
    }

    // Every toggle below follows the same steps. It reads the current state from the button's
    // colour, then removes or adds that button's code in the matching list. An emptied list is
    // replaced by null, so no selection is always stored as null. Finally it flips the button's
    // look.
    private fun setupListeners(){
        // Opens the location picker. The answer arrives in onActivityResult under RC_LOCATION.
        distanceLocationValue.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                startActivityForResult(FilterLocationActivity.provideFilterLocationActivity(this@FilterActivity), FilterLocationActivity.RC_LOCATION)
            }
        })
        //DAYS OF WEEK
        filterSunday.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The state must be read before changeButtonStatus runs at the end, because that
                // call changes the colour isSelected inspects.
                val isSelected = isSelected(filterSunday)

                // A selected button means this tap deselects it. Sunday is dropped, and the list
                // becomes null once it empties, so checkIfHasFilterSelected sees the day filter as
                // unset.
                if(isSelected){
                    if(filterData.weekDays != null){
                        // On a MutableList of Int, Kotlin's remove takes the element, not an
                        // index, so this drops the value 1 wherever it sits rather than the second
                        // entry.
                        filterData.weekDays!!.remove(WEEKDAY_SUNDAY)
                        if(filterData.weekDays!!.isEmpty()){
                            filterData.weekDays = null
                        }
                    }
                }else{
                    // An unselected button means this tap selects it, and the list is created on
                    // the first pick. add does not check for duplicates; the alternating colour
                    // keeps one add paired with one remove.
                    if(filterData.weekDays != null){
                        filterData.weekDays!!.add(WEEKDAY_SUNDAY)
                    }else{
                        filterData.weekDays = ArrayList()
                        filterData.weekDays!!.add(WEEKDAY_SUNDAY)
                    }
                }
                // Flips the look, which also flips what isSelected reports on the next tap.
                changeButtonStatus(filterSunday, !isSelected)
            }
        })
        filterMonday.setOnClickListener(object: View.OnClickListener {
            // Monday shares weekDays with the other day buttons. Deselecting Monday keeps the list
            // while any other day is still in it, and only the last removal turns it into null.
            override fun onClick(v: View?) {
                val isSelected = isSelected(filterMonday)
                if(isSelected){
                    if(filterData.weekDays != null){
                        filterData.weekDays!!.remove(WEEKDAY_MONDAY)
                        if(filterData.weekDays!!.isEmpty()){
                            filterData.weekDays = null
                        }
                    }
                }else{
                    if(filterData.weekDays != null){
                        filterData.weekDays!!.add(WEEKDAY_MONDAY)
                    }else{
                        filterData.weekDays = ArrayList()
                        filterData.weekDays!!.add(WEEKDAY_MONDAY)
                    }
                }
                changeButtonStatus(filterMonday, !isSelected)
            }
        })
        filterTuesday.setOnClickListener(object: View.OnClickListener {
            // Tuesday toggle for code 3. If Tuesday is the only selected day, deselecting it sets
            // weekDays back to null.
            override fun onClick(v: View?) {
                val isSelected = isSelected(filterTuesday)
                if(isSelected){
                    if(filterData.weekDays != null){
                        filterData.weekDays!!.remove(WEEKDAY_TUESDAY)
                        if(filterData.weekDays!!.isEmpty()){
                            filterData.weekDays = null
                        }
                    }
                }else{
                    if(filterData.weekDays != null){
                        filterData.weekDays!!.add(WEEKDAY_TUESDAY)
                    }else{
                        filterData.weekDays = ArrayList()
                        filterData.weekDays!!.add(WEEKDAY_TUESDAY)
                    }
                }

                changeButtonStatus(filterTuesday, !isSelected)
            }
        })
        filterWednesday.setOnClickListener(object: View.OnClickListener {
            // Wednesday toggle for code 4. Selecting it when no day is chosen creates a new list
            // holding only 4.
            override fun onClick(v: View?) {
                val isSelected = isSelected(filterWednesday)
                if(isSelected){
                    if(filterData.weekDays != null){
                        filterData.weekDays!!.remove(WEEKDAY_WEDNESDAY)
                        if(filterData.weekDays!!.isEmpty()){
                            filterData.weekDays = null
                        }
                    }
                }else{
                    if(filterData.weekDays != null){
                        filterData.weekDays!!.add(WEEKDAY_WEDNESDAY)
                    }else{
                        filterData.weekDays = ArrayList()
                        filterData.weekDays!!.add(WEEKDAY_WEDNESDAY)
                    }
                }
                changeButtonStatus(filterWednesday, !isSelected)
            }
        })
        filterThursday.setOnClickListener(object: View.OnClickListener {
            // Thursday toggle for code 5, removed by value in the same way as Sunday.
            override fun onClick(v: View?) {
                val isSelected = isSelected(filterThursday)
                if(isSelected){
                    if(filterData.weekDays != null){
                        filterData.weekDays!!.remove(WEEKDAY_THURSDAY)
                        if(filterData.weekDays!!.isEmpty()){
                            filterData.weekDays = null
                        }
                    }
                }else{
                    if(filterData.weekDays != null){
                        filterData.weekDays!!.add(WEEKDAY_THURSDAY)
                    }else{
                        filterData.weekDays = ArrayList()
                        filterData.weekDays!!.add(WEEKDAY_THURSDAY)
                    }
                }
                changeButtonStatus(filterThursday, !isSelected)
            }
        })
        filterFriday.setOnClickListener(object: View.OnClickListener {
            // Friday toggle for code 6.
            override fun onClick(v: View?) {
                val isSelected = isSelected(filterFriday)
                if(isSelected){
                    if(filterData.weekDays != null){
                        filterData.weekDays!!.remove(WEEKDAY_FRIDAY)
                        if(filterData.weekDays!!.isEmpty()){
                            filterData.weekDays = null
                        }
                    }
                }else{
                    if(filterData.weekDays != null){
                        filterData.weekDays!!.add(WEEKDAY_FRIDAY)
                    }else{
                        filterData.weekDays = ArrayList()
                        filterData.weekDays!!.add(WEEKDAY_FRIDAY)
                    }
                }
                changeButtonStatus(filterFriday, !isSelected)
            }
        })
        filterSaturday.setOnClickListener(object: View.OnClickListener {
            // Saturday toggle for code 7, the highest day number.
            override fun onClick(v: View?) {
                val isSelected = isSelected(filterSaturday)
                if(isSelected){
                    if(filterData.weekDays != null){
                        filterData.weekDays!!.remove(WEEKDAY_SATURDAY)
                        if(filterData.weekDays!!.isEmpty()){
                            filterData.weekDays = null
                        }
                    }
                }else{
                    if(filterData.weekDays != null){
                        filterData.weekDays!!.add(WEEKDAY_SATURDAY)
                    }else{
                        filterData.weekDays = ArrayList()
                        filterData.weekDays!!.add(WEEKDAY_SATURDAY)
                    }
                }
                changeButtonStatus(filterSaturday, !isSelected)
            }
        })
        //PERIOD
        periodMorning.setOnClickListener(object: View.OnClickListener {
            // Period toggles keep String codes in period. remove on a String list matches with
            // equals, so it drops the first entry equal to the code.
            override fun onClick(v: View?) {
                val isSelected = isSelected(periodMorning)
                if(isSelected){
                    if(filterData.period != null){
                        filterData.period!!.remove(PERIOD_MORNING)
                        if(filterData.period!!.isEmpty()){
                            filterData.period = null
                        }
                    }
                }else{
                    if(filterData.period != null){
                        filterData.period!!.add(PERIOD_MORNING)
                    }else{
                        filterData.period = ArrayList()
                        filterData.period!!.add(PERIOD_MORNING)
                    }
                }
                changeButtonStatus(periodMorning, !isSelected)
            }
        })
        periodAfternoon.setOnClickListener(object: View.OnClickListener {
            // Afternoon toggle. Selecting morning and then afternoon leaves period holding both
            // codes in tap order.
            override fun onClick(v: View?) {
                val isSelected = isSelected(periodAfternoon)
                if(isSelected){
                    if(filterData.period != null){
                        filterData.period!!.remove(PERIOD_AFTERNOON)
                        if(filterData.period!!.isEmpty()){
                            filterData.period = null
                        }
                    }
                }else{
                    if(filterData.period != null){
                        filterData.period!!.add(PERIOD_AFTERNOON)
                    }else{
                        filterData.period = ArrayList()
                        filterData.period!!.add(PERIOD_AFTERNOON)
                    }
                }
                changeButtonStatus(periodAfternoon, !isSelected)
            }
        })
        periodEvening.setOnClickListener(object: View.OnClickListener {
            // The evening button reads and writes PERIOD_NIGHT. setupScreenData uses the same
            // pairing in reverse to light it up.
            override fun onClick(v: View?) {
                val isSelected = isSelected(periodEvening)
                if(isSelected){
                    if(filterData.period != null){
                        filterData.period!!.remove(PERIOD_NIGHT)
                        if(filterData.period!!.isEmpty()){
                            filterData.period = null
                        }
                    }
                }else{
                    if(filterData.period != null){
                        filterData.period!!.add(PERIOD_NIGHT)
                    }else{
                        filterData.period = ArrayList()
                        filterData.period!!.add(PERIOD_NIGHT)
                    }
                }
                changeButtonStatus(periodEvening, !isSelected)
            }
        })
        //GENDER
        genderMale.setOnClickListener(object: View.OnClickListener {
            // Gender toggles fill genders. Choosing all three leaves three codes in the list,
            // which is still treated as filtered because the list is not null.
            override fun onClick(v: View?) {
                val isSelected = isSelected(genderMale)
                if(isSelected){
                    if(filterData.genders != null){
                        filterData.genders!!.remove(GENDER_MALE)
                        if(filterData.genders!!.isEmpty()){
                            filterData.genders = null
                        }
                    }
                }else{
                    if(filterData.genders != null){
                        filterData.genders!!.add(GENDER_MALE)
                    }else{
                        filterData.genders = ArrayList()
                        filterData.genders!!.add(GENDER_MALE)
                    }
                }
                changeButtonStatus(genderMale, !isSelected)
            }
        })
        genderFemale.setOnClickListener(object: View.OnClickListener {
            // Female toggle on the same genders list.
            override fun onClick(v: View?) {
                val isSelected = isSelected(genderFemale)
                if(isSelected){
                    if(filterData.genders != null){
                        filterData.genders!!.remove(GENDER_FEMALE)
                        if(filterData.genders!!.isEmpty()){
                            filterData.genders = null
                        }
                    }
                }else{
                    if(filterData.genders != null){
                        filterData.genders!!.add(GENDER_FEMALE)
                    }else{
                        filterData.genders = ArrayList()
                        filterData.genders!!.add(GENDER_FEMALE)
                    }
                }
                changeButtonStatus(genderFemale, !isSelected)
            }
        })
        genderMixed.setOnClickListener(object: View.OnClickListener {
            // Mixed toggle on the same genders list.
            override fun onClick(v: View?) {
                val isSelected = isSelected(genderMixed)
                if(isSelected){
                    if(filterData.genders != null){
                        filterData.genders!!.remove(GENDER_MIXED)
                        if(filterData.genders!!.isEmpty()){
                            filterData.genders = null
                        }
                    }
                }else{
                    if(filterData.genders != null){
                        filterData.genders!!.add(GENDER_MIXED)
                    }else{
                        filterData.genders = ArrayList()
                        filterData.genders!!.add(GENDER_MIXED)
                    }
                }
                changeButtonStatus(genderMixed, !isSelected)
            }
        })
        //FIELD TYPE
        fieldSociety.setOnClickListener(object: View.OnClickListener {
            // Field type codes here are string literals rather than companion constants. The when
            // in setupScreenData repeats each letter, so a letter changed here must be changed
            // there too, or the button will not light up when the screen is reopened.
            override fun onClick(v: View?) {
                val isSelected = isSelected(fieldSociety)
                if(isSelected){
                    if(filterData.fieldTypes != null){
                        filterData.fieldTypes!!.remove("S")
                        if(filterData.fieldTypes!!.isEmpty()){
                            filterData.fieldTypes = null
                        }
                    }
                }else{
                    if(filterData.fieldTypes != null){
                        filterData.fieldTypes!!.add("S")
                    }else{
                        filterData.fieldTypes = ArrayList()
                        filterData.fieldTypes!!.add("S")
                    }
                }
                changeButtonStatus(fieldSociety, !isSelected)
            }
        })
        fieldGrass.setOnClickListener(object: View.OnClickListener {
            // Grass toggle storing G.
            override fun onClick(v: View?) {
                val isSelected = isSelected(fieldGrass)
                if(isSelected){
                    if(filterData.fieldTypes != null){
                        filterData.fieldTypes!!.remove("G")
                        if(filterData.fieldTypes!!.isEmpty()){
                            filterData.fieldTypes = null
                        }
                    }
                }else{
                    if(filterData.fieldTypes != null){
                        filterData.fieldTypes!!.add("G")
                    }else{
                        filterData.fieldTypes = ArrayList()
                        filterData.fieldTypes!!.add("G")
                    }
                }
                changeButtonStatus(fieldGrass, !isSelected)
            }
        })
        fieldIndoor.setOnClickListener(object: View.OnClickListener {
            // The indoor button stores F. setupScreenData maps F back to this button.
            override fun onClick(v: View?) {
                val isSelected = isSelected(fieldIndoor)
                if(isSelected){
                    if(filterData.fieldTypes != null){
                        filterData.fieldTypes!!.remove("F")
                        if(filterData.fieldTypes!!.isEmpty()){
                            filterData.fieldTypes = null
                        }
                    }
                }else{
                    if(filterData.fieldTypes != null){
                        filterData.fieldTypes!!.add("F")
                    }else{
                        filterData.fieldTypes = ArrayList()
                        filterData.fieldTypes!!.add("F")
                    }
                }
                changeButtonStatus(fieldIndoor, !isSelected)
            }
        })
        fieldSand.setOnClickListener(object: View.OnClickListener {
            // The sand button stores A.
            override fun onClick(v: View?) {
                val isSelected = isSelected(fieldSand)
                if(isSelected){
                    if(filterData.fieldTypes != null){
                        filterData.fieldTypes!!.remove("A")
                        if(filterData.fieldTypes!!.isEmpty()){
                            filterData.fieldTypes = null
                        }
                    }
                }else{
                    if(filterData.fieldTypes != null){
                        filterData.fieldTypes!!.add("A")
                    }else{
                        filterData.fieldTypes = ArrayList()
                        filterData.fieldTypes!!.add("A")
                    }
                }
                changeButtonStatus(fieldSand, !isSelected)
            }
        })
        fieldGround.setOnClickListener(object: View.OnClickListener {
            // The ground button stores T.
            override fun onClick(v: View?) {
                val isSelected = isSelected(fieldGround)
                if(isSelected){
                    if(filterData.fieldTypes != null){
                        filterData.fieldTypes!!.remove("T")
                        if(filterData.fieldTypes!!.isEmpty()){
                            filterData.fieldTypes = null
                        }
                    }
                }else{
                    if(filterData.fieldTypes != null){
                        filterData.fieldTypes!!.add("T")
                    }else{
                        filterData.fieldTypes = ArrayList()
                        filterData.fieldTypes!!.add("T")
                    }
                }
                changeButtonStatus(fieldGround, !isSelected)
            }
        })
        fieldStreet.setOnClickListener(object: View.OnClickListener {
            // The street button stores R.
            override fun onClick(v: View?) {
                val isSelected = isSelected(fieldStreet)
                if(isSelected){
                    if(filterData.fieldTypes != null){
                        filterData.fieldTypes!!.remove("R")
                        if(filterData.fieldTypes!!.isEmpty()){
                            filterData.fieldTypes = null
                        }
                    }
                }else{
                    if(filterData.fieldTypes != null){
                        filterData.fieldTypes!!.add("R")
                    }else{
                        filterData.fieldTypes = ArrayList()
                        filterData.fieldTypes!!.add("R")
                    }
                }
                changeButtonStatus(fieldStreet, !isSelected)
            }
        })
        fieldOther.setOnClickListener(object: View.OnClickListener {
            // The other button stores C. It is matched first after S in setupScreenData, but order
            // does not matter there since each code lights only its own button.
            override fun onClick(v: View?) {
                val isSelected = isSelected(fieldOther)
                if(isSelected){
                    if(filterData.fieldTypes != null){
                        filterData.fieldTypes!!.remove("C")
                        if(filterData.fieldTypes!!.isEmpty()){
                            filterData.fieldTypes = null
                        }
                    }
                }else{
                    if(filterData.fieldTypes != null){
                        filterData.fieldTypes!!.add("C")
                    }else{
                        filterData.fieldTypes = ArrayList()
                        filterData.fieldTypes!!.add("C")
                    }
                }
                changeButtonStatus(fieldOther, !isSelected)
            }
        })
        //PRICE
        priceFree.setOnClickListener(object: View.OnClickListener {
            // Price toggles fill prices with range labels. Any mix is allowed; free together with
            // 20+ simply stores both codes.
            override fun onClick(v: View?) {
                val isSelected = isSelected(priceFree)
                if(isSelected){
                    if(filterData.prices != null){
                        filterData.prices!!.remove(PRICE_FREE)
                        if(filterData.prices!!.isEmpty()){
                            filterData.prices = null
                        }
                    }
                }else{
                    if(filterData.prices != null){
                        filterData.prices!!.add(PRICE_FREE)
                    }else{
                        filterData.prices = ArrayList()
                        filterData.prices!!.add(PRICE_FREE)
                    }
                }
                changeButtonStatus(priceFree, !isSelected)
            }
        })
        price1To10.setOnClickListener(object: View.OnClickListener {
            // Price toggle for PRICE_1TO10.
            override fun onClick(v: View?) {
                val isSelected = isSelected(price1To10)
                if(isSelected){
                    if(filterData.prices != null){
                        filterData.prices!!.remove(PRICE_1TO10)
                        if(filterData.prices!!.isEmpty()){
                            filterData.prices = null
                        }
                    }
                }else{
                    if(filterData.prices != null){
                        filterData.prices!!.add(PRICE_1TO10)
                    }else{
                        filterData.prices = ArrayList()
                        filterData.prices!!.add(PRICE_1TO10)
                    }
                }
                changeButtonStatus(price1To10, !isSelected)
            }
        })
        price11To20.setOnClickListener(object: View.OnClickListener {
            // Price toggle for PRICE_11TO20.
            override fun onClick(v: View?) {
                val isSelected = isSelected(price11To20)
                if(isSelected){
                    if(filterData.prices != null){
                        filterData.prices!!.remove(PRICE_11TO20)
                        if(filterData.prices!!.isEmpty()){
                            filterData.prices = null
                        }
                    }
                }else{
                    if(filterData.prices != null){
                        filterData.prices!!.add(PRICE_11TO20)
                    }else{
                        filterData.prices = ArrayList()
                        filterData.prices!!.add(PRICE_11TO20)
                    }
                }
                changeButtonStatus(price11To20, !isSelected)
            }
        })
        price20Plus.setOnClickListener(object: View.OnClickListener {
            // Price toggle for PRICE_20PLUS.
            override fun onClick(v: View?) {
                val isSelected = isSelected(price20Plus)
                if(isSelected){
                    if(filterData.prices != null){
                        filterData.prices!!.remove(PRICE_20PLUS)
                        if(filterData.prices!!.isEmpty()){
                            filterData.prices = null
                        }
                    }
                }else{
                    if(filterData.prices != null){
                        filterData.prices!!.add(PRICE_20PLUS)
                    }else{
                        filterData.prices = ArrayList()
                        filterData.prices!!.add(PRICE_20PLUS)
                    }
                }
                changeButtonStatus(price20Plus, !isSelected)
            }
        })
        //INTENSITY
        intensityDisputed.setOnClickListener(object: View.OnClickListener {
            // Intensity toggles fill intensity. An empty selection becomes null like the other
            // groups.
            override fun onClick(v: View?) {
                val isSelected = isSelected(intensityDisputed)
                if(isSelected){
                    if(filterData.intensity != null){
                        filterData.intensity!!.remove(INTENSITY_DISPUTED)
                        if(filterData.intensity!!.isEmpty()){
                            filterData.intensity = null
                        }
                    }
                }else{
                    if(filterData.intensity != null){
                        filterData.intensity!!.add(INTENSITY_DISPUTED)
                    }else{
                        filterData.intensity = ArrayList()
                        filterData.intensity!!.add(INTENSITY_DISPUTED)
                    }
                }
                changeButtonStatus(intensityDisputed, !isSelected)
            }
        })
        intensityModerate.setOnClickListener(object: View.OnClickListener {
            // Moderate toggle on the intensity list.
            override fun onClick(v: View?) {
                val isSelected = isSelected(intensityModerate)
                if(isSelected){
                    if(filterData.intensity != null){
                        filterData.intensity!!.remove(INTENSITY_MODERATE)
                        if(filterData.intensity!!.isEmpty()){
                            filterData.intensity = null
                        }
                    }
                }else{
                    if(filterData.intensity != null){
                        filterData.intensity!!.add(INTENSITY_MODERATE)
                    }else{
                        filterData.intensity = ArrayList()
                        filterData.intensity!!.add(INTENSITY_MODERATE)
                    }
                }
                changeButtonStatus(intensityModerate, !isSelected)
            }
        })
        intensityFun.setOnClickListener(object: View.OnClickListener {
            // Fun toggle on the intensity list.
            override fun onClick(v: View?) {
                val isSelected = isSelected(intensityFun)
                if(isSelected){
                    if(filterData.intensity != null){
                        filterData.intensity!!.remove(INTENSITY_FUN)
                        if(filterData.intensity!!.isEmpty()){
                            filterData.intensity = null
                        }
                    }
                }else{
                    if(filterData.intensity != null){
                        filterData.intensity!!.add(INTENSITY_FUN)
                    }else{
                        filterData.intensity = ArrayList()
                        filterData.intensity!!.add(INTENSITY_FUN)
                    }
                }
                changeButtonStatus(intensityFun, !isSelected)
            }
        })
        //TOP ORGANIZER
        showOnlyTopOrganizer.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
            // Writes the switch state straight through, so topOrganizer becomes non-null after the
            // first toggle. Assigning isChecked from setupScreenData also calls this when the
            // value changes.
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                filterData.topOrganizer = isChecked
            }
        })

        applyFilter.setOnClickListener(object: View.OnClickListener {
            // filtered is recomputed only here, at apply time, so it describes the model as
            // submitted; the toggles never update it.
            override fun onClick(v: View?) {
                filterData.filtered = checkIfHasFilterSelected()
                val intent = Intent()
                intent.putExtra(INTENT_FILTER_DATA, filterData)
                // Returns RESULT_OK with the model in the result intent. Leaving the screen any
                // other way keeps the default canceled result.
                setResult(Activity.RESULT_OK, intent)
                // Lets any activity transition play in reverse before the screen closes.
                finishAfterTransition()
            }
        })
        clearFilter.setOnClickListener(object: View.OnClickListener {
            // Clears the model, then repaints. Which branch of setupScreenData runs depends on the
            // filtered flag as resetModel leaves it.
            override fun onClick(v: View?) {
                filterData.resetModel()
                setupScreenData()
            }
        })

    }

    // A button counts as selected whenever its text colour is anything other than the white-50
    // shade, not only when it is white.
    private fun isSelected(button: TextView):Boolean{
         return button.currentTextColor != ContextCompat.getColor(this,R.color.colorWhiteOpacity50)
    }

    // The only place that sets a toggle's look. The unselected colour here must stay exactly the
    // one isSelected compares against, or every button would read as selected.
    private fun changeButtonStatus(button: TextView, isSelected: Boolean){
        if(isSelected){
            button.setTextColor(ContextCompat.getColor(this,R.color.white))
            button.setBackgroundResource(R.drawable.filter_selected_corner)
        }else{
            button.setTextColor(ContextCompat.getColor(this,R.color.colorWhiteOpacity50))
            button.setBackgroundResource(R.drawable.filter_unselected_corner)
        }
    }

    // Has two paths. When filtered, the stored choices are painted onto the controls; otherwise
    // every control is forced back to its default.
    private fun setupScreenData(){
        // In this branch, only codes present in a list are turned on. A null list leaves that
        // group's buttons as they are.
        if(filterData.filtered){
            clearFilter.visibility = View.VISIBLE
            //LOCATION
            if(filterData.usingCustomLocation){
                // A custom location shows its stored name; otherwise the current-location label is
                // shown.
                distanceLocationValue.text = filterData.customLocationName
            }else{
                distanceLocationValue.text = getString(R.string.filterSC_currentLocation)
            }
            //DISTANCE
            val distance = filterData.distance
            // distance is an Int, so a stored 35 is placed on the bar as 35f.
            distanceSeekbar.setProgress(distance.toFloat())
            //DAYS OF WEEK
            filterData.weekDays?.forEach { day ->
                when (day) {
                    // The when has no else, so a day number outside 1..7 is ignored.
                    WEEKDAY_SUNDAY -> changeButtonStatus(filterSunday, true)
                    WEEKDAY_MONDAY -> changeButtonStatus(filterMonday, true)
                    WEEKDAY_TUESDAY -> changeButtonStatus(filterTuesday, true)
                    WEEKDAY_WEDNESDAY -> changeButtonStatus(filterWednesday, true)
                    WEEKDAY_THURSDAY -> changeButtonStatus(filterThursday, true)
                    WEEKDAY_FRIDAY -> changeButtonStatus(filterFriday, true)
                    WEEKDAY_SATURDAY -> changeButtonStatus(filterSaturday, true)
                }
            }
            //PERIOD
            filterData.period?.forEach { date ->
                when(date){
                    // Reverse of the period toggles: PERIOD_NIGHT lights the evening button.
                    PERIOD_NIGHT -> changeButtonStatus(periodEvening, true)
                    PERIOD_AFTERNOON -> changeButtonStatus(periodAfternoon, true)
                    PERIOD_MORNING -> changeButtonStatus(periodMorning, true)
                }
            }
            //GENDERS
            filterData.genders?.forEach { gender ->
                when(gender){
                    // Each stored gender code lights its button. An unknown code matches no branch
                    // and is skipped.
                    GENDER_MALE -> changeButtonStatus(genderMale, true)
                    GENDER_FEMALE -> changeButtonStatus(genderFemale, true)
                    GENDER_MIXED -> changeButtonStatus(genderMixed, true)
                }
            }
            //FIELDTYPE
            filterData.fieldTypes?.forEach { type ->
                when(type){
                    "S" -> changeButtonStatus(fieldSociety, true)
                    "C" -> changeButtonStatus(fieldOther, true)
                    "T" -> changeButtonStatus(fieldGround, true)
                    "G" -> changeButtonStatus(fieldGrass, true)
                    "A" -> changeButtonStatus(fieldSand, true)
                    "R" -> changeButtonStatus(fieldStreet, true)
                    "F" -> changeButtonStatus(fieldIndoor, true)
                }
            }
            //PRICE
            filterData.prices?.forEach { price ->
                when(price){
                    // Price codes are matched by String equality against the same constants the
                    // toggles store.
                    PRICE_FREE -> changeButtonStatus(priceFree, true)
                    PRICE_1TO10 -> changeButtonStatus(price1To10, true)
                    PRICE_11TO20 -> changeButtonStatus(price11To20, true)
                    PRICE_20PLUS -> changeButtonStatus(price20Plus, true)
                }
            }
            //INTENSITY
            filterData.intensity?.forEach { intensity ->
                when(intensity){
                    // Intensity codes are matched in a different order from the buttons, which
                    // makes no difference since each branch is independent.
                    INTENSITY_DISPUTED -> changeButtonStatus(intensityDisputed, true)
                    INTENSITY_FUN -> changeButtonStatus(intensityFun, true)
                    INTENSITY_MODERATE -> changeButtonStatus(intensityModerate, true)
                }
            }
            //AGE
            if(filterData.minAge != null){
                // Both ages must be present. If only one is set, the bar keeps the 10 to 60 range
                // from setupAgeSeekBar.
                if(filterData.maxAge != null){
                    ageSeekbar.setProgress(filterData.minAge!!.toFloat(),filterData.maxAge!!.toFloat())
                }
            }
            //TOP ORGANIZER
            if(filterData.topOrganizer != null){
                // Assigning isChecked triggers the switch listener when the value changes, which
                // writes the same value back into the model.
                showOnlyTopOrganizer.isChecked = filterData.topOrganizer!!
            }
        }else{
            // The unfiltered path restores every default: distance 20, current location, all
            // toggles grey, ages 10 to 60 and the switch off. These match the values
            // checkIfHasFilterSelected compares against.
            clearFilter.visibility = View.GONE
            //DISTANCE
            distanceSeekbar.setProgress(20f)
            //LOCATION
            distanceLocationValue.text = getString(R.string.filterSC_currentLocation)
            //DAYS OF WEEK
            changeButtonStatus(filterSunday, false)
            changeButtonStatus(filterMonday, false)
            changeButtonStatus(filterTuesday, false)
            changeButtonStatus(filterWednesday, false)
            changeButtonStatus(filterThursday, false)
            changeButtonStatus(filterFriday, false)
            changeButtonStatus(filterSaturday, false)
            //PERIOD
            changeButtonStatus(periodMorning, false)
            changeButtonStatus(periodAfternoon, false)
            changeButtonStatus(periodEvening, false)
            //GENDERS
            changeButtonStatus(genderMale, false)
            changeButtonStatus(genderFemale, false)
            changeButtonStatus(genderMixed, false)
            //FIELDTYPE
            changeButtonStatus(fieldSociety, false)
            changeButtonStatus(fieldGrass, false)
            changeButtonStatus(fieldIndoor, false)
            changeButtonStatus(fieldSand, false)
            changeButtonStatus(fieldGround, false)
            changeButtonStatus(fieldStreet, false)
            changeButtonStatus(fieldOther, false)
            //PRICE
            changeButtonStatus(priceFree, false)
            changeButtonStatus(price1To10, false)
            changeButtonStatus(price11To20, false)
            changeButtonStatus(price20Plus, false)
            //INTENSITY
            changeButtonStatus(intensityDisputed, false)
            changeButtonStatus(intensityModerate, false)
            changeButtonStatus(intensityFun, false)
            //AGE
            ageSeekbar.setProgress(10f,60f)
            //TOP ORGANIZER
            showOnlyTopOrganizer.isChecked = false
        }
    }

    // Returns true when any criterion differs from its default. With all lists null, distance 20,
    // ages 10 and 60 and topOrganizer false, it returns false; moving distance to 25 alone makes
    // it true. The age and organizer checks compare against concrete values, so a null minAge,
    // maxAge or topOrganizer also counts as filtered. The location takes no part in the test.
    private fun checkIfHasFilterSelected(): Boolean{
        return !(
                (filterData.intensity == null)
                && (filterData.prices == null)
                && (filterData.genders == null)
                && (filterData.weekDays == null)
                && (filterData.fieldTypes == null)
                && (filterData.period == null)
                && (filterData.distance == 20)
                && (filterData.maxAge != null && filterData.maxAge == 60)
                && (filterData.minAge != null && filterData.minAge == 10)
                && (filterData.topOrganizer == false))
    }

    // Handles only the location picker's answer. Any other request code, a cancel or a null intent
    // leaves the model as it is.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == FilterLocationActivity.RC_LOCATION && resultCode == Activity.RESULT_OK && data != null){
            // Missing coordinates fall back to the current values held in AppConstants.
            val latitude = data.getDoubleExtra("INTENT_LOCATION_LATITUDE",AppConstants.CURRENT_LATITUDE_DOUBLE)
            val longitude = data.getDoubleExtra("INTENT_LOCATION_LONGITUDE",AppConstants.CURRENT_LONGITUDE_DOUBLE)
            // Whether the name extra is present, not what it holds, decides between a custom and
            // the current location. A present extra marks the location as custom even if its value
            // is null.
            if(data.hasExtra("INTENT_LOCATION_NAME")){
                filterData.usingCustomLocation = true
                val name = data.getStringExtra("INTENT_LOCATION_NAME")
                distanceLocationValue.text = name
                filterData.customLocationName = name
            }else{
                // Without a name, the location switches back to current, and the label returns to
                // the current-location text.
                filterData.usingCustomLocation = false
                distanceLocationValue.text = getString(R.string.filterSC_currentLocation)
            }
            // Coordinates are stored as text via Double.toString, so 40.5 becomes 40.5 as a
            // String. They are stored in both branches.
            filterData.latitude = latitude.toString()
            filterData.longitude = longitude.toString()
        }
    }
}
