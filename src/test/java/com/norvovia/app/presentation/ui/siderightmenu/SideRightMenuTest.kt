/*
 * Exercises SideRightMenuActivity and the NotificationListActivity its "see all" opens, signing
 * users up on StandIn's server. The first test has bia add ana and send her a chat message, then
 * checks that the notification and the message land in separate lists. The second replaces the
 * loaded lists with two crafted notifications and checks the date column on both screens. The last
 * two use a freshly signed-up menu: one sends a suggestion, the other confirms logout. Activities
 * started from the menu are built by hand from the intent the menu recorded.
 */
package com.norvovia.app.presentation.ui.siderightmenu

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.common.connection.ChatController
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.data.model.ChatMessage
import com.norvovia.app.data.model.ChatRoom
import com.norvovia.app.data.model.RemovePlayerPost
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.siderightmenu.NotificationsDataTransferObject
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.presentation.ui.siderightmenu.adpter.notification.SideRightMenuNotificationListAdapter
import com.norvovia.app.presentation.ui.siderightmenu.notificationlist.NotificationListActivity
import com.norvovia.app.presentation.ui.siderightmenu.notificationlist.adapter.NotificationListAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.concurrent.Executors

/** The side menu's recent notifications and messages, each in its own section, and "see all"; a suggestion sent to us; logging out. */
@RunWith(RobolectricTestRunner::class)
class SideRightMenuTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.server
        StandIn.startProviders(context)
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** Each row of [list] as "title|text", the title left out where it is not shown. */
    private fun rows(list: RecyclerView): List<String> {
        // Idling first lets pending binds run. Every row must already be laid out, since a row
        // without a holder makes the !! throw.
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }.map { row ->
            val title = row.findViewById<TextView>(R.id.notificationTitle)
            (if (title.visibility == View.VISIBLE) "${title.text}|" else "") + row.findViewById<TextView>(R.id.notificationMessage).text
        }
    }

    @Test
    fun theChatMessagesHaveTheirOwnSectionAndSeeAllListsTheNotifications() {
        val ana = StandIn.signUp(context, "ana")
        val bia = StandIn.signUp(context, "bia")
        // Bia adds Ana as a footbuddy, and writes to her while she is away.
        ProfileService.create(context).addFriendV2("test", RemovePlayerPost(null, ana.id)).blockingFirst()
        // AsyncTask work then runs on a cached thread pool while the test thread polls in waitFor.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool())
        var connected = false
        // The host name is a literal and the port comes from the app's resources; the room is of
        // type USER.
        val biaPhone = ChatController("chatserver.example", context.resources.getInteger(R.integer.chatserver_hostport), bia.id, ana.id, ChatRoom.Type.USER)
        biaPhone.connect(object : ChatController.ChatListener {
            override fun onChatMessageReceived(chatMessage: ChatMessage) {}
            override fun onConnecting(status: Boolean) {}
            // Only the connection result matters here; the other callbacks are left empty.
            override fun onConnected(status: Boolean) { connected = status }
            override fun onError() {}
        })
        StandIn.waitFor { connected }
        // The message is sent only once the connection is reported up.
        biaPhone.sendMessage("Are you in on Thursday?", null)
        StandIn.logIn(context, ana)
        // Logged in as ana, the wait polls the server until she has two unread items. These are
        // expected to be the footbuddy addition and the message.
        StandIn.waitFor { StandIn.generic(context).getNumberUserNotificationNotRead("t").execute().body()!!.count == 2 }
        // The connection is closed only after delivery has been seen on the server.
        biaPhone.disconnect()

        val menu = Robolectric.buildActivity(SideRightMenuActivity::class.java, Intent(context, SideRightMenuActivity::class.java)).setup().get()
        val notifications = menu.findViewById<RecyclerView>(R.id.notificationList)
        val messages = menu.findViewById<RecyclerView>(R.id.messagesList)
        // Both lists load asynchronously; the wait needs each to have rows before reading them.
        StandIn.waitFor { notifications.adapter!!.itemCount > 0 && messages.adapter!!.itemCount > 0 }
        // For example, with the nickname "bia" this is "bia added you".
        val added = "${StandIn.generic(context).getProfile("t", bia.id).execute().body()!!.nickname} added you"
        assertEquals(listOf(added), rows(notifications))
        // The message row shows its title, so the nickname that begins the notification text is
        // expected as title, followed by the message text.
        assertEquals(listOf("${added.substringBefore(' ')}|Are you in on Thursday?"), rows(messages))

        menu.findViewById<TextView>(R.id.seeAllNotification).performClick()
        // The menu's started intent is only recorded, so the activity is built from it by hand.
        val all = Robolectric.buildActivity(NotificationListActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        val list = all.findViewById<RecyclerView>(R.id.notificationList)
        StandIn.waitFor { list.adapter!!.itemCount > 0 }
        assertEquals(listOf(added), rows(list))
    }

    /** The menu of a user who has just signed up, as the main screen opens it. */
    private fun menuOfANewUser(): SideRightMenuActivity {
        StandIn.signUp(context, "cal")
        // Opened through getSideRightMenuIntent rather than a bare intent.
        return Robolectric.buildActivity(SideRightMenuActivity::class.java, SideRightMenuActivity.getSideRightMenuIntent(context)).setup().get()
    }

    @Test
    fun aNotificationFromYesterdayReadsYesterdayAndABadTimeLeavesTheDateEmpty() {
        // Bia adds Ana, so Ana's lists have loaded once they show that notification.
        val ana = StandIn.signUp(context, "ana")
        StandIn.signUp(context, "bia")
        ProfileService.create(context).addFriendV2("test", RemovePlayerPost(null, ana.id)).blockingFirst()
        StandIn.logIn(context, ana)
        val menu = Robolectric.buildActivity(SideRightMenuActivity::class.java, SideRightMenuActivity.getSideRightMenuIntent(context)).setup().get()
        // The dates are ISO strings in UTC, such as "2024-05-01" style values from
        // LocalDate.toString.
        val today = LocalDate.now(ZoneOffset.UTC)
        val notifications = listOf(
            NotificationsDataTransferObject(createDate = today.minusDays(1).toString(), createTime = "10:00", notificationText = "a"),
            NotificationsDataTransferObject(createDate = today.toString(), createTime = "10h", notificationText = "b"))
        // Reads the date column of the first two rows after idling the looper.
        val dates = { list: RecyclerView ->
            shadowOf(Looper.getMainLooper()).idle()
            (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.restDaysTextView).text.toString() }
        }
        val recent = menu.findViewById<RecyclerView>(R.id.notificationList)
        // Waiting for the server's rows first keeps that late load from overwriting the list set
        // next.
        StandIn.waitFor { recent.adapter!!.itemCount > 0 }
        (recent.adapter as SideRightMenuNotificationListAdapter).setNotificationList(notifications)
        // The row dated the day before reads the app's "yesterday" label.
        assertEquals(listOf(context.getString(R.string.menuLabelYesterday), ""), dates(recent))

        menu.findViewById<TextView>(R.id.seeAllNotification).performClick()
        val all = Robolectric.buildActivity(NotificationListActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        val list = all.findViewById<RecyclerView>(R.id.notificationList)
        StandIn.waitFor { list.adapter!!.itemCount > 0 }
        (list.adapter as NotificationListAdapter).setNotificationList(notifications)
        // The full list must show dates the same way as the menu.
        assertEquals(listOf(context.getString(R.string.menuLabelYesterday), ""), dates(list))
    }

    @Test
    fun aSuggestionIsSentAndTheFieldEmptied() {
        val menu = menuOfANewUser()
        val field = menu.findViewById<EditText>(R.id.talkToUs)
        field.setText("More fields in the north, please")
        menu.findViewById<View>(R.id.sendTalkToUs).performClick()
        // The toast is shown asynchronously, so the wait polls for the sent message.
        StandIn.waitFor { ShadowToast.getTextOfLatestToast() == context.getString(R.string.messageSent) }
        // The field is emptied after a send.
        assertEquals("", field.text.toString())
    }

    @Test
    fun loggingOutLeavesAnAnonymousSessionAndClosesTheMenu() {
        val menu = menuOfANewUser()
        menu.findViewById<View>(R.id.logout).performClick()
        // Logout asks for confirmation; rightButton confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rightButton).performClick()
        StandIn.waitFor { menu.isFinishing }
        // After logout the stored token type reads "TKN" and no user counts as logged in.
        assertEquals("TKN", DBLiteConnection.getInstance(context).tokenType)
        assertFalse(AppConstants.hasUserLogged(context))
    }
}
