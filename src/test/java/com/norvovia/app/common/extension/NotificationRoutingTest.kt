/*
 * Calls navigationToScreenByNotificationType on a real SideRightMenuActivity and compares the next
 * started intent with one the test builds. The comparison covers the component and every extra's
 * key and value. The activity is created lazily on first use, which is after setUp has signed a
 * user up. Every call passes id "n1" and title "A title". Since nextStartedActivity removes the
 * intent it returns, each call sees only what it started itself.
 */
package com.norvovia.app.common.extension

import android.content.Intent
import com.norvovia.app.presentation.ui.activity.ChatActivity
import com.norvovia.app.presentation.ui.activity.DetailEstablishmentActivity
import com.norvovia.app.presentation.ui.activity.DetailGroupActivity
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.norvovia.app.presentation.ui.activity.NewAchievementActivity
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity
import com.norvovia.app.presentation.ui.results.MatchResultsActivity
import com.norvovia.app.presentation.ui.siderightmenu.SideRightMenuActivity
import com.norvovia.app.data.store.remote.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The screen a notification's type code opens, with the id before the first "|" of its data, from the
 * side menu, one of the screens that route a notification.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationRoutingTest {

    private val context = RuntimeEnvironment.getApplication()
    private val activity by lazy {
        Robolectric.buildActivity(SideRightMenuActivity::class.java, SideRightMenuActivity.getSideRightMenuIntent(context)).setup().get()
    }

    /** A logged-in user, as the side menu's own caller (the main screen) has. */
    @Before
    fun setUp() {
        StandIn.server
        StandIn.signUp(context, "ana")
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    private fun open(type: String, data: String?): Intent? {
        activity.navigationToScreenByNotificationType(type, data, "n1", "A title")
        // This is null when the call started nothing.
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Boolean extras stay booleans, and every other value is stored as its string, so the expected
     * extras are all strings or flags.
     */
    private fun screen(cls: Class<*>, vararg extras: Pair<String, Any>) =
            Intent(activity, cls).apply { extras.forEach { (k, v) -> if (v is Boolean) putExtra(k, v) else putExtra(k, v.toString()) } }

    private fun assertOpens(expected: Intent, actual: Intent?) {
        assertEquals(expected.component, actual?.component)
        // The extras are compared as maps, so a missing, extra or differently typed extra fails.
        // If nothing was started, actual!! throws instead of reporting a mismatch.
        assertEquals(expected.extras!!.keySet().associateWith { expected.extras!!.get(it) },
                actual!!.extras!!.keySet().associateWith { actual.extras!!.get(it) })
    }

    @Test
    fun matchCodesOpenTheMatchOnTheirTab() {
        // "MPP" and "mpp" route the same way. The id is the text before "|", or the whole text if
        // there is none: "m7|Sunday match", "m7" and "m7|" all give "m7". The codes differ only in
        // the tab passed: none, 1 or 3.
        assertOpens(MatchDetailActivity.provideMatchIntent(activity, "m7"), open("MPP", "m7|Sunday match"))
        assertOpens(MatchDetailActivity.provideMatchIntent(activity, "m7", 1), open("mpr", "m7"))
        assertOpens(MatchDetailActivity.provideMatchIntent(activity, "m7", 3), open("chm", "m7|"))
        assertOpens(MatchResultsActivity.provideResultsIntent(activity, "m7"), open("mrf", "m7"))
    }

    @Test
    fun groupProfileChatAndFieldCodesOpenTheirScreens() {
        assertOpens(screen(DetailGroupActivity::class.java, "com.norvovia.app.Utils.GROUP_ID" to "g1"), open("gi1", "g1"))
        // The text after "|" ("2019") does not appear among the expected extras; only the group id
        // and the ranking flag do.
        assertOpens(screen(DetailGroupActivity::class.java, "com.norvovia.app.Utils.GROUP_ID" to "g1",
                "com.norvovia.app.Utils.OPEN_RANKING" to true), open("nla", "g1|2019"))
        assertOpens(screen(DetailGroupActivity::class.java, "com.norvovia.app.Utils.GROUP_ID" to "g1",
                "com.norvovia.app.Utils.OPEN_CHAT" to true), open("chg", "g1"))
        assertOpens(screen(DetailProfileActivity::class.java, "com.norvovia.app.Utils.PROFILE_ID" to "u2"), open("fsr", "u2"))
        assertOpens(screen(DetailProfileActivity::class.java, "com.norvovia.app.Utils.PROFILE_ID" to "u2",
                "com.norvovia.app.Utils.OPEN_ACHIEVEMENTS" to true), open("nlr", "u2"))
        // The expected PROFILE_NAME is "Chat", not the title passed to the call.
        assertOpens(screen(ChatActivity::class.java, "com.norvovia.app.Utils.PROFILE_ID" to "u2",
                "com.norvovia.app.Utils.PROFILE_NAME" to "Chat"), open("chu", "u2"))
        assertOpens(screen(DetailEstablishmentActivity::class.java, "com.norvovia.app.Utils.EASYQUADRAS_ID" to "e5",
                "comeFrom" to "com.norvovia.app.AppConstants.COME_FROM_MAIN"), open("nfn", "e5"))
    }

    @Test
    fun aNewAchievementIsShownAndTheScreenClosesWhileOtherCodesOpenNothing() {
        // Neither "cmo" nor an unknown code starts anything, and the activity is not finishing
        // afterwards.
        assertNull(open("cmo", "x"))
        assertNull(open("zzz", "x"))
        assertFalse(activity.isFinishing)

        // For "naa" the whole data string, not split at "|", becomes the screen data, and the side
        // menu finishes.
        val achievement = open("naa", "[{\"name\":\"First goal\"}]")!!
        assertEquals(NewAchievementActivity::class.java.name, achievement.component!!.className)
        assertEquals("[{\"name\":\"First goal\"}]", achievement.getStringExtra("com.norvovia.app.Utils.EXTRA_ACHIEVEMENT_SCREEN_DATA"))
        assertTrue(activity.isFinishing)
    }
}
