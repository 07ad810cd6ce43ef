/*
 * Drives SelectTeamAdapter directly with four players and no screen. Each team edit makes the
 * adapter report through onEnableButtonListener whether teams may be saved. The test records those
 * reports in order. It then checks the list the adapter would send, where a benched player carries
 * team "Z".
 */
package com.norvovia.app.presentation.ui.sortteams

import android.content.Context
import com.norvovia.app.common.ui.widgets.ProfileHeader
import com.norvovia.app.data.model.SortTeamPlayer
import com.norvovia.app.presentation.ui.sortteams.adapter.SelectTeamAdapter
import com.norvovia.app.presentation.ui.sortteams.adapter.SelectTeamAdapterListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Separating the teams of a match by hand (the automatic way: SortTeamsScreenTest). */
@RunWith(RobolectricTestRunner::class)
class SortTeamsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun manualTeamsNeedTwoTeamsWithPlayersAndSendTheBenchAsZ() {
        // Collects every enable report in call order.
        val enabled = mutableListOf<Boolean>()
        val adapter = SelectTeamAdapter(context, object : SelectTeamAdapterListener {
            override fun onSelectTeamClick(position: Int) {}
            override fun onEnableButtonListener(enable: Boolean) { enabled.add(enable) }
        })
        adapter.setPlayerList(arrayListOf(SortTeamPlayer(userId = "u1"), SortTeamPlayer(userId = "u2"),
                SortTeamPlayer(userId = "u3"), SortTeamPlayer(userId = "u4")))

        adapter.editPositionTeam(0, ProfileHeader.availableTeams.TEAM_A)
        adapter.editPositionTeam(1, ProfileHeader.availableTeams.TEAM_B)
        adapter.editPositionTeam(2, ProfileHeader.availableTeams.TEAM_B)
        // The only player of team A goes to the bench: one team is left.
        adapter.editPositionTeam(0, ProfileHeader.availableTeams.TEAM_BANCO)
        // Step by step: u1 in A alone gives false; u2 in B makes two teams, true; u3 in B keeps
        // true; u1 benched leaves only B, false.
        assertEquals(listOf(false, true, true, false), enabled)

        // u4 was never given a team and is left out. Benched u1 goes as "Z".
        assertEquals(listOf("u1" to "Z", "u2" to "B", "u3" to "B"),
                adapter.getUpdatedPlayerListWithTeam().map { it.playerID to it.destinationTeam })
    }
}
