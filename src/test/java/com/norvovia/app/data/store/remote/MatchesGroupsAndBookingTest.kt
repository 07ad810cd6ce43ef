package com.norvovia.app.data.store.remote

import android.content.Context
import com.norvovia.app.data.model.CancelBookingPost
import com.norvovia.app.data.model.ChangePlayerStatePost
import com.norvovia.app.data.model.ConfirmBookingPost
import com.norvovia.app.data.model.FinishMatchPost
import com.norvovia.app.data.model.JoinGroupPost
import com.norvovia.app.data.model.LatLongPost
import com.norvovia.app.data.model.ObjectIDPost
import com.norvovia.app.data.model.SetScorePost
import com.norvovia.app.data.store.remote.dto.creatematch.CreateMatchDTO
import com.norvovia.app.data.store.remote.dto.createorselectgroup.CreateAndEditGroupDTO
import com.norvovia.app.data.store.remote.dto.createselectplace.CreateNewPlaceDTO
import com.norvovia.app.data.store.remote.dto.ranking.PlayersPost
import com.norvovia.app.data.store.remote.dto.ranking.RankPlayersPost
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateMatchRepository
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateOrSelectGroupRepository
import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository
import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository
import com.norvovia.app.data.store.remote.repository.ranking.RankingRepository
import com.norvovia.app.data.store.remote.repository.results.ResultsRepository
import com.norvovia.app.data.store.remote.service.BookingService
import com.norvovia.app.data.store.remote.service.CreateMatchService
import com.norvovia.app.data.store.remote.service.GroupService
import com.norvovia.app.data.store.remote.service.MatchDetailService
import com.norvovia.app.data.store.remote.service.MatchService
import com.norvovia.app.data.store.remote.service.RankingService
import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService
import com.norvovia.app.data.store.remote.service.SelectOrCreatePlaceService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate
import java.time.LocalDateTime

/** Issue 5 through the app's own repositories and services against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MatchesGroupsAndBookingTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val retrofit by lazy { RetrofitApiCreator.getConfiguredRetrofit(context) }
    private val matchDetail by lazy { MatchDetailRepository(retrofit.create(MatchDetailService::class.java)) }

    @Before
    fun setUp() = StandIn.setUp()

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** A public match for two at a new place, made by the logged-in user; its id. */
    private fun newMatch(start: LocalDateTime, minutes: Int): String {
        val place = SelectAndCreatePlaceRepository(retrofit.create(SelectOrCreatePlaceService::class.java))
                .createNewPlace(CreateNewPlaceDTO(name = "Campo do Parque", address = "Rua 1", latitude = "-23.5", longitude = "-46.6")).blockingGet()
        val match = CreateMatchRepository(retrofit.create(CreateMatchService::class.java)).createNewMatch(CreateMatchDTO(
                name = "Thursday game", date = start.toLocalDate().toString(), startTime = start.toLocalTime().withNano(0).toString().substring(0, 5),
                finishTimeMinutes = minutes, placeID = place.id, spots = 1, privacy = "P", fieldType = "S")).blockingGet()
        assertFalse(match.error!!)
        return match.id!!
    }

    private fun join(matchId: String) = matchDetail.changePlayerState(ChangePlayerStatePost(1, matchId)).blockingGet()

    @Test
    fun aMatchIsCreatedListedAndJoinedUntilItIsFull() {
        StandIn.signUp(context, "ana")
        val id = newMatch(LocalDateTime.now().plusDays(1), 60)
        val mine = MatchService.create(context).getMyNextMatches_v3("test", LatLongPost(-23.5, -46.6)).blockingFirst()
        assertEquals(listOf(id), mine.matches!!.map { it!!.matchID })

        StandIn.signUp(context, "bia")
        assertEquals("X", join(id).newStatus)
        val details = matchDetail.getMatchDetail(ObjectIDPost(id)).blockingGet()
        assertEquals("X", details.myState)
        assertEquals(2, details.confirmedPlayers)

        StandIn.signUp(context, "caio")
        val full = join(id)
        assertEquals(true, full.error)
        assertEquals("This match is full", full.message)
    }

    @Test
    fun aGroupKeepsEachPlayersPaymentPerMonth() {
        val ana = StandIn.signUp(context, "ana")
        val group = CreateOrSelectGroupRepository(retrofit.create(SelectOrCreateGroupService::class.java))
                .editOrSaveNewGroup(CreateAndEditGroupDTO(name = "Thursday friends")).blockingGet().id!!
        val bia = StandIn.signUp(context, "bia")
        assertFalse(GroupService.create(context).joinGroup("test", JoinGroupPost(group)).blockingFirst().error!!)
        val notManager = StandIn.generic(context).changePlayerPaymentStatusV2("test",
                StandIn.json("paidUserID" to bia.id, "DataReferencia" to "2026-05-01", "objectID" to group)).execute().body()!!
        assertEquals(true, notManager.error)

        StandIn.logIn(context, ana)
        StandIn.generic(context).changePlayerPaymentStatusV2("test",
                StandIn.json("paidUserID" to bia.id, "DataReferencia" to "2026-05-01", "objectID" to group)).execute()
        fun paid(month: String) = StandIn.generic(context).groupPlayers("test", group, month).execute().body()!!
                .usersGroup!!.single { it.userId == bia.id }.isPaid
        assertEquals(true, paid("2026-05-01"))
        assertEquals(false, paid("2026-06-01"))
    }

    @Test
    fun aScoreIsRecordedAndReadBackInTheResults() {
        val ana = StandIn.signUp(context, "ana")
        val id = newMatch(LocalDateTime.now().minusMinutes(30), 120)
        val bia = StandIn.signUp(context, "bia")
        join(id)

        StandIn.logIn(context, ana)
        val ranking = RankingRepository(retrofit.create(RankingService::class.java))
        assertFalse(ranking.setPlayerScore(SetScorePost(bia.id, id, 2, 1, 0)).blockingGet().error!!)
        MatchService.create(context).finishMatch("test", FinishMatchPost(id)).blockingFirst()
        assertFalse(ranking.rankPlayer(RankPlayersPost(listOf(PlayersPost(bia.id, 5)), id)).blockingGet().error!!)

        val results = ResultsRepository(retrofit.create(RankingService::class.java)).getAllPlayersResult(id).blockingGet().players!!
        val first = results.single { it.rankingPosition == 1 }
        assertEquals(bia.id, first.userId)
        assertEquals(2, first.goals)
        assertEquals(1, first.assists)
    }

    @Test
    fun aCourtIsBookedWithTheSentAccessCodeAndCancelled() {
        val bia = StandIn.signUp(context, "bia")
        val booking = BookingService.create(context)
        val day = LocalDate.now().plusDays(1).toString()
        StandIn.generic(context).sendAccessCode("test").execute()
        fun book(code: String) = booking.confirmBooking("test", ConfirmBookingPost(day, "18:00", bia.phone, 60, 1, code, "5", "9201")).blockingFirst()

        val refused = book("bad")
        assertEquals(true, refused.error)
        assertEquals("Invalid access code", refused.message)

        val id = book(StandIn.server.codeSentTo(bia.phone)).id
        fun next() = booking.getNextBookings_v2("test", LatLongPost(-23.55, -46.63)).blockingFirst().bookings_v2!!.map { it.bookingID }
        assertEquals(listOf(id), next())
        assertFalse(booking.cancelBooking("test", CancelBookingPost("Rain", id)).blockingFirst().error!!)
        assertTrue(next().isEmpty())
    }
}
