/*
 * Runs SplashActivity again as the stored session changes and checks where each run leads: no
 * token, an anonymous token, an account missing data, one with unaccepted terms, then a complete
 * one. route() builds a new splash each time and waits until either an activity is started or a
 * new dialog shows. For a dialog it presses the right button and reads the activity started after
 * it. The steps depend on one another, because each changes the stored token or the server profile
 * that the next route() reads.
 */
package com.norvovia.app.presentation.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.presentation.ui.register.api.Api
import com.norvovia.app.presentation.ui.register.api.acceptPost
import com.norvovia.app.presentation.ui.register.api.createAccountPost
import com.norvovia.app.presentation.ui.register.view.EditProfileActivity
import com.norvovia.app.presentation.ui.register.view.TermsActivity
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

/** The app's start: SplashActivity routes by the stored token and the profile status the stand-in server reports. */
@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Read only for whatever its getter does.
        StandIn.server
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** Starts the splash and gives the screen it opens; a dialog it shows instead is accepted first. */
    private fun route(): Intent {
        // The dialog already on record is kept, so one left from an earlier route() is not taken
        // for a new one.
        val before: Dialog? = ShadowDialog.getLatestDialog()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        StandIn.waitFor {
            // nextStartedActivity removes the intent it returns, so it is kept in next on each
            // poll and not read twice.
            next = shadowOf(splash).nextStartedActivity
            next != null || ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing }
        }
        if (next == null) {
            // The right button accepts the dialog; idling then runs the start it triggers.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.rightButton).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(splash).nextStartedActivity
        }
        return next!!
    }

    @Test
    fun routesByTokenAndProfileStatus() {
        // Nothing stored yet, so the splash opens the intro.
        assertEquals(IntroAppActivity::class.java.name, route().component!!.className)

        StandIn.token(context, "", "", NetworkUtils.TOKEN_ANONYMOUS)
        assertEquals(LoginActivity::class.java.name, route().component!!.className)

        // An account without a position is incomplete: the dialog leads to the profile editor.
        val api = Api.create(context)
        // A phone number for a new account; the code it is sent is read back from StandIn.server.
        val phone = "5511987651001"
        api.sendSMSConfirmation("test", com.norvovia.app.presentation.ui.register.api.smsCodePost(phone)).blockingFirst()
        val code = StandIn.server.codeSentTo(phone)
        api.createAccount("test", createAccountPost("Tom Reis", "tomreis", "tom@example.com", null, "", "", phone, "EML",
                "", "", code, "M", "BRA", "1990-03-15", 50, 50, 50, 50, false, 0)).blockingFirst()
        // Logs in with the new account, so its profile decides the next route.
        StandIn.logIn(context, StandIn.Account("", phone, code))
        val editor = route()
        assertEquals(EditProfileActivity::class.java.name, editor.component!!.className)
        // The extra is read with false as default, so true shows the splash set it.
        assertEquals(true, editor.getBooleanExtra("id", false))

        // A complete profile whose terms are not accepted: the dialog leads to the terms, to accept.
        StandIn.signUp(context, "ivo")
        val terms = route()
        assertEquals(TermsActivity::class.java.name, terms.component!!.className)
        assertEquals(true, terms.getBooleanExtra("id", false))

        // Accepts the terms for the id now in the local database, the account just signed up.
        api.acceptTerms("test", acceptPost(DBLiteConnection.getInstance(context).id)).blockingFirst()
        val main = route()
        assertEquals(NavCentralActivity::class.java.name, main.component!!.className)
        // Read with true as default, so false shows the splash set the extra to false.
        assertEquals(false, main.getBooleanExtra("rateApp", true))
    }
}
