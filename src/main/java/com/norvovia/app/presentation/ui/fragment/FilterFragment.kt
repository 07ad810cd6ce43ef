/*
 * Shows a dialog of map filters: week days, time of day, gender, field game types, and a three-way
 * map mode. The current choices are copied from NavCentralActivity.FILTER_DATA when the view is
 * created, and then kept in three local lists plus the fieldType widget. Each tap toggles one
 * value, repaints its view, and calls checkFilterEnabledInMarkers. That method keeps the
 * ONLY_MATCHES mode on whenever any criterion is set and off when none are, by clicking
 * click_matchFilter. Choosing ONLY_EQS or ONLY_ALL_FIELDS sets disableFilter, which dims the
 * criteria and blocks every toggle until the mode is released.
 */
package com.norvovia.app.presentation.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.GameType
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.presentation.ui.activity.NavCentralActivity

import kotlinx.android.synthetic.main.fragment_filter.*

class FilterFragment : DialogFragment() {

    // True only while ONLY_EQS or ONLY_ALL_FIELDS is the active mode; the three toggle methods
    // leave the lists and views untouched while it is set.
    private var disableFilter = false

    //Options for filter map
    private var ALL_MARKERS = 0
    // Mode codes compared against currentSelectedMapFilter; ALL_MARKERS (0) is the state in which
    // none of the three mode circles is highlighted.
    private val ONLY_MATCHES = 1
    private val ONLY_EQS = 2
    private val ONLY_ALL_FIELDS = 3

    //Control visual
    private var currentSelectedMapFilter = ALL_MARKERS

    //Week days
    private val SUN = 1
    // With SUN above, the days run from 1 for Sunday to 7 for Saturday; weekDay stores these codes
    // and setCurrentFilter matches them back to the wdXXX views.
    private val MON = 2
    private val TUE = 3
    private val WED = 4
    private val THU = 5
    private val FRI = 6
    private val SAT = 7

    //Time options
    private val MORNING = "MR"
    // Period codes as stored in the time list and read from FILTER_DATA.period.
    private val AFTERNOON = "AF"
    private val NIGHT = "NI"

    //Gender options
    private val MALE = "M"
    // Gender codes as stored in the gender list and read from FILTER_DATA.gender.
    private val FEMALE = "F"
    private val MIXED = "X"

    // Screen name reported to analytics each time the view is created.
    private val SCREEN_NAME_GA = "screen_filter"

    // Working selections, each holding codes without duplicates because the toggle methods add a
    // value only when it is absent; setCurrentFilter replaces them with ArrayList copies, so
    // toggling here does not change the lists inside FILTER_DATA.
    internal var weekDay: MutableList<Int> = ArrayList()
    internal var time: MutableList<String> = ArrayList()
    internal var gender: MutableList<String> = ArrayList()

    companion object {
        // Attaches an empty Bundle, so arguments is non-null from the start.
        fun newInstance(): FilterFragment {
            val fragment = FilterFragment().apply {
            }
            fragment.arguments = Bundle()
            return fragment
        }
    }

    private fun applyFilter() {
    }

