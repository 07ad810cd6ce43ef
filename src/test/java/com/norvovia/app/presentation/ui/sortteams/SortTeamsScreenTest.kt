/*
 * Checks automatic team generation through SortMatchTeamActivity. It builds a match with the
 * organizer and three players. It opens the activity with that match and an empty player list, and
 * adds a GeneratingTeamFragment carrying the automatic request. After the screen finishes, it
 * reads the match's teams from the server and expects two teams, A and B, of two players each.
 */
package com.norvovia.app.presentation.ui.sortteams

import android.content.Context
import android.content.Intent
import com.norvovia.app.data.model.SortTeamsPostV2
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.presentation.ui.TestMatches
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

/** The teams generated automatically, through the screen. */
@RunWith(RobolectricTestRunner::class)
class SortTeamsScreenTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Unlike the other screens, this one starts with StandIn.setUp rather than reading
        // StandIn.server.
        StandIn.setUp()
        // Resets RxAndroid's scheduler hooks to their defaults before the test runs.
        RxAndroidPlugins.reset()
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    @Test
    fun automaticTeamsAreGeneratedOnTheServerAndTheScreenCloses() {
        // The organizer and three players are in.
        val match = TestMatches.matchWithPlayers(context, 3).first
        // The in-players list handed to the screen is empty; the server holds the match's players.
        val players = arrayListOf<com.norvovia.app.data.model.SortTeamPlayer>()
        val activity = Robolectric.buildActivity(SortMatchTeamActivity::class.java, Intent(context, SortMatchTeamActivity::class.java)
                .putExtra("id", match)
                .putExtra("com.norvovia.app.presentation.ui.activity.MATCH_IN_PLAYERS", players)
                .putExtra("comeFrom", "com.norvovia.app.AppConstants.COME_FROM_MATCH")).setup().get()

        // What the automatic form adds once two teams are chosen and no team size is.
        activity.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, GeneratingTeamFragment.newInstance(SortTeamsPostV2(match, 2, 0, false, false))).commitNow()
        // The screen finishing marks the end of generation; the teams are read only after that.
        StandIn.waitFor { activity.isFinishing }

        val teams = TestMatches.teams(context, match)
        // The keys are team names and the values are player counts.
        assertEquals(setOf("A", "B"), teams.keys)
        // Four people split into two teams gives two each.
        assertTrue(teams.values.all { it == 2 })
    }
}
