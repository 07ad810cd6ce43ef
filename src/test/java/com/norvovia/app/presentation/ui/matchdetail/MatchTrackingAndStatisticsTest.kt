/*
 * Walks a match through what follows kickoff. The organizer tracks it live and finishes it, then
 * records and approves statistics once the ranking period is over. A last test checks that
 * statistics survive a recreated screen. Robolectric launches none of the screens the app starts,
 * so each is built by hand from the intent the shadow captured. Progress is checked on the screen
 * and in TestMatches.details. On list screens the wait also moves the looper's clock forward.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.matchdetail.StaticPlayersItem
import com.norvovia.app.presentation.ui.TestMatches
import com.norvovia.app.presentation.ui.activity.TrackMatchActivity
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.LocalDateTime

/** The organizer tracks a match being played and finishes it; records and approves the statistics after it. */
@RunWith(RobolectricTestRunner::class)
class MatchTrackingAndStatisticsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.setUp()
        // Clears RxAndroidPlugins hooks before each test.
        RxAndroidPlugins.reset()
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** Runs the main looper, and its clock (the lists lay out their rows), until [done]. */
    private fun waitFor(done: () -> Boolean) = StandIn.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

    /** Taps the row's statistics open, adds goals and assists, and saves them. */
    private fun record(from: Activity, row: View, goals: Int, assists: Int) {
        row.performClick()
        // The row's tap only records an intent, so the statistics activity is built and set up
        // from it here.
        val screen = Robolectric.buildActivity(AddPlayerStatisticsActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // Each tap adds one, so goals and assists are amounts added on top of what the player
        // already has.
        repeat(goals) { screen.findViewById<View>(R.id.addGoals).performClick() }
        repeat(assists) { screen.findViewById<View>(R.id.addAssists).performClick() }
        screen.findViewById<View>(R.id.saveStatistics).performClick()
        // Saving finishes the screen, so the helper returns only once the statistics were saved.
        StandIn.waitFor { screen.isFinishing }
    }

    /** The dialog's OK. */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.rightButton).performClick()

    @Test
    fun theOrganizerTracksTheMatchRecordsAGoalAndFinishesIt() {
        // Kickoff was half an hour ago, so the detail screen offers tracking as its action.
        val match = TestMatches.matchWithPlayers(context, 1, LocalDateTime.now().minusMinutes(30)).first
        val detail = TestMatches.detail(context, match).get()
        val action = detail.findViewById<View>(R.id.matchDetailsActionButton)
        assertEquals(context.getString(R.string.actionTrackMatch), action.findViewById<TextView>(R.id.message).text.toString())
        action.findViewById<View>(R.id.container).performClick()
        // Set up from the intent the action started. The controller is kept so that the screen can
        // later be paused and resumed.
        val tracking = Robolectric.buildActivity(TrackMatchActivity::class.java, shadowOf(detail).nextStartedActivity).setup()
        val track = tracking.get()
        track.findViewById<View>(R.id.circlePlay).performClick()
        // Once play is tapped, the button's label reads pause.
        assertEquals(context.getString(R.string.pause), track.findViewById<TextView>(R.id.playText).text.toString())

        val list = track.findViewById<RecyclerView>(R.id.playersList)
        // Only rows that are laid out have a view holder, so the others are dropped. single then
        // demands exactly one row whose nickname starts with the given text.
        fun row(nickname: String) = (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
                .single { it.findViewById<TextView>(R.id.playerNickname)?.text?.startsWith(nickname) == true }
        // The list must show two players before any row is looked up.
        waitFor { list.adapter!!.itemCount == 2 }
        record(track, row("p0").findViewById(R.id.layoutItem), 2, 0)
        // Pausing and resuming brings the screen back after the statistics screen, so that it
        // shows the saved goals.
        tracking.pause().resume()
        waitFor { row("p0").findViewById<TextView>(R.id.goalsValue).text == "2" }

        track.findViewById<View>(R.id.footerFinishMatch).performClick()
        confirm()
        StandIn.waitFor { track.isFinishing }
        // The stored match status after finishing is expected to be 40.
        assertEquals(40, TestMatches.details(context, match).matchStatus)
    }

    @Test
    fun theOrganizerRecordsAndApprovesTheStatisticsWhenTheRankingIsOver() {
        // Played three days ago: its two days of ranking are over.
        val match = TestMatches.matchWithPlayers(context, 0, LocalDateTime.now().minusDays(3)).first
        val screen = TestMatches.detail(context, match)
        val detail = screen.get()
        // Selecting the statistics tab lets its fragment lay out the list of players.
        detail.tabLayout!!.getTabAt(MatchDetailActivity.OPEN_STATISTICS)!!.select()
        val list = detail.supportFragmentManager.fragments.filterIsInstance<MatchStatisticsFragment>().single().view!!.findViewById<RecyclerView>(R.id.playersList)
        fun goals() = list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.goalValue)?.text
        waitFor { goals() == "0" }

        // Records one goal and two assists for the first row, so its goals go from 0 to 1.
        record(detail, list.findViewHolderForAdapterPosition(0)!!.itemView, 1, 2)
        screen.pause().resume()
        waitFor { goals() == "1" }

        val footer = detail.findViewById<TextView>(R.id.centeredMessage)
        // With the ranking over, the footer offers to approve the ranking.
        assertEquals(context.getString(R.string.actionApproveRank), footer.text.toString())
        footer.performClick()
        confirm()
        // The footer text turns to see-result once the approval is saved, and the stored status is
        // then 50.
        waitFor { footer.text == context.getString(R.string.footerSeeResult) }
        assertEquals(50, TestMatches.details(context, match).matchStatus)
    }

    @Test
    fun goalsAddedBeforeTheStatisticsScreenIsMadeAgainAreKept() {
        val (match, organizer) = TestMatches.matchWithPlayers(context, 0, LocalDateTime.now().minusDays(3))
        // The player already has one goal, given as a string.
        val player = StaticPlayersItem(id = organizer.id, nickname = "org", goals = "1")
        val screen = Robolectric.buildActivity(AddPlayerStatisticsActivity::class.java,
                AddPlayerStatisticsActivity.provideStatisticsIntent(context, match, player)).setup()
        repeat(2) { screen.get().findViewById<View>(R.id.addGoals).performClick() }
        // One goal plus the two tapped makes 3, and that count must survive recreating the
        // activity.
        assertEquals("3", screen.recreate().get().findViewById<TextView>(R.id.goalsValue).text.toString())
    }
}
