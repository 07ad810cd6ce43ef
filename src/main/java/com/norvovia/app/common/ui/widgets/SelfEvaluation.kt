/*
 * Shows five skill levels as tappable text views and tracks which one is picked, as an Int from -1
 * (none) to 4. Construction inflates the layout into this view, then attaches click handlers, then
 * reads the optional selflevel and yourself XML attributes. That order matters because every
 * lookup uses findViewById on the inflated children. Each tap goes through changeUserLevel, which
 * recolours the old and new level views, clears the error colouring and notifies the registered
 * listener only when the level actually changed.
 */
package com.norvovia.app.common.ui.widgets

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.norvovia.app.R

class SelfEvaluation : LinearLayout {
    /**
     * Selected level, one of the Evaluations values; -1 equals NONE and is what getEvalutation
     * returns before any tap or after clearSelection.
     */
    private var currentLevel: Int = -1
    private var isYourselfFlag = true
    /**
     * Set while the listener runs, so a level change made from inside the callback updates the
     * views but does not notify again.
     */
    private var mBroadcasting: Boolean = false
    private var mOnSelfEvaluationChanged: OnSelfEvaluationChanged? = null

    /**
     * Codes for each level; BEGINNER to EXPERT are 0 to 4, and these are also the integers read
     * from the selflevel attribute.
     */
    companion object Evaluations {
        val NONE = -1
        val BEGINNER = 0
        val AVERAGE = 1
        val GOOD = 2
        val VERY_GOOD = 3
        val EXPERT = 4
    }

