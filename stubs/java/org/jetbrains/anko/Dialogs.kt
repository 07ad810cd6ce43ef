/*
 * Stand-in for Anko Commons' dialog helpers (org.jetbrains.anko): Anko isn't served. An alert with a message,
 * an optional title and two buttons, and a selector (a list to pick from), over android.app.AlertDialog.
 */
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.support.v4.app.Fragment

class AlertBuilder(ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)
    private val context = ctx

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) =
            positiveButton(context.getString(buttonTextResource), onClicked)

    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) =
            negativeButton(context.getString(buttonTextResource), onClicked)

    internal fun message(message: CharSequence) = builder.setMessage(message)

    internal fun title(title: CharSequence) = builder.setTitle(title)

    internal fun items(items: List<CharSequence>, onItemSelected: (dialog: DialogInterface, index: Int) -> Unit) =
            builder.setItems(items.toTypedArray()) { dialog, which -> onItemSelected(dialog, which) }

    fun show(): DialogInterface = builder.show()
}

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder.() -> Unit)? = null): AlertBuilder =
        AlertBuilder(this).apply {
            title?.let { title(it) }
            message(message)
            init?.invoke(this)
        }

fun Context.selector(title: CharSequence? = null, items: List<CharSequence>, onClick: (DialogInterface, Int) -> Unit) {
    AlertBuilder(this).apply {
        title?.let { title(it) }
        items(items, onClick)
        show()
    }
}

/** The app also calls this helper from a support-library fragment, on that fragment's activity. */
fun Fragment.selector(title: CharSequence? = null, items: List<CharSequence>, onClick: (DialogInterface, Int) -> Unit) =
        requireActivity().selector(title, items, onClick)
