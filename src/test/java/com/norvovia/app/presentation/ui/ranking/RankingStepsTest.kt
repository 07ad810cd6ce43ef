/*
 * Runs the three ranking steps after a match (the place, the user's own statistics and the
 * players) through their view models and RankingRepository. It then checks what the server returns
 * as results. Other tests cover RankPlayersAdapter's counting alone, and the place and players
 * screens built with Robolectric from intents that carry the match. Where ranking needs a finished
 * match, the test finishes it first through MatchService. answer reads each view model's
 * single-use event once its status has left LOADING.
 */
package com.norvovia.app.presentation.ui.ranking

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.FinishMatchPost
import com.norvovia.app.data.model.PlaceRanking
import com.norvovia.app.data.model.SetScorePost
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.ranking.RankPlayersPost
import com.norvovia.app.data.store.remote.dto.ranking.RankingPlayerDTO
import com.norvovia.app.data.store.remote.repository.ranking.RankingRepository
import com.norvovia.app.data.store.remote.repository.results.ResultsRepository
import com.norvovia.app.data.store.remote.service.MatchService
import com.norvovia.app.data.store.remote.service.RankingService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.TestMatches
import com.norvovia.app.presentation.ui.activity.RankOrganizerAndPlaceActivity
import com.norvovia.app.presentation.ui.activity.RankPlayersActivity
import com.norvovia.app.presentation.ui.invite.adapter.RankPlayersAdapter
import io.reactivex.android.plugins.RxAndroidPlugins
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDateTime

