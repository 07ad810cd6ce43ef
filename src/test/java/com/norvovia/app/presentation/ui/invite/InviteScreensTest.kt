/*
 * Drives InvitePlayersActivity under Robolectric and checks that the players picked on it end up
 * on the match, and also binds MonthlyListAdapter rows on their own. Each screen test signs up
 * users through StandIn, makes bia a friend with befriend, and creates a fresh match with newMatch
 * before building the activity from provideInviteIntent. Clicks go through click, which idles the
 * main looper so posted work has run before the next assertion. What the server stored is then
 * read back through MatchDetailRepository inside direct. setUp resets StandIn and the RxAndroid
 * hooks before each test, and tearDown clears StandIn afterwards.
 */
package com.norvovia.app.presentation.ui.invite

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.data.model.RemovePlayerPost
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.creatematch.CreateMatchDTO
import com.norvovia.app.data.store.remote.dto.createselectplace.CreateNewPlaceDTO
import com.norvovia.app.data.store.remote.dto.invite.GroupMembersItem
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateMatchRepository
import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository
import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository
import com.norvovia.app.data.store.remote.service.CreateMatchService
import com.norvovia.app.data.store.remote.service.MatchDetailService
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.data.store.remote.service.SelectOrCreatePlaceService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.TestMatches
import com.norvovia.app.presentation.ui.invite.adapter.MonthlyListAdapter
import com.norvovia.app.presentation.ui.invite.adapter.MonthlyListAdapterListener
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** Inviting to a match through the invite screen, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class InviteScreensTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the Retrofit instance is first built inside a test body, which runs after setUp has
     * called StandIn.setUp.
     */
    private val retrofit by lazy { RetrofitApiCreator.getConfiguredRetrofit(context) }
    /**
     * Reads invites and players back from the server once the screen has acted, so the assertions
     * check stored data and not only the views.
     */
    private val matches by lazy { MatchDetailRepository(retrofit.create(MatchDetailService::class.java)) }

    @Before
    fun setUp() {
        StandIn.setUp()
        // Clears any scheduler hooks set on RxAndroidPlugins, so a test does not inherit
        // main-thread scheduling from an earlier one.
        RxAndroidPlugins.reset()
    }

    /**
     * Every blocking server call in this file goes through TestMatches.blocking by way of this
     * helper.
     */
    private fun <T> direct(call: () -> T): T = TestMatches.blocking(call)

    @After
    fun tearDown() = StandIn.tearDown(context)

    /**
     * Runs everything queued on the Robolectric main looper, so views reflect a click and any work
     * it posted.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Adds the given user as a friend of whichever user the session belongs to when it is called,
     * and blocks on the first emission.
     */
    private fun befriend(id: String) = direct { retrofit.create(ProfileService::class.java).addFriendV2("test", RemovePlayerPost(userID = id)).blockingFirst() }

    /**
     * The match needs a place id, so a place is created first and its id is passed as placeID. The
     * match is three days from today at 19:00, lasts 60 minutes and has 10 spots; !! throws if the
     * server returns no id.
     */
    private fun newMatch(): String = direct {
        val place = SelectAndCreatePlaceRepository(retrofit.create(SelectOrCreatePlaceService::class.java))
                .createNewPlace(CreateNewPlaceDTO(name = "Quadra Sul", latitude = "-23.5", longitude = "-46.6")).blockingGet().id
        CreateMatchRepository(retrofit.create(CreateMatchService::class.java)).createNewMatch(CreateMatchDTO(name = "Friday game",
                date = LocalDate.now().plusDays(3).toString(), startTime = "19:00", finishTimeMinutes = 60, placeID = place, spots = 10,
                privacy = "P", fieldType = "S")).blockingGet().id!!
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun aFootbuddyAndAGuestPickedOnTheInviteScreenAreInvitedToTheMatch() {
        // bia becomes a friend and ana only signs up, so the footbuddy list is expected to hold
        // exactly bia.
        val bia = StandIn.signUp(context, "bia")
        StandIn.signUp(context, "ana")
        befriend(bia.id)
        val match = newMatch()
        val activity = Robolectric.buildActivity(InvitePlayersActivity::class.java,
                InvitePlayersActivity.provideInviteIntent(context, 1, null, match, "ref", "Friday game")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.searchList)
        // The list loads asynchronously; waiting for one row and a laid-out view holder keeps the
        // click on the next line from hitting a null holder.
        StandIn.waitFor { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // One picked footbuddy is enough to enable the invite button.
        assertTrue(activity.findViewById<View>(R.id.inviteButton).isEnabled)

        // Opens the form for a guest with no account, who is given a name, a position and an icon.
        click(activity, R.id.manualButton)
        activity.findViewById<TextInputEditText>(R.id.manualName).setText("Zeca")
        click(activity, R.id.position)
        (ShadowDialog.getLatestDialog() as MaterialDialog).let { it.onItemSelected(it, View(activity), 6, "", false) }
        click(activity, R.id.manualIconMasc2)
        click(activity, R.id.add)
        // The selection now holds the footbuddy and the guest: 2 rows.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_selectedPlayers).adapter!!.itemCount)

        click(activity, R.id.inviteButton)
        // A successful invite finishes the screen with RESULT_OK.
        StandIn.waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Only bia is expected among the invited, because the guest is not invited; the guest is
        // instead the single entry in the match's players.
        val invited = direct { matches.getNotConfirmedPlayers(match).blockingGet() }.playersInvited!!.map { it.userId }
        assertEquals(listOf(bia.id), invited)
        val guest = direct { matches.getAllPlayers(match).blockingGet() }.players!!.single()
        // The chosen icon manualIconMasc2 is expected to be stored as "image-male-2".
        assertEquals(listOf("Zeca", "ST", "image-male-2"), listOf(guest.fullName, guest.position, guest.pictureFile))
    }

    @Test
    fun aDoubleTapOnAPickedFootbuddyDropsThePickOnce() {
        val bia = StandIn.signUp(context, "bia")
        StandIn.signUp(context, "ana")
        befriend(bia.id)
        val activity = Robolectric.buildActivity(InvitePlayersActivity::class.java,
                InvitePlayersActivity.provideInviteIntent(context, 1, null, newMatch(), "ref", "Friday game")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.searchList)
        StandIn.waitFor { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val picked = activity.findViewById<RecyclerView>(R.id.rv_selectedPlayers)
        // Tapping the avatar of a picked row takes the pick out of the selection.
        val avatar = picked.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.playerImage)
        // The second tap lands before the list has laid out the first one's removal.
        avatar.performClick()
        avatar.performClick()
        idle()
        // Two taps on one pick leave an empty selection and a disabled invite button; the second
        // tap must not remove a second row or fail.
        assertEquals(0, picked.adapter!!.itemCount)
        assertTrue(!activity.findViewById<View>(R.id.inviteButton).isEnabled)
    }

    @Test
    fun aMonthlyPlayerRowBoundAgainShowsNoNicknameOfTheMemberBefore() {
        // The adapter is built and bound without an activity; the listener does nothing.
        val adapter = MonthlyListAdapter(context, object : MonthlyListAdapterListener { override fun onSeeMoreClicked() {} })
        adapter.setList(arrayListOf(GroupMembersItem(userID = "1", fullName = "Bia Silva", nickname = "bia", position = "M"),
                GroupMembersItem(userID = "2", fullName = "Ana Souza")))
        // One holder is bound to row 0 and then to row 1, as RecyclerView does when it recycles a
        // row.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, 0)

        adapter.onBindViewHolder(holder, 1)
        assertEquals("Ana Souza", holder.itemView.findViewById<TextView>(R.id.playerName).text.toString())
        // Ana has no nickname, so binding her row must clear the field rather than leave bia's
        // "bia" in place.
        assertEquals("", holder.itemView.findViewById<TextView>(R.id.playerNickname).text.toString())
    }
}
