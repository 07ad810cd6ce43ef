package com.norvovia.app.common.extension

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import java.io.File

import permissions.dispatcher.PermissionUtils

/**
 * [getSharedPreferences]
 * Retrieve the app's private SharedPreferences.
 */
fun Context.getSharedPreferences() : SharedPreferences {
    // All callers share this one fixed file name, so renaming it makes previously stored values
    // unreachable.
    return getSharedPreferences("APPITO_SHARED_PREFERENCES_ID", Context.MODE_PRIVATE)
}

/** The same file, for the callers that hand the context in. */
@JvmName("getSharedPreferencesOf")
fun getSharedPreferences(context: Context): SharedPreferences = context.getSharedPreferences()

/**
 * [makeTextToast]
 * Make a standard toast with the given text and duration.
 */
fun Context.makeTextToast(toastText: CharSequence, duration: Int): Toast = Toast.makeText(this, toastText, duration)

/**
 * [openActivity]
 * Open an [Activity]
 */
fun Context.openActivity(openClass: Class<*>){
    // No FLAG_ACTIVITY_NEW_TASK is added, so this expects an Activity context; Android requires
    // that flag when starting from other contexts.
    startActivity(Intent(this, openClass))
}

/**
 * [isInternetConnected]
 * Is internet [Boolean] connected.
 */
fun Context.isInternetConnected():Boolean{
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // activeNetworkInfo is null when there is no default network, which is reported as not
    // connected.
    val networkInfo = connectivityManager.activeNetworkInfo
    // This is also true while a connection is still being set up, so it does not guarantee traffic
    // can flow yet.
    return (networkInfo !=null) && (networkInfo.isConnectedOrConnecting)
}

/**
 * [isLocationEnabled]
 * Is location [Boolean] enabled.
 */
fun Context.isLocationEnabled():Boolean{
    // Only the GPS provider is checked, so a device with just network location enabled reports
    // false.
    return (getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        .isProviderEnabled(LocationManager.GPS_PROVIDER)
}

/**
 * [deleteNotification]
 * Remove notification.
 */
fun Context.deleteNotification(notificationCode: Int) {
    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notificationCode)
}

/**
 * [createAlertDialog]
 * Create a simple [AlertDialog] setting a [title], a [message] and if it will possible press apart the box.
 */
fun Context.createAlertDialog(title: String, message: String, cancelable: Boolean): AlertDialog.Builder{
    // The builder is returned rather than a dialog so callers can add buttons before creating it.
    return AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(cancelable)
}

/**
 * [createDialogWithLayout]
 * Create an [AlertDialog] builder setting a [title], a [message] and the layout [layoutResId].
 */
fun Context.createDialogWithLayout(layoutResId:Int, title: String, message: String): AlertDialog.Builder{
    // The layout is inflated only when the dialog is created, so its views cannot be looked up
    // from the builder.
    return AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setView(layoutResId)
}

/**
 * [createDialogWithView]
 * Create an [AlertDialog] builder setting a [title], a [message] and the view [contentView].
 */
fun Context.createDialogWithView(contentView: View,title: String, message: String): AlertDialog.Builder{
    return AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setView(contentView)
}

/**
 * [hideKeyboard]
 * Hide the screen keyboard
 */
