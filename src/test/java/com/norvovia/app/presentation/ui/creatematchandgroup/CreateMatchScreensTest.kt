/*
 * Drives the match-creation screens under Robolectric against the StandIn server, then reads each
 * created match back through MatchDetailRepository to check what the steps sent. Each test signs
 * up a user, creates a place directly through the repository, opens CreateMatchOrGroupActivity and
 * fills step 1 with fillStep1. It then sets the step-2 fields and calls create, which waits until
 * the invite screen is started. The helpers pick, type and chooseIntensity each act on a view and
 * then drain the main looper, so dialogs and button states settle before the next check. setUp
 * resets StandIn and the RxAndroid plugins before every test, and tearDown hands the context to
 * StandIn.tearDown.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.TimePicker
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.data.model.ObjectIDPost
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.creatematch.CreateMatchDTO
import com.norvovia.app.data.store.remote.dto.createorselectgroup.CreateAndEditGroupDTO
import com.norvovia.app.data.store.remote.dto.createselectplace.CreateNewPlaceDTO
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateOrSelectGroupRepository
import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository
import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository
import com.norvovia.app.data.store.remote.service.MatchDetailService
import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService
import com.norvovia.app.data.store.remote.service.SelectOrCreatePlaceService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.TestMatches
import com.norvovia.app.presentation.ui.invite.InvitePlayersActivity
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** Match creation through its screens: the steps' validation and the CreateNewMatch_v2 body they build, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CreateMatchScreensTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Built lazily, so it is first made inside a test body, after setUp has run StandIn.setUp.
     */
    private val retrofit by lazy { RetrofitApiCreator.getConfiguredRetrofit(context) }
    /**
     * Two days ahead, so the date picked in step 1 is in the future; the stored date is checked
     * only to start with this day's yyyy-MM-dd string.
     */
    private val day = LocalDate.now().plusDays(2)

    @Before
    fun setUp() {
        StandIn.setUp()
        // Clears any RxAndroid scheduler hooks, so main-thread work goes to the default scheduler
        // on Robolectric's main looper.
        RxAndroidPlugins.reset()
    }

    /**
     * Every direct repository call made outside the screens goes through TestMatches.blocking.
     */
    private fun <T> direct(call: () -> T): T = TestMatches.blocking(call)

    @After
    fun tearDown() = StandIn.tearDown(context)

    /**
     * Runs everything queued on the main looper, so posted work from a click, such as showing a
     * dialog, is done before the test reads views.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Creates a place on the server with a fixed name and coordinates and returns its id; the !!
     * fails the test if the server returns no id.
     */
    private fun newPlace() = direct { SelectAndCreatePlaceRepository(retrofit.create(SelectOrCreatePlaceService::class.java))
            .createNewPlace(CreateNewPlaceDTO(name = "Arena Norte", address = "Rua 2", latitude = "-23.5", longitude = "-46.6")).blockingGet().id!! }

    /**
     * Reads a match back from the server by id, so the assertions check what was stored and not
     * what the screen shows.
     */
    private fun details(id: String) = direct { MatchDetailRepository(retrofit.create(MatchDetailService::class.java)).getMatchDetail(ObjectIDPost(id)).blockingGet() }

    /** Taps a field, lets [set] choose in the dialog it opened, and confirms. */
    private fun pick(activity: Activity, field: Int, set: (View) -> Unit = {}) {
        activity.findViewById<View>(field).performClick()
        idle()
        // The dialog the click just opened is the latest one shown; the cast fails the test if it
        // is not a MaterialDialog.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        set(dialog.customView!!)
        // With the default empty set, confirming accepts whatever value the dialog opened with, as
        // the gameType step does.
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        idle()
    }

    private fun type(activity: Activity, field: Int, text: String) {
        activity.findViewById<TextInputEditText>(field).setText(text)
        // Idling after setText lets any work the field's listeners posted run before the next
        // enabled check.
        idle()
    }

    /**
     * Creation can be blocked only by disabling these buttons, so the tests read isEnabled to find
     * which field is the last one required.
     */
    private fun enabled(activity: Activity, button: Int) = activity.findViewById<View>(button).isEnabled

    /** Step 1: each field in turn; Continue opens only once the last one is set. */
    private fun fillStep1(activity: Activity, place: String) {
        type(activity, R.id.matchName, "Sunday football")
        // The address field starts another activity for a result, and the test answers that
        // request itself with RESULT_OK, the place id and the name. These are the same extras that
        // CreatePlaceScreensTest checks the place screen returns.
        activity.findViewById<View>(R.id.matchAddress).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putExtra("id", place).putExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_NAME", "Arena Norte"))
        // DatePicker months are zero-based, hence monthValue - 1.
        pick(activity, R.id.matchDay) { it.findViewById<DatePicker>(R.id.datePicker).updateDate(day.year, day.monthValue - 1, day.dayOfMonth) }
        // The picker is set to 20:06, yet the single-match test expects "20:30" on the server.
        pick(activity, R.id.startTime) {
            it.findViewById<TimePicker>(R.id.timePicker).currentHour = 20
            it.findViewById<TimePicker>(R.id.timePicker).currentMinute = 6
        }
        // Picker value 3 is expected back as finishTimeMinutes 90.
        pick(activity, R.id.duration) { it.findViewById<NumberPicker>(R.id.numberPicker).value = 3 }
        // Confirmed with its preset value; the single-match test expects matchType "7x7".
        pick(activity, R.id.gameType)
        // With every field but open slots set, Continue stays disabled, and it is enabled right
        // after open slots is picked.
        assertFalse(enabled(activity, R.id.continueToStep2))
        pick(activity, R.id.openSlots) { it.findViewById<NumberPicker>(R.id.numberPicker).value = 14 }
        assertTrue(enabled(activity, R.id.continueToStep2))
        activity.findViewById<View>(R.id.continueToStep2).performClick()
        idle()
    }

    /**
     * Selects a list item by calling the dialog's own item callback with a position instead of
     * clicking a row. Position 2 is expected back as intensity "F" and position 0 as "C".
     */
    private fun chooseIntensity(activity: Activity, position: Int) {
        activity.findViewById<View>(R.id.intensity).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.onItemSelected(dialog, View(activity), position, "", false)
        idle()
    }

    /** Creates the match and returns the invite screen's intent, once the server has answered. */
    private fun create(activity: Activity): Intent {
        // The invite screen is started for a result, so the test polls through StandIn.waitFor
        // until such an intent has been recorded and returns it.
        activity.findViewById<View>(R.id.createMatch).performClick()
        var started: Intent? = null
        StandIn.waitFor { started = shadowOf(activity).nextStartedActivityForResult?.intent; started != null }
        return started!!
    }

    @Test
    fun aSingleMatchIsBuiltFromTheStepsSentAndHandedToTheInvites() {
        StandIn.signUp(context, "caio")
        val place = newPlace()
        // The selector intent offers the kinds of match first, and clicking single picks a one-off
        // match before step 1.
        val activity = Robolectric.buildActivity(CreateMatchOrGroupActivity::class.java,
                CreateMatchOrGroupActivity.provideCreateMatchIntentForSelector(context)).setup().get()
        activity.findViewById<View>(R.id.single).performClick()
        idle()
        fillStep1(activity, place)

        // Expected back as privacy "F".
        activity.findViewById<View>(R.id.privacyF).performClick()
        // The typed price 12.9 is expected back as 12.0.
        type(activity, R.id.singlePrice, "12.9")
        // With the price set, Create stays disabled until an intensity is chosen, so here
        // intensity is the last required field.
        assertFalse(enabled(activity, R.id.createMatch))
        chooseIntensity(activity, 2)
        assertTrue(enabled(activity, R.id.createMatch))
        // Expected back as hideToNoShowPlayers true.
        activity.findViewById<SwitchCompat>(R.id.blockToNoShowUsers).isChecked = true
        val invite = create(activity)

        assertEquals(InvitePlayersActivity::class.java.name, invite.component!!.className)
        val id = invite.getStringExtra("INTENT_EXTRA_MATCH_ID")
        // Screen mode 1 is expected for a single match; the group's recurring match expects 2.
        assertEquals(1, invite.getIntExtra("INTENT_EXTRA_SCREEN_MODE", 0))
        assertEquals("Sunday football", invite.getStringExtra("INTENT_EXTRA_REFERRAL_NAME"))
        val match = details(id)
        // The fields the test never sets (gender "X", ages 10 to 60, isRecurrent false) are
        // expected to come back at these values.
        assertEquals(listOf("Sunday football", place, "20:30", 90, "S", "7x7", "X", 14, "F", "F", 12.0, 10, 60, true, false),
                listOf(match.name, match.placeID, match.startTime, match.finishTimeMinutes, match.fieldType, match.matchType, match.gender,
                        match.spots, match.privacy, match.intensity, match.price, match.minAge, match.maxAge, match.hideToNoShowPlayers, match.isRecurrent))
        // startsWith accepts any time part the server appends after the day.
        assertTrue(match.date!!.startsWith(day.toString()))
    }

    @Test
    fun aGroupsWeeklyMatchWaitsForItsMonthlyPriceAndIsSentAsRecurring() {
        StandIn.signUp(context, "duda")
        val place = newPlace()
        // The group is created directly with only a name, and its id is passed to the screen.
        val group = direct { CreateOrSelectGroupRepository(retrofit.create(SelectOrCreateGroupService::class.java))
                .editOrSaveNewGroup(CreateAndEditGroupDTO("Sunday crew", null, null, null)).blockingGet().id!! }
        // Opened in RECURRENT mode for the group, so no single-or-group choice is tapped before
        // step 1.
        val activity = Robolectric.buildActivity(CreateMatchOrGroupActivity::class.java,
                CreateMatchOrGroupActivity.provideCreateMatchIntentForGroup(context, group, CreateMatchOrGroupActivity.RECURRENT)).setup().get()
        fillStep1(activity, place)

        chooseIntensity(activity, 0)
        type(activity, R.id.singlePrice, "15")
        // The single price alone leaves Create disabled; the monthly price typed next is what
        // enables it, and it is expected back as priceMonthly 50.0.
        assertFalse(enabled(activity, R.id.createMatch))
        type(activity, R.id.recurrentPrice, "50")
        val invite = create(activity)

        assertEquals(2, invite.getIntExtra("INTENT_EXTRA_SCREEN_MODE", 0))
        assertEquals(group, invite.getStringExtra("INTENT_EXTRA_GROUP_ID"))
        val match = details(invite.getStringExtra("INTENT_EXTRA_MATCH_ID"))
        // Intensity position 0 is expected as "C", and privacy "P" is expected even though no
        // privacy option was tapped.
        assertEquals(listOf(true, group, 50.0, "C", "P"), listOf(match.isRecurrent, match.groupID, match.priceMonthly, match.intensity, match.privacy))
        assertTrue(match.date!!.startsWith(day.toString()))
    }
}
