/*
 * Drives ChatActivity with Robolectric. Messages put directly into the local database before the
 * screen opens must be shown, and then a second ChatController acting as Bia exchanges messages
 * with the screen over the chat server. Unlike the booking tests, no trampoline is installed, so
 * the screen's answers wait on the main looper until StandIn.waitFor or an explicit idle runs it.
 * Both tests sign up Bia and then Ana, so Ana is the logged-in user whose history is read.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.common.connection.ChatController
import com.norvovia.app.common.utils.ImageUtil
import com.norvovia.app.data.model.ChatMessage
import com.norvovia.app.data.model.ChatRoom
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.StandIn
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
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File
import java.util.Date
import java.util.concurrent.Executors

/** The private chat: the history kept on the phone, then messages through the stand-in's chat server. */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /** The server only: the screens' answers come on the main looper, as on a device. */
    @Before
    fun setUp() {
        StandIn.server
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** A message from Bia to Ana a minute ago, as the chat history keeps it. */
    private fun receivedFromBia(ana: String, bia: String, content: ChatMessage.() -> Unit) =
            DBLiteConnection.getInstance(context).insertChatMessage(ChatMessage().apply {
                // The history belongs to Ana and is filed under Bia's id as the room.
                userId = ana
                chatRoomId = bia
                senderUserId = bia
                senderName = "bia"
                // Applied before the date and direction are set, so the caller's block cannot
                // change them.
                content()
                setDateTime(Date(System.currentTimeMillis() - 60_000))
                direction = ChatMessage.Direction.RECEIVED_MESSAGE
            })

    /** The chat screen with Bia, as her profile opens it. */
    private fun chatWithBia(bia: String): ChatActivity {
        // Granted before the screen is built, so its storage use is not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The chat screen and the other user's client each read their own socket.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool())
        return Robolectric.buildActivity(ChatActivity::class.java, Intent(context, ChatActivity::class.java)
                .putExtra("com.norvovia.app.Utils.PROFILE_ID", bia)
                .putExtra("com.norvovia.app.Utils.PROFILE_NAME", "Bia")).setup().get()
    }

    @Test
    fun theStoredHistoryIsShownAndEachNewMessageIsAddedAndStored() {
        val bia = StandIn.signUp(context, "bia")
        val ana = StandIn.signUp(context, "ana")
        val db = DBLiteConnection.getInstance(context)
        receivedFromBia(ana.id, bia.id) { text = "Are you in on Thursday?" }
        // Another user's history is not shown.
        db.insertChatMessage(ChatMessage().apply { userId = "someone"; chatRoomId = bia.id; text = "Hi"; setDateTime(Date()); direction = ChatMessage.Direction.SENT_MESSAGE })
        val chat = chatWithBia(bia.id)
        val list = chat.findViewById<RecyclerView>(R.id.chatList)
        // Idles first so that pending answers are drawn; each row is rendered as "<" for the
        // received (left) side or ">" for the sent side, followed by its text.
        fun shown(): List<String> {
            shadowOf(Looper.getMainLooper()).idle()
            return (0 until list.adapter!!.itemCount).map {
                // Every row must be bound, which holds while the list is short enough to fit on
                // screen.
                val row = list.findViewHolderForAdapterPosition(it)!!.itemView
                val side = if (row.findViewById<View>(R.id.ll_chat_message_left).visibility == View.VISIBLE) "<" else ">"
                side + row.findViewById<TextView>(if (side == "<") R.id.txt_chat_message_left else R.id.txt_chat_message_right).text
            }
        }
        assertEquals(listOf("<Are you in on Thursday?"), shown())

        val toolbar = chat.findViewById<android.support.v7.widget.Toolbar>(R.id.toolbar)
        // Waits until the screen has set its title before Bia's client connects.
        StandIn.waitFor { toolbar.title == "Bia" }
        val biaPhone = ChatController("chatserver.example", context.resources.getInteger(R.integer.chatserver_hostport), bia.id, ana.id, ChatRoom.Type.USER)
        var received: ChatMessage? = null
        var biaConnected = false
        // Records the last message received and whether the connection succeeded; connecting and
        // error events are ignored.
        biaPhone.connect(object : ChatController.ChatListener {
            override fun onChatMessageReceived(chatMessage: ChatMessage) { received = chatMessage }
            override fun onConnecting(status: Boolean) {}
            override fun onConnected(status: Boolean) { biaConnected = status }
            override fun onError() {}
        })
        // Bia has to be connected before Ana sends, or the message would have no receiver.
        StandIn.waitFor { biaConnected }

        chat.findViewById<EditText>(R.id.chat).setText("Yes, at eight")
        chat.findViewById<View>(R.id.send).performClick()
        StandIn.waitFor { received != null }
        assertEquals("Yes, at eight", received!!.text)

        biaPhone.sendMessage("Great", null)
        // The third row is Bia's reply, arriving on the screen through the chat server.
        StandIn.waitFor { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("<Are you in on Thursday?", ">Yes, at eight", "<Great"), shown())
        // The sent message and the one received while the screen was open were stored in addition
        // to the seeded one, in this order.
        assertEquals(listOf("Are you in on Thursday?", "Yes, at eight", "Great"), db.getChatMessages(ana.id, bia.id).map { it.text })
        biaPhone.disconnect()
    }

    @Test
    fun anInlinePictureWithNoUriOpensInTheViewerFromASavedFile() {
        val bia = StandIn.signUp(context, "bia")
        val ana = StandIn.signUp(context, "ana")
        // A 20×20 bitmap stored as inline data, with no uri set on the message.
        receivedFromBia(ana.id, bia.id) { attachment = ImageUtil.convert(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)) }
        val chat = chatWithBia(bia.id)
        val list = chat.findViewById<RecyclerView>(R.id.chatList)
        StandIn.waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_attachment_left).performClick()

        // Robolectric records the started intent without opening the viewer.
        val viewer = shadowOf(chat).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, viewer.component!!.className)
        val image = viewer.getStringExtra("EXTRA_IMAGE_ARRAY")
        // The extra is a uri string whose path must already be an existing file when the viewer is
        // started.
        assertTrue("$image", image != null && File(Uri.parse(image).path!!).isFile)
    }
}
