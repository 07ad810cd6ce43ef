package com.norvovia.app.presentation.ui.register.view

import android.content.Context
import android.content.Intent
import android.view.View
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
import org.robolectric.shadows.ShadowDialog

/** Job 12: the account editor as the profile's menu opens it. */
@RunWith(RobolectricTestRunner::class)
class EditProfileScreenTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.server
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    @Test
    fun theTeamPickerListsThePreselectedCountrysTeamsAndTheTeamPickedIsSaved() {
        val ana = StandIn.signUp(context, "ana")
        // The rest of what sign-up sends (e-mail, gender, nationality, birthday), with no team.
        val api = Api.create(context)
        api.editUserAccount("t", editUserAccountPost(null, null, "ana${ana.id}@example.com", null, null, null, ana.phone, ana.code, "F", "BRA",
                "1995-04-02", true, null)).blockingFirst()

        val editor = Robolectric.buildActivity(EditProfileActivity::class.java, Intent(context, EditProfileActivity::class.java)).setup().get()
        StandIn.waitFor { editor.findViewById<View>(R.id.save).isEnabled }
        editor.findViewById<View>(R.id.favoriteTeam).performClick()
        var picker: MaterialDialog? = null
        StandIn.waitFor { picker = (ShadowDialog.getLatestDialog() as MaterialDialog).takeIf { !it.items.isNullOrEmpty() }; picker != null }
        assertEquals(listOf("Vila Nova FC", "Porto Azul EC"), picker!!.items!!.map { it.toString() })

        picker!!.onItemSelected(picker, View(editor), 1, "", false)
        editor.findViewById<View>(R.id.save).performClick()
        StandIn.waitFor { editor.isFinishing }
        assertEquals("Porto Azul EC", api.getUserData("t").blockingFirst().teamName)
    }
}