    // The title feature must be requested before the dialog's content is set, which is why it is
    // done here rather than later in onViewCreated.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_filter, container, false)
    }

    // Listeners are wired before the stored filter is painted, and the top bar is padded by the
    // status bar height so its controls sit below the status bar.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        actionBar.setPadding(0, AppConstants.getStatusBarHeight(context), 0, 0)
        setCurrentFilter()

        //GOOGLE ANALITYCS
        AnalyticsUtils2.sendScreenViewGA(activity, SCREEN_NAME_GA)

    }

    // Toggles one gender code: a present code is removed (clear = true) and an absent one is
    // added. The icon then swaps between the white50 and green drawables. The color filter is
    // cleared first, because setCurrentFilter and redefineDefaultValues show gender state by
    // tinting, and a leftover tint would hide the swapped image.
    private fun chageGenderSelected(value: String) {
        if (!disableFilter) {
            var clear = false
            if (gender.contains(value)) {
                gender.remove(value)
                clear = true
            } else {
                gender.add(value)
            }

            // The icons are updated only while the fragment is attached; the list change above
            // happens either way.
            if (context != null) {
                if (value.equals(MALE)) {
                    val imageView = male
                    imageView?.clearColorFilter()
                    imageView?.setImageResource(if (clear) R.drawable.ic_gender_male_white50 else R.drawable.ic_gender_male_green)
                } else if (value.equals(FEMALE)) {
                    val imageView = female
                    imageView?.clearColorFilter()
                    imageView?.setImageResource(if (clear) R.drawable.ic_gender_female_white50 else R.drawable.ic_gender_female_green)
                } else if (value.equals(MIXED)) {
                    val imageView = mixed
                    imageView?.clearColorFilter()
                    imageView?.setImageResource(if (clear) R.drawable.ic_gender_mixed_white50 else R.drawable.ic_gender_mixed_green)
                }
            }
            //EXECUTE FILTER
            checkFilterEnabledInMarkers()
        }
    }

    // Moves between map modes. Picking a mode that is not active highlights its circle and resets
    // the other two. ONLY_EQS and ONLY_ALL_FIELDS also dim the body to 0.3, set disableFilter and
    // lock fieldType. Picking the active mode again un-highlights it and returns to ALL_MARKERS.
    // For example, with ONLY_EQS active, a second ONLY_EQS resets circle_fields_eq, restores alpha
    // 1 and sets the mode to 0. Passing ALL_MARKERS matches no branch and only stores 0.
    private fun changeMapFilter(value: Int) {
        if (currentSelectedMapFilter != value) {
            if (value == ONLY_MATCHES) {
                //activating matches
                circle_marker?.setBackgroundResource(R.drawable.filter_map_selected)

                //disabling all fields mode
                circle_fields?.setBackgroundResource(R.drawable.filter_map_normal)

                //disabling eqs
                circle_fields_eq?.setBackgroundResource(R.drawable.filter_map_normal)

                //enable other filters
                body.setAlpha(1f)
                // Matches mode keeps the other criteria editable, since it is the mode that
                // checkFilterEnabledInMarkers turns on when criteria exist.
                disableFilter = false
                fieldType.setEditingEnabled(true)

            } else if (value == ONLY_EQS) {
                //disabling matches
                circle_marker?.setBackgroundResource(R.drawable.filter_map_normal)

                //disabling all fields mode
                circle_fields?.setBackgroundResource(R.drawable.filter_map_normal)

                //activating eqs
                circle_fields_eq?.setBackgroundResource(R.drawable.filter_map_selected)

                body.setAlpha(0.3f)
                disableFilter = true
                fieldType.setEditingEnabled(false)
            } else if (value == ONLY_ALL_FIELDS) {
                //disabling matches
                circle_marker?.setBackgroundResource(R.drawable.filter_map_normal)

                //activating all fields mode
                circle_fields?.setBackgroundResource(R.drawable.filter_map_selected)

                //disabling eqs
                circle_fields_eq?.setBackgroundResource(R.drawable.filter_map_normal)

                body.setAlpha(0.3f)
                disableFilter = true
                fieldType.setEditingEnabled(false)
            }
            // Stored after the views change, so the next call compares against this mode.
            currentSelectedMapFilter = value

        } else {

            // The same mode tapped twice is a deselect, whichever mode it is.
            if (value == ONLY_MATCHES) {
                //disabling matches
                circle_marker?.setBackgroundResource(R.drawable.filter_map_normal)

                body.setAlpha(1f)
                disableFilter = false
                fieldType.setEditingEnabled(true)

            } else if (value == ONLY_EQS) {
                //disabling eqs
                circle_fields_eq?.setBackgroundResource(R.drawable.filter_map_normal)

                //enable other filters
                body.setAlpha(1f)
                disableFilter = false
                fieldType.setEditingEnabled(true)

            } else if (value == ONLY_ALL_FIELDS) {
                //disabling all fields mode
                circle_fields?.setBackgroundResource(R.drawable.filter_map_normal)

                //enable other filters
                body.setAlpha(1f)
                disableFilter = false
                fieldType.setEditingEnabled(true)
            }

            // Every deselect lands on ALL_MARKERS, never on another mode.
            currentSelectedMapFilter = ALL_MARKERS
        }

    }

    // Same toggle pattern as the gender method, but shown through text color: colorPrimary while
    // selected, colorWhiteOpacity50 once removed.
    private fun changeTimeSelected(value: String) {
        if (!disableFilter) {
            var clear = false
            if (time.contains(value)) {
                time.remove(value)
                clear = true
            } else {
                time.add(value)
            }

            if (context != null) {
                when (value) {
                    MORNING -> morning?.setTextColor(ContextCompat.getColor(context!!, if (clear) R.color.colorWhiteOpacity50 else R.color.colorPrimary))
                    AFTERNOON -> afternoon?.setTextColor(ContextCompat.getColor(context!!, if (clear) R.color.colorWhiteOpacity50 else R.color.colorPrimary))
                    NIGHT -> night?.setTextColor(ContextCompat.getColor(context!!, if (clear) R.color.colorWhiteOpacity50 else R.color.colorPrimary))
                }
            }

            //EXECUTE FILTER
            checkFilterEnabledInMarkers()
        }
    }

    // Toggles a day code and flips its view between the normal and selected backgrounds. Setting a
    // background resource needs no Context, so unlike the other toggles there is no attachment
    // check here.
    private fun changeWeekDaySelected(value: Int) {
        if (!disableFilter) {
            var clear = false
            if (weekDay.contains(value)) {
                weekDay.remove(value)
                clear = true
            } else {
                weekDay.add(value)
            }
            when (value) {
                SUN -> {
                    wdSUN?.setBackgroundResource(if (clear) R.drawable.filter_weekday_normal else R.drawable.filter_weekday_selected)
                }
                MON -> {
                    wdMON?.setBackgroundResource(if (clear) R.drawable.filter_weekday_normal else R.drawable.filter_weekday_selected)
                }
                TUE -> {
                    wdTUE?.setBackgroundResource(if (clear) R.drawable.filter_weekday_normal else R.drawable.filter_weekday_selected)
                }
                WED -> {
                    wdWED?.setBackgroundResource(if (clear) R.drawable.filter_weekday_normal else R.drawable.filter_weekday_selected)
                }
                THU -> {
                    wdTHU?.setBackgroundResource(if (clear) R.drawable.filter_weekday_normal else R.drawable.filter_weekday_selected)
                }
                FRI -> {
                    wdFRI?.setBackgroundResource(if (clear) R.drawable.filter_weekday_normal else R.drawable.filter_weekday_selected)
                }
                SAT -> {
                    wdSAT?.setBackgroundResource(if (clear) R.drawable.filter_weekday_normal else R.drawable.filter_weekday_selected)
                }
            }

            //EXECUTE FILTER
            checkFilterEnabledInMarkers()
        }
    }

    // Keeps the mode consistent with the criteria by clicking click_matchFilter, whose listener
    // calls changeMapFilter(ONLY_MATCHES). Example: in ALL_MARKERS, tapping MON makes weekDay size
    // 1, so the click selects matches. Later, removing MON while in matches leaves every list and
    // fieldType empty, so the click hits the active mode and deselects it back to ALL_MARKERS. In
    // any other combination nothing is clicked.
    private fun checkFilterEnabledInMarkers() {
        if (currentSelectedMapFilter != ONLY_MATCHES &&
                (time.size > 0 || weekDay.size > 0 || gender.size > 0 || fieldType.gameTypeList.size > 0)) {
            click_matchFilter.callOnClick()

        } else if (currentSelectedMapFilter == ONLY_MATCHES &&
                time.size == 0 && weekDay.size == 0 && gender.size == 0 && fieldType.gameTypeList.size == 0) {

            click_matchFilter.callOnClick()
        }
    }

    // Resets everything to no criteria and no mode. It tints the gender icons through a color
    // filter, unlike the toggle, which swaps images. It does not call checkFilterEnabledInMarkers,
    // because empty lists with ALL_MARKERS already satisfy its rule.
    private fun redefineDefaultValues() {
        time.clear()
        weekDay.clear()
        gender.clear()
        if (context != null) {
            male?.setColorFilter(ContextCompat.getColor(context!!, R.color.colorWhiteOpacity50))
            female?.setColorFilter(ContextCompat.getColor(context!!, R.color.colorWhiteOpacity50))
            mixed?.setColorFilter(ContextCompat.getColor(context!!, R.color.colorWhiteOpacity50))
            morning?.setTextColor(ContextCompat.getColor(context!!, R.color.colorWhiteOpacity50))
            afternoon?.setTextColor(ContextCompat.getColor(context!!, R.color.colorWhiteOpacity50))
            night?.setTextColor(ContextCompat.getColor(context!!, R.color.colorWhiteOpacity50))
        }
        wdSUN?.setBackgroundResource(R.drawable.filter_weekday_normal)
        wdMON?.setBackgroundResource(R.drawable.filter_weekday_normal)
        wdTUE?.setBackgroundResource(R.drawable.filter_weekday_normal)
        wdWED?.setBackgroundResource(R.drawable.filter_weekday_normal)
        wdTHU?.setBackgroundResource(R.drawable.filter_weekday_normal)
        wdFRI?.setBackgroundResource(R.drawable.filter_weekday_normal)
        wdSAT?.setBackgroundResource(R.drawable.filter_weekday_normal)

        //disabling matches
        circle_marker?.setBackgroundResource(R.drawable.filter_map_normal)

        //disabling eqs
        circle_fields_eq?.setBackgroundResource(R.drawable.filter_map_normal)

        //disabling all fields mode
        circle_fields?.setBackgroundResource(R.drawable.filter_map_normal)

        // Set directly rather than through changeMapFilter, so the circles reset above are the
        // only visual change.
        currentSelectedMapFilter = ALL_MARKERS

        disableFilter = false
        body.setAlpha(1f)
        fieldType.setEditingEnabled(true)
        // An empty set clears the selected game types in the widget.
        fieldType.setNewGameType(HashSet())

    }

    // Loads the stored filter: it copies the three lists, applies the stored mode, then paints
    // each stored value as selected. Because currentSelectedMapFilter starts at ALL_MARKERS, a
    // stored nonzero mode takes the "different mode" branch of changeMapFilter and becomes
    // highlighted.
    private fun setCurrentFilter() {
        weekDay = ArrayList(NavCentralActivity.FILTER_DATA.weekDay)
        gender = ArrayList(NavCentralActivity.FILTER_DATA.gender)
        time = ArrayList(NavCentralActivity.FILTER_DATA.period)
        // The mode is applied before painting, and the painting below sets views directly rather
        // than going through the toggle methods. So stored values are shown even when the mode has
        // set disableFilter.
        changeMapFilter(NavCentralActivity.FILTER_DATA.currentFilterMap)
        for (day in weekDay) {
            when (day) {
                SUN -> {
                    wdSUN?.setBackgroundResource(R.drawable.filter_weekday_selected)
                }
                MON -> {
                    wdMON?.setBackgroundResource(R.drawable.filter_weekday_selected)
                }
                TUE -> {
                    wdTUE?.setBackgroundResource(R.drawable.filter_weekday_selected)
                }
                WED -> {
                    wdWED?.setBackgroundResource(R.drawable.filter_weekday_selected)
                }
                THU -> {
                    wdTHU?.setBackgroundResource(R.drawable.filter_weekday_selected)
                }
                FRI -> {
                    wdFRI?.setBackgroundResource(R.drawable.filter_weekday_selected)
                }
                SAT -> {
                    wdSAT?.setBackgroundResource(R.drawable.filter_weekday_selected)
                }
            }
        }
        // Gender and time colors need a Context; the week-day backgrounds above do not.
        if (context != null) {
            for (genderIn in gender) {
                when (genderIn) {
                    MALE -> {
                        male?.setColorFilter(ContextCompat.getColor(context!!, R.color.colorPrimary))
                    }
                    FEMALE -> {
                        female?.setColorFilter(ContextCompat.getColor(context!!, R.color.colorPrimary))
                    }
                    MIXED -> {
                        mixed?.setColorFilter(ContextCompat.getColor(context!!, R.color.colorPrimary))
                    }
                }
            }
            for (timeIn in time) {
                when (timeIn) {
                    MORNING -> {
                        morning?.setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
                    }
                    AFTERNOON -> {
                        afternoon?.setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
                    }
                    NIGHT -> {
                        night?.setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
                    }
                }
            }
        }
        // Game types are handed to the widget as a HashSet copy of FILTER_DATA.fields.
        fieldType.setNewGameType(HashSet(NavCentralActivity.FILTER_DATA.fields))
    }

    // Every control's tap is routed to one state-changing method here. The close handler casts the
    // context to NavCentralActivity, so this dialog only works when hosted by that activity.
    private fun setupListeners() {
        close.setOnClickListener {
            (context as NavCentralActivity).closeFragmentAndRestartStatusBar()
        }

        redefine.setOnClickListener {
            redefineDefaultValues()
        }

        wdSUN.setOnClickListener {
            changeWeekDaySelected(SUN)
        }
        wdMON.setOnClickListener {
            changeWeekDaySelected(MON)
        }
        wdTUE.setOnClickListener {
            changeWeekDaySelected(TUE)
        }
        wdWED.setOnClickListener {
            changeWeekDaySelected(WED)
        }
        wdTHU.setOnClickListener {
            changeWeekDaySelected(THU)
        }
        wdFRI.setOnClickListener {
            changeWeekDaySelected(FRI)
        }
        wdSAT.setOnClickListener {
            changeWeekDaySelected(SAT)
        }


        morning.setOnClickListener {
            changeTimeSelected(MORNING)
        }
        afternoon.setOnClickListener {
            changeTimeSelected(AFTERNOON)
        }
        night.setOnClickListener {
            changeTimeSelected(NIGHT)
        }


        male.setOnClickListener {
            chageGenderSelected(MALE)
        }
        female.setOnClickListener {
            chageGenderSelected(FEMALE)
        }
        mixed.setOnClickListener {
            chageGenderSelected(MIXED)
        }


        applyFilter.setOnClickListener {
            applyFilter()
        }


        // checkFilterEnabledInMarkers also triggers this listener programmatically through
        // callOnClick.
        click_matchFilter.setOnClickListener {
            changeMapFilter(ONLY_MATCHES)
        }

        click_eqFilter.setOnClickListener {
            changeMapFilter(ONLY_EQS)
        }

        click_fieldFilter.setOnClickListener {
            changeMapFilter(ONLY_ALL_FIELDS)
        }

        // A game type change in fieldType re-runs the same criteria check as the other toggles, so
        // field types also switch matches mode on and off.
        fieldType.setonGameTypeClickListener(object : GameType.OnGameTypeClickListener {
            override fun OnGameTypeClickListener() {
                checkFilterEnabledInMarkers()
            }
        })
    }
}
