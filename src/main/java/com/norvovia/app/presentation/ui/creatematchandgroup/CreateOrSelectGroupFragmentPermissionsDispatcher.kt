/*
 * Runs CreateOrSelectGroupFragment.startBottomSheet only behind a runtime check for storage and
 * camera permissions. startBottomSheetWithPermissionCheck calls it at once if all three are held,
 * otherwise requests them with code 2. The fragment must forward its permission result here, which
 * starts the sheet when every result is granted and otherwise reports never-ask-again or a plain
 * denial.
 */
@file:JvmName("CreateOrSelectGroupFragmentPermissionsDispatcher")

package com.norvovia.app.presentation.ui.creatematchandgroup

import permissions.dispatcher.PermissionUtils

private const val REQUEST_STARTBOTTOMSHEET = 2

private val PERMISSION_STARTBOTTOMSHEET = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")

fun CreateOrSelectGroupFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Request codes other than this one are ignored.
    when (requestCode) {
        REQUEST_STARTBOTTOMSHEET -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startBottomSheet()
            } else {
                // After a denial, no rationale being shown means the user chose not to be asked
                // again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTBOTTOMSHEET)) {
                    onCameraAndStorageNeverAskAgain()
                } else {
                    onCameraAndStoragePermissionDenied()
                }
            }
        }
    }
}

fun CreateOrSelectGroupFragment.startBottomSheetWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_STARTBOTTOMSHEET)) {
        startBottomSheet()
    } else {
        requestPermissions(PERMISSION_STARTBOTTOMSHEET, REQUEST_STARTBOTTOMSHEET)
    }
}
