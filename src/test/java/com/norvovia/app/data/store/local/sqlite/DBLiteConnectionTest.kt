package com.norvovia.app.data.store.local.sqlite

import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.data.model.ChatMessage
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DBLiteConnectionTest {

    private val db = DBLiteConnection.getInstance(RuntimeEnvironment.getApplication())

    @After
    fun clear() {
        db.removeConnectionToken()
        db.removeLastLoginInformation()
    }

    @Test
    fun theTokenRowKeepsItsExpiryAndAccountUntilRemoved() {
        val expiry = System.currentTimeMillis() + 3_540_000
        db.removeConnectionToken()
        db.insertConnectionToken("bearer abc", 3600, expiry, "EML", "u1", "+5511999", "a@b.c", "Ana Souza", "ana", "3")

        assertEquals("bearer abc", db.connectionToken)
        assertEquals(3600, db.tokenExpiration)
        assertEquals(expiry, db.expirationDate.timeInMillis)
        assertEquals(listOf("EML", "u1", "+5511999", "a@b.c", "Ana Souza", "ana", "3"),
                listOf(db.tokenType, db.id, db.phone, db.email, db.fullname, db.nickname, db.level))

        // An edit of the account changes the stored row and the session in memory.
        db.updateNickname("aninha")
        db.updatePhone("+5511888")
        assertEquals("aninha", db.nickname)
        assertEquals("+5511888", AppConstants.phoneNumber)

        db.removeConnectionToken()
        assertNull(db.connectionToken)
        assertEquals(0, db.tokenExpiration)
        assertTrue(db.expirationDate.timeInMillis <= System.currentTimeMillis())
    }

    @Test
    fun theLastLoginComesBackInItsOrderWithEmptyTextForMissingValues() {
        assertNull(db.lastLoginInformation)

        db.insertLastLoginInformation("+5511999", "1234", "FAC", null, "fb-token")
        val login = db.lastLoginInformation

        assertEquals(listOf("+5511999", "1234", "FAC", "", "fb-token"),
                listOf(login.phoneOrNumber, login.smsCode, login.tokenType, login.networkId, login.networkToken))
        db.removeLastLoginInformation()
        assertNull(db.lastLoginInformation)
    }

    @Test
    fun aRoomGivesBackItsLatestTwentyMessagesOldestFirst() {
        val room = "room-" + System.nanoTime()
        val start = System.currentTimeMillis()
        for (i in 1..22) {
            db.insertChatMessage(ChatMessage().apply {
                userId = "me"
                chatRoomId = room
                messageId = "m$i"
                text = "text $i"
                setDateTime(Date(start + i * 1000L))
                direction = if (i % 2 == 0) ChatMessage.Direction.SENT_MESSAGE else ChatMessage.Direction.RECEIVED_MESSAGE
                isHistory = i == 22
                senderName = "Bruno Lima"
                senderInitials = "BL"
                attachmentUri = "content://pictures/$i"
            })
        }
        // Other users' and other rooms' messages stay out; a message with no user is not stored.
        db.insertChatMessage(ChatMessage().apply { userId = "other"; chatRoomId = room; setDateTime(Date(start)) })
        db.insertChatMessage(ChatMessage().apply { chatRoomId = room; direction = ChatMessage.Direction.SENT_MESSAGE })

        val messages = db.getChatMessages("me", room)

        assertEquals((3..22).map { "m$it" }, messages.map { it.messageId })
        val last = messages.last()
        assertEquals(ChatMessage.Direction.SENT_MESSAGE, last.direction)
        assertEquals(ChatMessage.Direction.RECEIVED_MESSAGE, messages.first().direction)
        assertTrue(last.isHistory)
        assertFalse(messages.first().isHistory)
        assertEquals(listOf("text 22", "Bruno Lima", "BL", "content://pictures/22", room),
                listOf(last.text, last.senderName, last.senderInitials, last.attachmentUri, last.chatRoomId))
    }
}
