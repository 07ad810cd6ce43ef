/*
 * Shows or hides a shadow view from its own inflated layout depending on how far a linked
 * NestedScrollView is scrolled. The shadow keeps its layout state until setScrollItem has been
 * called and a scroll event arrives.
 */
package com.norvovia.app.common.ui.widgets

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.norvovia.app.R

class ShadowCaster : FrameLayout {
    private lateinit var nestedScrollView : NestedScrollView

    constructor(context: Context) : super(context) {
        initComponent(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initComponent(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initComponent(context, attrs)
    }

    private fun initComponent(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.widget_shadow_caster, this)
    }

    fun setScrollItem(nestedScrollView : NestedScrollView) {
        this.nestedScrollView = nestedScrollView
        // setOnScrollChangeListener keeps one listener, so this replaces any earlier one on that
        // scroll view. A scrollY of 0 is the top, where the shadow is hidden but keeps its space;
        // any positive offset, such as 12, shows it.
        this.nestedScrollView.setOnScrollChangeListener({ _ , _, scrollY, _, _ ->
            if (scrollY <= 0 ) {
                findViewById<View>(R.id.shadow).visibility = View.INVISIBLE
            } else {
                findViewById<View>(R.id.shadow).visibility = View.VISIBLE
            }
        })
    }
}
