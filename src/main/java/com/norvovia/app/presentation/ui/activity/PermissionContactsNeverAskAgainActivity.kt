/*
 * Handles a contacts permission that the dialog can no longer request by sending the user to this
 * app's system settings page. onResume checks READ_CONTACTS again each time the screen returns to
 * the foreground. As soon as the permission is granted, the screen finishes with RESULT_OK so the
 * caller can continue.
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
import kotlinx.android.synthetic.main.activity_permission_contacts_never_ask_again.*
import permissions.dispatcher.PermissionUtils

class PermissionContactsNeverAskAgainActivity : CustomAppCompatActivity() {

	private val SCREEN_NAME_GA = "screen_contacts_neverask"

	private fun setupListeners(){
		allowContacts.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View?) {
				val intent = Intent()
				intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
				// The package-scheme URI built from packageName opens the details page for this
				// app, not for the whole system.
				intent.data = Uri.fromParts("package", packageName, null)
				startActivity(intent)
			}
		})
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_permission_contacts_never_ask_again)
		setupToolbar()
		supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white)
		toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
		
		setupListeners()

		AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
	}

	override fun onResume() {
		super.onResume()
		// This runs on the first resume as well, so if the permission is already granted on launch
		// the screen closes at once.
		if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.READ_CONTACTS)) {
			setResult(Activity.RESULT_OK)
			finish()
		}
	}
}
