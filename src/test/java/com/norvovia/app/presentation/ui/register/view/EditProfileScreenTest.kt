/*
 * Drives the account editor under Robolectric against StandIn's server. Each test first signs up
 * an account and fills in its profile through the Api. It then opens EditProfileActivity and waits
 * for save to be enabled before touching any view. One test opens the team picker, checks the
 * teams listed, picks one, saves, and reads the saved team back from the server. The other changes
 * the e-mail to see the SMS-code screen started, then restores the value and expects the editor to
 * finish without a code.
 */
package com.norvovia.app.presentation.ui.register.view

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.presentation.ui.register.api.Api
import com.norvovia.app.presentation.ui.register.api.editUserAccountPost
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

/** The account editor as the profile's menu opens it. */
@RunWith(RobolectricTestRunner::class)
class EditProfileScreenTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The bare read of StandIn.server is kept for its side effect, since its value is
        // discarded.
        StandIn.server
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /**
     * Lazy, so Api.create runs only when a test first calls the API, after setUp has run.
     */
    private val api by lazy { Api.create(context) }

    /** The editor of a new account that has the rest of what sign-up sends (e-mail, gender, nationality, birthday), with no team. */
    private fun editorOfANewAccount(): EditProfileActivity {
        val ana = StandIn.signUp(context, "ana")
        // The account id goes into the e-mail so every sign-up gets its own address. The team is
        // null, which leaves the picker to offer the teams of the nationality "BRA". blockingFirst
        // waits for the server's reply, so the editor opened next loads the updated account.
        api.editUserAccount("t", editUserAccountPost(null, null, "ana${ana.id}@example.com", null, null, null, ana.phone, ana.code, "F", "BRA",
                "1995-04-02", true, null)).blockingFirst()
        val editor = Robolectric.buildActivity(EditProfileActivity::class.java, Intent(context, EditProfileActivity::class.java)).setup().get()
        // The editor counts as loaded only once save is enabled, so no click lands on a disabled
        // button.
        StandIn.waitFor { editor.findViewById<View>(R.id.save).isEnabled }
        return editor
    }

    @Test
    fun theTeamPickerListsThePreselectedCountrysTeamsAndTheTeamPickedIsSaved() {
        val editor = editorOfANewAccount()
        editor.findViewById<View>(R.id.favoriteTeam).performClick()
        var picker: MaterialDialog? = null
        // The dialog can show before its items arrive. The wait therefore polls until the latest
        // dialog has a non-empty item list, and keeps that dialog.
        StandIn.waitFor { picker = (ShadowDialog.getLatestDialog() as MaterialDialog).takeIf { !it.items.isNullOrEmpty() }; picker != null }
        assertEquals(listOf("Vila Nova FC", "Porto Azul EC"), picker!!.items!!.map { it.toString() })

        // Position 1 is the second item, "Porto Azul EC". It is selected as a tap in the list
        // would select it.
        picker!!.onItemSelected(picker, View(editor), 1, "", false)
        editor.findViewById<View>(R.id.save).performClick()
        // The editor finishing marks the save as done; only then is the account read back from the
        // server.
        StandIn.waitFor { editor.isFinishing }
        assertEquals("Porto Azul EC", api.getUserData("t").blockingFirst().teamName)
    }

    @Test
    fun anEmailChangedAndThenChangedBackIsSavedWithoutAnSmsCode() {
        val editor = editorOfANewAccount()
        val email = editor.findViewById<EditText>(R.id.email)
        val saved = email.text.toString()
        email.setText("changed@example.com")
        editor.findViewById<View>(R.id.save).performClick()
        // A changed e-mail makes save start SMSCodeValidationContainerActivity instead of
        // finishing.
        StandIn.waitFor { shadowOf(editor).nextStartedActivity?.component?.className == SMSCodeValidationContainerActivity::class.java.name }

        // With the loaded value back in place, nothing differs from the account, so save finishes
        // without asking for a code.
        email.setText(saved)
        editor.findViewById<View>(R.id.save).performClick()
        StandIn.waitFor { editor.isFinishing }
    }
}
