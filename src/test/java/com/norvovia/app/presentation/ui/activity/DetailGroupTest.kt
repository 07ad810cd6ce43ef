/*
 * Checks that DetailGroupActivity sorts a group's matches by start time into the next list and the
 * previous list. It runs twice: once for a group with one future match and one past match, and
 * once for a group with only a past match. The group helper uses the app's own repositories to
 * create a group, a place and one match for each name and start pair, blocking on each request.
 * The test opens the screen, waits until the group reaches its fragments, and reads the match
 * names from whichever list is shown.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.creatematch.CreateMatchDTO
import com.norvovia.app.data.store.remote.dto.createorselectgroup.CreateAndEditGroupDTO
import com.norvovia.app.data.store.remote.dto.createselectplace.CreateNewPlaceDTO
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateMatchRepository
import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository
import com.norvovia.app.data.store.remote.service.CreateMatchService
import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService
import com.norvovia.app.data.store.remote.service.SelectOrCreatePlaceService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.TestMatches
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
import java.time.LocalDateTime

/** A group's matches tab. */
@RunWith(RobolectricTestRunner::class)
class DetailGroupTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /** The server only: the screen's answers come on the main looper, as on a device. */
    @Before
    fun setUp() {
        StandIn.server
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** A group of the user with a match at each of [starts]; its id. */
    private fun group(vararg starts: Pair<String, LocalDateTime>): String = TestMatches.blocking {
        val retrofit = RetrofitApiCreator.getConfiguredRetrofit(context)
        // The id is taken with !!, so a save that returns no id fails here instead of producing an
        // empty group extra.
        val group = retrofit.create(SelectOrCreateGroupService::class.java).saveGroupData("test", CreateAndEditGroupDTO(name = "Thursday friends")).blockingFirst().id!!
        val place = SelectAndCreatePlaceRepository(retrofit.create(SelectOrCreatePlaceService::class.java))
                .createNewPlace(CreateNewPlaceDTO(name = "Campo do Parque", address = "Rua 1", latitude = "-23.5", longitude = "-46.6")).blockingGet()
        // startTime is cut to hours and minutes: withNano(0) followed by substring(0, 5) turns
        // 18:42:07 into "18:42". Each match lasts 60 minutes, so a start one day ahead is upcoming
        // and a start one day back is over.
        for ((name, start) in starts) CreateMatchRepository(retrofit.create(CreateMatchService::class.java)).createNewMatch(CreateMatchDTO(name = name,
                date = start.toLocalDate().toString(), startTime = start.toLocalTime().withNano(0).toString().substring(0, 5), groupID = group,
                finishTimeMinutes = 60, placeID = place.id, spots = 10, privacy = "P", fieldType = "S", matchType = "5x5", gender = "X", price = 10, intensity = "M")).blockingGet()
        group
    }

    @Test
    fun theMatchesTabShowsTheNextAndPastMatchesAlsoWhenTheGroupComesBeforeItsTabs() {
        StandIn.signUp(context, "ana")
        val next = "Next game" to LocalDateTime.now().plusDays(1)
        val past = "Last game" to LocalDateTime.now().minusDays(1)
        // In the first pass the next list should hold "Next game". In the second pass
        // starts.filter { it != past } is empty, so the next list must show nothing.
        for (starts in listOf(arrayOf(next, past), arrayOf(past))) {
            // Opened as a group card opens it; the group's details come before the first frame lays out the tabs.
            val screen = Robolectric.buildActivity(DetailGroupActivity::class.java, Intent(context, DetailGroupActivity::class.java)
                    .putExtra("com.norvovia.app.Utils.GROUP_ID", group(*starts))).create().start().resume()
            // A non-null getGroupToFragment marks the point where the group's details have
            // arrived. At that point the activity has not yet been made visible.
            StandIn.waitFor { screen.get().getGroupToFragment() != null }
            val detail = screen.visible().get()
            // shown returns the names in a list's laid-out children, but only while the list is on
            // screen. A list that is missing or hidden gives an empty list.
            fun shown(list: Int) = detail.findViewById<RecyclerView>(list)?.takeIf { it.isShown }
                    ?.let { l -> (0 until l.childCount).map { l.getChildAt(it).findViewById<TextView>(R.id.matchName).text.toString() } }.orEmpty()
            // Each poll moves the main looper on by 50 ms so that posted answers and layout run.
            // The wait is on the previous list because it is non-empty in both passes.
            StandIn.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); shown(R.id.previousMatchesList).isNotEmpty() }
            assertEquals(starts.filter { it != past }.map { it.first }, shown(R.id.nextMatchesList))
            assertEquals(listOf(past.first), shown(R.id.previousMatchesList))
        }
    }
}
