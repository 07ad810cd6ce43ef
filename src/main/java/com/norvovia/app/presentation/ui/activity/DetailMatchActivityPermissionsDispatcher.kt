/*
 * Runs startBottomSheet on DetailMatchActivity only once storage and camera permissions are held.
 * Otherwise it asks the system with request code 7. The activity must forward its permission
 * results to the handler, which starts the bottom sheet on a grant or routes a refusal to the
 * never-ask-again or denied callback.
 */
package com.norvovia.app.presentation.ui.activity

import android.support.v4.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private const val REQUEST_STARTBOTTOMSHEET = 7

private val PERMISSION_STARTBOTTOMSHEET = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")

fun DetailMatchActivity.startBottomSheetWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_STARTBOTTOMSHEET)) {
        startBottomSheet()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_STARTBOTTOMSHEET, REQUEST_STARTBOTTOMSHEET)
    }
}
fun DetailMatchActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_STARTBOTTOMSHEET -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startBottomSheet()
            } else {
                // A refusal with no rationale to show counts as never asking again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTBOTTOMSHEET)) {
                    onCameraAndStorageNeverAskAgain()
                } else {
                    onCameraAndStoragePermissionDenied()
                }
            }
        }
    }
}
