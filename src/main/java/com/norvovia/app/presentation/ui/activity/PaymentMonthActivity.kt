/*
 * Lets the user pick a month and returns it to the caller as a formatted date extra. The creation
 * and selected dates come from the intent on first launch and from the saved bundle after
 * recreation. setupRecyclerView reads them to build year headers and month rows. The click hook
 * then turns the tapped row back into a date and finishes with RESULT_OK.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.presentation.ui.item.HeaderPaymentMonth
import com.norvovia.app.presentation.ui.item.PaymentMonth
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.itemanimators.SlideUpAlphaAnimator
import kotlinx.android.synthetic.main.activity_payment_month.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class PaymentMonthActivity:CustomAppCompatActivity(){
	
	/**
	 * Holds both header and month rows, so the element type is the generic IItem.
	 */
	var fastAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
	/**
	 * Expected as yyyy-MM-dd; the empty default fails to parse, and the current date is used
	 * instead.
	 */
	var groupCreationDate:String = ""
	var selectedDate:String = ""

	private val SCREEN_NAME_GA = "screen_payment_month"

	/**
	 * Only the dateName view of PaymentMonth rows gets the click listener; onBind returns null for
	 * headers, so headers stay inert.
	 */
	private fun setupEventHook(){
		fastAdapter.withEventHook(object : ClickEventHook<IItem<*,*>>(){
			override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
				if (viewHolder is PaymentMonth.ViewHolder){
					return viewHolder.dateName
				}
				return null
			}
			
			override fun onClick(v: View?, position: Int, fastAdapter: FastAdapter<IItem<*, *>>?, item: IItem<*, *>?) {
				when(item) {
					is PaymentMonth -> {
						val  cal = Calendar.getInstance()
						// The day is fixed to 1, so the result always points at the first of the
						// chosen month.
						cal.set (item.year.toInt(), item.monthInt, 1)
						
						val intent = Intent()
						// The result reuses the same key the caller uses to pass the current
						// selection in.
						intent.putExtra("com.norvovia.app.Utils.GROUP_SELECTED_DATE", AppConstants.formatDate(cal.time))
						setResult(RESULT_OK, intent)
						finish()
					}
				}
			}
		})
	}
	
	private fun setupIntentExtras(){
		if (intent.hasExtra("com.norvovia.app.Utils.GROUP_CREATION_DATE")) {
			this.groupCreationDate = intent.getStringExtra("com.norvovia.app.Utils.GROUP_CREATION_DATE")
		}
		if (intent.hasExtra("com.norvovia.app.Utils.GROUP_SELECTED_DATE")) {
			this.selectedDate = intent.getStringExtra("com.norvovia.app.Utils.GROUP_SELECTED_DATE")
		}
	}
	/**
	 * Layout, stable ids and the animator are set before any rows are added, since setHasStableIds
	 * throws once the adapter has observers.
	 */
	private fun setupRecyclerView() {
		monthList.layoutManager = LinearLayoutManager(this, LinearLayoutManager
				.VERTICAL, false)
		
		// enable stable ids
		fastAdapter.setHasStableIds(true)
		//attach adapter to recycler_view
		monthList.adapter = fastAdapter
		//animator
		monthList.itemAnimator = SlideUpAlphaAnimator()

		// 1 - get present month and year
		val  cal = Calendar.getInstance()
		val currentYear = cal.get(Calendar.YEAR).toString()
		// Calendar.MONTH is zero-based, so January is 0 and December is 11; the row loops below
		// use the same range.
		val currentMonth = cal.get(Calendar.MONTH)

		// 2 - get creation month and year
		val sdf2 = SimpleDateFormat("yyyy-MM-dd")
		// Starts at now so that an unparseable or missing creation date behaves like a group
		// created this month.
		var date2 = Date()
		try {
			date2 = sdf2.parse(groupCreationDate)
		} catch (e: ParseException) {
			e.printStackTrace()
		}
		
		val cal2 = Calendar.getInstance()
		cal2.time = date2
		val creationYear = cal2.get(Calendar.YEAR).toString()
		// For example, 2023-05-10 gives creationYear "2023" and creationMonth 4.
		val creationMonth = cal2.get(Calendar.MONTH)

		// 3 - get selected month and year
		val sdf3 = SimpleDateFormat("yyyy-MM-dd")
		// An unparseable or missing selected date falls back to now, which highlights the current
		// month.
		var date3 = Date()
		try {
			date3 = sdf3.parse(selectedDate)
		} catch (e: ParseException) {
			e.printStackTrace()
		}

		val cal3 = Calendar.getInstance()
		cal3.time = date3
		val selectedYear = cal3.get(Calendar.YEAR).toString()
		val selectedMonth = cal3.get(Calendar.MONTH)

		// 4 - months loop
		if (currentYear == creationYear) {
			fastAdapter.add(HeaderPaymentMonth(currentYear))
			// Same year: rows run from the creation month to the current month, and only the month
			// index is compared to mark the selection.
			for (i in creationMonth..currentMonth) {
				fastAdapter.add(PaymentMonth(this@PaymentMonthActivity, i, currentYear, i == selectedMonth))
			}
		} else {
			// A different creation year always shows the previous year from the current month to
			// December, then the current year from January to the current month.
			val previousYear = (currentYear.toInt() - 1).toString()
			// loop months
			fastAdapter.add(HeaderPaymentMonth(previousYear))
			// With the current month at index 2 (March), this adds indices 2 to 11 here and 0 to 2
			// below, so there are 13 rows and March appears in both years.
			for (i in currentMonth..11) {
				// In this branch a row is marked only when both month and year match the selected
				// date.
				fastAdapter.add(PaymentMonth(this@PaymentMonthActivity, i, previousYear, i == selectedMonth && previousYear == selectedYear))
			}
			fastAdapter.add(HeaderPaymentMonth(currentYear))
			for (i in 0..currentMonth) {
				fastAdapter.add(PaymentMonth(this@PaymentMonthActivity, i, currentYear, i == selectedMonth && currentYear == selectedYear))
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_payment_month)
		setupToolbar()
		supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white)
		toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
		
		// Saved state takes priority over the intent, so a recreated screen keeps the values it
		// held before.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("com.norvovia.app.Utils.GROUP_CREATION_DATE")) {
				this.groupCreationDate = savedInstanceState.getString("com.norvovia.app.Utils.GROUP_CREATION_DATE")
			}
			if (savedInstanceState.containsKey("com.norvovia.app.Utils.GROUP_SELECTED_DATE")) {
				this.selectedDate = savedInstanceState.getString("com.norvovia.app.Utils.GROUP_SELECTED_DATE")
			}
		}
		else{
			setupIntentExtras()
		}
		
		// The list must be built after the dates are loaded, since it reads groupCreationDate and
		// selectedDate.
		setupRecyclerView()
		setupEventHook()

		toolbar.title = getString(R.string.select_month)
		
		AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
	}

	override fun onSaveInstanceState(outState: Bundle?) {
		// A value is saved only if the launching intent carried that extra; otherwise restore
		// falls back to the empty defaults.
		if (intent.hasExtra("com.norvovia.app.Utils.GROUP_CREATION_DATE") && outState != null) {
			outState.putString("com.norvovia.app.Utils.GROUP_CREATION_DATE", groupCreationDate)
		}
		if (intent.hasExtra("com.norvovia.app.Utils.GROUP_SELECTED_DATE") && outState != null) {
			outState.putString("com.norvovia.app.Utils.GROUP_SELECTED_DATE", selectedDate)
		}
		super.onSaveInstanceState(outState)
	}
}
