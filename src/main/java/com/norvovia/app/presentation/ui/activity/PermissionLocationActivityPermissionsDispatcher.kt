/*
 * Routes the location permission request for PermissionLocationActivity. The check function calls
 * closeActivity when both location permissions are held and otherwise asks for them under request
 * code 20. The result handler matches that code and calls closeActivity on a full grant, or
 * openSettings when no rationale would be shown.
 */
@file:JvmName("PermissionLocationActivityPermissionsDispatcher")

package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CLOSEACTIVITY = 20

private val PERMISSION_CLOSEACTIVITY = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

fun PermissionLocationActivity.closeActivityWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CLOSEACTIVITY)) {
        closeActivity()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CLOSEACTIVITY, REQUEST_CLOSEACTIVITY)
    }
}


fun PermissionLocationActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Any other request code is ignored.
    when (requestCode) {
        REQUEST_CLOSEACTIVITY -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                closeActivity()
            } else {
                if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CLOSEACTIVITY)) {
                } else {
                    openSettings()
                }
            }
        }
    }
}
