/*
 * Walks a group through its creation and then a rename. CreateMatchOrGroupActivity's group form
 * sends the name; the test cancels the InvitePlayersActivity it starts for a result, then builds
 * by hand the DetailGroupActivity started next. That screen's toolbar menu opens the same form
 * prefilled; the form's result is handed back to the detail screen, whose title must then show the
 * new name. Each name is also checked on the server through getGroupDetail, with the group id
 * taken from the detail intent.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.activity.DetailGroupActivity
import com.norvovia.app.presentation.ui.invite.InvitePlayersActivity
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A group made from the groups tab's "new group", then renamed from its screen's menu. */
@RunWith(RobolectricTestRunner::class)
class CreateGroupScreensTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs StandIn's own setup before any activity is built.
        StandIn.setUp()
        // Clears any scheduler hooks RxJava's Android plugins have, so the default main-thread
        // scheduler is used.
        RxAndroidPlugins.reset()
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** Types the group's name on the form and sends it. */
    private fun name(form: Activity, name: String) {
        form.findViewById<TextInputEditText>(R.id.groupName).setText(name)
        // The form sends the name it holds when this button is clicked.
        form.findViewById<View>(R.id.createGroupBottom).performClick()
    }

    /**
     * Reads the group's stored name with a blocking execute(), without the screens.
     */
    private fun stored(group: String) = RetrofitApiCreator.getConfiguredRetrofit(context).create(GenericService::class.java)
            .getGroupDetail("test", group).execute().body()!!.name

    @Test
    fun aGroupIsMadeThenRenamedFromItsScreen() {
        StandIn.signUp(context, "ana")
        // The intent from provideCreateGroupIntent opens the form in its create-group mode.
        val form = Robolectric.buildActivity(CreateMatchOrGroupActivity::class.java, CreateMatchOrGroupActivity.provideCreateGroupIntent(context)).setup().get()
        name(form, "Thursday friends")
        // The invite screen comes next; closed, it leads to the new group's screen.
        var invite: Intent? = null
        // nextStartedActivityForResult removes what it returns, so the first non-null intent is
        // kept.
        StandIn.waitFor { invite = shadowOf(form).nextStartedActivityForResult?.intent; invite != null }
        assertEquals(InvitePlayersActivity::class.java.name, invite!!.component!!.className)
        // Delivers a cancelled result to the form, which then opens the group's screen.
        shadowOf(form).receiveResult(invite, Activity.RESULT_CANCELED, null)
        val opened = shadowOf(form).nextStartedActivity
        assertEquals(DetailGroupActivity::class.java.name, opened.component!!.className)

        // As on a device, the first frame (which makes the menu the group's details fill) comes before the answer.
        val screen = Robolectric.buildActivity(DetailGroupActivity::class.java, opened).create().start().postCreate(null).visible()
        // 100 ms of looper time runs that first frame, which builds the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val detail = screen.resume().get()
        val title = detail.findViewById<TextView>(R.id.groupNameToolbarExpanded)
        // The title updates once the group's details load, so the test waits for it.
        StandIn.waitFor { title.text == "Thursday friends" }
        assertEquals("Thursday friends", stored(opened.getStringExtra("com.norvovia.app.Utils.GROUP_ID")))

        // The edit item exists only after the details have filled the menu.
        assertNotNull(detail.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.editGroup))
        shadowOf(detail).clickMenuItem(R.id.editGroup)
        val edit = shadowOf(detail).nextStartedActivityForResult
        // The edit intent starts the same form, which must show the current name.
        val editor = Robolectric.buildActivity(CreateMatchOrGroupActivity::class.java, edit.intent).setup().get()
        assertEquals("Thursday friends", editor.findViewById<TextInputEditText>(R.id.groupName).text.toString())
        name(editor, "Friday friends")
        // The form finishes once the rename is saved.
        StandIn.waitFor { editor.isFinishing }
        // Passes the form's result code and intent to the detail screen as the system would.
        shadowOf(detail).receiveResult(edit.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        StandIn.waitFor { title.text == "Friday friends" }
        assertEquals("Friday friends", stored(opened.getStringExtra("com.norvovia.app.Utils.GROUP_ID")))
    }
}
