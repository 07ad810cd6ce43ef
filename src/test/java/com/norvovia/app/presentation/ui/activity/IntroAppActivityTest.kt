/*
 * Drives the intro screen under Robolectric, with an anonymous token stored through StandIn before
 * the test and cleared after it. The test swipes the pager to its fourth page with synthetic touch
 * events and checks that the skip label is hidden there and that the enter button starts
 * NavCentralActivity. It then opens a fresh intro, taps skip, and builds the main screen from the
 * started intent to see it start LoginActivity. swipeLeft must send its touch events, advance the
 * looper and finish the scroll in that order, or currentItem is read before the pager lands.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.store.remote.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The intro the splash opens on a first start, its pages, and Skip to the main screen, which asks a new user to log in. */
@RunWith(RobolectricTestRunner::class)
class IntroAppActivityTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.server
        // The token is stored before any activity is built, so the main screen reached through
        // skip already finds an anonymous session.
        StandIn.token(context, "", "", NetworkUtils.TOKEN_ANONYMOUS)
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /**
     * setup() runs the whole start-up lifecycle, so each call gives a new resumed intro on page 0;
     * the skip path needs that second, untouched instance.
     */
    private fun open() = Robolectric.buildActivity(IntroAppActivity::class.java, Intent(context, IntroAppActivity::class.java)).setup().get()

    /** A swipe to the next page, then the frames that let the pager settle on it (a settle lasts 600 ms at most). */
    private fun ViewPager.swipeLeft() {
        // All three events share one down time, so the pager reads them as one gesture; their
        // event times are t, t+50 and t+100.
        val t = SystemClock.uptimeMillis()
        // x goes from 90% to 10% of the width at a fixed y of 300, a leftward drag of 80% of the
        // pager; three such swipes land on page 3.
        listOf(MotionEvent.ACTION_DOWN to 0.9f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_UP to 0.1f).forEachIndexed { i, (action, x) ->
            dispatchTouchEvent(MotionEvent.obtain(t, t + 50L * i, action, width * x, 300f, 0))
        }
        // Moves the main looper's clock past the longest settle, so the posted scroll frames run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // Calling computeScroll directly lets the scroller apply its end position once the clock
        // is past it; the final idle runs what that completion posts.
        computeScroll()
        computeScroll()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theLastPageEntersInsteadOfSkipAndBothOpenTheMainScreenWhichAsksToLogIn() {
        val intro = open()
        val pager = intro.findViewById<ViewPager>(R.id.container)
        repeat(3) { pager.swipeLeft() }
        assertEquals(3, pager.currentItem)
        // INVISIBLE rather than GONE: the label stays in the layout, just not drawn.
        assertEquals(View.INVISIBLE, intro.findViewById<View>(R.id.labelSkip).visibility)
        intro.findViewById<View>(R.id.enter).performClick()
        assertEquals(NavCentralActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)

        val skipped = open()
        skipped.findViewById<View>(R.id.labelSkip).performClick()
        // Builds the intent skip produced as a real activity, so the main screen's own routing of
        // the anonymous session can be seen.
        val main = Robolectric.buildActivity(NavCentralActivity::class.java, shadowOf(skipped).nextStartedActivity).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
