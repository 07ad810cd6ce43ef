/*
 * Calls MatchDetailViewModel directly and reads its LiveData through answer. answer waits until a
 * non-loading result is present and then consumes the event with getContentIfNotHandled. Because
 * the event is consumed, each answer call has to follow a fresh view model call on that LiveData,
 * or the !! throws. The first test traces a join and a leave through the footer and details
 * results, and the second covers an unknown match id and an answer that lacks its error flag.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.matchdetail.ChangePlayerStateDTO
import com.norvovia.app.presentation.ui.TestMatches
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The match detail's view model against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MatchDetailViewModelTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.setUp()
        RxAndroidPlugins.reset()
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** The answer that follows the loading state. */
    private fun <T> answer(live: MutableLiveData<SingleLiveEvent<Resource<T>>>): Resource<T> {
        // Uses safe calls, so a LiveData with no value yet simply keeps the wait going instead of
        // throwing.
        StandIn.waitFor { live.value?.peekContent()?.status.let { it != null && it != Resource.Status.LOADING } }
        return live.value!!.getContentIfNotHandled()!!
    }

    @Test
    fun aPlayerJoinsAndLeavesAndTheDetailsFollow() {
        // The match starts with only its organizer; bia then signs up and acts on it.
        val match = TestMatches.matchWithPlayers(context, 0).first
        TestMatches.blocking { StandIn.signUp(context, "bia") }
        val viewModel = MatchDetailViewModel(TestMatches.matchDetail(context))

        // State 1 is expected to give "X", and the details then count 2 confirmed players: the
        // organizer and bia.
        viewModel.changePlayerState(1, match)
        assertEquals("X", answer(viewModel.footerActionLiveData).data)
        viewModel.getMatchDetails(match)
        val details = answer(viewModel.matchDetailsLiveData).data!!
        assertEquals("X", details.myState)
        assertEquals(2, details.confirmedPlayers)

        // State 0 is expected to give "O", and the server count drops back to 1.
        viewModel.changePlayerState(0, match)
        assertEquals("O", answer(viewModel.footerActionLiveData).data)
        assertEquals(1, TestMatches.details(context, match).confirmedPlayers)
    }

    @Test
    fun anUnknownMatchOrAnAnswerWithoutItsErrorFlagIsAnError() {
        TestMatches.blocking { StandIn.signUp(context, "bia") }
        val viewModel = MatchDetailViewModel(TestMatches.matchDetail(context))

        // An id the server does not know must surface as an ERROR carrying the server's message.
        viewModel.getMatchDetails("no-such-match")
        val unknown = answer(viewModel.matchDetailsLiveData)
        assertEquals(Resource.Status.ERROR, unknown.status)
        assertEquals("No such match", unknown.error)

        // The DTO carries only newStatus and message, with no error flag, and the view model is
        // expected to treat it as an error rather than trust newStatus.
        viewModel.onSuccessChangePlayerState(ChangePlayerStateDTO(newStatus = "X", message = "no flag"))
        assertEquals(Resource.Status.ERROR, answer(viewModel.footerActionLiveData).status)
    }
}
