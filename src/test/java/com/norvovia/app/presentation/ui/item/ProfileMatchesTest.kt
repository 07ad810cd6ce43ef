/*
 * Binds a ProfileMatches card for the user's single next or past match into a RecyclerView inside
 * a bare AppCompatActivity, then drives the card's footer TextView. footer fetches the match list
 * through MatchService at fixed coordinates. Each test must therefore leave exactly one match in
 * the list it asks for, or single throws. A click on the footer changes the user's state on the
 * server. waitForFooter waits for the label to switch, and TestMatches.teams then confirms the
 * headcount the server holds.
 */
package com.norvovia.app.presentation.ui.item

import android.content.Context
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.norvovia.app.R
import com.norvovia.app.data.model.ChangePlayerStatePost
import com.norvovia.app.data.model.LatLongPost
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.ranking.RankPlayersPost
import com.norvovia.app.data.store.remote.repository.ranking.RankingRepository
import com.norvovia.app.data.store.remote.service.MatchService
import com.norvovia.app.data.store.remote.service.RankingService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.TestMatches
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
import java.time.LocalDateTime

/** The footer of a match card on the main screen, as the player and as the organizer. */
@RunWith(RobolectricTestRunner::class)
class ProfileMatchesTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Reading StandIn.server is this class's whole setup; the RxAndroid hooks are not reset
        // here.
        StandIn.server
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** The footer of the user's only next (or past) match, on a card as the matches tab binds it. */
    private fun footer(next: Boolean): TextView {
        val service = MatchService.create(context)
        val at = LatLongPost(-23.5, -46.6)
        // The "next" list is asked for when next is true and the "past" list otherwise; single
        // requires exactly one match in the answer.
        val match = TestMatches.blocking { (if (next) service.getMyNextMatches_v3("test", at) else service.getMyPastMatches_v3("test", at)).blockingFirst() }
                .matches!!.single()
        // A bare activity hosts the list, so the card binds against a real activity context as it
        // would on the matches tab.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = FastItemAdapter<ProfileMatches>()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(list)
        adapter.add(ProfileMatches(match, activity, activity))
        // Idling lets the RecyclerView lay out, so that getChildAt(0) returns the bound card.
        shadowOf(Looper.getMainLooper()).idle()
        return list.getChildAt(0).findViewById(R.id.footer)
    }

    /**
     * Compares against the resolved string, because the footer shows text and not a resource id.
     */
    private fun waitForFooter(footer: TextView, label: Int) = StandIn.waitFor { footer.text == context.getString(label) }

    @Test
    fun aPlayerWhoIsInLeavesFromTheCardAndJoinsAgain() {
        // The organizer's match is created with no extra players, then "player" signs up and joins
        // with state 1. The headcount is then 2: 1 after leaving and 2 again after rejoining.
        val (match, _) = TestMatches.matchWithPlayers(context, 0)
        StandIn.signUp(context, "player")
        TestMatches.blocking { TestMatches.matchDetail(context).changePlayerState(ChangePlayerStatePost(1, match)).blockingGet() }
        val footer = footer(next = true)
        assertEquals(context.getString(R.string.matchCardIn), footer.text)

        footer.performClick()
        waitForFooter(footer, R.string.matchCardOut)
        assertEquals(1, TestMatches.teams(context, match).values.sum())

        footer.performClick()
        waitForFooter(footer, R.string.matchCardIn)
        assertEquals(2, TestMatches.teams(context, match).values.sum())
    }

    @Test
    fun theOrganizerWhoRankedClosesTheRankingFromTheCard() {
        // The match started three hours ago and has one player. The organizer submits an empty
        // ranking, so the card offers to finish the ranking instead of inviting to rank.
        val (match, _) = TestMatches.matchWithPlayers(context, 1, LocalDateTime.now().minusHours(3))
        TestMatches.blocking {
            RankingRepository(RetrofitApiCreator.getConfiguredRetrofit(context).create(RankingService::class.java))
                    .rankPlayer(RankPlayersPost(listOf(), match)).blockingGet()
        }
        val footer = footer(next = false)
        assertEquals(context.getString(R.string.matchCardFinishRanking), footer.text)

        footer.performClick()
        // The footer click opens a confirmation dialog, and its rightButton closes the ranking;
        // the footer then offers the results.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rightButton).performClick()
        waitForFooter(footer, R.string.matchCardSeeResults)
    }
}
