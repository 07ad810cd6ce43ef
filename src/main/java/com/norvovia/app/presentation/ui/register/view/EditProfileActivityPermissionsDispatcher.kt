/*
 * Gates startBottomSheet on EditProfileActivity behind storage and camera permissions. It runs at
 * once when all are held. Otherwise a request is made, and the result callback decides whether to
 * start, report a denial or report never-ask-again.
 */
@file:JvmName("EditProfileActivityPermissionsDispatcher")

package com.norvovia.app.presentation.ui.register.view

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Request code that ties the request made below to its branch in onRequestPermissionsResult. Any
 * other code is ignored there.
 */
private const val REQUEST_STARTBOTTOMSHEET = 12

private val PERMISSION_STARTBOTTOMSHEET = arrayOf("android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE","android.permission.CAMERA")

fun EditProfileActivity.startBottomSheetWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_STARTBOTTOMSHEET)) {
        startBottomSheet()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_STARTBOTTOMSHEET, REQUEST_STARTBOTTOMSHEET)
    }
}

fun EditProfileActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_STARTBOTTOMSHEET -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            startBottomSheet()
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTBOTTOMSHEET)) {
            onCameraAndStorageNeverAskAgain()
        } else {
            onCameraAndStoragePermissionDenied()
        }
    }
}
