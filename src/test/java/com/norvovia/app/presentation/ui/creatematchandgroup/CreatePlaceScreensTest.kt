/*
 * Checks that the place screen builds a new place from an address search, stores it on the server
 * and returns it to its caller. OneStreetGeocoder replaces Android's Geocoder for this test class
 * through @Config. It answers every reverse lookup, and every name search that contains "Augusta",
 * with one fixed São Paulo address. The test waits for each screen state by polling while
 * advancing the main looper 100 ms per round. At the end it checks the activity's result extras,
 * and that the server's top-10 list near the same coordinates holds the stored place.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

import android.app.Activity
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.createselectplace.GetTop10DTO
import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository
import com.norvovia.app.data.store.remote.service.SelectOrCreatePlaceService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.TestMatches
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.time.Duration
import java.util.Locale

/** The device's geocoder, which knows one street (Robolectric's knows none). */
@Implements(Geocoder::class)
class OneStreetGeocoder {
    /**
     * Reporting the geocoder as present lets code that checks Geocoder.isPresent go on to call the
     * lookups below.
     */
    companion object {
        @JvmStatic
        @Implementation
        fun isPresent() = true
    }

    /**
     * Both lookups return this address under different feature names; its coordinates are the ones
     * the test later queries the top-10 list with.
     */
    private fun address(name: String) = Address(Locale("pt", "BR")).apply {
        featureName = name; latitude = -23.553; longitude = -46.657; countryCode = "BR"
        thoroughfare = "Rua Augusta"; subThoroughfare = "1200"; locality = "São Paulo"; adminArea = "SP"
        setAddressLine(0, "Rua Augusta, 1200 - São Paulo - SP")
    }

    @Implementation
    fun getFromLocation(lat: Double, lon: Double, max: Int) = listOf(address("Rua Augusta, 1200"))

    @Implementation
    fun getFromLocationName(name: String, max: Int) = if (name.contains("Augusta")) listOf(address("Arena Augusta")) else emptyList()
}

/** A new place found by its address, named, stored on the server and handed back to the match's first step. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OneStreetGeocoder::class])
class CreatePlaceScreensTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.setUp()
        RxAndroidPlugins.reset()
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /**
     * Each poll first advances the main looper by 100 ms, so delayed posts run as well as queued
     * ones before done is checked.
     */
    private fun waitFor(done: () -> Boolean) = StandIn.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    @Test
    fun aPlaceFoundByItsAddressIsNamedStoredAndPicked() {
        StandIn.signUp(context, "caio")
        val screen = Robolectric.buildActivity(SelectOrCreateMatchPlaceActivity::class.java).setup().get()
        // The loader is expected to hide once the screen's first load has come back.
        waitFor { screen.findViewById<View>(R.id.loader).visibility == View.GONE }
        screen.findViewById<View>(R.id.createNewPlace).performClick()
        waitFor { screen.findViewById<View>(R.id.useCurrentLocation) != null }
        // Types the street and fires an editor action on the search bar, which is expected to run
        // the geocoder's name search.
        screen.findViewById<EditText>(R.id.searchBar).apply { setText("Rua Augusta") }.onEditorAction(3)
        val list = screen.findViewById<RecyclerView>(R.id.placesList)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        // The geocoder returns one address, so row 0 is the only result and tapping it moves to
        // naming the place.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { screen.findViewById<View>(R.id.placeName) != null }
        assertEquals("Rua Augusta, 1200 - São Paulo - SP", screen.findViewById<TextView>(R.id.placeAddress).text.toString())
        screen.findViewById<EditText>(R.id.placeName).setText("Arena Augusta")
        screen.findViewById<View>(R.id.createPlace).performClick()
        waitFor { screen.isFinishing }

        // The screen reports RESULT_OK with the new id and name under the same extras that
        // CreateMatchScreensTest feeds to the match's first step.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val id = shadowOf(screen).resultIntent.getStringExtra("id")
        assertEquals("Arena Augusta", shadowOf(screen).resultIntent.getStringExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_NAME"))
        // Queries places near the geocoder's coordinates; the first is expected to be the new
        // place, matching both id and name.
        val stored = TestMatches.blocking { SelectAndCreatePlaceRepository(RetrofitApiCreator.getConfiguredRetrofit(context)
                .create(SelectOrCreatePlaceService::class.java)).getTop10(GetTop10DTO(-23.553, -46.657)).blockingGet() }.places!!.first()
        assertEquals(listOf(id, "Arena Augusta"), listOf(stored.id, stored.name))
    }
}
