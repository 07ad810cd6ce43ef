package com.norvovia.app.common.ui.widgets

import android.content.Context
import android.util.AttributeSet

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar

/**
 * The age range bar of the match forms: a two-thumb CrystalRangeSeekbar over the layout's
 * min_value..max_value.
 */
class CustomCrystalSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        CrystalRangeSeekbar(context, attrs, defStyleAttr)
