/*
 * Checks the match detail's info tab: the organizer edits the description and turns on manual
 * approval, and a player opens the organizer's chat, profile and rating. It also checks that the
 * date is written day first in Spanish. Each test builds the match through TestMatches, opens the
 * detail screen, and follows each click into the next activity by rebuilding it from the intent
 * the click started. Results are checked both on screen and through TestMatches.details on the
 * server.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.Manifest
import android.content.Context
import android.content.Intent
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.data.model.OrganizerRanking
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.service.RankingService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.TestMatches
import com.norvovia.app.presentation.ui.activity.ChatActivity
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.time.LocalDateTime
import java.util.concurrent.Executors

/** The match detail's info tab, for its organizer and for a player. */
@RunWith(RobolectricTestRunner::class)
class MatchInfoTabTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.setUp()
        RxAndroidPlugins.reset()
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    @Test
    fun theOrganizerWritesTheDescriptionAndAsksToApprovePlayers() {
        val match = TestMatches.matchWithPlayers(context, 0).first
        val detail = TestMatches.detail(context, match).get()
        val description = detail.findViewById<EditText>(R.id.matchDetailsDescription)

        // The edit button makes the description editable, and the save button locks it again and
        // stores the text on the server.
        detail.findViewById<View>(R.id.matchDetailsEditDescription).performClick()
        StandIn.waitFor { description.isEnabled }
        description.setText("Bring a dark and a light shirt")
        detail.findViewById<View>(R.id.matchDetailsDescriptionSave).performClick()
        StandIn.waitFor { !description.isEnabled }
        assertEquals("Bring a dark and a light shirt", description.text.toString())
        assertEquals("Bring a dark and a light shirt", TestMatches.details(context, match).descriptionMatch)

        detail.findViewById<View>(R.id.matchDetailsApproveManually).performClick()
        // Tapping the approval option is expected to set isManualApproval on the server.
        StandIn.waitFor { TestMatches.details(context, match).isManualApproval == true }
    }

    @Test
    fun aPlayerOpensTheOrganizersChatAndProfile() {
        val (match, organizer) = TestMatches.matchWithPlayers(context, 0)
        TestMatches.joined(context, match, "bia")
        val detail = TestMatches.detail(context, match).get()
        val name = detail.findViewById<TextView>(R.id.matchDetailsOrganizerName)
        // The organizer's name as TestMatches gives it is expected to start with "org".
        assertTrue(name.text.startsWith("org"))

        // The chat connects (storage allowed, each socket read on its own thread) and is titled with the organizer's name.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool())
        detail.findViewById<View>(R.id.matchDetailsOrganizerChat).performClick()
        // The intent the chat click started is used to build ChatActivity, whose toolbar must show
        // the organizer's name.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        StandIn.waitFor { chat.findViewById<Toolbar>(R.id.toolbar).title == name.text }

        name.performClick()
        val started: Intent = shadowOf(detail).nextStartedActivity
        // The profile is opened for the organizer's id, passed under this extra key.
        assertEquals(organizer.id, started.getStringExtra("com.norvovia.app.Utils.PROFILE_ID"))
        val profile = Robolectric.buildActivity(DetailProfileActivity::class.java, started).setup().get()
        StandIn.waitFor { profile.findViewById<AppCompatTextView>(R.id.playerNameToolbarExpanded).text == name.text }
    }

    @Test
    fun aPlayerSeesTheOrganizersRatingAndRemovesTheirReview() {
        val (match, organizer) = TestMatches.matchWithPlayers(context, 0)
        TestMatches.joined(context, match, "bia")
        // One review is posted for the organizer on this match, so the info tab is expected to
        // format the count 1 into infoOrganizerRating.
        RetrofitApiCreator.getConfiguredRetrofit(context).create(RankingService::class.java)
                .rankingOrganizerV2("test", OrganizerRanking(match, organizer.id, true, "Well organized")).blockingFirst()
        val detail = TestMatches.detail(context, match).get()
        val rating = detail.findViewById<TextView>(R.id.matchDetailsOrganizerRating)
        assertEquals(context.getString(R.string.infoOrganizerRating).format(1), rating.text.toString())

        rating.performClick()
        val screen = Robolectric.buildActivity(OrganizerRatingActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.ratingList)
        StandIn.waitFor { list.isShown && list.findViewHolderForAdapterPosition(0) != null }
        // The ratings screen shows the count 1 and the review's text in its first row.
        assertEquals("1", screen.findViewById<TextView>(R.id.organizerNumberOfRUp).text.toString())
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Well organized", row.findViewById<TextView>(R.id.ratingDescription).text.toString())

        row.findViewById<View>(R.id.removeRating).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        StandIn.waitFor { screen.findViewById<View>(R.id.emptyState).isShown }
        // After removal, the count is 0, the empty state replaces the list, and the server reports
        // no organizer reviews.
        assertEquals("0", screen.findViewById<TextView>(R.id.organizerNumberOfRUp).text.toString())
        assertFalse(list.isShown)
        assertEquals(0, TestMatches.details(context, match).organizerReviews)
    }

    /** The qualifier is made the default locale (the app's language, es-US) and put back after the test by Robolectric. */
    @Test
    @Config(qualifiers = "es")
    fun inSpanishTheDateIsWrittenDayFirst() {
        // A fixed date far ahead keeps the match in the future and its weekday stable; the test
        // expects the weekday, then the day, then "de".
        val match = TestMatches.matchWithPlayers(context, 0, LocalDateTime.of(2031, 1, 4, 19, 30)).first
        val detail = TestMatches.detail(context, match).get()
        val date = detail.findViewById<AppCompatTextView>(R.id.matchDetailsDate).text.toString()
        assertTrue(date, date.startsWith("Sábado, 4 de "))
    }
}
