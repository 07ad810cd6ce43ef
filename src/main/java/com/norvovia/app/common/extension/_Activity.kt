/*
 * Opens the system share chooser with one plain-text message made of the text followed by the URL.
 */
package com.norvovia.app.common.extension

import android.app.Activity
import android.content.Intent
import com.norvovia.app.R

fun Activity.shareLink(url: String? = "", text: String? = "") {
    val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        // Null arguments become empty strings, so either part can be left out.
        putExtra(Intent.EXTRA_TEXT, text.orEmpty() + url.orEmpty())
        type = "text/plain"
    }
    val shareIntent = Intent.createChooser(sendIntent, resources?.getString(R.string.shareLinkWith))
    startActivity(shareIntent)
}
