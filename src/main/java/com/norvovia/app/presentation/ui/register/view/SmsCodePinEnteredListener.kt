package com.norvovia.app.presentation.ui.register.view

import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.norvovia.app.common.utils.ImageUtil
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.presentation.ui.register.api.createAccountPost
import com.norvovia.app.presentation.ui.register.api.editUserAccountPost

/**
 * Sends the code the user typed in ValidateSMSCodeFragment. Creating an account sends it with the
 * new account, and editing one with the changed data; both then go on through the fragment's
 * observers. Logging in asks for the session token with the phone and the code, as the create
 * path does once the account exists, and the fragment's receiver takes the answer.
 */
class SmsCodePinEnteredListener(private val fragment: ValidateSMSCodeFragment) : PinEntryEditText.OnPinEnteredListener {

    override fun onPinEntered(str: CharSequence) {
        val user = fragment.user
        val code = str.toString()
        when (fragment.screenType) {
            "com.norvovia.app.base.activity.login" -> {
                LocalBroadcastManager.getInstance(fragment.requireContext())
                    .registerReceiver(fragment.broadcastReceiver, IntentFilter("tokenBroadcastListener"))
                NetworkUtils.generateConnectionToken(
                    fragment.requireContext(), user.phone, code, user.logintype, user.networkKey, user.networkToken
                )
            }
            "com.norvovia.app.base.activity.edit" -> fragment.viewModel.editAccount(
                editUserAccountPost(
                    user.name, user.nickname, user.email, user.position, user.picBase64, "", user.phone,
                    code, user.gender, user.nationalityId, user.birthday, true, user.teamID
                )
            )
            else -> fragment.viewModel.createAccount(
                createAccountPost(
                    // The photo chosen at step 4 is kept as a file (picFileDirectory) until the account is made.
                    user.name, user.nickname, user.email, user.position,
                    user.picBase64.ifEmpty { ImageUtil.convert(ImageUtil.uriToBitmap(fragment.context, user.picFileDirectory)) }, user.picURL, user.phone,
                    user.logintype, user.networkToken, user.networkKey, code, user.gender, user.nationalityId,
                    user.birthday, user.atk, user.def, user.skl, user.str, true, user.teamID
                )
            )
        }
    }
}
