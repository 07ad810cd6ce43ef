package com.norvovia.app.presentation.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.data.model.CheckProfilePost
import com.norvovia.app.data.model.RemovePlayerPost
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.createorselectgroup.CreateAndEditGroupDTO
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateOrSelectGroupRepository
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.TestMatches
import com.norvovia.app.presentation.ui.fragment.NavCentralFootbuddiesFragment
import com.norvovia.app.presentation.ui.fragment.NavCentralGroupsFragment
import com.norvovia.app.presentation.ui.register.api.Api
import com.norvovia.app.presentation.ui.register.api.acceptPost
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

/** Jobs 14, 20, 21 and 24: the main screen's player card, groups and footbuddies tabs, and the rate-the-app popup, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NavCentralScreensTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val profiles by lazy { ProfileService.create(context) }

    @Before
    fun setUp() {
        StandIn.server
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    private fun acceptTerms() = Api.create(context).acceptTerms("test", acceptPost(DBLiteConnection.getInstance(context).id)).blockingFirst()

    /** The main screen of the logged-in user, who has accepted the terms. */
    private fun mainScreen(intent: Intent = Intent(context, NavCentralActivity::class.java)): NavCentralActivity {
        acceptTerms()
        return Robolectric.buildActivity(NavCentralActivity::class.java, intent).setup().get()
    }

    /** The view of the tab that [fragment] shows, once its [list] has [rows] rows. */
    private fun tab(screen: NavCentralActivity, index: Int, fragment: Class<*>, list: Int, rows: Int): View {
        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = index
        val view = screen.supportFragmentManager.fragments.single { fragment.isInstance(it) }.view!!
        StandIn.waitFor { view.findViewById<RecyclerView>(list).childCount == rows }
        return view
    }

    @Test
    fun theCardOfAnUnratedPlayerShowsZeroRatingsAndTheLevel() {
        StandIn.signUp(context, "ana")
        val screen = mainScreen()
        val card = screen.findViewById<View>(R.id.profileCard)
        fun shown(id: Int) = card.findViewById<TextView>(id).text.toString()
        StandIn.waitFor { shown(R.id.level).isNotEmpty() }
        assertEquals(listOf("0", "0", "0", "0", "1"), listOf(R.id.atkValue, R.id.defValue, R.id.habValue, R.id.forValue, R.id.level).map(::shown))
        assertEquals("2", screen.findViewById<TextView>(R.id.nextLevel).text.toString())
    }

    @Test
    fun aGroupCardShowsTheNextMatchAndItsOutButtonLeavesIt() {
        val (match, _) = TestMatches.matchWithPlayers(context, 0)
        TestMatches.blocking {
            CreateOrSelectGroupRepository(RetrofitApiCreator.getConfiguredRetrofit(context).create(SelectOrCreateGroupService::class.java))
                    .editOrSaveNewGroup(CreateAndEditGroupDTO(name = "Crew", matchID = match)).blockingGet()
        }
        val card = tab(mainScreen(), 1, NavCentralGroupsFragment::class.java, R.id.myGroupsList, 1).findViewById<RecyclerView>(R.id.myGroupsList).getChildAt(0)

        card.findViewById<View>(R.id.buttonOut).performClick()
        StandIn.waitFor { TestMatches.teams(context, match).isEmpty() }
    }

    @Test
    fun theFootbuddiesTabRanksTheUserAmongFriendsAndRemovesOne() {
        val friend = StandIn.signUp(context, "friend")
        StandIn.signUp(context, "me")
        TestMatches.blocking { profiles.addFriendV2("test", RemovePlayerPost(null, friend.id)).blockingFirst() }
        val screen = mainScreen()
        val view = tab(screen, 2, NavCentralFootbuddiesFragment::class.java, R.id.contactsList, 2)
        assertEquals(View.GONE, view.findViewById<View>(R.id.emptyStateTitle).visibility)

        view.findViewById<RecyclerView>(R.id.contactsList).getChildAt(0).findViewById<View>(R.id.removeFriend).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rightButton).performClick()
        StandIn.waitFor { TestMatches.blocking { profiles.getUserFriendsV2("test", "0", "20").blockingFirst() }.friends!!.size == 1 }
    }

    @Test
    fun aPlayerWhoHasPlayedIsAskedToRateTheAppOnceAndYesOpensTheStore() {
        TestMatches.matchWithPlayers(context, 0, LocalDateTime.now().minusHours(3))
        acceptTerms()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        StandIn.waitFor { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        val screen = mainScreen(next!!)

        StandIn.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rightButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rightButton).performClick()
        assertEquals("market://details?id=com.norvovia.app", shadowOf(screen).nextStartedActivity.dataString)
        StandIn.waitFor {
            !TestMatches.blocking { profiles.checkProfileStatus("test", CheckProfilePost(DBLiteConnection.getInstance(context).id)).blockingFirst() }.showAvaliationPopUp!!
        }
    }
}
