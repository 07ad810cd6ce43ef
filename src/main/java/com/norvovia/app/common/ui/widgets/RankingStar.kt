/*
 * Provides a five-star rating bar that the user sets by tapping or dragging across it.
 * Construction inflates the star layout into this LinearLayout, reads two color resources from XML
 * attributes and tints every star with the unselected color. While touch is enabled, the bar maps
 * the touch x position to one of five equal-width sections, and changeStarsColor tints the stars
 * up to that rank and records it in selectedValue. Moves report the rank to the drag listener and
 * lifting the finger reports it to the value listener, while setCurrentValue and clearStars change
 * the display without calling either listener.
 */
package com.norvovia.app.common.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import com.norvovia.app.R

class RankingStar : LinearLayout {

    private lateinit var rankingBar: LinearLayout
    private lateinit var star1: ImageView
    private lateinit var star2: ImageView
    private lateinit var star3: ImageView
    private lateinit var star4: ImageView
    private lateinit var star5: ImageView
    private var monRankingValueChangedListener: OnRankingValueChangedListener? = null
    private var monDragChangedListener: OnDragChangedListener? = null
    /**
     * Holds a color resource ID, not a color value, and is resolved with ContextCompat.getColor
     * each time a star is tinted. Both tint fields are overwritten in initComponent.
     */
    private var mTintColorSelected: Int = R.color.booking
    private var mTintColorUnselected: Int = R.color.colorWhiteOpacity50
    /**
     * Rank last applied by changeStarsColor, or 0 after clearStars. Assigning it directly does not
     * retint the stars.
     */
    var selectedValue = 0
    private var isDisabled: Boolean = false

