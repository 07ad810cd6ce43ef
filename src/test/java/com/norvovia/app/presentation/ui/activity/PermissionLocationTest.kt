package com.norvovia.app.presentation.ui.activity

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.data.store.remote.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The location screen the main screen opens while the app may not read the location, and the one for a permission refused for good. */
@RunWith(RobolectricTestRunner::class)
class PermissionLocationTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val screen = Robolectric.buildActivity(PermissionLocationActivity::class.java, Intent(context, PermissionLocationActivity::class.java))

    /** The location is on; the permission not yet given. */
    @Before
    fun setUp() = shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

    /** Taps the permission's button and answers the system's request with [result]. */
    private fun answer(result: Int): Activity {
        val activity = screen.setup().get()
        activity.findViewById<View>(R.id.givePermission).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        return activity
    }

    @Test
    fun theScreenClosesOnceThePermissionIsGiven() {
        val activity = answer(PackageManager.PERMISSION_GRANTED)
        // The system's dialog paused the screen; it resumes as the dialog goes.
        screen.pause().resume()
        StandIn.waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aPermissionRefusedForGoodIsGivenInTheAppsSettings() {
        // Refused with "don't ask again": the system shows no reason to ask any more.
        val activity = answer(PackageManager.PERMISSION_DENIED)
        assertTrue(activity.isFinishing)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PermissionWhereAreYouNeverAskAgainActivity::class.java.name, next.component!!.className)
        val never = Robolectric.buildActivity(PermissionWhereAreYouNeverAskAgainActivity::class.java, next).setup()
        never.get().findViewById<View>(R.id.turnOnLocationButton).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(never.get()).nextStartedActivity.action)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        never.pause().resume()
        assertEquals(Activity.RESULT_OK, shadowOf(never.get()).resultCode)
        assertTrue(never.get().isFinishing)
    }
}
