/*
 * Runs CreatePlaceFragment.getMyLocation only behind fine and coarse location permissions, using
 * request code 4. getMyLocationWithPermissionCheck calls it directly when both are held and
 * otherwise asks for them. The permission result, which the fragment forwards here, calls it once
 * every result is granted.
 */
@file:JvmName("CreatePlaceFragmentPermissionsDispatcher")

package com.norvovia.app.presentation.ui.creatematchandgroup

import permissions.dispatcher.PermissionUtils

private const val REQUEST_GETMYLOCATION = 4

private val PERMISSION_GETMYLOCATION = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")

fun CreatePlaceFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_GETMYLOCATION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                getMyLocation()
            } else {
                // A denial that can still be explained does nothing; only the never-ask-again case
                // calls onNeverAskAgainLocation.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_GETMYLOCATION)) {
                    onNeverAskAgainLocation()
                }
            }
        }
    }
}

fun CreatePlaceFragment.getMyLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_GETMYLOCATION)) {
        getMyLocation()
    } else {
        requestPermissions(PERMISSION_GETMYLOCATION, REQUEST_GETMYLOCATION)
    }
}
