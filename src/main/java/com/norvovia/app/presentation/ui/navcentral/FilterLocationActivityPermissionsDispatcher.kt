/*
 * Runs getMyLocation only once both location permissions are held, asking for them first when
 * either is missing; the activity must forward its permission results to
 * onRequestPermissionsResult so that a grant resumes the lookup.
 */
package com.norvovia.app.presentation.ui.navcentral

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val REQUEST_GETMYLOCATION = 13


private val PERMISSION_GETMYLOCATION = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")

fun FilterLocationActivity.getMyLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_GETMYLOCATION)) {
        getMyLocation()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_GETMYLOCATION, REQUEST_GETMYLOCATION)
    }
}

fun FilterLocationActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_GETMYLOCATION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                getMyLocation()
            } else {
                // After a denial, having no rationale left to show means the user picked never ask
                // again, which triggers onNeverAskAgainLocation; any other denial is dropped with
                // no callback.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_GETMYLOCATION)) {
                    onNeverAskAgainLocation()
                } 
            }
        }
    }
}
