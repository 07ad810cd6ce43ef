package com.norvovia.app.data.store.remote

import android.content.Context
import com.norvovia.app.R
import com.norvovia.app.common.connection.ChatController
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.ChatMessage
import com.norvovia.app.data.model.ChatRoom
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.service.ProfileService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** Issue 4 through the app's own clients against the stand-in server: tokens, an error answer, the chat. */
@RunWith(RobolectricTestRunner::class)
class AccountsAndChatTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val db get() = DBLiteConnection.getInstance(context)

    @Before
    fun setUp() = StandIn.setUp()

    @After
    fun tearDown() = StandIn.tearDown(context)

    @Test
    fun anonymousTokenThenLoginWithTheSentCodeThenSilentRenewalWithTheStoredCode() {
        StandIn.token(context, "", "", NetworkUtils.TOKEN_ANONYMOUS)
        assertEquals("TKN", db.tokenType)

        val ana = StandIn.signUp(context, "ana")
        assertEquals(ana.id, db.id)
        assertEquals(ana.code, db.lastLoginInformation.smsCode)

        // The stored token runs out: the interceptor renews it with the stored SMS code before the call.
        val expired = AppConstants.connectionToken
        db.removeConnectionToken()
        val level = ProfileService.create(context).getUserLevel("test").blockingFirst()
        assertFalse(level.error!!)
        assertNotEquals(expired, AppConstants.connectionToken)
        assertEquals(ana.id, db.id)
    }

    @Test
    fun aWrongCodeIsAnErrorAnswerAndNoTokenIsStored() {
        val ana = StandIn.signUp(context, "ana")
        val token = db.connectionToken
        val answer = StandIn.generic(context).getConnectionToken("OAuth", ana.phone, "x", NetworkUtils.TOKEN_EMAIL_OR_PHONE, "", "").execute().body()!!
        assertEquals(true, answer.error)
        assertEquals("Invalid code", answer.message)
        assertFalse(StandIn.token(context, ana.phone, "x", NetworkUtils.TOKEN_EMAIL_OR_PHONE))
        assertEquals(token, db.connectionToken)
    }

    @Test
    fun aTextSentByOneUserReachesTheOther() {
        val ana = StandIn.signUp(context, "ana")
        val bia = StandIn.signUp(context, "bia")
        val port = context.resources.getInteger(R.integer.chatserver_hostport)
        val connected = CopyOnWriteArrayList<String>()
        val received = CopyOnWriteArrayList<ChatMessage>()
        fun listener(name: String) = object : ChatController.ChatListener {
            override fun onChatMessageReceived(chatMessage: ChatMessage) {
                received.add(chatMessage)
            }
            override fun onConnecting(status: Boolean) {}
            override fun onConnected(status: Boolean) {
                if (status) connected.add(name)
            }
            override fun onError() {}
        }
        // Each client stands for a device of its own: in one process, AsyncTask's serial executor would run
        // one reading client at a time.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool())
        // The hosts the screens name; the setting points them at the stand-in.
        val anaChat = ChatController("chatserver.example", port, ana.id, bia.id, ChatRoom.Type.USER)
        val biaChat = ChatController("chatserver.example", port, bia.id, ana.id, ChatRoom.Type.USER)
        anaChat.connect(listener("ana"))
        biaChat.connect(listener("bia"))
        StandIn.waitFor { connected.size == 2 }

        anaChat.sendMessage("Eight o'clock at the park?", null)
        StandIn.waitFor { received.isNotEmpty() }
        assertEquals("Eight o'clock at the park?", received[0].text)
        assertEquals(ana.id, received[0].senderUserId)
        assertEquals(1, received.size)
        anaChat.disconnect()
        biaChat.disconnect()
    }
}
