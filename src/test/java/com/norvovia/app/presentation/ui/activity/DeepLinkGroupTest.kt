/*
 * Checks that DeepLinkViewActivity, opened with the extras a shared group link produces, shows the
 * group's name, and that its button adds the viewing player to the group and then starts
 * DetailGroupActivity. One user creates the link and the group. A second user then signs up, and
 * this is the user who opens the screen. The join is confirmed against that second user's id, read
 * back from the server's list of group players rather than from the screen.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.data.model.SaveLinkPost
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.createorselectgroup.CreateAndEditGroupDTO
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateOrSelectGroupRepository
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.TestMatches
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

/** A group's shared link, opened as the splash opens it: the group is named, and its button joins it. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkGroupTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.server
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    @Test
    fun aPlayerJoinsTheGroupOfTheLinkAndTheGroupOpens() {
        // The owner signs up first, so the link and the group below are created under this account
        // and not under the joining player's.
        StandIn.signUp(context, "own")
        val link = "https://norvovia.example/sunday-crew"
        // TestMatches.blocking wraps both requests. Its result is the group that
        // editOrSaveNewGroup returns, and that group's simpleData and id feed the intent extras
        // below.
        val group = TestMatches.blocking {
            // The link is saved before the group is created, and blockingFirst waits for the save
            // to finish.
            ProfileService.create(context).saveSharedLink("test", SaveLinkPost("PLR", null, link)).blockingFirst()
            CreateOrSelectGroupRepository(RetrofitApiCreator.getConfiguredRetrofit(context).create(SelectOrCreateGroupService::class.java))
                    .editOrSaveNewGroup(CreateAndEditGroupDTO("Sunday crew", null, null, null)).blockingGet()
        }
        // This later sign-up is the account that opens the screen and is expected to join.
        val player = StandIn.signUp(context, "joe")
        // The extras SplashActivity puts from the link's parameters (referralCode 2: a group).
        val screen = Robolectric.buildActivity(DeepLinkViewActivity::class.java, Intent(context, DeepLinkViewActivity::class.java)
                .putExtra("comeFrom", false).putExtra("id", group.simpleData).putExtra("referral", link).putExtra("referralCode", 2)
                .putExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_NAME", "Sunday crew")
                .putExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_PIC", "")
                .putExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_ID", group.id)).setup().get()
        assertEquals("Sunday crew", screen.findViewById<TextView>(R.id.screenTitle).text.toString())

        screen.findViewById<View>(R.id.actionButton).performClick()
        var next: Intent? = null
        // The click's work does not finish at once, so the next started activity is polled for
        // rather than read a single time.
        StandIn.waitFor { next = shadowOf(screen).nextStartedActivity; next != null }
        assertEquals(DetailGroupActivity::class.java.name, next!!.component!!.className)
        assertEquals(group.id, next!!.getStringExtra("com.norvovia.app.Utils.GROUP_ID"))
        // Membership is read from the server, not from the screen, so the assertion passes only if
        // the join was actually stored.
        val members = StandIn.generic(context).groupPlayers("test", group.id, null).execute().body()!!.usersGroup!!
        assertTrue(members.any { it.userId == player.id })
    }
}
