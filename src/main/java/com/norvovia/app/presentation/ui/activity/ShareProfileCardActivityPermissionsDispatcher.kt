/*
 * Connects ShareProfileCardActivity to the runtime-permission flow for reading and writing
 * external storage. sharePrintScreenWithPermissionCheck either calls sharePrintScreen at once or
 * requests both permissions under code 24. The activity's onRequestPermissionsResult override must
 * forward to the two-argument function here, which picks the grant or denial handler.
 */
@file:JvmName("ShareProfileCardActivityPermissionsDispatcher")

package com.norvovia.app.presentation.ui.activity

import android.support.v4.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private const val REQUEST_SHAREPRINTSCREEN = 24

private val PERMISSION_SHAREPRINTSCREEN = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

internal fun ShareProfileCardActivity.sharePrintScreenWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHAREPRINTSCREEN)) {
        sharePrintScreen()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SHAREPRINTSCREEN, REQUEST_SHAREPRINTSCREEN)
    }
}

internal fun ShareProfileCardActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SHAREPRINTSCREEN -> {
            // verifyPermissions passes only when every entry is granted; otherwise the missing
            // rationale tells never-ask-again apart from a plain denial. Other request codes are
            // ignored.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                sharePrintScreen()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHAREPRINTSCREEN)) {
                    onStorageNeverAskAgain()
                } else {
                    onStoragePermissionsDenied()
                }
            }
        }
    }
}
