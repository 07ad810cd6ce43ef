/*
 * Checks the screen shown after sign-up, plus the adapter behind its list. The first test signs up
 * two accounts and puts bia's number in the contacts Robolectric returns. It grants contact
 * permissions and opens SyncFootbuddiesActivity. Choosing groups must store tab 2 both in shared
 * preferences and on the server. Syncing must list bia as the only footbuddy, and start-play must
 * launch NavCentralActivity. The second test binds one FootbuddiesSyncAdapter holder twice,
 * checking that a contact with no picture clears what an earlier contact left there.
 */
package com.norvovia.app.presentation.ui.register.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.gson.Gson
import com.norvovia.app.R
import com.norvovia.app.common.extension.getSharedPreferences
import com.norvovia.app.data.model.CheckProfilePost
import com.norvovia.app.data.model.SyncContactsModel
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.presentation.ui.activity.NavCentralActivity
import com.norvovia.app.presentation.ui.register.adapter.FootbuddiesSyncAdapter
import org.json.JSONObject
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
import org.robolectric.fakes.RoboCursor

/** After signing up, the home tab chosen and the footbuddies found among the phone's contacts. */
@RunWith(RobolectricTestRunner::class)
class SyncFootbuddiesTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.server
        StandIn.startProviders(context)
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    @Test
    fun groupsFirstAndAContactWhoPlaysBecomesAFootbuddy() {
        val bia = StandIn.signUp(context, "bia")
        // Only bia's number goes into the contacts, so the synced list is expected to hold exactly
        // one row.
        StandIn.signUp(context, "ana")
        // The phone's contacts hold Bia's number; the user lets the app read them.
        shadowOf(context.contentResolver).setCursor(Phone.CONTENT_URI, RoboCursor().apply {
            setColumnNames(listOf(Phone.NUMBER))
            setResults(arrayOf(arrayOf<Any>(bia.phone)))
        })
        // With both permissions granted, permission checks for them pass under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        val screen = Robolectric.buildActivity(SyncFootbuddiesActivity::class.java, Intent(context, SyncFootbuddiesActivity::class.java)).setup().get()

        screen.findViewById<View>(R.id.selectGroups).performClick()
        // The stored tab is written asynchronously, so the wait polls until the groups choice has
        // saved the value 2.
        StandIn.waitFor { context.getSharedPreferences().getInt("APPITO_SHARED_PREFERENCES_PREFERED_TAB", 0) == 2 }
        screen.findViewById<View>(R.id.syncContacts).performClick()
        // The list or its adapter can be null before results arrive; the safe calls let the wait
        // keep polling instead of throwing.
        StandIn.waitFor { screen.findViewById<RecyclerView>(R.id.list)?.adapter?.itemCount == 1 }
        val list = screen.findViewById<RecyclerView>(R.id.list)
        // The row shows the signed-up nickname followed by "Silva".
        assertEquals("bia Silva", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.name).text.toString())
        // The same choice must also have reached the server, not only local preferences.
        assertEquals(2, ProfileService.create(context).checkProfileStatus("test", CheckProfilePost()).blockingFirst().preferredTab)

        screen.findViewById<View>(R.id.startPlay).performClick()
        assertEquals(NavCentralActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun aFootbuddyRowBoundAgainToAContactWithNoPictureShowsTheirInitials() {
        // Built from JSON through Gson, so the fields are filled as a server reply would fill
        // them. A null hash leaves Ana's pictureHash null.
        fun contact(name: String, hash: String?) = Gson().fromJson(JSONObject(mapOf("userID" to "1", "fullName" to name, "pictureHash" to hash)).toString(),
                SyncContactsModel.FriendsBean::class.java)
        // Position 0 is Bia, with a picture hash; position 1 is Ana, without one.
        val adapter = FootbuddiesSyncAdapter(context, arrayListOf(contact("Bia Silva", "h1"), contact("Ana Souza", null)))
        // The FrameLayout serves only as the parent for inflating the row.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, 0)
        // Bia's picture arrives, as the picture loader shows it.
        holder.photo.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // The holder now looks as it does after Bia's picture was shown: photo set, initials
        // hidden.
        holder.initial.visibility = View.GONE

        // Rebinding the same holder to Ana is the recycled-row case under test.
        adapter.onBindViewHolder(holder, 1)
        assertEquals(View.VISIBLE, holder.initial.visibility)
        // "AS" is taken from the first and last words of "Ana Souza".
        assertEquals("AS", holder.initial.text.toString())
        // Bia's bitmap must not stay on Ana's row.
        assertTrue(holder.photo.drawable !is BitmapDrawable)
    }
}
