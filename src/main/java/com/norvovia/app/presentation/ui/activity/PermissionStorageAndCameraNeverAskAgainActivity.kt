/*
 * Shown after camera and storage permissions were refused for good. It explains how to grant them
 * in the app's system settings and closes with RESULT_OK once they are held. The title text
 * depends on a comeFrom extra, and the single button opens the app details page in settings.
 * onResume re-checks all three permissions each time the user comes back, so returning from
 * settings is what closes the screen.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import permissions.dispatcher.PermissionUtils

class PermissionStorageAndCameraNeverAskAgainActivity : CustomAppCompatActivity() {

    private val SCREEN_NAME_GA = "screen_camera_storage_neverask"

    private fun setupIntentExtras(){
        val intent = this.intent

        // Without the extra, or with a value that matches none of the three literal strings below,
        // the title keeps the text from the layout.
        if (intent.hasExtra("comeFrom")){
            when(intent.getStringExtra("comeFrom")){
                "com.norvovia.app.AppConstants.COME_FROM_ACCOUNT" -> findViewById<TextView>(R.id.mainTitle).text = getString(R.string.camera_storage_never_ask_again_main_text_account)
                "com.norvovia.app.AppConstants.COME_FROM_MATCH" -> findViewById<TextView>(R.id.mainTitle).text = getString(R.string.camera_storage_never_ask_again_main_text_match)
                "com.norvovia.app.AppConstants.COME_FROM_GROUP" -> findViewById<TextView>(R.id.mainTitle).text = getString(R.string.camera_storage_never_ask_again_main_text_group)
            }
        }
    }

    private fun setupListeners() {
        findViewById<Button>(R.id.goToSettings)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent = Intent()
                    // Opens this app's details page through a package: URI built from packageName,
                    // where the user can turn on the refused permissions.
                    intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    startActivity(intent)
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_camera_storage_never_ask_again)
        setupToolbar()
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white)
        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0) // Avoid all the statusbar space

        // Needs the layout in place, since it writes into the mainTitle view.
        setupIntentExtras()
        setupListeners()

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    override fun onResume() {
        super.onResume()
        // All three permissions must be granted; coming back from settings with any one still off
        // leaves the screen open.
        if (PermissionUtils.hasSelfPermissions(this, READ_EXTERNAL_STORAGE)
            && PermissionUtils.hasSelfPermissions(this, WRITE_EXTERNAL_STORAGE)
            && PermissionUtils.hasSelfPermissions(this, CAMERA)){
            // User has the permission granted. We can finish

            setResult(Activity.RESULT_OK)
            // Unlike the location screen, no exit animation is overridden here.
            finishAfterTransition()
        }
    }

}
