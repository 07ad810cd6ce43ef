/*
 * Opens MatchDetailActivity for a match and checks that its info is shown even when the details
 * arrive early, and again after the activity is recreated. It also checks the footer's request
 * flow on a match where the organizer approves players, and that the players tab reloads on
 * resume. Server state is set up through TestMatches and StandIn before the screen is built. The
 * views are then watched with StandIn.waitFor until they settle, and what the server stored is
 * checked through TestMatches.details.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.data.model.ChangeManualApprovalPost
import com.norvovia.app.data.model.ChangePlayerStatePost
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.presentation.ui.TestMatches
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A match opens filled, also when its details come before the pager has attached its pages and when
 * the screen is made again over its restored pages; on a match the organizer approves, "I want to play" waits for the
 * approval and "Cancel request" takes it back.
 */
@RunWith(RobolectricTestRunner::class)
class MatchFooterTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.setUp()
        RxAndroidPlugins.reset()
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    @Test
    fun theMatchOpensFilledAndARequestToPlayWaitsForTheOrganizerAndIsCancelled() {
        val match = TestMatches.matchWithPlayers(context, 0).first
        // Manual approval is switched on while the organizer's session is current, before ana
        // signs up.
        TestMatches.blocking { TestMatches.matchDetail(context).editManualApproval(ChangeManualApprovalPost(true, match)).blockingGet() }
        StandIn.signUp(context, "ana")
        // The server answers before the first frame, in which the pager attaches its pages.
        val screen = Robolectric.buildActivity(MatchDetailActivity::class.java, MatchDetailActivity.provideMatchIntent(context, match)).create().start().resume()
        // Waits until the details have arrived while the activity is resumed but not yet made
        // visible.
        StandIn.waitFor { screen.get().matchDetails != null }
        // The screen counts as filled when the empty body is hidden and the place name shows the
        // match's place.
        fun filled(detail: MatchDetailActivity) = StandIn.waitFor {
            !detail.findViewById<View>(R.id.matchDetailEmptyBody).isShown && detail.findViewById<TextView>(R.id.matchDetailsPlaceName)?.text == "Campo do Parque"
        }
        filled(screen.visible().get())
        // recreate builds a new activity over the restored pages, and it must fill again on its
        // own.
        val detail = screen.recreate().get()
        filled(detail)
        val footer = detail.findViewById<TextView>(R.id.centeredMessage)
        StandIn.waitFor { footer.isShown && footer.text == context.getString(R.string.footerWantToPlay) }

        footer.performClick()
        StandIn.waitFor { footer.text == context.getString(R.string.footerCancelRequest) }
        // With approval required, the request is expected to leave the user in state "P" rather
        // than joined.
        assertEquals("P", TestMatches.details(context, match).myState)

        footer.performClick()
        StandIn.waitFor { !footer.isShown }
        // Once the request is cancelled, the footer hides, the action button shows footerOut, and
        // the server state is expected to be "O".
        assertEquals(context.getString(R.string.footerOut), detail.findViewById<TextView>(R.id.actionFab).text.toString())
        assertEquals("O", TestMatches.details(context, match).myState)
    }

    @Test
    fun aPlayerWhoJoinsAfterTheListWasEmptyIsShownWhenTheOrganizerComesBack() {
        val (match, organizer) = TestMatches.matchWithPlayers(context, 0)
        // The organizer leaves, so the players tab opened by OPEN_PLAYERS starts with an empty in
        // list.
        TestMatches.blocking { TestMatches.matchDetail(context).changePlayerState(ChangePlayerStatePost(0, match)).blockingGet() }
        val screen = TestMatches.detail(context, match, MatchDetailActivity.OPEN_PLAYERS)
        val inList = screen.get().findViewById<RecyclerView>(R.id.inList)
        // The empty list is hidden and the loader is gone once loading finishes.
        StandIn.waitFor { screen.get().findViewById<View>(R.id.inLoader).visibility == View.GONE && inList.visibility == View.GONE }

        // ana joins while the screen stays open; the session then returns to the organizer.
        TestMatches.joined(context, match, "ana")
        StandIn.logIn(context, organizer)
        // Pausing and resuming must reload the list, so that ana's row appears.
        screen.pause().resume()
        StandIn.waitFor { inList.visibility == View.VISIBLE && inList.adapter!!.itemCount > 0 }
    }
}
