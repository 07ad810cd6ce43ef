/*
 * Drives the booking screens with Robolectric against the StandIn server. setUp signs up an
 * account, then resets the Rx main scheduler so the screens' answers are posted to the main
 * looper, which StandIn.waitFor idles until a condition on the views holds. Blocking repository
 * reads go through TestBlocking, which swaps the trampoline back in only for its block. courtsTab
 * opens an establishment straight on its courts tab, filtered to tomorrow at 18:00, and the
 * booking tests start either from there or from a Booking put into the intent. tearDown clears the
 * stored token and login after each test.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.common.constant.ServerSetting
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.data.model.Booking
import com.norvovia.app.data.model.LatLongPost
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.creatematch.CreateMatchDTO
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateMatchRepository
import com.norvovia.app.data.store.remote.service.BookingService
import com.norvovia.app.data.store.remote.service.CreateMatchService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.creatematchandgroup.OneStreetGeocoder
import com.norvovia.app.presentation.ui.fragment.ValidateSmsCodeFragment
import com.google.android.libraries.places.api.model.AutocompletePrediction
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar

/** Booking through the screens against the stand-in server: an establishment's tabs, a court booked from it, and its price. */
@RunWith(RobolectricTestRunner::class)
class BookingScreensTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Only the day and the hour are set, so the minutes and seconds keep the current time's; its
     * weekday feeds the recurring-price text and its millis feed courtsTab's date filter.
     */
    private val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 12) }

    @Before
    fun setUp() {
        StandIn.setUp()
        // signUp needs the trampoline installed just above, because its token step waits for a
        // broadcast and its repository calls run synchronously.
        StandIn.signUp(context, "ana")
        // Reset after signing up, so that activities' Rx answers queue on the main looper as on a
        // device and are delivered only while waitFor idles it.
        RxAndroidPlugins.reset()
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /**
     * A null view or a view that is not a TextView fails the cast instead of giving empty text, so
     * a missing id shows up as an error.
     */
    private fun text(view: View?) = (view as TextView).text.toString()

    @Test
    fun anEstablishmentFoundShowsItsWeeksHoursItsMatchesAndItsCourts() {
        // The main scheduler was reset in setUp, so blockingGet would otherwise wait on a
        // main-thread answer that nothing delivers.
        TestBlocking {
            CreateMatchRepository(RetrofitApiCreator.getConfiguredRetrofit(context).create(CreateMatchService::class.java)).createNewMatch(CreateMatchDTO(
                    name = "Park game", date = LocalDate.now().plusDays(1).toString(), startTime = "20:00", finishTimeMinutes = 60, placeID = "9102",
                    spots = 10, privacy = "P", fieldType = "S")).blockingGet()
        }
        // As a search result opens it.
        val establishment = Robolectric.buildActivity(DetailEstablishmentActivity::class.java, Intent(context, DetailEstablishmentActivity::class.java)
                .putExtra("com.norvovia.app.Utils.EASYQUADRAS_ID", "9002").putExtra("comeFrom", "com.norvovia.app.AppConstants.COME_FROM_SEARCH")).setup().get()
        // The safe call covers the moments before the layout holding the pager has been inflated.
        StandIn.waitFor { establishment.findViewById<ViewPager>(R.id.viewPager)?.adapter != null }
        // Ordered Sunday first, to line up with the expected list below, whose first day is the
        // closed one.
        val week = listOf(R.id.sundayTime, R.id.mondayTime, R.id.tuesdayTime, R.id.wednesdayTime, R.id.thursdayTime, R.id.fridayTime, R.id.saturdayTime)
        // Monday is awaited rather than Sunday, because Monday gets an opening time once the hours
        // arrive.
        StandIn.waitFor { establishment.findViewById<TextView>(R.id.mondayTime)?.text?.isNotEmpty() == true }
        assertEquals(listOf(establishment.getString(R.string.closedEstablishment)) + List(6) { "07:00 - 22:00" }, week.map { text(establishment.findViewById(it)) })

        // Its matches, under tomorrow's header.
        establishment.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        // Two rows: tomorrow's header plus the match made at the start of this test.
        StandIn.waitFor { establishment.findViewById<RecyclerView>(R.id.matchesList).adapter?.itemCount == 2 }

        // Its courts, as the tab opens, before any search.
        establishment.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        val courts = establishment.findViewById<RecyclerView>(R.id.courtList)
        // The view holder is awaited as well as the count, because the next line reads the bound
        // row's views.
        StandIn.waitFor { courts.adapter?.itemCount == 1 && courts.findViewHolderForAdapterPosition(0) != null }
        assertEquals("Court A", text(courts.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.courtName)))
    }

    @Test
    fun aFreeSlotIsBookedWithTheAccessCodeAndCancelled() {
        val (establishment, courts) = courtsTab()
        // Each court row holds its own nested list of free times; the first court's list is used.
        val slots = courts.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.availableTimes)
        StandIn.waitFor { slots.findViewHolderForAdapterPosition(0) != null }
        slots.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.container).performClick()

        // Robolectric records the intent started by the click but does not launch it, so the
        // booking screen is built here from that recorded intent.
        val booking = Robolectric.buildActivity(BookingDetailAndConfirmationActivity::class.java, shadowOf(establishment).nextStartedActivity).setup().get()
        StandIn.waitFor { text(booking.findViewById(R.id.singlePrice)).isNotEmpty() }
        // The one-off price of the slot picked, as shown on the booking screen.
        assertEquals("120.00", text(booking.findViewById(R.id.singlePrice)))
        assertEquals("Society | 10 vs 10", text(booking.findViewById(R.id.courtDescription)))

        // Confirming asks for the access code the server sends, then books.
        booking.findViewById<View>(R.id.footer).performClick()
        StandIn.waitFor { booking.supportFragmentManager.fragments.any { it is ValidateSmsCodeFragment && it.view != null } }
        val codeEntry = booking.supportFragmentManager.fragments.filterIsInstance<ValidateSmsCodeFragment>().single()
        // The code is looked up by the phone stored for the account signed up in setUp; the field
        // is only filled and no button is pressed, so the wait below relies on the fragment acting
        // on the typed text.
        codeEntry.view!!.findViewById<EditText>(R.id.smsCode).setText(StandIn.server.codeSentTo(DBLiteConnection.getInstance(context).phone))
        StandIn.waitFor { ShadowDialog.getLatestDialog() is CustomDialog }
        val service = BookingService.create(context)
        // Asks the server for this account's upcoming bookings; wrapped in TestBlocking for the
        // same reason as the match made above.
        fun mine() = TestBlocking { service.getNextBookings_v2("test", LatLongPost(-23.55, -46.63)).blockingFirst().bookings_v2.orEmpty() }
        // One booking, at the 18:00 that courtsTab put in its filter.
        assertEquals(listOf("18:00"), mine().map { it.startTime })

        // Its detail offers the cancel menu; the reason goes to the server.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rightButton).performClick()
        StandIn.waitFor { booking.findViewById<View>(R.id.mainLayout).visibility == View.VISIBLE }
        // After the confirmation dialog, the footer offers to organize a match for the new
        // booking.
        assertEquals(booking.getString(R.string.organize_match), text(booking.findViewById(R.id.footer)))
        // Calls the menu handler directly with a RoboMenuItem carrying the cancel id, without
        // building an options menu.
        booking.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.cancelBooking))
        val reason = ShadowDialog.getLatestDialog() as com.afollestad.materialdialogs.MaterialDialog
        reason.inputEditText!!.setText("Rain")
        reason.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick()
        // The screen finishes once the cancellation has gone through; only then is the list read
        // again, and it must be empty.
        StandIn.waitFor { booking.isFinishing }
        assertEquals(emptyList<String>(), mine().map { it.startTime })
    }

    @Test
    fun aRecurringSlotShowsItsPeriodAndTheContractPrice() {
        // The booking a court's time chip hands on for a recurring search.
        val slot = Booking(dateFormat = tomorrow.time, startTime = "20:00", finishTime = "21:00", establishmentName = "Arena Central",
                fieldName = "Court 1", capacity = 10, fieldType = "S", bookingType = 2, price = 120.0, bookingDuration = 60,
                fieldID = "9201", placeID = "9001", establishmentID = "9001")
        val booking = Robolectric.buildActivity(BookingDetailAndConfirmationActivity::class.java, Intent(context, BookingDetailAndConfirmationActivity::class.java)
                .putExtra("comeFrom", "com.norvovia.app.AppConstants.COME_FROM_MAIN")
                .putExtra("com.norvovia.app.presentation.ui.activity.BOOKING_DETAILS", slot)
                .putExtra("com.norvovia.app.presentation.ui.activity.BOOKING_PERIOD", "20:00")).setup().get()
        // The full weekday name of tomorrow in the default locale, expected in the date line as
        // "Every <weekday>".
        val weekday = SimpleDateFormat("EEEE").format(tomorrow.time)

        // Three months by default: 13 weeks at the field's hourly price.
        StandIn.waitFor { booking.findViewById<View>(R.id.contractPrice).visibility == View.VISIBLE }
        // Worked numbers: 13 weeks × 120.00 gives 1560.00 for the contract, and the monthly price
        // shows the field's 120.00.
        assertEquals(listOf("Every $weekday", "For 3 months", "1560.00", "120.00"),
                listOf(R.id.date, R.id.dateFrequency, R.id.contractPrice, R.id.monthPrice).map { text(booking.findViewById(it)) })

        // A year is 52 weeks.
        booking.findViewById<View>(R.id.durationFourLayout).performClick()
        // The price stays visible while it is recomputed, so the wait also requires it to differ
        // from the three-month value.
        StandIn.waitFor { booking.findViewById<View>(R.id.contractPrice).visibility == View.VISIBLE && text(booking.findViewById(R.id.contractPrice)) != "1560.00" }
        // 52 weeks × 120.00 gives 6240.00.
        assertEquals(listOf("For 12 months", "6240.00"), listOf(R.id.dateFrequency, R.id.contractPrice).map { text(booking.findViewById(it)) })
    }

    @Test
    fun theAccountFormTurnedBeforeItsProfileCameIsStillFilled() {
        // A booking without a phone opens the account form; it turned before the profile arrived, so it saved none.
        StandIn.startProviders(context)
        // The Bundle is passed as saved state with a null profile, so onCreate runs as it does
        // after the screen was recreated.
        val account = Robolectric.buildActivity(EditAccountActivity::class.java, Intent(context, EditAccountActivity::class.java))
                .setup(Bundle().apply { putParcelable("com.norvovia.app.Utils.PROFILE", null) }).get()
        StandIn.waitFor { text(account.findViewById(R.id.editPlayerName)).isNotEmpty() }
        // The full name that signUp gives "ana", which has to come from the server's profile.
        assertEquals("ana Silva", text(account.findViewById(R.id.editPlayerName)))
    }

    /** The establishment as a court card opens it: courts tab, tomorrow at 18:00 for an hour, one-off; its courts listed. */
    private fun courtsTab(): Pair<DetailEstablishmentActivity, RecyclerView> {
        // Booking type 1 is the one-off type; the recurring test uses 2 with its own Booking.
        val establishment = Robolectric.buildActivity(DetailEstablishmentActivity::class.java, Intent(context, DetailEstablishmentActivity::class.java)
                .putExtra("com.norvovia.app.Utils.EASYQUADRAS_ID", "9001").putExtra("comeFrom", "com.norvovia.app.AppConstants.COME_FROM_MAIN")
                .putExtra("com.norvovia.app.Utils.HIDDEN_MATCH_TAB", true).putExtra("com.norvovia.app.Utils.OPEN_COURT_TAB", true)
                .putExtra("com.norvovia.app.Utils.FILTER_ENABLE", true).putExtra("com.norvovia.app.Utils.FILTER_DATE", tomorrow.timeInMillis)
                .putExtra("com.norvovia.app.Utils.FILTER_HOUR", 18).putExtra("com.norvovia.app.Utils.FILTER_MINUTE", 0)
                .putExtra("com.norvovia.app.Utils.FILTER_DURATION", 60).putExtra("com.norvovia.app.Utils.FILTER_BOOKTYPE", 1)).setup().get()
        // The tabs come with the establishment's details.
        StandIn.waitFor { establishment.findViewById<RecyclerView>(R.id.courtList) != null }
        val courts = establishment.findViewById<RecyclerView>(R.id.courtList)
        // This establishment lists two courts, against the single court of the one opened from
        // search.
        StandIn.waitFor { courts.adapter?.itemCount == 2 && courts.findViewHolderForAdapterPosition(0) != null }
        return establishment to courts
    }

    /**
     * Lowercase wrapper over TestMatches.blocking, which sets the trampoline and resets it in a
     * finally block even when the block throws.
     */
    private fun <T> TestBlocking(block: () -> T): T = com.norvovia.app.presentation.ui.TestMatches.blocking(block)

    @Test
    fun aCourtRowBoundAgainShowsItsFreeSlotsOnce() {
        val (_, courts) = courtsTab()
        // The count is read from whatever row is bound at position 0 each time, so after a rebind
        // it reflects the new binding.
        fun slots() = courts.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.availableTimes).adapter!!.itemCount
        val shown = slots()
        // As when the row scrolls back into view: the same court is bound again.
        courts.adapter!!.notifyItemChanged(0)
        // Idling runs the layout pass in which the changed row is rebound.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The rebind must replace the slots rather than append to them, so the count stays the
        // same.
        assertEquals(shown, slots())
    }

    @Test
    @Config(shadows = [OneStreetGeocoder::class])
    fun anAddressTypedInTheCourtSearchIsSuggested() {
        val search = Robolectric.buildActivity(BookingSearchLocationActivity::class.java, Intent(context, BookingSearchLocationActivity::class.java)
                .putExtra("comeFrom", "com.norvovia.app.AppConstants.COME_FROM_MAIN")).setup().get()
        val field = search.findViewById<AutoCompleteTextView>(R.id.fullAddress)
        // Typing fires the field's suggestion lookup; the OneStreetGeocoder shadow in Config is
        // applied for this test only.
        field.setText("Rua Augusta")
        // The adapter counts nothing before the first answer fills it.
        StandIn.waitFor { runCatching { field.adapter.count }.getOrNull() == 1 }
        // Passing null as the style gives the primary text without spans.
        assertEquals("Arena Augusta", (field.adapter.getItem(0) as AutocompletePrediction).getPrimaryText(null).toString())
    }

    @Test
    fun aPriceThatCannotBeHadStopsItsLoaderWithAMessage() {
        val slot = Booking(dateFormat = tomorrow.time, startTime = "20:00", finishTime = "21:00", establishmentName = "Arena Central",
                fieldName = "Court 1", capacity = 10, fieldType = "S", bookingType = 1, price = 120.0, bookingDuration = 60,
                fieldID = "9201", placeID = "9001", establishmentID = "9001")
        // The screen's service is made where no server answers; the setting points back at the stand-in after.
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:1")
        // The finally block runs even when building the screen throws, so later tests are not left
        // pointing at the dead address.
        val booking = try {
            Robolectric.buildActivity(BookingDetailAndConfirmationActivity::class.java, Intent(context, BookingDetailAndConfirmationActivity::class.java)
                    .putExtra("comeFrom", "com.norvovia.app.AppConstants.COME_FROM_MAIN")
                    .putExtra("com.norvovia.app.presentation.ui.activity.BOOKING_DETAILS", slot)).setup().get()
        } finally {
            // Reading the server property sets the server setting back to the StandIn server's
            // address.
            StandIn.server
        }
        // The loader has to be hidden even though no price came back.
        StandIn.waitFor { booking.findViewById<View>(R.id.singlePriceLoader).visibility == View.GONE }
        assertEquals(booking.getString(R.string.apiErrorMessage), ShadowToast.getTextOfLatestToast())
    }
}
