package com.norvovia.app.presentation.ui.register.view

import android.content.Context
import android.view.View
import com.norvovia.app.presentation.ui.register.model.User

/**
 * The form that the nationality, country and team pickers fill in: EditProfileActivity, or
 * RegisterStep2Fragment in the register flow. The picked values go to its user.
 */
interface ProfileForm {
    var user: User
    var selectedCountry: String
    var nationalityInputed: Boolean
    fun enableLoader(enable: Boolean)
    fun checkButtonAvailability()
    fun getString(resId: Int): String
    fun <T : View> findViewById(id: Int): T
    fun getContext(): Context?
}