fun Context.hideKeyboard(view: View){
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The window token is null while the view is detached, and HIDE_NOT_ALWAYS leaves a keyboard
    // that the user forced open on screen.
    imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * [showKeyboard]
 * Show the screen keyboard
 */
fun Context.showKeyboard(view: View){
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // SHOW_IMPLICIT is only a request; the view should already have focus or the keyboard may not
    // appear.
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * [openFileByExtension]
 * Open a file with an apt application
 */
fun Context.openFileByExtension(url : File){
    val file = url
    val uri = Uri.fromFile(file)
    // Extensions are matched with contains on the whole path and the first matching branch wins,
    // so branch order decides the type.
    val intent = Intent(Intent.ACTION_VIEW)
    // Check what kind of file you are trying to open, by comparing the url with extensions.
    // When the if condition is matched, the correct intent (mime) type is set,
    // so Android knows what application to use to open the file
    if (file.toString().contains(".doc"))
    {
        // Word document
        intent.setType("application/msword")
    }
    else if (file.toString().contains(".docx"))
    {
        // Word document
        intent.setType("application/msword")
    }
    else if (file.toString().contains(".pdf"))
    {
        // PDF file
        intent.setType("application/pdf")
    }
    else if (file.toString().contains(".ppt"))
    {
        // Powerpoint file
        intent.setType("application/vnd.ms-powerpoint")
    }
    else if (file.toString().contains(".pptx"))
    {
        // Powerpoint file
        intent.setType("application/vnd.ms-powerpoint")
    }
    else if (file.toString().contains(".xls"))
    {
        // Excel file
        intent.setType("application/vnd.ms-excel")
    }
    else if (file.toString().contains(".xlsx"))
    {
        // Excel file
        intent.setType("application/vnd.ms-excel")
    }
    else if (file.toString().contains(".zip"))
    {
        // ZIP file
        intent.setType("application/zip")
    }
    else if (file.toString().contains(".rar"))
    {
        // RAR file
        intent.setType("application/zip")
    }
    else if (file.toString().contains(".rtf"))
    {
        // RTF file
        intent.setType("application/rtf")
    }
    else if (file.toString().contains(".wav"))
    {
        // WAV audio file
        intent.setType("audio/x-wav")
    }
    else if (file.toString().contains(".mp3"))
    {
        // MP3 audio file
        intent.setType("audio/mpeg")
    }
    else if (file.toString().contains(".gif"))
    {
        // GIF file
        intent.setType("image/gif")
    }
    else if (file.toString().contains(".jpg"))
    {
        // JPG file
        intent.setType("image/jpeg")
    }
    else if (file.toString().contains(".jpeg"))
    {
        // JPG file
        intent.setType("image/jpeg")
    }
    else if (file.toString().contains(".png"))
    {
        // PNG file
        intent.setType("image/png")
    }
    else if (file.toString().contains(".txt"))
    {
        // Text file
        intent.setType("text/plain")
    }
    else if (file.toString().contains(".3gp"))
    {
        // Video files
        intent.setType("video/*")
    }
    else if (file.toString().contains(".mpg"))
    {
        // Video files
        intent.setType("video/*")
    }
    else if (file.toString().contains(".mpeg"))
    {
        // Video files
        intent.setType("video/*")
    }
    else if (file.toString().contains(".mpe"))
    {
        // Video files
        intent.setType("video/*")
    }
    else if (file.toString().contains(".mp4"))
    {
        // Video files
        intent.setType("video/*")
    }
    else if (file.toString().contains(".avi"))
    {
        // Video files
        intent.setType("video/*")
    }
    else if (file.toString().contains(".zip"))
    {
        intent.setType("application/zip")
    }
    else if (file.toString().contains(".rar"))
    {
        intent.setType("application/zip")
    }
    else
    {
        // Unknown extension: Android will show all applications installed on the device
        // so you can choose which application to use
        intent.setType("*/*")
    }

    // The data and type are set together because setType alone would be cleared by a later
    // setData, and the reverse.
    intent.setDataAndType(uri, intent.type)
    // The context may not be an Activity, and starting an activity from such a context requires
    // FLAG_ACTIVITY_NEW_TASK.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

/**
 * [showMessageOKCancel]
 * Show an Alert Dialog with a custom message and OK and Cancel buttons.
 */
fun Context.showMessageOKCancel(message: String, okListener: DialogInterface.OnClickListener): AlertDialog {
    // The dialog is created but not shown, so the caller must call show(); Cancel has no listener
    // and only dismisses.
    return AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", okListener)
            .setNegativeButton("Cancel", null)
            .create()
}

/**
 * [showMessageWithOk]
 * Show an Alert Dialog with a custom message and OK button.
 */
fun Context.showMessageWithOk(message: String, okListener: DialogInterface.OnClickListener): AlertDialog {
    return AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", okListener)
            .create()
}

/**
 * [showMessageWithOk]
 * Show an Alert Dialog with a custom message and OK button.
 */
fun Context.showMessageWithOk(message: String): AlertDialog {
    // With a null listener, pressing OK only dismisses the dialog.
    return AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", null)
            .create()
}

/**
 * [showMessageWithOk]
 * Show an Alert Dialog with a custom title and message and OK button.
 */
fun Context.showMessageWithOk(title: String, message: String): AlertDialog {
    return AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("OK", null)
            .create()
}

/**
 * [showMessageOKCancel]
 * Show an Alert Dialog with a custom message and OK and Cancel buttons.
 */
fun Context.showMessageOKCancel(message: String, okListener: DialogInterface.OnClickListener, cancelListener: DialogInterface.OnClickListener): AlertDialog {
    return AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", okListener)
            .setNegativeButton("Cancel", cancelListener)
            .create()
}

/**
 * [hasLocationPermission]
 * Check if has location permission.
 */
fun Context.hasLocationPermission(): Boolean{
    // This returns true only when both coarse and fine location are granted.
    return PermissionUtils.hasSelfPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)
}

/**
 * [hasLocationPermissionAndLocationIsEnabled]
 * Check if has location permission and if is enabled.
 */
fun Context.hasLocationPermissionAndLocationIsEnabled(): Boolean{
    // The permission is checked first, so the location provider is not queried when the permission
    // is missing.
    return hasLocationPermission() && isLocationEnabled()
}
