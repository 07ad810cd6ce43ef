/*
 * Wraps two ChatActivity actions in runtime permission checks: each WithPermissionCheck function
 * runs its action at once when every listed permission is already held, and otherwise asks the
 * system for them under its own request code. The activity's permission callback must pass the
 * result to onRequestPermissionsResult here. It matches the code, runs the action on a full grant,
 * and otherwise picks one of two denial handlers.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Request code 0 identifies the storage request in the result callback, so it must differ from
 * REQUEST_STARTBOTTOMSHEET (1).
 */
private const val REQUEST_CHECKEXTERNALSTORAGEANDCONNECT: Int = 0

private val PERMISSION_CHECKEXTERNALSTORAGEANDCONNECT = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, 
        Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun ChatActivity.checkExternalStorageAndConnectWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHECKEXTERNALSTORAGEANDCONNECT)) {
        checkExternalStorageAndConnect()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CHECKEXTERNALSTORAGEANDCONNECT, REQUEST_CHECKEXTERNALSTORAGEANDCONNECT)
    }
}

fun ChatActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKEXTERNALSTORAGEANDCONNECT -> {
            // Every entry must be granted; denying either storage permission counts as a refusal.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkExternalStorageAndConnect()
            } else {
                // After a denial, no rationale means the user chose not to be asked again, so the
                // never-ask handler runs instead of the plain denial one.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKEXTERNALSTORAGEANDCONNECT)) {
                    onStorageNeverAskAgain()
                } else {
                    onStoragePermissionsDenied()
                }
            }
        }
        REQUEST_STARTBOTTOMSHEET -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startBottomSheet()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTBOTTOMSHEET)) {
                    onNeverAskAgain()
                } else {
                    onPermissionsDenied()
                }
            }
        }
    }
}

/**
 * File-private, so it does not clash with the same-named constant in the profile dispatcher.
 */
private var REQUEST_STARTBOTTOMSHEET: Int = 1

private val PERMISSION_STARTBOTTOMSHEET = arrayOf("android.permission.CAMERA")

fun ChatActivity.startBottomSheetWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_STARTBOTTOMSHEET)) {
        startBottomSheet()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_STARTBOTTOMSHEET, REQUEST_STARTBOTTOMSHEET)
    }
}
