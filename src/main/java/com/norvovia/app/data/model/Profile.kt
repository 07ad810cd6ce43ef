package com.norvovia.app.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Profile/GetProfile. id, isYourself and isFootBuddy are never null; weight, height and shirtNumber
 * are kept as text, the form the measures widget shows and sends back.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class Profile(
    val id: String = "",
    val fullName: String? = null,
    val nickname: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val position: String? = null,
    val gender: String? = null,
    val birthday: String? = null,
    val about: String? = null,
    val availability: List<AvailabilityDayTime>? = null,
    val fieldTypes: HashSet<String>? = null,
    val weight: String? = null,
    val height: String? = null,
    val shirtNumber: String? = null,
    val nationalityID: String? = null,
    val level: Int? = null,
    val totalXP: Int? = null,
    val careerName: String? = null,
    val careerIcon: String? = null,
    val attack: Int? = null,
    val defense: Int? = null,
    val skill: Int? = null,
    val strength: Int? = null,
    val pictureHash: String? = null,
    val memberSinceAt: String? = null,
    val lastPlayedAt: String? = null,
    val createDate: String? = null,
    val isYourself: Boolean = false,
    val isFootBuddy: Boolean = false
) : Parcelable
