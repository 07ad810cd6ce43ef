/*
 * Routes the storage permission request behind sharing a screenshot in ResumeResultActivity. The
 * check function calls sharePrintScreen when read and write storage are both held, and otherwise
 * requests them under code 22. The result handler calls sharePrintScreen on a full grant,
 * onStoragePermissionsDenied when a rationale may still be shown, and onStorageNeverAskAgain
 * otherwise.
 */
@file:JvmName("ResumeResultActivityPermissionsDispatcher")

package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_SHAREPRINTSCREEN = 22

private val PERMISSION_SHAREPRINTSCREEN = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun ResumeResultActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SHAREPRINTSCREEN -> {
            // Every entry must be granted; an empty grantResults, as when the request is
            // interrupted, counts as a denial.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                sharePrintScreen()
            } else {
                if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHAREPRINTSCREEN)) {
                    onStoragePermissionsDenied()
                } else {
                    // Reached when the system would show no rationale, which follows a refusal
                    // with don't ask again.
                    onStorageNeverAskAgain()
                }
            }
        }
    }
}

fun ResumeResultActivity.sharePrintScreenWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHAREPRINTSCREEN)) {
        sharePrintScreen()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_SHAREPRINTSCREEN, REQUEST_SHAREPRINTSCREEN)
    }
}
