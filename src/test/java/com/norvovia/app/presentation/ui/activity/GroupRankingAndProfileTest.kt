/*
 * Covers a group's ranking on DetailGroupActivity, and DetailProfileActivity seen both by a
 * visitor and by the profile's owner. Data is built through the app's services while logged in as
 * the relevant user, and the screens are then driven through Robolectric. The local waitFor moves
 * the main looper's clock forward on every poll, because the screens' answers and layout are
 * posted there. profile and infoTab treat the coordinator becoming visible as the sign that a
 * profile has loaded.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.data.model.ChangePlayerStatePost
import com.norvovia.app.data.model.FinishMatchPost
import com.norvovia.app.data.model.ObjectIDPost
import com.norvovia.app.data.model.SetScorePost
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.creatematch.CreateMatchDTO
import com.norvovia.app.data.store.remote.dto.createorselectgroup.CreateAndEditGroupDTO
import com.norvovia.app.data.store.remote.dto.createselectplace.CreateNewPlaceDTO
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateMatchRepository
import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository
import com.norvovia.app.data.store.remote.service.CreateMatchService
import com.norvovia.app.data.store.remote.service.MatchService
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService
import com.norvovia.app.data.store.remote.service.SelectOrCreatePlaceService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.TestMatches
import com.norvovia.app.presentation.ui.fragment.ProfileAchievementsFragment
import com.norvovia.app.presentation.ui.fragment.ProfileStatsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import java.time.LocalDateTime

/**
 * A group's ranking by the statistic picked; a player's profile, its tabs and adding the player as a
 * footbuddy, the measures a player sets on their own profile, and how the stats and achievements work.
 */
