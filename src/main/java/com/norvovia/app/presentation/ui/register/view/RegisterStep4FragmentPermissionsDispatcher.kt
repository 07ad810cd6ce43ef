/*
 * Runs startBottomSheet only when camera and external storage read and write permissions are all
 * held, otherwise requests them under code 21, and routes the user's answer back to it or to one
 * of two denial handlers.
 */
@file:JvmName("RegisterStep4FragmentPermissionsDispatcher")

package com.norvovia.app.presentation.ui.register.view

import permissions.dispatcher.PermissionUtils

private const val REQUEST_STARTBOTTOMSHEET = 21


private val PERMISSION_STARTBOTTOMSHEET = arrayOf("android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")





fun RegisterStep4Fragment.startBottomSheetWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_STARTBOTTOMSHEET)) {
        startBottomSheet()
    } else {
        requestPermissions(PERMISSION_STARTBOTTOMSHEET, REQUEST_STARTBOTTOMSHEET)
    }
}

fun RegisterStep4Fragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_STARTBOTTOMSHEET -> {
            when {
                PermissionUtils.verifyPermissions(*grantResults) -> startBottomSheet()
                // A refusal with no rationale left to show is treated as permanent; otherwise the
                // user has only declined this time.
                !PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTBOTTOMSHEET) ->
                    onCameraAndStorageNeverAskAgain()
                else -> onCameraAndStoragePermissionDenied()
            }
        }
    }
}
