/*
 * Routes the location permission request for SelectPlaceActivity.
 * callAPIsWithLocationWithPermissionCheck runs callAPIsWithLocation when fine and coarse location
 * are both held, and otherwise asks for them under code 23. The result handler runs it after a
 * full grant, calls onPermissionsDeniedLocation while a rationale may still be shown, and calls
 * onNeverAskAgainLocation when it may not.
 */
@file:JvmName("SelectPlaceActivityPermissionsDispatcher")

package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALLAPISWITHLOCATION = 23

private val PERMISSION_CALLAPISWITHLOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

fun SelectPlaceActivity.callAPIsWithLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CALLAPISWITHLOCATION)) {
        callAPIsWithLocation()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CALLAPISWITHLOCATION, REQUEST_CALLAPISWITHLOCATION)
    }
}


fun SelectPlaceActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLAPISWITHLOCATION -> {
            // A partial grant, such as coarse location without fine, fails this check and goes to
            // one of the denial paths.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                callAPIsWithLocation()
            } else {
                // After a refusal, this is false only when the user also chose don't ask again,
                // and that is what separates the two denial callbacks.
                if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CALLAPISWITHLOCATION)) {
                    onPermissionsDeniedLocation()
                } else {
                    onNeverAskAgainLocation()
                }
            }
        }
    }
}
