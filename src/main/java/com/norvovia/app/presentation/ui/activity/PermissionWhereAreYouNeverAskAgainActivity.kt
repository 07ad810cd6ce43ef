/*
 * Shown when location permission was refused for good, opened from
 * PermissionLocationActivity.openSettings. Its button opens this app's details page in system
 * settings. Each onResume checks both location permissions and closes the screen with RESULT_OK
 * once they are held.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import permissions.dispatcher.PermissionUtils

class PermissionWhereAreYouNeverAskAgainActivity : CustomAppCompatActivity() {

    private val SCREEN_NAME_GA = "screen_gps_neverask"

    private fun setupListeners() {
        findViewById<Button>(R.id.turnOnLocationButton)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val intentNeverAsk = Intent()
                    intentNeverAsk.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", packageName, null)
                    intentNeverAsk.data = uri
                    // Leaving for settings pauses this screen, so the onResume check runs again
                    // when the user comes back.
                    startActivity(intentNeverAsk)
                }
            })
    }

    /**
     * A plain finish with no result and no custom animation, so a caller waiting for a result gets
     * RESULT_CANCELED.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_where_are_you_never_ask_again)
        setupToolbar()
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white)
        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0) // Avoid all the statusbar space
        setupListeners()

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    override fun onResume() {
        super.onResume()
        // Both fine and coarse location must be granted in a single check; unlike
        // PermissionLocationActivity, whether device location is on does not matter here.
        if (PermissionUtils.hasSelfPermissions(this, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)){
            // User has the permission granted. We can finish

            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
