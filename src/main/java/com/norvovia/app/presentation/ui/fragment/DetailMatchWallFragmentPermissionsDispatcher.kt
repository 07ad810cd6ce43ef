/*
 * Puts two DetailMatchWallFragment actions behind runtime permissions: storage read and write for
 * checkExternalStorageAndConnect, and the camera for startBottomSheet. Each WithPermissionCheck
 * wrapper runs its action at once when every permission is held, and otherwise asks the system
 * under that action's own request code. The fragment's permission callback has to pass the result
 * to onRequestPermissionsResult. That method matches the code and runs either the action or one of
 * two denial handlers.
 */
@file:JvmName("DetailMatchWallFragmentPermissionsDispatcher")

package com.norvovia.app.presentation.ui.fragment

import android.Manifest

import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHECKEXTERNALSTORAGEANDCONNECT = 8

private val PERMISSION_CHECKEXTERNALSTORAGEANDCONNECT = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun DetailMatchWallFragment.checkExternalStorageAndConnectWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_CHECKEXTERNALSTORAGEANDCONNECT)) {
        checkExternalStorageAndConnect()
    } else {
        requestPermissions(PERMISSION_CHECKEXTERNALSTORAGEANDCONNECT, REQUEST_CHECKEXTERNALSTORAGEANDCONNECT)
    }
}

private var REQUEST_STARTBOTTOMSHEET = 9

private val PERMISSION_STARTBOTTOMSHEET = arrayOf(Manifest.permission.CAMERA)

fun DetailMatchWallFragment.startBottomSheetWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_STARTBOTTOMSHEET)) {
        startBottomSheet()
    } else {
        requestPermissions(PERMISSION_STARTBOTTOMSHEET, REQUEST_STARTBOTTOMSHEET)
    }
}

/**
 * Any other request code falls through and nothing runs. Each branch runs its action only when
 * verifyPermissions finds every result granted.
 */
fun DetailMatchWallFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_STARTBOTTOMSHEET ->
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    startBottomSheet()
                } else {
                    // After a denial, having no rationale to show means the user has blocked
                    // further prompts, so onNeverAskAgain runs instead of onPermissionsDenied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTBOTTOMSHEET)) {
                        onNeverAskAgain()
                    } else {
                        onPermissionsDenied()
                    }
                }
        REQUEST_CHECKEXTERNALSTORAGEANDCONNECT ->
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    checkExternalStorageAndConnect()
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKEXTERNALSTORAGEANDCONNECT)) {
                        onNeverAskAgainStorage()
                    } else {
                        onPermissionsDeniedStorage()
                    }
                }
    }
}
