/*
 * A ConstraintLayout that inflates the tutorial toast layout into itself, binds its child views,
 * and applies text, icon and animation settings from XML attributes during construction. All three
 * constructors go through initComponent, so the view fields are bound before any attribute is
 * applied to them. When animation is on, a per-instance AnimatorSet makes animatedCircle pulse
 * without end by fading it out while scaling it up. When it is off, the circle is hidden instead.
 * Tapping close cancels that pulse and fades the root view out before setting it to GONE.
 */
package com.norvovia.app.common.ui.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.norvovia.app.R

class TutorialToast : ConstraintLayout {

    /**
     * enableAnimation starts this set and cancelAnimation stops it, so both act on the same
     * instance.
     */
    private var animatorSet = AnimatorSet()

    constructor(context: Context) : super(context) {
        initComponent(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initComponent(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initComponent(context, attrs)
    }

    // Attributes
    var attrText: String = ""
    var attrIcon: Drawable? = null
    /**
     * This is applied once, at construction, so changing it afterwards neither starts nor stops
     * the pulse.
     */
    var enableAnimation = true

    // Views
    lateinit var root: ConstraintLayout
    lateinit var circle_body: ImageView
    lateinit var white_circle: ImageView
    lateinit var animatedCircle: ImageView
    lateinit var body: TextView
    lateinit var close: ImageView
    lateinit var circle_icon: ImageView

    /**
     * The pulse is stopped first. Then root fades to alpha 0 over 300 ms after a 100 ms delay, and
     * only the end action sets it GONE, so the view keeps its space until the fade finishes.
     */
    private fun dismissToast() {
        cancelAnimation()
        ViewCompat.animate(root)
            .alpha(0f)
            .withEndAction { root.visibility = ConstraintLayout.GONE }
            .setStartDelay(100)
            .setDuration(300)
            .setInterpolator(DecelerateInterpolator(1.2f))
            .start()
    }

    private fun enableAnimation(enableAnimation: Boolean) {
        if (enableAnimation) {
            // With a single value, each animator runs from the property's current value to the
            // target. Over every 1200 ms cycle the circle grows to 1.4 times its size while fading
            // to transparent, then restarts from its start values.
            val alpha = ObjectAnimator.ofFloat(animatedCircle, "alpha", 0F)
            alpha.duration = 1200
            alpha.repeatCount = ObjectAnimator.INFINITE
            alpha.repeatMode = ObjectAnimator.RESTART

            val scaleX = ObjectAnimator.ofFloat(animatedCircle, "scaleX", 1.4F)
            scaleX.duration = 1200
            scaleX.repeatCount = ObjectAnimator.INFINITE
            scaleX.repeatMode = ObjectAnimator.RESTART

            val scaleY = ObjectAnimator.ofFloat(animatedCircle, "scaleY", 1.4F)

            scaleY.duration = 1200
            scaleY.repeatCount = ObjectAnimator.INFINITE
            scaleY.repeatMode = ObjectAnimator.RESTART

            // play().with() starts all three animators together, and the set's interpolator
            // replaces each child's default one.
            animatorSet.play(alpha).with(scaleX).with(scaleY)
            animatorSet.interpolator = DecelerateInterpolator(1.2F)
            animatorSet.start()
        } else {
            animatedCircle.visibility = ImageView.GONE
        }
    }

    /**
     * This only acts while the set is running, so calling it on a toast that is not animating, or
     * calling it twice, does nothing.
     */
    fun cancelAnimation() {
        if (animatorSet.isRunning) {
            animatedCircle.clearAnimation()
            animatorSet.cancel()
        }
    }

    private fun initComponent(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the parent attaches the inflated children to this view, so the
        // findViewById calls below search that new subtree.
        val view = inflater.inflate(R.layout.component_tutorial_toast, this)

        root = view.findViewById(R.id.root)
        circle_body = view.findViewById(R.id.circle_body)
        animatedCircle = view.findViewById(R.id.animatedCircle)
        white_circle = view.findViewById(R.id.white_circle)
        circle_icon = view.findViewById(R.id.circle_icon)
        body = view.findViewById(R.id.body)
        close = view.findViewById(R.id.close)

        // Bindings must come before setupCustomAtributes, because the setters write into these
        // views.
        close.setOnClickListener { dismissToast() }

        setupCustomAtributes(context, attrs)
    }

    private fun setTutorialIcon(icon: Drawable?) {
        // A null icon leaves the layout's own image in place.
        if (icon != null) circle_icon.setImageDrawable(icon)
    }

    private fun setTutorialText(text: String?) {
        // Null or empty text keeps the layout's existing text.
        if (text == null || text.isEmpty()) return
        body.text = text
    }

    /**
     * Without attrs, as with the code-only constructor, the defaults stay, so the pulse starts. If
     * reading fails partway, the fields already set keep their values, the rest keep their
     * defaults, and the TypedArray is still recycled in finally.
     */
    private fun setupCustomAtributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(attrs, R.styleable.tutorialToast, 0, 0)
            try {
                attrText = a.getString(R.styleable.tutorialToast_text) ?: ""
                setTutorialText(attrText)
                attrIcon = a.getDrawable(1)
                setTutorialIcon(attrIcon)
                enableAnimation = a.getBoolean(0, true)
            } catch (e: Exception) {
                Log.e("PrivacySelector", "There was an error loading attributes.")
            } finally {
                a.recycle()
            }
        }

        // This runs outside the attrs check, so every construction either starts the pulse or
        // hides the circle.
        enableAnimation(enableAnimation)
    }
}