/** The three steps of the ranking after a match, through their view models. */
@RunWith(RobolectricTestRunner::class)
class RankingStepsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * lazy delays creating the Retrofit service until a test first uses it, which is after setUp
     * has run.
     */
    private val ranking by lazy { RankingRepository(RetrofitApiCreator.getConfiguredRetrofit(context).create(RankingService::class.java)) }

    @Before
    fun setUp() {
        StandIn.setUp()
        RxAndroidPlugins.reset()
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    private fun <T> answer(live: MutableLiveData<SingleLiveEvent<Resource<T>>>): Resource<T> {
        // peekContent looks at the event without marking it handled, so waiting does not use it
        // up. A null status counts as not yet answered.
        StandIn.waitFor { live.value?.peekContent()?.status.let { it != null && it != Resource.Status.LOADING } }
        // getContentIfNotHandled then takes the event. Each event can be answered once; a second
        // read would return null and fail on the !!.
        return live.value!!.getContentIfNotHandled()!!
    }

    @Test
    fun theOrganizerRanksThePlaceHisStatisticsAndThePlayers() {
        val (match, organizer) = TestMatches.matchWithPlayers(context, 2, LocalDateTime.now().minusMinutes(30))
        // The match is finished through MatchService before any ranking call.
        TestMatches.blocking { MatchService.create(context).finishMatch("test", FinishMatchPost(match)).blockingFirst() }

        val place = RankingPlaceViewModel(ranking)
        place.getPlaceDetails(match)
        // The place id from the details is needed to rank the place.
        val placeId = answer(place.placeDetailLiveData).data!!.id
        place.rankPlace(PlaceRanking(match, placeId, 4f))
        assertEquals(Resource.Status.SUCCESS, answer(place.rankPlaceLiveData).status)

        val statistics = RankingStatisticsViewModel(ranking)
        statistics.getMyStatistics(match)
        // The statistics fetched are the organizer's own.
        assertEquals(organizer.id, answer(statistics.statisticsLiveData).data!!.id)
        // Three goals are set here, and the results later show them for the organizer.
        statistics.setUserScore(SetScorePost(organizer.id, match, 3, 1, 0))
        assertEquals(Resource.Status.SUCCESS, answer(statistics.setScoreLiveData).status)

        val players = RankingPlayerViewModel(ranking)
        players.getAllPlayers(match)
        val toRank = answer(players.allPlayersLiveData).data!!.players!!
        assertEquals(2, toRank.size)
        // As the players' step does: one star value per player, the trailing null page left out.
        val adapter = RankPlayersAdapter(context)
        adapter.setList(toRank + listOf<RankingPlayerDTO?>(null))
        // Gives five stars to the first player and two to the second; setStars takes the stars
        // first, then the position.
        adapter.setStars(5, 0)
        adapter.setStars(2, 1)
        players.rankPlayer(RankPlayersPost(adapter.getRatingPost(), match))
        assertEquals(Resource.Status.SUCCESS, answer(players.rankPlayersLiveData).status)

        val results = TestMatches.blocking {
            ResultsRepository(RetrofitApiCreator.getConfiguredRetrofit(context).create(RankingService::class.java)).getAllPlayersResult(match).blockingGet()
        }
        assertEquals(3, results.players!!.single { it.userId == organizer.id }.goals)
        // The player given five stars must come first in the ranking.
        assertEquals(toRank[0].id, results.players!!.single { it.rankingPosition == 1 }.userId)
    }

    @Test
    fun onlyRatedPlayersAreCountedAndSentAndTheKeepRankingPageIsNoPlayer() {
        val adapter = RankPlayersAdapter(context)
        adapter.setList(listOf(RankingPlayerDTO(id = "a"), RankingPlayerDTO(isKeepRanking = true), RankingPlayerDTO(id = "b"),
                RankingPlayerDTO(id = "c"), null))
        adapter.setStars(3, 0)
        adapter.setStars(4, 3)

        // Only positions 0 and 3 got stars, so there are two ratings. a, b and c make three
        // players, since the keep-ranking page and the null are not counted.
        assertEquals(2, adapter.getNumberOfRatings())
        assertEquals(3, adapter.getTotalOfPlayers())
        // Position 3 is c because the keep-ranking page takes position 1. b has no stars and is
        // left out of the post.
        assertEquals(listOf("a" to 3, "c" to 4), adapter.getRatingPost().map { it.userVotedID to it.stars })
    }

    @Test
    fun thePlaceIsRatedOnItsScreenAfterTheScreenIsRecreated() {
        val match = TestMatches.matchWithPlayers(context, 1, LocalDateTime.now().minusMinutes(30)).first
        TestMatches.blocking { MatchService.create(context).finishMatch("test", FinishMatchPost(match)).blockingFirst() }
        val screen = Robolectric.buildActivity(RankOrganizerAndPlaceActivity::class.java, Intent(context, RankOrganizerAndPlaceActivity::class.java)
                .putExtra("com.norvovia.app.Utils.MATCH_ID", match).putExtra(AppConstants.RANKING_MODE, "com.norvovia.app.presentation.ui.activity.PLACE")).setup()
        // The screen is recreated before use, so rating must work on the new instance.
        screen.recreate()
        val activity = screen.get()
        // The rating is set only once loading is done, when the indicator is gone.
        StandIn.waitFor { activity.findViewById<View>(R.id.pb_loading_indicator).visibility == View.GONE }
        activity.findViewById<MaterialRatingBar>(R.id.stars).rating = 4f
        // The footer saves the rating and finishes the screen, which then starts the players'
        // step.
        activity.findViewById<View>(R.id.footer).performClick()
        StandIn.waitFor { activity.isFinishing }
        assertEquals(RankPlayersActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aReleasedRatingIsSentAndTheShownPlayersGoalsAreSentOnLeaving() {
        val match = TestMatches.matchWithPlayers(context, 2, LocalDateTime.now().minusMinutes(30)).first
        TestMatches.blocking { MatchService.create(context).finishMatch("test", FinishMatchPost(match)).blockingFirst() }
        val activity = Robolectric.buildActivity(RankPlayersActivity::class.java, Intent(context, RankPlayersActivity::class.java)
                .putExtra(AppConstants.EXTRA_MATCH_ID, match).putExtra("com.norvovia.app.presentation.ui.activity.MATCH_ORGANIZER", true)).setup().get()
        StandIn.waitFor { activity.findViewById<View>(R.id.progress).visibility == View.GONE }
        val stars = activity.findViewById<MaterialRatingBar>(R.id.stars)
        stars.rating = 4f
        // Setting rating alone sends nothing. A release touch on the bar makes the rating count as
        // given, and idling runs what that posts.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.addGoal).performClick()
        // Leaving with back sends the goal added for the shown player.
        activity.onBackPressed()

        // A lambda, so each call fetches the players anew from the service.
        val players = { TestMatches.blocking { RankingService.create(context).getAllPlayersForRanking_v3("test", match).blockingFirst().players } }
        StandIn.waitFor { players()[1].goals == 1 }
        // Only the rated player has 4 stars; the other has 0.
        assertEquals(listOf(4f, 0f), players().map { it.stars })
    }
}
