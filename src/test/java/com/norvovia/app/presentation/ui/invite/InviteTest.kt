/*
 * Calls InviteViewModel and ManualViewModel directly, without any screen, and reads each result
 * from their LiveData through outcome. The data each test needs is set up straight through
 * services and repositories: users through StandIn.signUp, friendship through ProfileService, and
 * places, matches and groups through their repositories. The server state is then read back to
 * check where each invited player or guest landed. outcome only peeks at the event, so the same
 * LiveData can be read again after the view model's next call on it.
 */
package com.norvovia.app.presentation.ui.invite

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.AddManualPlayerInMatchPost
import com.norvovia.app.data.model.ManualPlayerModel
import com.norvovia.app.data.model.NewInvitePlayersToGroupPost
import com.norvovia.app.data.model.NewInvitePlayersToMatchPost
import com.norvovia.app.data.model.RemovePlayerPost
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.creatematch.CreateMatchDTO
import com.norvovia.app.data.store.remote.dto.createorselectgroup.CreateAndEditGroupDTO
import com.norvovia.app.data.store.remote.dto.createselectplace.CreateNewPlaceDTO
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateMatchRepository
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateOrSelectGroupRepository
import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository
import com.norvovia.app.data.store.remote.repository.invite.InviteRepository
import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository
import com.norvovia.app.data.store.remote.service.CreateMatchService
import com.norvovia.app.data.store.remote.service.InviteService
import com.norvovia.app.data.store.remote.service.MatchDetailService
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService
import com.norvovia.app.data.store.remote.service.SelectOrCreatePlaceService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.TestMatches
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate

/** Invites: the rules the invite view models hold, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class InviteTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val retrofit by lazy { RetrofitApiCreator.getConfiguredRetrofit(context) }
    /**
     * Both view models in this file are built on this one repository.
     */
    private val invites by lazy { InviteRepository(retrofit.create(InviteService::class.java)) }
    private val matches by lazy { MatchDetailRepository(retrofit.create(MatchDetailService::class.java)) }

    @Before
    fun setUp() {
        StandIn.setUp()
        RxAndroidPlugins.reset()
    }

    private fun <T> direct(call: () -> T): T = TestMatches.blocking(call)

    @After
    fun tearDown() = StandIn.tearDown(context)

    private fun befriend(id: String) = direct { retrofit.create(ProfileService::class.java).addFriendV2("test", RemovePlayerPost(userID = id)).blockingFirst() }

    private fun newMatch(): String = direct {
        val place = SelectAndCreatePlaceRepository(retrofit.create(SelectOrCreatePlaceService::class.java))
                .createNewPlace(CreateNewPlaceDTO(name = "Quadra Sul", latitude = "-23.5", longitude = "-46.6")).blockingGet().id
        CreateMatchRepository(retrofit.create(CreateMatchService::class.java)).createNewMatch(CreateMatchDTO(name = "Friday game",
                date = LocalDate.now().plusDays(3).toString(), startTime = "19:00", finishTimeMinutes = 60, placeID = place, spots = 10,
                privacy = "P", fieldType = "S")).blockingGet().id!!
    }

    /**
     * Waits until the wrapped Resource is no longer LOADING, then returns it with peekContent,
     * which leaves the event unhandled.
     */
    private fun <T> outcome(live: MutableLiveData<SingleLiveEvent<Resource<T>>>): Resource<T> {
        StandIn.waitFor { live.value!!.peekContent().status != Resource.Status.LOADING }
        return live.value!!.peekContent()
    }

    @Test
    fun onlyPlayersOfTheMatchMayInviteAndSearchesMarkWhoIsInAlready() {
        // The name "quintino" is what searchUser looks for further down.
        val bia = StandIn.signUp(context, "quintino")
        val caio = StandIn.signUp(context, "caio")
        StandIn.signUp(context, "ana")
        befriend(bia.id)
        val match = newMatch()
        val viewModel = InviteViewModel(invites)
        // The first invite comes from the same session that created the match, so it is expected
        // to succeed.
        viewModel.invitePlayersToMatch(NewInvitePlayersToMatchPost(arrayListOf(bia.id), arrayListOf(), match))
        assertEquals(Resource.Status.SUCCESS, outcome(viewModel.inviteResponse).status)

        // Once invited, bia is expected to be marked alreadyInvited both in the match's footbuddy
        // list and in the search results.
        viewModel.getFootbuddiesFromMatch(match, null)
        assertEquals(listOf(true), outcome(viewModel.footbuddiesResponse).data!!.friends!!.map { it.alreadyInvited })
        viewModel.searchUser("quintino", true)
        assertEquals(listOf(true), outcome(viewModel.searchResponse).data!!.map { it.alreadyInvited })

        // The session switches to caio, who is not in the match, so the same invite must fail with
        // the server's message.
        StandIn.logIn(context, caio)
        viewModel.invitePlayersToMatch(NewInvitePlayersToMatchPost(arrayListOf(bia.id), arrayListOf(), match))
        val refused = outcome(viewModel.inviteResponse)
        assertEquals(listOf(Resource.Status.ERROR, "Join the match before inviting"), listOf(refused.status, refused.error))
    }

    @Test
    fun groupInvitesAreMonthlyOrOneOffAndGuestsWaitOnlyWhenAsked() {
        val bia = StandIn.signUp(context, "bia")
        val caio = StandIn.signUp(context, "caio")
        StandIn.signUp(context, "ana")
        val group = direct { CreateOrSelectGroupRepository(retrofit.create(SelectOrCreateGroupService::class.java))
                .editOrSaveNewGroup(CreateAndEditGroupDTO("Friday crew", null, null, null)).blockingGet().id!! }
        val viewModel = InviteViewModel(invites)
        // bia's invite is the regular group invite and caio's is the one-off invite. Each is
        // awaited before the next call, so the two calls do not overlap on inviteResponse.
        viewModel.invitePlayersToGroup(NewInvitePlayersToGroupPost(arrayListOf(bia.id), arrayListOf(), group))
        outcome(viewModel.inviteResponse)
        viewModel.invitePlayersToGroupOneOff(NewInvitePlayersToGroupPost(arrayListOf(caio.id), arrayListOf(), group))
        outcome(viewModel.inviteResponse)
        // Reads the group through StandIn.generic and executes the call synchronously.
        val players = StandIn.generic(context).groupPlayers("test", group, null).execute().body()!!
        // bia becomes a group member and caio is not a member; caio appears only among
        // oneTimeUsers.
        assertTrue(players.usersGroup!!.any { it.userId == bia.id } && players.usersGroup!!.none { it.userId == caio.id })
        assertEquals(listOf(caio.id), players.oneTimeUsers!!.map { it.userId })

        val match = newMatch()
        val manual = ManualViewModel(invites)
        // With the flag set to true, the guest Lia is expected among the match's pending players
        // rather than the confirmed ones.
        manual.saveNewFakeUserForMatch(AddManualPlayerInMatchPost(match, true, arrayListOf(ManualPlayerModel("image-female-1", null, "Lia", "GK"))))
        assertEquals(Resource.Status.SUCCESS, outcome(manual.newFakeUserResponse).status)
        assertEquals(listOf("Lia"), direct { matches.getNotConfirmedPlayers(match).blockingGet() }.playersPending!!.map { it.fullName })
        // A name made only of a space counts as no name and is refused with the message below.
        manual.saveNewFakeUserForMatch(AddManualPlayerInMatchPost(match, false, arrayListOf(ManualPlayerModel(null, null, " ", "GK"))))
        assertEquals("Give each player a name", outcome(manual.newFakeUserResponse).error)
    }
}