    constructor(context: Context) : super(context) {
        initComponent(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initComponent(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initComponent(context, attrs)
    }

    @SuppressLint("Recycle")
    private fun initComponent(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With this view as root, the layout is attached to the widget and the root is returned,
        // so the lookups below search the inflated stars.
        val view = inflater.inflate(R.layout.component_ranking_stars, this)
        rankingBar = view.findViewById(R.id.rankingBar)
        star1 = view.findViewById(R.id.star1)
        star2 = view.findViewById(R.id.star2)
        star3 = view.findViewById(R.id.star3)
        star4 = view.findViewById(R.id.star4)
        star5 = view.findViewById(R.id.star5)

        // The attributes must reference color resources, because getResourceId falls back to the
        // default for a literal color value as well as for a missing attribute.
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.RankingStar)
        // When an attribute is absent, the default resource is used.
        mTintColorSelected = styledAttributes.getResourceId(R.styleable.RankingStar_starColorSelected, R.color.booking)
        mTintColorUnselected = styledAttributes.getResourceId(R.styleable.RankingStar_starColorUnselected, R.color.colorWhiteOpacity50)

        star1.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
        star2.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
        star3.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
        star4.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
        star5.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
        // Returns the TypedArray to the shared pool, so it must not be read after this.
        styledAttributes.recycle()
    }

    /**
     * Retints every star as unselected and resets selectedValue to 0 without notifying either
     * listener.
     */
    fun clearStars(){
        star1.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
        star2.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
        star3.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
        star4.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
        star5.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
        selectedValue = 0
    }

    /**
     * Only switches touch handling; the current tints and selectedValue stay as they are.
     */
    fun disableStarTouch(disable: Boolean){
        this.isDisabled = disable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning true while enabled sends every touch event in the bar to onTouchEvent here
        // instead of to the star ImageViews. When disabled, the children get the events.
        return !isDisabled
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The bar is split into five equal sections, one per star
        val section: Int = width / 5
        // ACTION_DOWN matches no branch, but while enabled it is still consumed by the final
        // return, and that is what keeps the MOVE and UP events of the gesture coming to this
        // view.
        when(event.action) {
            MotionEvent.ACTION_UP -> {
                // The ranges share their end points and when takes the first match, so an x on a
                // boundary goes to the lower rank. For example, with width 500 the section is 100,
                // so x = 100 gives 1, x = 101 gives 2 and x = 450 gives 5. Pixels left over from
                // the integer division fall in the last range: width 503 puts 400..503 in rank 5.
                // An x that truncates below 0 or lies past width matches nothing, so the stars
                // keep their last rank and the listener below gets that same value.
                when (event.x.toInt()) {
                    in 0..section -> {
                        changeStarsColor(1)
                    }
                    in section..2 * section -> {
                        changeStarsColor(2)
                    }
                    in 2 * section..3 * section -> {
                        changeStarsColor(3)
                    }
                    in 3 * section..4 * section -> {
                        changeStarsColor(4)
                    }
                    in 4 * section..width -> {
                        changeStarsColor(5)
                    }
                }
                // Called on every lift, including when the rank did not change.
                monRankingValueChangedListener?.onRankingValueChanged(selectedValue)
            }
            MotionEvent.ACTION_MOVE -> {
                // This uses the same mapping as the ACTION_UP branch, and the two must be kept
                // alike.
                when (event.x.toInt()) {
                    in 0..section -> {
                        changeStarsColor(1)
                    }
                    in section..2 * section -> {
                        changeStarsColor(2)
                    }
                    in 2 * section..3 * section -> {
                        changeStarsColor(3)
                    }
                    in 3 * section..4 * section -> {
                        changeStarsColor(4)
                    }
                    in 4 * section..width -> {
                        changeStarsColor(5)
                    }
                }
                // Fires for each move event, so the drag listener can receive the same rank many
                // times in a row.
                monDragChangedListener?.onDragChanged(selectedValue)
            }
        }
        // While disabled this returns false, so an ACTION_DOWN is not consumed and the rest of
        // that gesture is not sent to this view.
        return !isDisabled
    }

    /**
     * Tints the first rankingValue stars with the selected color and the rest with the unselected
     * one. For example, 3 fills star1 to star3 and tints star4 and star5 as unselected. Only 1 to
     * 5 change any tint; other values leave the stars as they were but are still stored in
     * selectedValue.
     */
    private fun changeStarsColor(rankingValue: Int) {
        when(rankingValue) {
            1 -> {
                star1.setColorFilter(ContextCompat.getColor(context, mTintColorSelected), PorterDuff.Mode.SRC_IN)
                star2.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
                star3.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
                star4.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
                star5.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
            }
            2 -> {
                star1.setColorFilter(ContextCompat.getColor(context, mTintColorSelected), PorterDuff.Mode.SRC_IN)
                star2.setColorFilter(ContextCompat.getColor(context, mTintColorSelected), PorterDuff.Mode.SRC_IN)
                star3.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
                star4.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
                star5.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
            }
            3 -> {
                star1.setColorFilter(ContextCompat.getColor(context, mTintColorSelected), PorterDuff.Mode.SRC_IN)
                star2.setColorFilter(ContextCompat.getColor(context, mTintColorSelected), PorterDuff.Mode.SRC_IN)
                star3.setColorFilter(ContextCompat.getColor(context, mTintColorSelected), PorterDuff.Mode.SRC_IN)
                star4.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
                star5.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
            }
            4 -> {
                star1.setColorFilter(ContextCompat.getColor(context, mTintColorSelected), PorterDuff.Mode.SRC_IN)
                star2.setColorFilter(ContextCompat.getColor(context, mTintColorSelected), PorterDuff.Mode.SRC_IN)
                star3.setColorFilter(ContextCompat.getColor(context, mTintColorSelected), PorterDuff.Mode.SRC_IN)
                star4.setColorFilter(ContextCompat.getColor(context, mTintColorSelected), PorterDuff.Mode.SRC_IN)
                star5.setColorFilter(ContextCompat.getColor(context, mTintColorUnselected), PorterDuff.Mode.SRC_IN)
            }
            5 -> {
                star1.setColorFilter(ContextCompat.getColor(context, mTintColorSelected), PorterDuff.Mode.SRC_IN)
                star2.setColorFilter(ContextCompat.getColor(context, mTintColorSelected), PorterDuff.Mode.SRC_IN)
                star3.setColorFilter(ContextCompat.getColor(context, mTintColorSelected), PorterDuff.Mode.SRC_IN)
                star4.setColorFilter(ContextCompat.getColor(context, mTintColorSelected), PorterDuff.Mode.SRC_IN)
                star5.setColorFilter(ContextCompat.getColor(context, mTintColorSelected), PorterDuff.Mode.SRC_IN)
            }
        }
        selectedValue = rankingValue
    }

    /**
     * Sets the displayed rank from code by the same path as touch, without calling either
     * listener.
     */
    fun setCurrentValue(value: Int){
        changeStarsColor(value)
    }

    /**
     * Keeps one listener, and a later call replaces the earlier one.
     */
    fun setonDragChangedListener(listener: OnDragChangedListener){
        this.monDragChangedListener = listener
    }

    fun setonRankingValueChangedListener(listener: OnRankingValueChangedListener){
        this.monRankingValueChangedListener = listener
    }

    /**
     * Receives the rank when a touch gesture ends with the finger lifted.
     */
    interface OnRankingValueChangedListener {
        fun onRankingValueChanged(value: Int)
    }

    /**
     * Receives the rank for each move event during a drag.
     */
    interface OnDragChangedListener {
        fun onDragChanged(value: Int)
    }

}