@RunWith(RobolectricTestRunner::class)
class GroupRankingAndProfileTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.server
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** Runs the main looper, and its clock, until [done]. */
    private fun waitFor(done: () -> Boolean) = StandIn.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

    /** The profile of [id] as a search result or a footbuddy opens it, once loaded. */
    private fun profile(id: String): DetailProfileActivity {
        val profile = Robolectric.buildActivity(DetailProfileActivity::class.java, Intent(context, DetailProfileActivity::class.java)
                .putExtra("com.norvovia.app.Utils.PROFILE_ID", id)).setup().get()
        waitFor { profile.findViewById<View>(R.id.coordinator).visibility == View.VISIBLE }
        return profile
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun theGroupRankingOrdersItsPlayersByTheStatisticPicked() {
        // ana signs up last, so ana's session creates the group and the match and acts as
        // organizer. bia is logged in only for her own state change.
        val bia = StandIn.signUp(context, "bia")
        val ana = StandIn.signUp(context, "ana")
        // Ana's group plays a match with Bia; Bia scores four goals, Ana one with two assists.
        val group = TestMatches.blocking {
            val retrofit = RetrofitApiCreator.getConfiguredRetrofit(context)
            val g = retrofit.create(SelectOrCreateGroupService::class.java).saveGroupData("test", CreateAndEditGroupDTO(name = "Thursday friends")).blockingFirst().id!!
            val place = SelectAndCreatePlaceRepository(retrofit.create(SelectOrCreatePlaceService::class.java))
                    .createNewPlace(CreateNewPlaceDTO(name = "Campo do Parque", address = "Rua 1", latitude = "-23.5", longitude = "-46.6")).blockingGet()
            // The match started 30 minutes ago and lasts 120 minutes, so it is under way when
            // scores are set and it is finished.
            val start = LocalDateTime.now().minusMinutes(30)
            val m = CreateMatchRepository(retrofit.create(CreateMatchService::class.java)).createNewMatch(CreateMatchDTO(name = "Thursday game",
                    date = start.toLocalDate().toString(), startTime = start.toLocalTime().withNano(0).toString().substring(0, 5), groupID = g,
                    finishTimeMinutes = 120, placeID = place.id, spots = 10, privacy = "P", fieldType = "S")).blockingGet().id!!
            StandIn.logIn(context, bia)
            // bia changes her own state in the match while logged in, and ana then logs back in to
            // set the scores.
            TestMatches.matchDetail(context).changePlayerState(ChangePlayerStatePost(1, m)).blockingGet()
            StandIn.logIn(context, ana)
            val matches = MatchService.create(context)
            matches.setScore("t", SetScorePost(ana.id, m, 1, 2, 0)).blockingFirst()
            matches.setScore("t", SetScorePost(bia.id, m, 4, 0, 0)).blockingFirst()
            matches.finishMatch("t", FinishMatchPost(m)).blockingFirst()
            // finishRanking goes through the generic client after the match is finished. Its
            // response is not checked.
            StandIn.generic(context).finishRanking("t", ObjectIDPost(m)).execute()
            g
        }
        val screen = Robolectric.buildActivity(DetailGroupActivity::class.java, Intent(context, DetailGroupActivity::class.java)
                .putExtra("com.norvovia.app.Utils.GROUP_ID", group).putExtra("com.norvovia.app.Utils.OPEN_RANKING", true)).setup()
        // A device makes the menu, which the group's details fill, in its first frame, before the server answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The pause and resume run the activity's resume path again after the looper has had 500
        // ms, which is when the details may have arrived.
        val detail = screen.pause().resume().get()
        // The tabs come with the group's details.
        waitFor { detail.findViewById<RecyclerView>(R.id.playersList)?.adapter?.itemCount == 2 }
        val list = detail.findViewById<RecyclerView>(R.id.playersList)
        fun rows(): List<String> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Each row becomes its player's name and shown value, separated by a space.
            return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
                    .map { "${it.findViewById<TextView>(R.id.playerName).text} ${it.findViewById<TextView>(R.id.value).text}" }
        }

        // Score per game first, with its decimal.
        assertEquals(listOf("bia Silva 12.0", "ana Silva 7.0"), rows())

        // Assists, a count.
        detail.findViewById<View>(R.id.filter).performClick()
        // Item 6 of the filter dialog is the statistic that the next assertion expects as assists.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6)
        // The list is re-read on every poll, since the new order appears only after the server
        // answers.
        waitFor { rows() == listOf("ana Silva 2", "bia Silva 0") }
    }

    /** The profile of [id] on its info tab, once the measures show. */
    private fun infoTab(id: String): DetailProfileActivity {
        val profile = Robolectric.buildActivity(DetailProfileActivity::class.java, Intent(context, DetailProfileActivity::class.java)
                .putExtra("com.norvovia.app.Utils.PROFILE_ID", id)).setup().get()
        waitFor { profile.findViewById<View>(R.id.coordinator).visibility == View.VISIBLE }
        // Page index 2 is the info tab.
        profile.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        // The wait lasts until the weight field is actually on screen, not merely present in the
        // layout.
        waitFor { profile.findViewById<View>(R.id.weight).isShown }
        return profile
    }

    @Test
    fun theOwnerSetsMeasuresThatWereUnset() {
        val ana = StandIn.signUp(context, "ana")
        val profile = infoTab(ana.id)
        val weight = profile.findViewById<EditText>(R.id.weight)

        // Never set: the field is empty, under its "--" hint.
        assertEquals("", weight.text.toString())
        // The measures are editable only after editMeasures is clicked, and saveMeasures sends
        // them.
        profile.findViewById<View>(R.id.editMeasures).performClick()
        weight.setText("72")
        profile.findViewById<EditText>(R.id.height).setText("178")
        profile.findViewById<EditText>(R.id.shirtNumber).setText("10")
        profile.findViewById<View>(R.id.saveMeasures).performClick()
        // stored reads the profile from the server again on every call, so the wait observes the
        // saved values.
        fun stored() = StandIn.generic(context).getProfile("t", ana.id).execute().body()!!
        // Waiting on weight alone is enough. The other measures are then checked once, as the
        // strings that were typed.
        waitFor { stored().weight == "72" }
        assertEquals(listOf("178", "10"), stored().let { listOf(it.height, it.shirtNumber) })
    }

    @Test
    fun aPlayersProfileShowsTheirStatsAchievementsAndInfoAndTheUserAddsThemAsAFootbuddy() {
        // Bia played a match and scored two goals.
        val start = LocalDateTime.now().minusMinutes(30)
        // matchWithPlayers returns the match id and a player in it.
        val (match, bia) = TestMatches.matchWithPlayers(context, 0, start)
        // The scores are set and the match is finished before ana signs up. Her sign-up makes ana
        // the visitor.
        TestMatches.blocking {
            MatchService.create(context).run {
                setScore("t", SetScorePost(bia.id, match, 2, 1, 0)).blockingFirst()
                finishMatch("t", FinishMatchPost(match)).blockingFirst()
            }
        }
        StandIn.signUp(context, "ana")
        val profile = profile(bia.id)
        val pager = profile.findViewById<ViewPager>(R.id.viewPager)
        // The tabs show their titles in capitals.
        assertEquals(listOf("STATS", "ACHIEVEMENTS", "INFO"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString().toUpperCase() })

        // single() fails unless exactly one stats fragment is attached.
        val stats = profile.supportFragmentManager.fragments.filterIsInstance<ProfileStatsFragment>().single().view!!
        waitFor { text(stats, R.id.matches) == "1" }
        assertEquals("2", text(stats, R.id.goals))
        pager.currentItem = 1
        val achievements = profile.supportFragmentManager.fragments.filterIsInstance<ProfileAchievementsFragment>().single().view!!
        // The achievements list only has to show at least one row.
        waitFor { achievements.findViewById<RecyclerView>(R.id.achievementsList).childCount > 0 }
        pager.currentItem = 2
        waitFor { profile.findViewById<View>(R.id.lastPlayedAt).isShown }
        // The date is expected in yyyy-MM-dd form, the same as LocalDate.toString.
        assertEquals(start.toLocalDate().toString(), text(profile.window.decorView, R.id.lastPlayedAt))
        // Her measures, availability and game types are hers to edit, not the visitor's.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(R.id.editMeasures, R.id.editAvailability, R.id.editGameType).map { profile.findViewById<View>(it).visibility })

        // The menu offers to add her; once added, to remove her.
        val menu = profile.findViewById<Toolbar>(R.id.toolbar).menu
        // performIdentifierAction fires the add item as if it had been tapped.
        menu.performIdentifierAction(R.id.addFriend, 0)
        // friends lists the user ids the server returns for the current user's friends.
        fun friends() = TestMatches.blocking { ProfileService.create(context).getUserFriendsV2("test", "0", "20").blockingFirst() }.friends!!.map { it!!.userID }
        waitFor { bia.id in friends() }
        // After the add, the menu is rebuilt to offer removal instead.
        waitFor { menu.findItem(R.id.removeFriend) != null }
    }

    @Test
    fun howItWorksExplainsTheStatsOrTheAchievementsThatOpenedIt() {
        val ana = StandIn.signUp(context, "ana")
        val profile = profile(ana.id)
        fun explanationFrom(tab: Class<*>): Pair<Int, Int> {
            // explanationFrom clicks the howDoesItWork control in the given tab's fragment, then
            // builds the activity from the intent that was started.
            profile.supportFragmentManager.fragments.single { tab.isInstance(it) }.view!!.findViewById<View>(R.id.howDoesItWork).performClick()
            val howItWorks = Robolectric.buildActivity(HowDoesItWorkActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
            // The pair is the visibility of the stats section followed by the visibility of the
            // achievements section.
            return howItWorks.findViewById<View>(R.id.linearHowDoesItWorkStats).visibility to howItWorks.findViewById<View>(R.id.linearHowDoesItWorkAchievements).visibility
        }

        // Each tab opens the explanation with only its own section visible.
        assertEquals(View.VISIBLE to View.GONE, explanationFrom(ProfileStatsFragment::class.java))
        assertEquals(View.GONE to View.VISIBLE, explanationFrom(ProfileAchievementsFragment::class.java))
    }
}
