/*
 * Shown when the camera permission can no longer be requested from a dialog. A button opens the
 * system app-details page for this package. Each onResume, including a return from settings,
 * checks the camera permission again, and the screen closes with RESULT_OK once it is granted. A
 * "comeFrom" extra only swaps the main text.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import kotlinx.android.synthetic.main.activity_permission_camera_never_ask_again.*
import permissions.dispatcher.PermissionUtils

class PermissionCameraNeverAskAgainActivity : CustomAppCompatActivity() {

	private val SCREEN_NAME_GA = "screen_camera_neverask"

	private fun setupListeners(){
		goToSettings.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View?) {
				val intent = Intent()
				intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
				// The package scheme with this app's packageName targets its own details page,
				// where the user can grant the permission.
				val uri = Uri.fromParts("package", packageName, null)
				intent.data = uri
				startActivity(intent)
			}
		})
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_permission_camera_never_ask_again)
		setupToolbar()
		supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white)
		toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
		
		// Only the presence of the extra matters; its value is never read.
		if (intent.hasExtra("comeFrom")) {
			mainTitle.text = getString(R.string.camera_storage_never_ask_again_main_text_account)
		}

		setupListeners()

		AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
	}

	override fun onResume() {
		super.onResume()
		// No result is set while the permission is still missing, so the caller gets the default
		// cancel result if the user backs out.
		if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.CAMERA)) {
			setResult(Activity.RESULT_OK)
			finishAfterTransition()
		}
	}
	
}