    constructor(context: Context) : super(context) {
        initComponent(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initComponent(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initComponent(context, attrs)

    }

    /**
     * pastLevel is the level shown before, so its view is reset before the new one gets the accent
     * colour. Example: with GOOD (2) shown, tapping expert calls (2, 4): goodLevel turns
     * unselected, expertLevel turns accent, and since 2 != 4 the listener fires. Tapping expert
     * again calls (4, 4), recolours the same view and fires nothing.
     */
    private fun changeUserLevel(pastLevel: Int, selectedLevel: Int) {
        currentLevel = selectedLevel
        // Any pick clears the red error state set by setError(true).
        setError(false)

        //Remove past Level
        if (pastLevel == EXPERT) {
            findViewById<TextView>(R.id.expertLevel).setTextColor(ContextCompat.getColor(context, R.color.colorTextUnselected))
        } else if (pastLevel == GOOD) {
            findViewById<TextView>(R.id.goodLevel).setTextColor(ContextCompat.getColor(context, R.color.colorTextUnselected))
        } else if (pastLevel == AVERAGE) {
            findViewById<TextView>(R.id.averageLevel).setTextColor(ContextCompat.getColor(context, R.color.colorTextUnselected))
        } else if (pastLevel == VERY_GOOD) {
            findViewById<TextView>(R.id.vgoodLevel).setTextColor(ContextCompat.getColor(context, R.color.colorTextUnselected))
        } else if (pastLevel == BEGINNER) {
            findViewById<TextView>(R.id.beginnerLevel).setTextColor(ContextCompat.getColor(context, R.color.colorTextUnselected))
        }

        //Add new Level
        if (selectedLevel == EXPERT) {
            findViewById<TextView>(R.id.expertLevel).setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else if (selectedLevel == GOOD) {
            findViewById<TextView>(R.id.goodLevel).setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else if (selectedLevel == AVERAGE) {
            findViewById<TextView>(R.id.averageLevel).setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else if (selectedLevel == VERY_GOOD) {
            findViewById<TextView>(R.id.vgoodLevel).setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else if (selectedLevel == BEGINNER) {
            findViewById<TextView>(R.id.beginnerLevel).setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        }
        //Alert listener
        if (pastLevel != selectedLevel) {
            // For a reentrant call from within the listener, the level and colours are already
            // applied above; only the notification is skipped.
            if (mBroadcasting)
                return
            mBroadcasting = true
            mOnSelfEvaluationChanged?.onSelfEvaluationChanged()
            mBroadcasting = false
        }
    }

    /**
     * Inflation must come first, since setupListeners and the attribute handling both look up
     * children that exist only after it.
     */
    private fun initComponent(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.component_self_evaluation, this)
        setupListeners()
        setupCustomAtributes(context, attrs)
    }

    private fun setupCustomAtributes(context: Context, attrs: AttributeSet?) {
        // Without an AttributeSet, as for a view built in code, no level is selected and the title
        // texts stay as the layout defines them.
        attrs?.let {
            val array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SelfEvaluation, 0, 0)
            try {
                currentLevel = array.getInt(R.styleable.SelfEvaluation_selflevel, -1)
                if (currentLevel != -1)
                    // Passing the same value as past and selected colours the view without
                    // notifying, and no listener can be registered yet during construction anyway.
                    changeUserLevel(currentLevel, currentLevel)

                isYourselfFlag = array.getBoolean(R.styleable.SelfEvaluation_yourself, true)
                isYourself(isYourselfFlag)

            } catch (e: Exception) {
                Log.e("PrivacySelector", "There was an error loading attributes.")
            } finally {
                // Recycled in finally so the typed array is released even when reading fails.
                array.recycle()
            }

        }
    }

    /**
     * Resets all five level views and the stored level without calling the listener, unlike a tap.
     */
    fun clearSelection() {
        currentLevel = NONE
        //Remove past Level
        findViewById<TextView>(R.id.expertLevel).setTextColor(ContextCompat.getColor(context, R.color.colorTextUnselected))
        findViewById<TextView>(R.id.goodLevel).setTextColor(ContextCompat.getColor(context, R.color.colorTextUnselected))
        findViewById<TextView>(R.id.averageLevel).setTextColor(ContextCompat.getColor(context, R.color.colorTextUnselected))
        findViewById<TextView>(R.id.vgoodLevel).setTextColor(ContextCompat.getColor(context, R.color.colorTextUnselected))
        findViewById<TextView>(R.id.beginnerLevel).setTextColor(ContextCompat.getColor(context, R.color.colorTextUnselected))
    }

    fun getEvalutation() : Int  {
        return currentLevel
    }

    /**
     * true shows the player's own evaluation texts and false the friend's; only the strings
     * change, not the selection.
     */
    fun isYourself(yourself : Boolean) {
        if (yourself) {
            findViewById<TextView>(R.id.selfEvaluationTitle).text = context.getString(R.string.selfEvaluation)
            findViewById<TextView>(R.id.selfEvaluationSubText).text = context.getString(R.string.levelAsAPlayer)
        } else {
            findViewById<TextView>(R.id.selfEvaluationTitle).text = context.getString(R.string.friendsEvaluation)
            findViewById<TextView>(R.id.selfEvaluationSubText).text = context.getString(R.string.friendsLevelAsPlayer)
        }
    }

    /**
     * Colours title and subtext red for true and white for false; changeUserLevel calls it with
     * false on every pick.
     */
    fun setError(error : Boolean) {
        var color = R.color.white
        if (error) {
            color = R.color.colorRed
            findViewById<TextView>(R.id.selfEvaluationTitle).setTextColor(ContextCompat.getColor(context, color))
            findViewById<TextView>(R.id.selfEvaluationSubText).setTextColor(ContextCompat.getColor(context, color))
        } else {
            findViewById<TextView>(R.id.selfEvaluationTitle).setTextColor(ContextCompat.getColor(context, color))
            findViewById<TextView>(R.id.selfEvaluationSubText).setTextColor(ContextCompat.getColor(context, color))
        }
    }

    /**
     * Only one listener is held, so a new call replaces the previous one.
     */
    fun setOnSelfEvaluationChanged(listener: OnSelfEvaluationChanged) {
        this.mOnSelfEvaluationChanged = listener
    }

    /**
     * Each level view passes the currently stored level as pastLevel so changeUserLevel can
     * uncolour it.
     */
    fun setupListeners() {
        findViewById<TextView>(R.id.expertLevel).setOnClickListener {
            changeUserLevel(currentLevel, Evaluations.EXPERT)
        }

        findViewById<TextView>(R.id.vgoodLevel).setOnClickListener {
            changeUserLevel(currentLevel, Evaluations.VERY_GOOD)
        }

        findViewById<TextView>(R.id.goodLevel).setOnClickListener {
            changeUserLevel(currentLevel, Evaluations.GOOD)
        }

        findViewById<TextView>(R.id.averageLevel).setOnClickListener {
            changeUserLevel(currentLevel, Evaluations.AVERAGE)
        }

        findViewById<TextView>(R.id.beginnerLevel).setOnClickListener {
            changeUserLevel(currentLevel, Evaluations.BEGINNER)
        }
    }

    interface OnSelfEvaluationChanged {
        fun onSelfEvaluationChanged()
    }
}
