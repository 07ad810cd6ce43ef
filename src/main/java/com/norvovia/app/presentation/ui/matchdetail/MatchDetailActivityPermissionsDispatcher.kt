/*
 * Gates startBottomSheet behind storage and camera permissions.
 * startBottomSheetWithPermissionCheck runs it at once if all three are held, else requests them
 * with code 18. The activity must forward its permission result to onRequestPermissionsResult,
 * which runs startBottomSheet on a full grant and otherwise calls a denial handler.
 */
@file:JvmName("MatchDetailActivityPermissionsDispatcher")

package com.norvovia.app.presentation.ui.matchdetail

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val REQUEST_STARTBOTTOMSHEET = 18

private val PERMISSION_STARTBOTTOMSHEET = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")

fun MatchDetailActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Results for any other request code are ignored.
    when (requestCode) {
        REQUEST_STARTBOTTOMSHEET -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startBottomSheet()
            } else {
                // A denial with no rationale to show means the user chose not to be asked again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTBOTTOMSHEET)) {
                    onCameraAndStorageNeverAskAgain()
                } else {
                    onCameraAndStoragePermissionDenied()
                }
            }
        }
    }
}

fun MatchDetailActivity.startBottomSheetWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_STARTBOTTOMSHEET)) {
        startBottomSheet()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_STARTBOTTOMSHEET, REQUEST_STARTBOTTOMSHEET)
    }
}
