/*
 * Routes the READ_CONTACTS runtime permission for SyncFriendsActivity the same way the share
 * dispatcher does, under request code 25 instead of 24.
 * startProcessWithContactsWithPermissionCheck calls startProcessWithContacts immediately when the
 * permission is held and otherwise requests it. The activity must forward its permission result to
 * the two-argument onRequestPermissionsResult here.
 */
@file:JvmName("SyncFriendsActivityPermissionsDispatcher")

package com.norvovia.app.presentation.ui.activity

import android.support.v4.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private const val REQUEST_STARTPROCESSWITHCONTACTS = 25

private val PERMISSION_STARTPROCESSWITHCONTACTS = arrayOf("android.permission.READ_CONTACTS")

internal fun SyncFriendsActivity.startProcessWithContactsWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_STARTPROCESSWITHCONTACTS)) {
        startProcessWithContacts()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_STARTPROCESSWITHCONTACTS, REQUEST_STARTPROCESSWITHCONTACTS)
    }
}

internal fun SyncFriendsActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_STARTPROCESSWITHCONTACTS -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startProcessWithContacts()
            } else {
                // A denial with no rationale to show goes to onContactsNeverAskAgain, otherwise to
                // onContactsPermissionDenied; request codes other than 25 match no branch and are
                // ignored.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTPROCESSWITHCONTACTS)) {
                    onContactsNeverAskAgain()
                } else {
                    onContactsPermissionDenied()
                }
            }
        }
    }
}
