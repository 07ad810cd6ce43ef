/*
 * Gates two GroupWallFragment actions behind Android runtime permissions: startBottomSheet needs
 * the camera, and checkExternalStorageAndConnect needs read and write external storage. Each check
 * function runs its action at once when every permission is held, or otherwise requests them with
 * its own request code. The fragment must pass the system's answer into
 * onRequestPermissionsResult, which uses that code to pick the action or the matching denial
 * callback.
 */
package com.norvovia.app.presentation.ui.fragment

import android.support.v4.app.FragmentActivity
import permissions.dispatcher.PermissionUtils

// <editor-fold desc="startBottomSheetWithPermissionCheck">

private val PERMISSION_STARTBOTTOMSHEET: Array<String> = arrayOf(
  "android.permission.CAMERA")

/**
 * Must differ from REQUEST_CHECKEXTERNALSTORAGEANDCONNECT, because the result handler tells the
 * two requests apart only by this code.
 */
private const val REQUEST_STARTBOTTOMSHEET = 16

fun GroupWallFragment.startBottomSheetWithPermissionCheck() {

  if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_STARTBOTTOMSHEET)) {
    startBottomSheet()
  } else {
    // Requesting through the fragment sends the answer to the fragment's own permission callback
    // rather than the activity's.
    requestPermissions(PERMISSION_STARTBOTTOMSHEET, REQUEST_STARTBOTTOMSHEET)
  }
}
// </editor-fold>


// <editor-fold desc="checkExternalStorageAndConnectWithPermissionCheck">

private val PERMISSION_CHECKEXTERNALSTORAGEANDCONNECT: Array<String> = arrayOf(
  "android.permission.READ_EXTERNAL_STORAGE",
  "android.permission.WRITE_EXTERNAL_STORAGE")

private const val REQUEST_CHECKEXTERNALSTORAGEANDCONNECT = 15

fun GroupWallFragment.checkExternalStorageAndConnectWithPermissionCheck() {

  if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_CHECKEXTERNALSTORAGEANDCONNECT)) {
    checkExternalStorageAndConnect()
  } else {
    requestPermissions(PERMISSION_CHECKEXTERNALSTORAGEANDCONNECT, REQUEST_CHECKEXTERNALSTORAGEANDCONNECT)
  }
}
// </editor-fold>


fun GroupWallFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  // Request codes other than these two are ignored.
  when (requestCode) {
    REQUEST_STARTBOTTOMSHEET -> {

      // verifyPermissions succeeds only when every result is granted, so a single refusal leads to
      // the denial paths.
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        startBottomSheet()
      } else {
        // After a refusal, a false rationale flag means the user asked not to be prompted again;
        // otherwise it is an ordinary denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this,
              *PERMISSION_STARTBOTTOMSHEET)) {
          onNeverAskAgain()
        } else {
          onPermissionsDenied()
        }
      }
    }

    REQUEST_CHECKEXTERNALSTORAGEANDCONNECT -> {

      if (PermissionUtils.verifyPermissions(*grantResults)) {
        checkExternalStorageAndConnect()
      } else {
        // Same decision as the camera branch, routed to the storage-specific callbacks.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(this,
              *PERMISSION_CHECKEXTERNALSTORAGEANDCONNECT)) {
          onNeverAskAgainStorage()
        } else {
          onPermissionsDeniedStorage()
        }
      }
    }
  }
}

/**
 * GroupWallFragment calls these helpers Java-style, by the dispatcher's name with itself as the first
 * argument.
 */
object GroupWallFragmentPermissionsDispatcher {
  fun startBottomSheetWithPermissionCheck(target: GroupWallFragment) = target.startBottomSheetWithPermissionCheck()

  fun checkExternalStorageAndConnectWithPermissionCheck(target: GroupWallFragment) =
      target.checkExternalStorageAndConnectWithPermissionCheck()

  fun onRequestPermissionsResult(target: GroupWallFragment, requestCode: Int, grantResults: IntArray) =
      target.onRequestPermissionsResult(requestCode, grantResults)
}
