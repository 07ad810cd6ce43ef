/*
 * Gates NavCentralActivity's location feature behind the fine and coarse location permissions. The
 * check function calls checkPermissionToMyPlace at once if both are held, and otherwise requests
 * them under code 19. The activity's own permission callback must pass results to the handler
 * below, which runs the feature on grant or opens settings when the denial is final.
 */
@file:JvmName("NavCentralActivityPermissionsDispatcher")

package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CHECKPERMISSIONTOMYPLACE = 19

private val PERMISSION_CHECKPERMISSIONTOMYPLACE = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

fun NavCentralActivity.checkPermissionToMyPlaceWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHECKPERMISSIONTOMYPLACE)) {
        checkPermissionToMyPlace()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CHECKPERMISSIONTOMYPLACE,
                REQUEST_CHECKPERMISSIONTOMYPLACE)
    }
}

fun NavCentralActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        // verifyPermissions needs every entry in grantResults to be granted, so granting only
        // coarse location still counts as a denial here.
        REQUEST_CHECKPERMISSIONTOMYPLACE -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            checkPermissionToMyPlace()
        } else {
            // A false rationale flag after a denial means the system will not show the dialog
            // again, so only settings can grant the permission.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKPERMISSIONTOMYPLACE)) {
                openSettings()
            }
        }
    }
}
