/*
 * Drives the match editing screens and checks, by reading the match back from the server, what
 * each save kept. Each test creates a match with players through TestMatches.matchWithPlayers and
 * stores its id in the shared match field. It then opens a screen built from details fetched at
 * that moment, acts, waits until the screen is finishing and reads the match again.
 * EditMatchInformationActivity, the older EditMatchActivity and ChangeOrganizerActivity are
 * covered, along with the cancel reason shown on MatchDetailActivity.
 */
package com.norvovia.app.presentation.ui.editmatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.presentation.ui.activity.DetailMatchActivity
import com.norvovia.app.presentation.ui.activity.EditMatchActivity
import com.norvovia.app.presentation.ui.TestMatches
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The organizer edits and cancels a match, names a co-organizer, and the cancelled match tells why. */
@RunWith(RobolectricTestRunner::class)
class EditMatchScreensTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.setUp()
        RxAndroidPlugins.reset()
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /**
     * Fetches fresh details on each call, so a second screen opened after a save starts from the
     * saved state; match must be set first.
     */
    private fun edit() = Robolectric.buildActivity(EditMatchInformationActivity::class.java,
            EditMatchInformationActivity.provideEditMatchIntent(context, TestMatches.details(context, match))).setup().get()

    /**
     * Each test assigns this first; edit and oldEdit read it, and reading it before assignment
     * throws.
     */
    private lateinit var match: String

    @Test
    fun theOrganizerRenamesThenCancelsTheMatchWhoseDetailThenShowsTheReason() {
        match = TestMatches.matchWithPlayers(context, 1).first
        val rename = edit()
        rename.findViewById<EditText>(R.id.matchName).setText("Friday game")
        rename.findViewById<View>(R.id.saveChanges).performClick()
        // Finishing is taken as the save having been answered, so the name is read back only after
        // it.
        StandIn.waitFor { rename.isFinishing }
        assertEquals("Friday game", TestMatches.details(context, match).name)

        val cancel = edit()
        // The cancel button opens an input dialog, and the reason typed there is sent when the
        // positive button is pressed.
        cancel.findViewById<View>(R.id.cancelGame).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).let {
            it.inputEditText!!.setText("Rain")
            it.getActionButton(DialogAction.POSITIVE).performClick()
        }
        StandIn.waitFor { cancel.isFinishing }
        assertTrue(TestMatches.details(context, match).cancelled!!)

        val detail = Robolectric.buildActivity(MatchDetailActivity::class.java, MatchDetailActivity.provideMatchIntent(context, match)).setup().get()
        val footer = detail.findViewById<TextView>(R.id.centeredMessage)
        // Waits until the footer shows the cancelled text; clicking it must then open a dialog
        // whose message contains the reason.
        StandIn.waitFor { footer.text == context.getString(R.string.footerMatchCanceled) }
        footer.performClick()
        StandIn.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialogMessage)?.text?.contains("Rain") == true }
    }

    @Test
    fun aPlayerPickedOnTheCoOrganizersScreenManagesTheMatch() {
        match = TestMatches.matchWithPlayers(context, 2).first
        // Lists the match's players; position 1 is expected to hold a player other than the
        // current organizer.
        val screen = Robolectric.buildActivity(ChangeOrganizerActivity::class.java, ChangeOrganizerActivity.provideEditMatchIntent(context, match, 0)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.playersList)
        StandIn.waitFor { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.saveChanges).performClick()
        StandIn.waitFor { screen.isFinishing }

        // Flattens players across all teams and keeps the nicknames of those flagged as managers:
        // the organizer plus the one picked, two in all.
        val managers = TestMatches.blocking { TestMatches.matchDetail(context).getConfirmedPlayers(match).blockingGet() }
                .teams!!.flatMap { it.players.orEmpty() }.filter { it.isManager == true }.map { it.nickname!! }
        assertEquals(2, managers.size)
        assertTrue(managers.any { it.startsWith("p1") })
    }

    @Test
    fun theTypeDialogConfirmedUnchangedKeepsTheMatchTypeAndGender() {
        match = TestMatches.matchWithPlayers(context, 1).first
        // Opens the older edit screen with hideToNoShowPlayers forced to false on the details it
        // receives.
        val screen = Robolectric.buildActivity(EditMatchActivity::class.java, Intent(context, EditMatchActivity::class.java)
                .putExtra(DetailMatchActivity.EXTRA_MATCH_DETAIL, TestMatches.details(context, match).apply { hideToNoShowPlayers = false })).setup().get()
        // Picks a level, opens the type dialog and confirms it without changes; the saved type and
        // gender must still be "5x5" and "X".
        screen.findViewById<View>(R.id.averageLevel).performClick()
        screen.findViewById<View>(R.id.matchType).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()
        screen.findViewById<View>(R.id.saveEdit).performClick()
        StandIn.waitFor { screen.isFinishing }
        val saved = TestMatches.details(context, match)
        assertEquals(listOf("5x5", "X"), listOf(saved.matchType, saved.gender))
    }

    @Test
    fun savingAnEditKeepsTheMatchAgeRange() {
        match = TestMatches.matchWithPlayers(context, 1).first
        val screen = Robolectric.buildActivity(EditMatchInformationActivity::class.java, EditMatchInformationActivity.provideEditMatchIntent(context,
                TestMatches.details(context, match).apply { minAge = 18; maxAge = 40 })).setup().get()
        screen.findViewById<View>(R.id.saveChanges).performClick()
        StandIn.waitFor { screen.isFinishing }
        assertEquals(listOf(18, 40), TestMatches.details(context, match).let { listOf(it.minAge, it.maxAge) })
    }

    /**
     * Same as the screen built in the type-dialog test: the current details with
     * hideToNoShowPlayers false.
     */
    private fun oldEdit() = Robolectric.buildActivity(EditMatchActivity::class.java, Intent(context, EditMatchActivity::class.java)
            .putExtra(DetailMatchActivity.EXTRA_MATCH_DETAIL, TestMatches.details(context, match).apply { hideToNoShowPlayers = false })).setup().get()

    @Test
    fun theOldEditScreenSavesWithTheMatchsOwnPlayerLevels() {
        match = TestMatches.matchWithPlayers(context, 1).first
        // Sets the match's player levels directly through the generic edit call before the screen
        // loads, so the screen starts from 2 and 3 and no level is chosen in the test.
        StandIn.generic(context).editMatch("test", StandIn.json("matchId" to match, "playersLevel" to listOf(2, 3))).execute()
        val screen = oldEdit()
        screen.findViewById<View>(R.id.saveEdit).performClick()
        // No toast right after Save means the screen showed no validation message before sending.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        StandIn.waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(listOf(2, 3), TestMatches.details(context, match).playersLevel)
    }

    @Test
    fun aPriceWithAThousandsSeparatorTheServerTookStillClosesTheOldEditScreenWithOk() {
        match = TestMatches.matchWithPlayers(context, 1).first
        val screen = oldEdit()
        screen.findViewById<View>(R.id.expertLevel).performClick()
        // Uses '.' as the thousands separator and ',' for decimals; the test requires only
        // RESULT_OK, not a particular stored price.
        screen.findViewById<EditText>(R.id.matchPrice).setText("1.000,50")
        screen.findViewById<View>(R.id.saveEdit).performClick()
        StandIn.waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
