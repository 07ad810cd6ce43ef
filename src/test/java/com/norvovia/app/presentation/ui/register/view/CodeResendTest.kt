/*
 * Drives the sign-up's code screen in two cases. In the first, the user asks for the code by
 * e-mail instead of SMS. In the second, the server rejects the phone number and a new one is typed
 * into a dialog. The screen is opened as the register's last step, with a User in its intent and a
 * TOKEN_ANONYMOUS token set beforehand. Codes are read from StandIn.server.codeSentTo and typed
 * in. Success shows as the next activity started, or as a code reaching the new number.
 */
package com.norvovia.app.presentation.ui.register.view

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.presentation.ui.register.model.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** On the sign-up's code screen, the code asked for by e-mail instead, and a number the server finds invalid typed again. */
@RunWith(RobolectricTestRunner::class)
class CodeResendTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.server
        StandIn.token(context, "", "", NetworkUtils.TOKEN_ANONYMOUS)
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** The code screen as the register's last step opens it. */
    private fun open(phone: String, email: String) = Robolectric.buildActivity(SMSCodeValidationContainerActivity::class.java,
            Intent(context, SMSCodeValidationContainerActivity::class.java).putExtra("com.norvovia.app.Utils.SCREEN_TYPE", "com.norvovia.app.base.activity.creation")
                    .putExtra("com.norvovia.app.Utils.PROFILE", User(name = "Lia Reis", nickname = "liareis", email = email, position = "ST",
                            phoneDDI = "+55", phone = phone, logintype = "EML"))).setup().get()

    private fun SMSCodeValidationContainerActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theCodeSentByEmailMakesTheAccount() {
        val screen = open("5511987654001", "lia@example.com")
        screen.findViewById<TextView>(R.id.didntReceiveCode).performClick()
        // Idling lets the options show before the e-mail one is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<TextView>(R.id.sendEmail).performClick()
        // Once the code is asked for by e-mail, the number field shows the e-mail address.
        StandIn.waitFor { screen.findViewById<TextView>(R.id.number)?.text.toString() == "lia@example.com" }
        assertEquals(context.getString(R.string.SmsCodeEmailHeader), screen.text(R.id.header))

        // No submit button is tapped: typing the code is enough to go on.
        screen.findViewById<EditText>(R.id.smsCode).setText(StandIn.server.codeSentTo("lia@example.com"))
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the check that finds it keeps it
        // in next.
        StandIn.waitFor { next = shadowOf(screen).nextStartedActivity; next != null }
        assertEquals(SyncFootbuddiesActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun anInvalidNumberIsTypedAgainAndTheCodeGoesToTheNewOne() {
        // The server finds 5512 invalid, so a dialog asks for another number.
        val screen = open("5512", "")
        StandIn.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(context.getString(R.string.invalidNumberDialogMessage), dialog.customView!!.findViewById<TextView>(R.id.message).text.toString())
        dialog.customView!!.findViewById<EditText>(R.id.input).setText("11987654002")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()

        // The typed 11987654002 gets the DDI's 55 in front, giving 5511987654002, the number the
        // code must reach.
        StandIn.waitFor { StandIn.server.codeSentTo("5511987654002") != null }
        // The new number is then shown formatted.
        assertEquals("+55 (11) 98765-4002", screen.text(R.id.number))
    }
}
