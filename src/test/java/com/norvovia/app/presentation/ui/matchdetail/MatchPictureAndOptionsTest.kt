/*
 * Drives the match detail screen under Robolectric through two flows: the organizer picks a
 * picture from a gallery and crops it, and a player reports the match and then adds it to the
 * calendar. Each test builds its match and screen through TestMatches and then acts on views and
 * dialogs. Outside activities never run here. The test reads each started intent from the activity
 * shadow and answers it itself with receiveResult. StandIn.setUp runs before each test and
 * StandIn.tearDown after it.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.CalendarContract
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.presentation.ui.TestMatches
import com.soundcloud.android.crop.Crop
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDate
import java.time.ZoneId

/** The organizer's picture for a match, and a player's report and calendar entry. */
// Real graphics: the picture shown is decoded from its file.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class MatchPictureAndOptionsTest {

    /**
     * The application Robolectric creates for the test; TestMatches and StandIn take it wherever
     * they need a Context.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.setUp()
        // Clears any scheduler hooks set on RxAndroidPlugins, so a main-thread scheduler set
        // elsewhere does not change how results reach the screen.
        RxAndroidPlugins.reset()
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** A square picture of [size] pixels written to [file]. */
    private fun picture(file: File, size: Int): Uri {
        // PNG is lossless, so the quality of 100 has no effect. The red fill only keeps the
        // picture from being blank, and the size is what the test later tells apart by width.
        file.outputStream().use { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    @Test
    fun theOrganizerPicksAPictureForTheMatch() {
        // The first of the returned pair is the match; its second part is not needed here.
        val match = TestMatches.matchWithPlayers(context, 0).first
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // A gallery app is installed.
        val gallery = ComponentName("gallery", "gallery.Pick")
        // An activity with a filter for ACTION_PICK on content URIs lets a pick intent resolve to
        // it, as it would to an installed gallery app.
        shadowOf(context.packageManager).apply {
            addActivityIfNotPresent(gallery)
            addIntentFilterForActivity(gallery, IntentFilter(Intent.ACTION_PICK).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("content") })
        }
        val detail = TestMatches.detail(context, match).get()

        detail.findViewById<View>(R.id.takePicture).performClick()
        // The sheet just opened is taken as the bottom sheet's last child, and its second child is
        // the grid of source tiles.
        val sheet = detail.findViewById<ViewGroup>(R.id.matchDetailBottomSheet).let { it.getChildAt(it.childCount - 1) as ViewGroup }
        val tiles = sheet.getChildAt(1) as GridView
        // Finds the tile whose view has the content description Gallery. first throws if no tile
        // has it, so a renamed or missing tile fails here and not later.
        tiles.performItemClick(null, (0 until tiles.count).first { tiles.adapter.getView(it, null, tiles).contentDescription == "Gallery" }, 0)

        // The gallery hands back a picture, and the crop step its square.
        val pick = shadowOf(detail).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The picked picture is 96 pixels square, so it can be told apart from the 64 pixel crop
        // written below.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture(File(context.cacheDir, "picked.png"), 96)))
        val crop = shadowOf(detail).nextStartedActivityForResult
        assertEquals(Crop.REQUEST_CROP, crop.requestCode)
        // No crop activity runs, so the test writes the cropped picture itself to the output URI
        // the crop intent names, and then answers with that same URI.
        val output = crop.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        picture(File(output.path!!), 64)
        shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(MediaStore.EXTRA_OUTPUT, output))

        val image = detail.findViewById<ImageView>(R.id.matchImage)
        // A width of 64 proves the view shows the cropped file and not the 96 pixel pick. The
        // check is repeated until it holds, since the image need not be set as soon as the result
        // arrives.
        StandIn.waitFor { (image.drawable as? BitmapDrawable)?.bitmap?.width == 64 }
        // A non-empty pictureHashMatch in the stored details shows the picture reached the match
        // and not just the view.
        assertFalse(TestMatches.details(context, match).pictureHashMatch.isNullOrEmpty())
    }

    @Test
    fun aPlayerReportsTheMatchAndAddsItToTheCalendar() {
        // Tomorrow at 20:00, so the match lies ahead; the begin and end times checked below are
        // computed from this same value.
        val start = LocalDate.now().plusDays(1).atTime(20, 0)
        val match = TestMatches.matchWithPlayers(context, 0, start).first
        TestMatches.joined(context, match, "bia")
        val detail = TestMatches.detail(context, match).get()

        shadowOf(detail).clickMenuItem(R.id.options)
        // Idling the main looper lets the options dialog show before its report item is looked up.
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.reportMatch).performClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as MaterialDialog).let {
            // The reason goes into the MaterialDialog's input before its positive button sends the
            // report.
            it.inputEditText!!.setText("Wrong address")
            it.getActionButton(DialogAction.POSITIVE).performClick()
        }
        // Success is read from the latest toast, whose text must equal the reportSend string.
        StandIn.waitFor { ShadowToast.getTextOfLatestToast() == context.getString(R.string.reportSend) }

        detail.findViewById<View>(R.id.matchDetailsDateClicker).performClick()
        ShadowLooper.idleMainLooper()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.addToCalendar).performClick()
        val event = shadowOf(detail).nextStartedActivity
        // The calendar is asked, by ACTION_INSERT on the events URI, to make a new event that
        // carries the match title.
        assertEquals(listOf(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI, "Thursday game"), listOf(event.action, event.data, event.getStringExtra("title")))
        assertEquals(start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        // The end is two hours after the start. For a start at 20:00 tomorrow, the end extra must
        // be 22:00 tomorrow, with both given as epoch milliseconds in the default zone.
        assertEquals(start.plusMinutes(120).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
    }
}
