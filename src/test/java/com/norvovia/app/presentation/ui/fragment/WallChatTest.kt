/*
 * Tests the chat walls of a match and of a group from end to end. The screen under test posts a
 * message, a second ChatController connected as another member receives it and answers, and the
 * screen's list must show both. phone builds that second connection and collects the texts its
 * listener receives. talk runs the exchange and returns the two rows as "<" or ">" plus the text,
 * depending on which bubble is visible. Two tests also check that the logged-in member's local
 * database stored both messages.
 */
package com.norvovia.app.presentation.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.common.connection.ChatController
import com.norvovia.app.data.model.ChatMessage
import com.norvovia.app.data.model.ChatRoom
import com.norvovia.app.data.model.JoinGroupPost
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.createorselectgroup.CreateAndEditGroupDTO
import com.norvovia.app.data.store.remote.service.GroupService
import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.TestMatches
import com.norvovia.app.presentation.ui.activity.DetailGroupActivity
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.time.Duration
import java.util.concurrent.Executors

/** The walls of a match and of a group, through the stand-in's chat server. */
@RunWith(RobolectricTestRunner::class)
class WallChatTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /** Storage allowed, as the walls need before they connect; each socket is read on its own thread. */
    @Before
    fun setUp() {
        StandIn.setUp()
        RxAndroidPlugins.reset()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool())
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** Another member on their own phone, in the room; the messages they receive. */
    private fun phone(member: String, room: String, type: ChatRoom.Type): Pair<ChatController, MutableList<String?>> {
        // received and connected are written by the listener and polled by the test.
        val received = mutableListOf<String?>()
        var connected = false
        // Joins the given room as member, with the port taken from the app's integer resource.
        val controller = ChatController("chatserver.example", context.resources.getInteger(R.integer.chatserver_hostport), member, room, type)
        controller.connect(object : ChatController.ChatListener {
            override fun onChatMessageReceived(chatMessage: ChatMessage) { received += chatMessage.text }
            override fun onConnecting(status: Boolean) {}
            override fun onConnected(status: Boolean) { connected = status }
            override fun onError() {}
        })
        // Returns only once onConnected reports true, so every message sent afterwards reaches
        // this phone.
        StandIn.waitFor { connected }
        return controller to received
    }

    /** Writes on the wall of [screen] once it may, and the other member's answer comes back to it: the messages it shows. */
    private fun talk(screen: Activity, other: String, room: String, type: ChatRoom.Type): List<String> {
        val input = screen.findViewById<EditText>(R.id.chat)
        // An enabled, empty input is taken as the wall being ready to send; each poll advances the
        // main looper 50 ms.
        StandIn.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); input.isEnabled && input.text.isEmpty() }
        // The other phone connects only after the screen is ready, so it receives just what is
        // sent from here on.
        val (phone, received) = phone(other, room, type)
        input.setText("Who brings the ball?")
        screen.findViewById<View>(R.id.send).performClick()
        StandIn.waitFor { received.isNotEmpty() }
        // Exactly one message is expected: the screen's text.
        assertEquals(listOf("Who brings the ball?"), received)

        phone.sendMessage("I do", null)
        val list = screen.findViewById<RecyclerView>(R.id.chatList)
        // Two rows: the sent message and the answer.
        StandIn.waitFor { list.adapter!!.itemCount == 2 }
        // An extra 100 ms of looper time before the rows' view holders are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        phone.disconnect()
        // A visible left bubble marks a received message ("<"); otherwise the right bubble's text
        // is read as sent (">").
        return (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }.map {
            if (it.findViewById<View>(R.id.ll_chat_message_left).visibility == View.VISIBLE) "<" + it.findViewById<TextView>(R.id.txt_chat_message_left).text
            else ">" + it.findViewById<TextView>(R.id.txt_chat_message_right).text
        }
    }

    @Test
    fun theOrganizerAndAPlayerTalkOnTheMatchWall() {
        val (match, organizer) = TestMatches.matchWithPlayers(context, 0)
        val bia = TestMatches.joined(context, match, "bia")
        StandIn.logIn(context, organizer)
        val detail = TestMatches.detail(context, match).get()
        // Selecting the wall tab on a fully built detail screen is what makes the wall connect
        // before talk starts.
        detail.tabLayout!!.getTabAt(MatchDetailActivity.OPEN_WALL)!!.select()

        assertEquals(listOf(">Who brings the ball?", "<I do"), talk(detail, bia.id, match, ChatRoom.Type.MATCH))
        // The organizer's local store holds both texts, in the order they were sent.
        assertEquals(listOf("Who brings the ball?", "I do"), DBLiteConnection.getInstance(context).getChatMessages(organizer.id, match).map { it.text })
    }

    @Test
    fun theMatchWallOpenedBeforeTheMatchsDetailsComeConnectsOnceTheyCome() {
        val (match, organizer) = TestMatches.matchWithPlayers(context, 0)
        val bia = TestMatches.joined(context, match, "bia")
        StandIn.logIn(context, organizer)
        // The screen is created and shown but not resumed, so the tab change below happens before
        // it reaches resume.
        val screen = Robolectric.buildActivity(MatchDetailActivity::class.java, MatchDetailActivity.provideMatchIntent(context, match))
                .create().start().postCreate(null).visible()
        // A frame, and the screen's own jump to its first tab 800 ms after it is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Real time also passes, then idle runs whatever has come due by then.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        // The jump to the wall that a wall message's notification asks for, here before the details come (a slow network).
        screen.get().moveToTab(MatchDetailActivity.OPEN_WALL)

        // Resumed only now; the wall must still connect and carry the exchange, even though its
        // tab was chosen earlier.
        assertEquals(listOf(">Who brings the ball?", "<I do"), talk(screen.resume().get(), bia.id, match, ChatRoom.Type.MATCH))
    }

    @Test
    fun twoMembersTalkOnTheGroupWall() {
        val ana = StandIn.signUp(context, "ana")
        // The group is created while Ana is signed in; Bia signs up next and joins it, and then
        // Ana logs back in.
        val group = RetrofitApiCreator.getConfiguredRetrofit(context).create(SelectOrCreateGroupService::class.java)
                .saveGroupData("test", CreateAndEditGroupDTO(name = "Thursday friends")).blockingFirst().id!!
        val bia = StandIn.signUp(context, "bia")
        GroupService.create(context).joinGroup(body = JoinGroupPost(group)).blockingFirst()
        StandIn.logIn(context, ana)
        // Opened as Ana with OPEN_CHAT set, so the wall is expected to show without a tab being
        // picked.
        val screen = Robolectric.buildActivity(DetailGroupActivity::class.java, Intent(context, DetailGroupActivity::class.java)
                .putExtra("com.norvovia.app.Utils.GROUP_ID", group).putExtra("com.norvovia.app.Utils.OPEN_CHAT", true)).setup().get()
        // The wall's input may appear only after a load, so the test waits for it before talk.
        StandIn.waitFor { screen.findViewById<EditText>(R.id.chat) != null }

        assertEquals(listOf(">Who brings the ball?", "<I do"), talk(screen, bia.id, group, ChatRoom.Type.GROUP))
        // Ana's local store holds both texts, in the order they were sent.
        assertEquals(listOf("Who brings the ball?", "I do"), DBLiteConnection.getInstance(context).getChatMessages(ana.id, group).map { it.text })
    }
}
