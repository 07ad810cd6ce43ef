/*
 * Runs callSyncContacts only when both the read and write contacts permissions are held, otherwise
 * requests them under code 26. The fragment must pass its permission results to the handler below,
 * which calls callSyncContacts when all were granted.
 */
@file:JvmName("SyncFriendsStep1FragmentPermissionsDispatcher")

package com.norvovia.app.presentation.ui.register.view

import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALLSYNCCONTACTS = 26

private val PERMISSION_CALLSYNCCONTACTS = arrayOf("android.permission.READ_CONTACTS",
        "android.permission.WRITE_CONTACTS")





fun SyncFriendsStep1Fragment.callSyncContactsWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_CALLSYNCCONTACTS)) {
        callSyncContacts()
    } else {
        requestPermissions(PERMISSION_CALLSYNCCONTACTS, REQUEST_CALLSYNCCONTACTS)
    }
}

/**
 * Other request codes are ignored. A refusal with no rationale left to show goes to the
 * never-ask-again handler.
 */
fun SyncFriendsStep1Fragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALLSYNCCONTACTS -> {
            when {
                PermissionUtils.verifyPermissions(*grantResults) -> callSyncContacts()
                !PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CALLSYNCCONTACTS) ->
                    onContactsNeverAskAgain()
                else -> onContactsPermissionDenied()
            }
        }
    }
}
