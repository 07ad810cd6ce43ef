/*
 * Exercises the older DetailMatchActivity and MatchParticipantsList. The first two tests build
 * server state directly: sign-ups, a match, joins, team assignments and invites. They then log
 * back in, reset the RxAndroid plugins and only afterwards open the screen, reading its
 * RecyclerView through the FastAdapter items. rows flattens the in-list into team headers written
 * as "#identifier" and players by full name, so one list comparison checks both grouping and
 * order. The last test checks that the participants screen keeps its tab count across recreation.
 */
package com.norvovia.app.presentation.ui.fragment

import android.content.Context
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.data.model.ChangePlayerStatePost
import com.norvovia.app.data.model.ChangeTeamPost
import com.norvovia.app.data.model.ConfirmedPlayersModel
import com.norvovia.app.data.model.NotConfirmedPlayersModel
import com.norvovia.app.data.model.NewInvitePlayersToMatchPost
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.creatematch.CreateMatchDTO
import com.norvovia.app.data.store.remote.dto.createselectplace.CreateNewPlaceDTO
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateMatchRepository
import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository
import com.norvovia.app.data.store.remote.service.CreateMatchService
import com.norvovia.app.data.store.remote.service.InviteService
import com.norvovia.app.data.store.remote.service.SelectOrCreatePlaceService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.data.store.remote.service.MatchService
import com.norvovia.app.presentation.ui.TestMatches
import com.norvovia.app.presentation.ui.activity.DetailMatchActivity
import com.norvovia.app.presentation.ui.activity.MatchParticipantsList
import com.norvovia.app.presentation.ui.item.HeaderTrackMatch
import com.norvovia.app.presentation.ui.item.MatchPlayersIn
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** On the older match detail: the organizer moves a player to another team, which keeps its rows in name order. */
@RunWith(RobolectricTestRunner::class)
class OrganizerTeamMoveTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = StandIn.setUp()

    @After
    fun tearDown() = StandIn.tearDown(context)

    @Test
    fun aPlayerMovedToATeamGoesToItsPlaceByName() {
        // Zoe signs up before Ana, so Ana sorts first by name but last by id: team A holds the organizer and Ana, B holds Zoe.
        val organizer = StandIn.signUp(context, "org")
        val retrofit = RetrofitApiCreator.getConfiguredRetrofit(context)
        // Creates a place and then a match for the next day with 4 spots directly, returning the
        // match id.
        val match = TestMatches.blocking {
            val place = SelectAndCreatePlaceRepository(retrofit.create(SelectOrCreatePlaceService::class.java))
                    .createNewPlace(CreateNewPlaceDTO(name = "Campo do Parque", address = "Rua 1", latitude = "-23.5", longitude = "-46.6")).blockingGet()
            CreateMatchRepository(retrofit.create(CreateMatchService::class.java)).createNewMatch(CreateMatchDTO(name = "Thursday game",
                    date = LocalDate.now().plusDays(1).toString(), startTime = "18:00", finishTimeMinutes = 60, placeID = place.id, spots = 4,
                    privacy = "P", fieldType = "S")).blockingGet().id!!
        }
        // Each sign-up is followed by that player changing their own state on the match, so the
        // session follows the latest sign-up. The map keeps each name's id in sign-up order, zoe
        // then ana.
        val ids = listOf("zoe", "ana").associateWith {
            val player = StandIn.signUp(context, it)
            TestMatches.blocking { TestMatches.matchDetail(context).changePlayerState(ChangePlayerStatePost(1, match)).blockingGet() }
            player.id
        }
        // Back to the organizer's session before the team assignments below.
        StandIn.logIn(context, organizer)
        val service = MatchService.create(context)
        service.changeTeam("test", ChangeTeamPost(match, organizer.id, "A")).blockingFirst()
        service.changeTeam("test", ChangeTeamPost(match, ids.getValue("ana"), "A")).blockingFirst()
        service.changeTeam("test", ChangeTeamPost(match, ids.getValue("zoe"), "B")).blockingFirst()
        // Reset after the blocking setup calls, so the screen starts with default RxAndroid
        // schedulers.
        RxAndroidPlugins.reset()

        val activity = Robolectric.buildActivity(DetailMatchActivity::class.java, Intent(context, DetailMatchActivity::class.java)
                .putExtra("com.norvovia.app.Utils.MATCH_ID", match).putExtra("com.norvovia.app.Utils.SCREEN_TYPE", "com.norvovia.app.Utils.ORGANIZER")).setup().get()
        // A lambda, so each call looks the list up again by id as the screen currently holds it.
        val list = { activity.findViewById<RecyclerView>(R.id.inList) }
        fun rows(): List<String?> {
            // The adapter's item type is not known statically, so the cast is unchecked and each
            // item is matched by class below.
            @Suppress("UNCHECKED_CAST") val adapter = list().adapter as FastAdapter<IItem<*, *>>
            return (0 until adapter.itemCount).map { i ->
                when (val item = adapter.getItem(i)) {
                    is HeaderTrackMatch -> "#" + item.identifier
                    is MatchPlayersIn -> item.player.fullName
                    else -> null
                }
            }
        }
        // Five rows: two team headers and three players.
        StandIn.waitFor { list() != null && list().adapter != null && rows().size == 5 }
        // Team A shows org before ana by name, and team B holds only zoe.
        assertEquals(listOf("#1", "org Silva", "ana Silva", "#2", "zoe Silva"), rows())

        // Ana's status opens the player's options; team B moves her.
        StandIn.waitFor { list().findViewHolderForAdapterPosition(2) != null }
        // Position 2 is Ana's row, and it is her status view, not the row, that opens the options
        // dialog.
        list().findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.playerStatus).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.teamB).performClick()
        // Waits for any change, then requires Ana under team B and above zoe: ordered by name even
        // though her id is the later one.
        StandIn.waitFor { rows() != listOf("#1", "org Silva", "ana Silva", "#2", "zoe Silva") }
        assertEquals(listOf("#1", "org Silva", "#2", "ana Silva", "zoe Silva"), rows())
        // On the server, team A now holds 1 player and team B holds 2.
        assertEquals(mapOf("A" to 1, "B" to 2), TestMatches.teams(context, match))
    }

    @Test
    fun aPlayersRefreshDoesNotRepeatTheInvitedRows() {
        // A match with no extra players, only the organizer.
        val (match, organizer) = TestMatches.matchWithPlayers(context, 0)
        val bia = StandIn.signUp(context, "bia")
        val cai = StandIn.signUp(context, "cai")
        StandIn.logIn(context, organizer)
        val invites = InviteService.create(context)
        // Bia is invited before the screen opens, so the invited list starts with one row.
        invites.newInvitePlayersToMatch(body = NewInvitePlayersToMatchPost(arrayListOf(bia.id), null, match)).blockingFirst()
        TestMatches.joined(context, match, "ana")
        RxAndroidPlugins.reset()

        val activity = Robolectric.buildActivity(DetailMatchActivity::class.java, Intent(context, DetailMatchActivity::class.java)
                .putExtra("com.norvovia.app.Utils.MATCH_ID", match).putExtra("com.norvovia.app.Utils.SCREEN_TYPE", "com.norvovia.app.Utils.USER")).setup().get()
        // Counts 0 while the list or its adapter is not there yet.
        val invited = { activity.findViewById<RecyclerView>(R.id.invitedList)?.adapter?.itemCount ?: 0 }
        StandIn.waitFor { invited() == 1 }

        // Ana invites Cai, and her status change reloads the players, as the footer's reply does.
        TestMatches.blocking { invites.newInvitePlayersToMatch(body = NewInvitePlayersToMatchPost(arrayListOf(cai.id), null, match)).blockingFirst() }
        // changeFooterStatus is expected to reload the players, which should bring two invited
        // rows (Bia and Cai) and not the first row again.
        activity.changeFooterStatus("X")
        // Waits for at least 2, so a repeated row would show as a count above 2 and fail the exact
        // check.
        StandIn.waitFor { invited() >= 2 }
        assertEquals(2, invited())
    }

    @Test
    fun aPublicMatchsParticipantsListKeepsItsInvitedTabWhenMadeAgain() {
        // Empty player models with the public-match flag, which is expected to give three tabs.
        val screen = Robolectric.buildActivity(MatchParticipantsList::class.java, Intent(context, MatchParticipantsList::class.java)
                .putExtra("com.norvovia.app.AppConstants.PLAYERS_CONFIRMED", ConfirmedPlayersModel())
                .putExtra("com.norvovia.app.AppConstants.PLAYERS_NOT_CONFIRMED", NotConfirmedPlayersModel())
                .putExtra("com.norvovia.app.AppConstants.PUBLIC_MATCH", true)).setup()
        assertEquals(3, screen.get().findViewById<TabLayout>(R.id.tabLayoutDetailMatch).tabCount)
        // recreate destroys the activity and builds it again from its saved state, and the tab
        // count must still be 3.
        screen.recreate()
        assertEquals(3, screen.get().findViewById<TabLayout>(R.id.tabLayoutDetailMatch).tabCount)
    }
}
