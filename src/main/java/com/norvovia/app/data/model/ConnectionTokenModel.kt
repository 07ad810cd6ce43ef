/*
 * Holds the fields of a connection or login result as one immutable value that Android can pass
 * between components through a Parcel.
 */
package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class ConnectionTokenModel(
    val level: Int? = 0,
    val token_type: String? = "",
    val error: Boolean? = false,
    val message: String? = "",
    val socialKey: String? = "",
    val access_token: String? = "",
    val existingUser: Boolean? = false,
    val phone: String? = "",
    val logged: Boolean? = false,
    val simpleData: String? = "",
    val nickname: String? = "",
    val id: String? = "",
    val fullname: String? = "",
    val expires_in: Int? = 0,
    val PreferredTab: Int? = 0,
    val SMSCodeNotFound: Boolean? = false,
    val email: String? = "",
    val status: String? = "",
    val SMSCode: String? = "",
) : Parcelable
