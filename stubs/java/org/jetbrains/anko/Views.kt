/*
 * Stand-in for Anko's view properties (org.jetbrains.anko): Anko isn't served. A resource id can be set but
 * not read back from a view, so those two have no getter.
 */
package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

var View.backgroundResource: Int
    @Deprecated("A view doesn't keep its background's resource id", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("backgroundResource can't be read")
    set(value) = setBackgroundResource(value)

var ImageView.imageResource: Int
    @Deprecated("An image view doesn't keep its image's resource id", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("imageResource can't be read")
    set(value) = setImageResource(value)
