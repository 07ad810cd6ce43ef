/*
 * Runs startBottomSheet on CreateProfileStep3Activity only once storage and camera permissions are
 * held. If they are missing it asks the system with request code 6. The activity must forward its
 * permission results to the handler below, which starts the bottom sheet on a grant or sends a
 * refusal to one of two callbacks.
 */
package com.norvovia.app.presentation.ui.activity

import android.support.v4.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private val PERMISSION_STARTBOTTOMSHEET = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")

private const val REQUEST_STARTBOTTOMSHEET = 6

fun CreateProfileStep3Activity.startBottomSheetWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_STARTBOTTOMSHEET)) {
        startBottomSheet()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_STARTBOTTOMSHEET, REQUEST_STARTBOTTOMSHEET)
    }
}
fun CreateProfileStep3Activity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_STARTBOTTOMSHEET -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startBottomSheet()
            } else {
                // A refusal with no rationale to show is treated as the user having chosen never
                // to be asked again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTBOTTOMSHEET)) {
                    onNeverAskAgain()
                } else {
                    onPermissionsDenied()
                }
            }
        }
    }
}
