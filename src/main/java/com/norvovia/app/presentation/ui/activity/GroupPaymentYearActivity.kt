/*
 * Shows a vertical list of years, from the group creation date onward as computed by
 * DateUtils.yearsBetween, and returns the tapped year to the caller as an activity result. The
 * creation date and the currently selected date come from intent extras on a fresh launch, or from
 * saved state after recreation. Both must be loaded before the list is built, because they decide
 * which rows exist and which row is marked. A click hook on each row's date view turns the year
 * into a formatted date, sets RESULT_OK and finishes.
 */
package com.norvovia.app.presentation.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.DateUtils
import com.norvovia.app.presentation.ui.item.GroupRankingYear
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.itemanimators.SlideUpAlphaAnimator
import kotlinx.android.synthetic.main.activity_group_ranking_year.*
import java.util.Calendar

class GroupPaymentYearActivity: CustomAppCompatActivity() {

    /**
     * Holds the year rows. Rows are added once in setupRecyclerView, and the click hook receives
     * the tapped item from this adapter.
     */
    var fastAdapter: FastItemAdapter<GroupRankingYear> = FastItemAdapter()

    var groupCreationDate = ""
    var selectedDate = ""
    private val SCREEN_NAME_GA = "screen_ranking_year"

    private fun setupEventHook() {
        fastAdapter.withEventHook(object : ClickEventHook<GroupRankingYear>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                // Only a row's dateName view receives clicks. A holder of any other type yields
                // null and gets no listener.
                return (viewHolder as? GroupRankingYear.ViewHolder)?.dateName
            }

            override fun onClick(v: View?, position: Int, fastAdapter: FastAdapter<GroupRankingYear>?, item: GroupRankingYear) {
                val calendar = Calendar.getInstance()
                // Builds February 1 of the tapped year, so tapping year Y always returns a date in
                // Y, whatever day or month was selected before.
                calendar.set(item.year.toInt(), Calendar.FEBRUARY, 1)

                val returnIntent = Intent()
                // Uses the same key the caller passes the selected date under, so the result can
                // be fed back in as the next selection.
                returnIntent.putExtra("com.norvovia.app.Utils.GROUP_SELECTED_DATE", AppConstants.formatDate(calendar.time))
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        })
    }

    private fun setupIntentExtras() {
        if (intent.hasExtra("com.norvovia.app.Utils.GROUP_CREATION_DATE")) {
            groupCreationDate = intent.getStringExtra("com.norvovia.app.Utils.GROUP_CREATION_DATE")
        }
        if (intent.hasExtra("com.norvovia.app.Utils.GROUP_SELECTED_DATE")) {
            selectedDate = intent.getStringExtra("com.norvovia.app.Utils.GROUP_SELECTED_DATE")
        }
    }

    private fun setupRecyclerView() {
        yearList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        fastAdapter.setHasStableIds(true)
        yearList.adapter = fastAdapter
        yearList.itemAnimator = SlideUpAlphaAnimator()

        val dates = DateUtils.yearsBetween(groupCreationDate)

        // Rows are compared as strings: a selected date in year Y marks only the row whose label
        // equals Y's string form.
        val selectedYear = DateUtils.getYear(selectedDate).toString()
        dates.forEach { date ->
            fastAdapter.add(GroupRankingYear(this, date, date == selectedYear))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_group_ranking_year)

        setupToolbar()
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white)

        toolbar!!.setPadding(0,AppConstants.getStatusBarHeight(this),0,0)

        // Either branch sets both fields before setupRecyclerView runs.
        if (savedInstanceState == null) {
            setupIntentExtras()
        }
        else {
            groupCreationDate = savedInstanceState.getString("com.norvovia.app.Utils.GROUP_CREATION_DATE")
            selectedDate = savedInstanceState.getString("com.norvovia.app.Utils.GROUP_SELECTED_DATE")
        }

        setupRecyclerView()
        setupEventHook()

        toolbar!!.title = getString(R.string.select_year)

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putString("com.norvovia.app.Utils.GROUP_CREATION_DATE", groupCreationDate)
        outState?.putString("com.norvovia.app.Utils.GROUP_SELECTED_DATE", selectedDate)
        super.onSaveInstanceState(outState)
    }
}
