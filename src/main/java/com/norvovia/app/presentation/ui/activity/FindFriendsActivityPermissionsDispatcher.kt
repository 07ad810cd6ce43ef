/*
 * Permission gate for adding a contact: addContact runs at once if READ_CONTACTS is held.
 * Otherwise the permission is requested under code 14, and the result handler continues from
 * there.
 */
package com.norvovia.app.presentation.ui.activity

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val REQUEST_ADDCONTACT = 14

private val PERMISSION_ADDCONTACT = arrayOf( "android.permission.READ_CONTACTS")

fun FindFriendsActivity.addContactWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ADDCONTACT)) {
        addContact()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_ADDCONTACT, REQUEST_ADDCONTACT)
    }
}



fun FindFriendsActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_ADDCONTACT -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                addContact()
            } else {
                // After a denial, having no rationale to show means the user chose never ask
                // again; otherwise it was a plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_ADDCONTACT)) {
                    onContactsNeverAskAgain()
                } else {
                    onContactsPermissionDenied()
                }
            }
        }
    }
}
