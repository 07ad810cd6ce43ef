/*
 * Runs CreatePlaceActivity's location-based API calls only when fine and coarse location are both
 * granted, and otherwise requests them under code 3. The activity must forward its permission
 * results to onRequestPermissionsResult here.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val REQUEST_CALLAPISWITHLOCATION = 3

private val PERMISSION_CALLAPISWITHLOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, 
        Manifest.permission.ACCESS_COARSE_LOCATION)

fun CreatePlaceActivity.callAPIsWithLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CALLAPISWITHLOCATION)) {
        callAPIsWithLocation()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CALLAPISWITHLOCATION, REQUEST_CALLAPISWITHLOCATION)
    }
}

fun CreatePlaceActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLAPISWITHLOCATION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                callAPIsWithLocation()
            } else {
                // A denial where the system would still show a rationale reaches no handler and
                // nothing runs; only the no-rationale case calls onNeverAskAgainLocation.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CALLAPISWITHLOCATION)) {
                    onNeverAskAgainLocation()
                }
            }
        }
    }
}
