/*
 * Gates CreateProfileActivity's startBottomSheet behind storage read/write and camera permissions,
 * and requests all three under code 5 when any is missing.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

fun CreateProfileActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_STARTBOTTOMSHEET -> {
            // Only a full grant reacts; any denial leaves the sheet unopened with no callback.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startBottomSheet()
            }
        }
    }
}

/**
 * File-private, so it does not clash with the chat dispatcher's code 1 of the same name.
 */
private val REQUEST_STARTBOTTOMSHEET = 5

private val PERMISSION_STARTBOTTOMSHEET = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, 
        Manifest.permission.WRITE_EXTERNAL_STORAGE, 
        Manifest.permission.CAMERA)

fun CreateProfileActivity.startBottomSheetWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_STARTBOTTOMSHEET)) {
        startBottomSheet()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_STARTBOTTOMSHEET, REQUEST_STARTBOTTOMSHEET)
    }
}
