package com.norvovia.app.data.model

import android.graphics.Bitmap
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One chat line as the screens show it and the local store keeps it. [dateTime] is text that
 * sorts in time order (the store orders a room's messages by it).
 */
class ChatMessage {

    enum class Direction {
        SENT_MESSAGE, RECEIVED_MESSAGE;

        companion object {
            /** The stored name back to its direction; anything else is a received message. */
            @JvmStatic
            fun fromString(value: String?): Direction = values().firstOrNull { it.name == value } ?: RECEIVED_MESSAGE
        }
    }

    var messageId: String? = null
    var senderUserId: String? = null
    var senderName: String? = null
    var senderInitials: String? = null
    var userId: String? = null
    var chatRoomId: String? = null
    var text: String? = null
    var picHash: String? = null
    /** The picture sent with the message, as base64. */
    var attachment: String? = null
    /** Where that picture was saved on the device. */
    var attachmentUri: String? = null
    var dateTime: String? = null
    var isHistory: Boolean = false
    var direction: Direction? = null

    fun setDateTime(date: Date) {
        dateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date)
    }

    /** The picture scaled to fit a chat bubble (at most 400 px on its longer side). */
    fun generateThumbnail(bitmap: Bitmap): Bitmap {
        val longer = Math.max(bitmap.width, bitmap.height)
        if (longer <= THUMBNAIL_SIZE) return bitmap
        val scale = THUMBNAIL_SIZE.toFloat() / longer
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.width * scale), Math.round(bitmap.height * scale), true)
    }

    private companion object {
        const val THUMBNAIL_SIZE = 400
    }
}
