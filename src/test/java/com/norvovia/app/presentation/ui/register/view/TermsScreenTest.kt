/*
 * Opens TermsActivity for a signed-up user with the boolean extra "id" set to true. It waits for
 * the terms text to load and compares it with what the Api returns. It then taps accept, expects
 * the screen to finish with RESULT_OK, and reads the account from the server to check that
 * acceptTerms is now true.
 */
package com.norvovia.app.presentation.ui.register.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.presentation.ui.register.api.Api
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The terms the splash asks a user to accept, shown from the server, and accepted there. */
@RunWith(RobolectricTestRunner::class)
class TermsScreenTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.server
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    @Test
    fun theTermsShownAreAcceptedAndTheScreenCloses() {
        StandIn.signUp(context, "tom")
        val screen = Robolectric.buildActivity(TermsActivity::class.java, Intent(context, TermsActivity::class.java).putExtra("id", true)).setup().get()
        val terms = screen.findViewById<AppCompatTextView>(R.id.terms)
        // The terms load asynchronously, so the wait keeps the comparison from running on an empty
        // view.
        StandIn.waitFor { terms.text.isNotEmpty() }
        assertEquals(Api.create(context).getTermsAndConditions("test").blockingFirst().terms, terms.text.toString())

        screen.findViewById<View>(R.id.accept).performClick()
        StandIn.waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // acceptTerms is nullable; the !! makes a null value fail the assertion with an exception.
        assertTrue(Api.create(context).getUserData("test").blockingFirst().acceptTerms!!)
    }
}
