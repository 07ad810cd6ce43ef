/*
 * Holds one friend entry; every field defaults to null, so readers must handle absent values.
 */
package com.norvovia.app.data.model

data class FriendsItem(
    val isMe:Boolean?=null,
    val pictureHash:String?=null,
    val pictureFile:String?=null,
    val level:Int?=null,
    val isManual:Boolean?=null,
    val nickname:String?=null,
    val fullName:String?=null,
    val position:String?=null,
    val userID:String?=null)
