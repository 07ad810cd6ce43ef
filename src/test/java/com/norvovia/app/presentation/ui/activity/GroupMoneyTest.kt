/*
 * Drives a group's cash box as its organizer, and drives the month picker. The enter helper
 * connects two activities. It clicks a wallet button, builds CreditDebitActivity from the intent
 * the wallet started for a result, fills the form in and confirms it, then hands RESULT_OK back to
 * the wallet. The cash box test checks the total and the row texts after a credit, an expense and
 * a removal. The month test checks which months PaymentMonthActivity lists for a given creation
 * date, and which date it returns when a month is picked.
 */
package com.norvovia.app.presentation.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.createorselectgroup.CreateAndEditGroupDTO
import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.item.GroupWalletPayments
import com.norvovia.app.presentation.ui.item.HeaderPaymentMonth
import com.norvovia.app.presentation.ui.item.PaymentMonth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

/** The group's money screens: the cash box (WalletActivity, CreditDebitActivity) and the month picker. */
@RunWith(RobolectricTestRunner::class)
class GroupMoneyTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /** The server only: the screens' answers come on the main looper, as on a device. */
    @Before
    fun setUp() {
        StandIn.server
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** Fills the form that the wallet's button opens, sends it, and hands its result back to the wallet. */
    private fun enter(wallet: WalletActivity, button: Int, amount: String, description: String) {
        wallet.findViewById<android.view.View>(button).performClick()
        // The wallet starts the form for a result, so the form is read with
        // nextStartedActivityForResult. Its intent carries what the wallet passed to it.
        val form = shadowOf(wallet).nextStartedActivityForResult
        val credit = Robolectric.buildActivity(CreditDebitActivity::class.java, form.intent).setup().get()
        credit.findViewById<TextInputEditText>(R.id.amount).setText(amount)
        credit.findViewById<TextInputEditText>(R.id.descriptionText).setText(description)
        credit.findViewById<FloatingActionButton>(R.id.confirmNewInvoiceCredit).performClick()
        // The form finishes only after the entry has been sent, so finishing is polled for.
        StandIn.waitFor { credit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(credit).resultCode)
        // Robolectric does not deliver the form's result to the wallet on its own. receiveResult
        // passes it back, with the form's intent as the request.
        shadowOf(wallet).receiveResult(form.intent, Activity.RESULT_OK, null)
    }

    @Test
    fun theCashBoxTotalFollowsCreditsExpensesAndRemovals() {
        StandIn.signUp(context, "ana")
        val group = RetrofitApiCreator.getConfiguredRetrofit(context).create(SelectOrCreateGroupService::class.java)
                .saveGroupData("test", CreateAndEditGroupDTO(name = "Thursday friends")).blockingFirst().id!!
        // Opening the wallet as an organizer is what gives its rows the remove control used
        // further down.
        val wallet = Robolectric.buildActivity(WalletActivity::class.java, Intent(context, WalletActivity::class.java)
                .putExtra("com.norvovia.app.Utils.SCREEN_TYPE", "com.norvovia.app.Utils.ORGANIZER")
                .putExtra("com.norvovia.app.Utils.GROUP_ID", group)).setup().get()
        val total = wallet.findViewById<TextView>(R.id.walletValue)
        // A new group starts at zero. Waiting for "$ 0.00" ensures the first load has finished
        // before any entries are made.
        StandIn.waitFor { total.text == "$ 0.00" }

        // The amount is typed with a decimal comma.
        enter(wallet, R.id.credit, "12,50", "Balls")
        // A credit of 12.50 minus an expense of 5 gives a total of 7.50.
        enter(wallet, R.id.invoice, "5", "Court")
        // The total and the adapter count are waited on together, because each can update at a
        // different moment.
        StandIn.waitFor { total.text == "$ 7.50" && wallet.fastAdapter.adapterItemCount == 2 }
        val list = wallet.findViewById<RecyclerView>(R.id.paymentList)
        fun rows(): List<String> {
            // A frame passes, and the list lays out its rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            return (0 until wallet.fastAdapter.adapterItemCount).map {
                // findViewHolderForAdapterPosition returns a holder only for rows that have been
                // laid out, so the !! fails if layout has not happened.
                list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.paymentValue).text.toString()
            }
        }
        // The expense, entered second, is listed first. Credits carry "+" and expenses carry "-".
        assertEquals(listOf("-$ 5.00", "+$ 12.50"), rows())

        // An organizer's row can be removed; the total is read again from the server.
        (list.findViewHolderForAdapterPosition(0) as GroupWalletPayments.ViewHolder).removePayment.performClick()
        // Removing row 0, the 5.00 expense, leaves 12.50.
        StandIn.waitFor { total.text == "$ 12.50" && wallet.fastAdapter.adapterItemCount == 1 }
        assertEquals(listOf("+$ 12.50"), rows())
    }

    @Test
    fun theMonthsOfferedRunFromTheGroupsCreationOrOverTheLastYear() {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, running from 0 to 11. That matches the monthInt values the
        // rows are formatted with.
        val month = now.get(Calendar.MONTH)
        // Each picker opens with today as the selected date and only the creation date varying.
        fun open(created: String) = Robolectric.buildActivity(PaymentMonthActivity::class.java, Intent(context, PaymentMonthActivity::class.java)
                .putExtra("com.norvovia.app.Utils.GROUP_CREATION_DATE", created)
                .putExtra("com.norvovia.app.Utils.GROUP_SELECTED_DATE", day.format(now.time))).setup().get()
        // Header items become "year" and month items become "year-monthInt", so the expected lists
        // can be built with plain ranges.
        fun rows(activity: PaymentMonthActivity) = activity.fastAdapter.adapterItems.map {
            if (it is HeaderPaymentMonth) "year" else (it as PaymentMonth).let { m -> "${m.year}-${m.monthInt}" }
        }

        // Created this year: its months up to this one.
        val thisYear = open("$year-01-15")
        // For example, in March (month 2) the expected rows are a header, then Y-0, Y-1 and Y-2.
        assertEquals(listOf("year") + (0..month).map { "$year-$it" }, rows(thisYear))

        // Created before: from this month of last year to this month.
        val before = open("${year - 3}-06-01")
        // In March this is a header with months 2 to 11 of last year, then a header with months 0
        // to 2 of this year: 13 months in all. A creation date three years back does not push the
        // range any further.
        assertEquals(listOf("year") + (month..11).map { "${year - 1}-$it" } + "year" + (0..month).map { "$year-$it" }, rows(before))

        // A month picked is returned as its first day.
        val list = before.findViewById<RecyclerView>(R.id.monthList)
        // Idling lays the rows out before holder 1 is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        (list.findViewHolderForAdapterPosition(1) as PaymentMonth.ViewHolder).dateName.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(before).resultCode)
        // Adding 1 converts the zero-based month to a calendar month. For March, the expected
        // string is last year followed by "-03-01".
        assertEquals("%d-%02d-01".format(year - 1, month + 1),
                shadowOf(before).resultIntent.getStringExtra("com.norvovia.app.Utils.GROUP_SELECTED_DATE"))
    }
}
