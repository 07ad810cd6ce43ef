/*
 * Starts NotificationsListenerService with Firebase messaging-event intents and checks, through
 * Robolectric shadows, what it posts or starts. appAt sets the importance the service sees for the
 * app's process. A cached, backgrounded app gets a notification whose tap opens SplashActivity and
 * whose first action joins the match. A foreground app instead has NewAchievementActivity started
 * for a new level. With the device locked, a notification is posted even though the app is in the
 * foreground.
 */
package com.norvovia.app.common.connection

import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Process
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.presentation.ui.TestMatches
import com.norvovia.app.presentation.ui.activity.NewAchievementActivity
import com.norvovia.app.presentation.ui.activity.SplashActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push message as the push host hands it to the app, and the IN answer given from its notification. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * The application context is shared by the helper, the services and the assertions.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // StandIn.server is only read, and the value is discarded, so that its getter runs before
        // each test.
        StandIn.server
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** The app's process as the system ranks it: in front, or cached in the background. */
    private fun appAt(importance: Int) = shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(context.packageName, Process.myPid(), null).also {
                // The uid is set to this process's own uid so the entry describes this app, and
                // only the importance changes from test to test.
                it.uid = Process.myUid()
                it.importance = importance
            }))

    @Test
    fun aMatchInvitePostsANotificationWhoseInAnswerJoinsTheMatch() {
        val (match, _) = TestMatches.matchWithPlayers(context, 0)
        val player = StandIn.signUp(context, "push")
        // The match id comes before the first "|" of notifData, and jsonData is sent empty.
        val message = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("notifType", "mpp").putExtra("title", "Thursday game")
                .putExtra("body", "Are you in?").putExtra("notifData", "$match|Thursday game").putExtra("jsonData", "")
        // The app is in the background, as when a push posts a notification.
        appAt(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
        // The arguments are Robolectric's startCommand(flags, startId): no flags, start id 1.
        Robolectric.buildService(NotificationsListenerService::class.java, message).create().startCommand(0, 1)

        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Posting does not happen before startCommand returns, so the test waits for the condition
        // instead of asserting at once.
        StandIn.waitFor { notifications.allNotifications.isNotEmpty() }
        val notification = notifications.allNotifications.single()
        // savedIntent is the Intent the PendingIntent wraps, which is what a tap would open.
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opened.component!!.className)
        // The type code sent as notifType comes back under the key notifyType.
        assertEquals("mpp", opened.getStringExtra("notifyType"))

        // Sending the first action answers IN. The test then waits for the teams to hold two
        // players in total and for the notification to be cleared.
        notification.actions.first().actionIntent.send()
        StandIn.waitFor { TestMatches.teams(context, match).values.sum() == 2 }
        StandIn.waitFor { notifications.allNotifications.isEmpty() }
        // The user signed up above must be the last confirmed player, meaning they were added by
        // the action.
        assertEquals(player.id, TestMatches.blocking { TestMatches.matchDetail(context).getConfirmedPlayers(match).blockingGet() }
                .teams!!.flatMap { it.players.orEmpty() }.map { it.userId }.last())
    }

    @Test
    fun aNewLevelSentInCapitalsOpensItsScreenWhileTheAppIsInFront() {
        appAt(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        // The code arrives in capitals ("NLR"), and the screen mode that gets opened shows that it
        // is still recognised.
        val message = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("notifType", "NLR").putExtra("title", "New level")
                .putExtra("body", "You went up").putExtra("jsonData", "{}")
        Robolectric.buildService(NotificationsListenerService::class.java, message).create().startCommand(0, 1)

        // peekNextStartedActivity leaves the intent in the queue, and nextStartedActivity then
        // takes it.
        StandIn.waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NewAchievementActivity::class.java.name, opened.component!!.className)
        // The default of -1 makes a missing extra fail the comparison.
        assertEquals(NewAchievementActivity.SCREEN_MODE.MODE_NEW_OVERALL, opened.getIntExtra("com.norvovia.app.Utils.EXTRA_ACHIEVEMENT_SCREEN_TYPE", -1))
    }

    @Test
    fun aMatchMessageToALockedDeviceIsPostedThoughTheAppIsInFront() {
        // The process is ranked foreground here, so only the locked keyguard below can lead to a
        // notification being posted.
        appAt(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        // The screen is locked.
        shadowOf(context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).apply {
            setinRestrictedInputMode(true)
            setKeyguardLocked(true)
        }
        // "m1" is not created by this test, because only the posted notification is checked, not
        // the match.
        val message = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("notifType", "mpp").putExtra("title", "Thursday game")
                .putExtra("body", "Are you in?").putExtra("notifData", "m1|Thursday game").putExtra("jsonData", "")
        Robolectric.buildService(NotificationsListenerService::class.java, message).create().startCommand(0, 1)

        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        StandIn.waitFor { notifications.allNotifications.isNotEmpty() }
        assertEquals("mpp", shadowOf(notifications.allNotifications.single().contentIntent).savedIntent.getStringExtra("notifyType"))
    }
}
