/*
 * Small View and ViewGroup extensions that inflate a layout against a parent and build Snackbars,
 * either plain or with one action button.
 */
package com.norvovia.app.common.extension

import android.support.annotation.LayoutRes
import android.support.design.widget.Snackbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup


fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View {
    // attachToRoot is false: the parent supplies the layout params, but adding the view to it is
    // left to the caller.
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

/**
 * The same, for the adapters that pass the parent as an argument.
 */
@JvmName("inflateIn")
fun inflate(parent: ViewGroup, @LayoutRes layoutRes: Int): View = parent.inflate(layoutRes)


/**
 * Both Snackbar builders return the bar without showing it, so the caller must call show().
 */
fun View.makeSnackbarSimpleMessage(snackBarText: CharSequence, duration: Int): Snackbar {
    return Snackbar.make(this, snackBarText, duration)
}

fun View.makeSnackbarWithAction(snackBarText: CharSequence, duration: Int, messageAction: CharSequence, listener: View.OnClickListener): Snackbar {
    return Snackbar.make(this, snackBarText, duration).setAction(messageAction, listener)
}
