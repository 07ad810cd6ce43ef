/*
 * Holds one user's details in a mutable data class where every property has a default, so an empty
 * instance can be created and filled in field by field. Being Parcelable, it can be passed between
 * Android components in a Bundle or Intent.
 */
package com.norvovia.app.presentation.ui.register.model

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the CREATOR and the parceling code, so lint's missing-CREATOR warning is
 * suppressed. picFileDirectory is the only nullable property and defaults to null.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class User(
    var name: String = "",
    var nickname: String = "",
    var phoneDDI: String = "",
    var phoneWithoutDDI: String = "",
    var phone: String = "",
    var email: String     = "",
    var nationalityEmoji: String = "",
    var nationalityId: String = "",
    var teamID: Int = 0,
    var gender   : String = "",
    var position: String  = "",
    var birthday: String = "",
    var atk    : Int    = 0,
    var def    : Int    = 0,
    var skl    : Int    = 0,
    var str    : Int    = 0,
    var left   : Int    = 0,
    var top    : Int    = 0,
    var bot    : Int    = 0,
    var right  : Int    = 0,
    var picBase64: String = "",
    var picFileDirectory: Uri? = null,
    var picURL: String = "",
    var networkToken: String = "",
    var networkKey: String = "",
    var logintype: String = ""
) : Parcelable
