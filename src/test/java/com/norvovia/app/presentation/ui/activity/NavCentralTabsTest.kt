/*
 * Checks the main screen's pager adapter on its own, outside NavCentralActivity, against a bare
 * FragmentActivity. tabs() builds a new adapter on each call, so a preference written before the
 * call changes the order it reads. The test checks the default order of four fragments and titles,
 * then the order with the preferred tab set to 2 and to 1.
 */
package com.norvovia.app.presentation.ui.activity

import android.support.v4.app.FragmentActivity
import com.norvovia.app.common.extension.getSharedPreferences
import com.norvovia.app.presentation.ui.fragment.NavCentralEstablishmentsFragment
import com.norvovia.app.presentation.ui.fragment.NavCentralFootbuddiesFragment
import com.norvovia.app.presentation.ui.fragment.NavCentralGroupsFragment
import com.norvovia.app.presentation.ui.fragment.NavCentralMatchesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The main screen's tabs, Matches or Groups first as the preferred tab says. */
@RunWith(RobolectricTestRunner::class)
class NavCentralTabsTest {

    /**
     * A bare FragmentActivity is enough, since the adapter only needs a fragment manager and a
     * context.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun tabs(): List<Pair<Class<*>, String>> {
        val adapter = NavCentralActivity.SetupViewPagerAdapter(activity.supportFragmentManager, activity)
        // Pairs each page's fragment class with its title, so one assertEquals checks both order
        // and names.
        return (0 until adapter.count).map { adapter.getItem(it)!!.javaClass to adapter.getPageTitle(it).toString() }
    }

    @Test
    fun matchesComeFirstUnlessTheUserPrefersGroups() {
        val matchesFirst = listOf(NavCentralMatchesFragment::class.java to "MATCHES", NavCentralGroupsFragment::class.java to "GROUPS",
                NavCentralFootbuddiesFragment::class.java to "FOOTBUDDIES", NavCentralEstablishmentsFragment::class.java to "FIELDS")
        assertEquals(matchesFirst, tabs())

        // commit() writes synchronously, so the adapter built next reads the new value.
        activity.getSharedPreferences().edit().putInt("APPITO_SHARED_PREFERENCES_PREFERED_TAB", 2).commit()
        // With the value 2, Groups and Matches swap and the other two tabs keep their places.
        assertEquals(listOf(matchesFirst[1], matchesFirst[0], matchesFirst[2], matchesFirst[3]), tabs())

        activity.getSharedPreferences().edit().putInt("APPITO_SHARED_PREFERENCES_PREFERED_TAB", 1).commit()
        // The value 1 gives the default order again, Matches first.
        assertTrue(tabs().first().first == NavCentralMatchesFragment::class.java)
    }
}
