/*
 * Runs InviteFragment's startContactsActivity only once READ_CONTACTS is granted. The check
 * function either starts it at once or requests the permission with its own request code. The
 * result handler, matching that code, then starts it, or shows the never-ask or the denied
 * message. Results for any other request code are ignored here.
 */
@file:JvmName("InviteFragmentPermissionsDispatcher")

package com.norvovia.app.presentation.ui.invite

import permissions.dispatcher.PermissionUtils

private const val REQUEST_STARTCONTACTSACTIVITY = 13

private val PERMISSION_STARTCONTACTSACTIVITY = arrayOf("android.permission.READ_CONTACTS")

fun InviteFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_STARTCONTACTSACTIVITY -> {
            // Every entry in grantResults has to be granted for the contacts step to start.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startContactsActivity()
            } else {
                // No rationale left to show means the user chose never to be asked again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTCONTACTSACTIVITY)) {
                    showNeverAskForContacts()
                } else {
                    showDeniedForContacts()
                }
            }
        }
    }
}

fun InviteFragment.startContactsActivityWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_STARTCONTACTSACTIVITY)) {
        startContactsActivity()
    } else {
        requestPermissions(PERMISSION_STARTCONTACTSACTIVITY, REQUEST_STARTCONTACTSACTIVITY)
    }
}
