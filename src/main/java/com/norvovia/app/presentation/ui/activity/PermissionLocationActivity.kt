/*
 * Shows a screen that walks the user through granting location permission and turning on device
 * location, and closes it with RESULT_OK once both are in place. The givePermission button goes
 * through closeActivityWithPermissionCheck in the dispatcher file, which either calls
 * closeActivity directly or opens the system dialog. The answer comes back through
 * onRequestPermissionsResult, which hands it to the two-argument extension, and a permanent
 * refusal lands in openSettings. Each onResume re-reads both states and restyles the two buttons,
 * so coming back from the dialog or from settings refreshes the screen; when both hold, a Timer
 * closes the activity.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import org.jetbrains.anko.startActivity
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.RuntimePermissions
import java.util.Timer
import java.util.TimerTask

@RuntimePermissions
class PermissionLocationActivity : CustomAppCompatActivity() {

    /**
     * Screen name sent to analytics once per onCreate.
     */
    private val SCREEN_NAME_GA = "screen_gps_allow"

    /**
     * Pending auto-close timer from the last onResume that found both conditions met, null until
     * then; it is kept so a later resume can cancel it before scheduling another.
     */
    private var closeTimer: Timer? = null

    private fun setupListeners() {
        findViewById<AppCompatButton>(R.id.givePermission)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Calls closeActivity at once when both location permissions are already held;
                    // otherwise the system dialog pauses this activity, and onResume runs again
                    // after the dialog closes.
                    closeActivityWithPermissionCheck()
                }
            })
        findViewById<AppCompatButton>(R.id.enableGPS)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Turning location on is left to AppConstants; this screen only sees the
                    // outcome on the next onResume, which re-checks isLocationEnabled.
                    AppConstants.enableLocation(this@PermissionLocationActivity)
                }
            })
    }

    /**
     * The annotation lists the same two permissions as PERMISSION_CLOSEACTIVITY in the dispatcher
     * file, which calls this method after a full grant.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun closeActivity(){

    }

    /**
     * Leaves without setting a result, so a caller waiting for one gets RESULT_CANCELED;
     * openSettings also closes the screen through here.
     */
    override fun onBackPressed() {
        finish()
        // Must come right after finish so the slide-down exit replaces the default transition.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_location)
        setupToolbar()
        // The non-null assertion depends on setupToolbar having installed a support action bar, so
        // the order of these two calls matters.
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white)
        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0) // Avoid all the statusbar space
        // Must follow setContentView, because the listeners look up the buttons by id.
        setupListeners()

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // NOTE: delegate the permission handling to generated method
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()

        // Both conditions are tested together first; only when one is missing does the else branch
        // test each on its own and style the buttons separately.
        if (AppConstants.hasLocationPermissionAndLocationIsEnabled(applicationContext)){
            // User has the permission granted. We can finish

            findViewById<AppCompatButton>(R.id.enableGPS).isEnabled = false
            // Each finished step is disabled and dimmed to 30% opacity so it can't be pressed
            // again.
            findViewById<AppCompatButton>(R.id.enableGPS).alpha = 0.3F
            findViewById<AppCompatButton>(R.id.givePermission).isEnabled = false
            findViewById<AppCompatButton>(R.id.givePermission).alpha = 0.3F
            // Loaded once and set on both buttons as the right-hand drawable.
            val drawable = resources.getDrawable(R.drawable.ic_check_circle, null)
            findViewById<AppCompatButton>(R.id.enableGPS).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            findViewById<AppCompatButton>(R.id.givePermission).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

            // The 600 ms delay keeps the ticks visible before the screen slides away. RESULT_OK
            // tells the caller that permission and location are both in place.
            // The Timer runs off the main thread, so the closing goes through runOnUiThread. A
            // later resume replaces the pending Timer instead of adding one.
            closeTimer?.cancel()
            val timer = Timer()
            closeTimer = timer
            timer.schedule(object : TimerTask(){
                override fun run() {
                    // Cancelling from inside run lets this single task finish and then stops the
                    // Timer's background thread.
                    timer.cancel()
                    runOnUiThread {
                        this@PermissionLocationActivity.setResult(Activity.RESULT_OK)
                        // finishAfterTransition plays an exit scene transition, if one is set,
                        // before finishing; the next line replaces the window animation with the
                        // slide-down.
                        this@PermissionLocationActivity.finishAfterTransition()
                        this@PermissionLocationActivity.overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down)
                    }
                }
            }, 600)

        } else {
            // Check which has failed

            if (AppConstants.isLocationEnabled(applicationContext)) {
                // User already enabled the location

                findViewById<AppCompatButton>(R.id.enableGPS).isEnabled = false
                // In this branch location is on but permission is missing, so only enableGPS gets
                // the finished style.
                findViewById<AppCompatButton>(R.id.enableGPS).alpha = 0.3F
                val drawable = resources.getDrawable(R.drawable.ic_check_circle, null)
                findViewById<AppCompatButton>(R.id.enableGPS).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            } else {
                // User has not enabled the location
                findViewById<AppCompatButton>(R.id.enableGPS).isEnabled = true
                // Restores full opacity and clears the tick, which undoes a finished style from an
                // earlier resume if location was switched off since then.
                findViewById<AppCompatButton>(R.id.enableGPS).alpha = 1F
                findViewById<AppCompatButton>(R.id.enableGPS).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }

            if (AppConstants.hasLocationPermission(applicationContext)){
                // User already enabled the permission

                findViewById<AppCompatButton>(R.id.givePermission).isEnabled = false
                // Same finished style as enableGPS, applied when only the permission is already
                // granted.
                findViewById<AppCompatButton>(R.id.givePermission).alpha = 0.3F
                val drawable = resources.getDrawable(R.drawable.ic_check_circle, null)
                findViewById<AppCompatButton>(R.id.givePermission).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

            } else {
                // User has not given the permission for the app

                findViewById<AppCompatButton>(R.id.givePermission).isEnabled = true
                // Re-enabled so the user can request again, for example after revoking the
                // permission in settings.
                findViewById<AppCompatButton>(R.id.givePermission).alpha = 1F
                findViewById<AppCompatButton>(R.id.givePermission).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
    }

    /**
     * The dispatcher calls this when the request is denied and no rationale would be shown; it
     * opens the settings-help screen and then closes this one, so no result is set.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun openSettings(){
        // Open our where you are screen

        startActivity<PermissionWhereAreYouNeverAskAgainActivity>()
        // Runs after startActivity, so the new screen is already launching while this one slides
        // out.
        onBackPressed()
    }

}
