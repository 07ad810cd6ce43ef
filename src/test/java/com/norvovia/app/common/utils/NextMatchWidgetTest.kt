/*
 * Uses Robolectric's AppWidgetManager shadow to place NextMatchWidget with its layout, clicks the
 * view with id widget, and expects SplashActivity as the next started activity.
 */
package com.norvovia.app.common.utils

import android.appwidget.AppWidgetManager
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.presentation.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home screen's widget, placed and then tapped, opens the app at its start. */
@RunWith(RobolectricTestRunner::class)
class NextMatchWidgetTest {

    @Test
    fun aTapOnTheWidgetOpensTheSplash() {
        val app = RuntimeEnvironment.getApplication()
        val home = shadowOf(AppWidgetManager.getInstance(app))
        // createWidget returns the new widget's id, and getViewFor looks up the view built for
        // that id.
        val widget = home.createWidget(NextMatchWidget::class.java, R.layout.next_match_widget)
        home.getViewFor(widget).findViewById<View>(R.id.widget).performClick()
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
