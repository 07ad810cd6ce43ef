package com.norvovia.app.presentation.ui.activity

import android.view.View

/**
 * A single shared instance whose clicks do nothing.
 */
object EmptyClickListener : View.OnClickListener {

    override fun onClick(view: View?) {
        //this is a empty click listener
    }
}
