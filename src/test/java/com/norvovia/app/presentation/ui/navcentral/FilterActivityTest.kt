/*
 * Checks what FilterActivity returns as RESULT_OK, a FilterModel under INTENT_FILTER_DATA, after
 * options are tapped, after a filter is cleared, and after a place is picked on a location screen.
 * Each test opens the screen with a given model and taps option views in order. applied then taps
 * apply and reads the model back from the result intent. A distance of 20, a minimum age of 10 and
 * a maximum age of 60 are expected both from a fresh model and after clearing.
 */
package com.norvovia.app.presentation.ui.navcentral

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.data.model.FilterModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The filter of the suggested matches, and the model it hands back under INTENT_FILTER_DATA. */
@RunWith(RobolectricTestRunner::class)
class FilterActivityTest {

    /**
     * Builds and sets up the screen from the intent provideFilterIntent makes for the model; by
     * default the model is a fresh one.
     */
    private fun open(model: FilterModel = FilterModel()): FilterActivity =
            Robolectric.buildActivity(FilterActivity::class.java,
                    FilterActivity.provideFilterIntent(RuntimeEnvironment.getApplication(), model)).setup().get()

    /**
     * Clicks the views in the order given, so an id given twice is tapped twice.
     */
    private fun FilterActivity.tap(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick() }

    private fun FilterActivity.applied(): FilterModel {
        tap(R.id.applyFilter)
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        // The model taken from this extra is what the rest of the test inspects.
        return shadowOf(this).resultIntent.getParcelableExtra(FilterActivity.INTENT_FILTER_DATA)
    }

    @Test
    fun theChosenOptionsComeBackAndASecondTapTakesOneOut() {
        val screen = open()
        // Friday is tapped twice, so it is chosen and then taken out again, which leaves Sunday as
        // the only day.
        screen.tap(R.id.filterSunday, R.id.filterFriday, R.id.genderMale, R.id.fieldSand, R.id.price1To10,
                R.id.intensityFun, R.id.showOnlyTopOrganizer, R.id.filterFriday)

        val model = screen.applied()
        assertTrue(model.filtered)
        // Sunday, the only day left, comes back as 1.
        assertEquals(listOf(1), model.weekDays)
        assertEquals(listOf("M"), model.genders)
        assertEquals(listOf("A"), model.fieldTypes)
        assertEquals(listOf("1-10"), model.prices)
        assertEquals(listOf("F"), model.intensity)
        // No period was tapped, so period stays null.
        assertNull(model.period)
        assertEquals(true, model.topOrganizer)
        assertEquals(listOf(20, 10, 60), listOf(model.distance, model.minAge, model.maxAge))
    }

    @Test
    fun aSavedFilterIsShownAndClearingItGoesBackToTheDefaultsWhichFilterNothing() {
        val screen = open(FilterModel(filtered = true, topOrganizer = true, distance = 35, minAge = 18, maxAge = 40,
                genders = arrayListOf("F"), weekDays = arrayListOf(7)))
        // The saved distance of 35 shows as Up to 35 km, and a filtered model shows the clear
        // button.
        assertEquals("Up to 35 km", screen.findViewById<TextView>(R.id.distanceValue).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.clearFilter).visibility)

        screen.tap(R.id.clearFilter)
        val model = screen.applied()
        assertFalse(model.filtered)
        assertEquals(listOf(20, 10, 60), listOf(model.distance, model.minAge, model.maxAge))
        assertEquals(false, model.topOrganizer)
        // Cleared lists come back as null and not as empty lists.
        assertTrue(listOf(model.genders, model.weekDays, model.period, model.prices, model.intensity, model.fieldTypes).all { it == null })
    }

    @Test
    fun aPlacePickedOnTheLocationScreenBecomesTheFilterLocation() {
        val screen = open()
        screen.tap(R.id.distanceLocationValue)
        val pick = shadowOf(screen).nextStartedActivityForResult
        // Tapping the location opens FilterLocationActivity for a result, which the test answers
        // itself.
        assertEquals(FilterLocationActivity::class.java.name, pick.intent.component!!.className)

        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent()
                .putExtra(FilterLocationActivity.INTENT_LOCATION_NAME, "Pinheiros")
                .putExtra(FilterLocationActivity.INTENT_LOCATION_LATITUDE, -23.56)
                .putExtra(FilterLocationActivity.INTENT_LOCATION_LONGITUDE, -46.69))
        assertEquals("Pinheiros", screen.findViewById<TextView>(R.id.distanceLocationValue).text.toString())

        val model = screen.applied()
        assertTrue(model.usingCustomLocation)
        // The coordinates are sent as doubles and come back in the model as strings.
        assertEquals(listOf("Pinheiros", "-23.56", "-46.69"), listOf(model.customLocationName, model.latitude, model.longitude))
    }
}
