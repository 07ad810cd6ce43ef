/*
 * Gates two EditAccountActivity actions on runtime permissions. Adding a contact needs contacts
 * read access and uses request code 10. The bottom sheet needs storage and camera access and uses
 * request code 11. Each check function runs its action at once when the permissions are held, and
 * otherwise asks the system. The activity must forward its results to the single handler, which
 * tells the two requests apart by code.
 */
package com.norvovia.app.presentation.ui.activity

import android.support.v4.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private val PERMISSION_ADDCONTACT = arrayOf("android.permission.READ_CONTACTS")

private const val REQUEST_ADDCONTACT = 10

fun EditAccountActivity.addContactWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ADDCONTACT)) {
        addContact()
    } else {
        // The answer comes back through onRequestPermissionsResult under code 10.
        ActivityCompat.requestPermissions(this, PERMISSION_ADDCONTACT, REQUEST_ADDCONTACT)
    }
}

private const val REQUEST_STARTBOTTOMSHEET = 11

private val PERMISSION_STARTBOTTOMSHEET = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")

fun EditAccountActivity.startBottomSheetWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_STARTBOTTOMSHEET)) {
        startBottomSheet()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_STARTBOTTOMSHEET, REQUEST_STARTBOTTOMSHEET)
    }
}
fun EditAccountActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_STARTBOTTOMSHEET -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startBottomSheet()
            } else {
                // A refusal with no rationale to show counts as never asking again; one that still
                // has a rationale counts as a plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTBOTTOMSHEET)) {
                    onCameraAndStorageNeverAskAgain()
                } else {
                    onCameraAndStoragePermissionDenied()
                }
            }
        }
        // A contacts grant runs addContact; a refusal goes to the matching contacts callback by
        // the same rationale rule as the bottom sheet.
        REQUEST_ADDCONTACT -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                addContact()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_ADDCONTACT)) {
                    onContactsNeverAskAgain()
                } else {
                    onContactsPermissionDenied()
                }
            }
        }
    }
}
