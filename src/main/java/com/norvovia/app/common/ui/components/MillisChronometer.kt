/*
 * Shows the time elapsed since base as minutes, seconds and tenths, redrawn by one Runnable that
 * reposts itself on the view's queue. start() posts it. Each run redraws from base, tells the
 * listener and queues itself again 100 ms later. stop() clears the running flag and removes the
 * Runnable. Detaching removes it but keeps the flag, so a chronometer still running when it is
 * reattached posts the tick again.
 */
package com.norvovia.app.common.ui.components

import android.content.Context
import android.os.SystemClock
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import java.util.Locale

/**
 * A chronometer that ticks ten times a second and shows minutes, seconds and tenths (12:34.5),
 * counting from [base] on the SystemClock.elapsedRealtime() clock.
 */
class MillisChronometer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    interface OnChronometerTickListener {
        fun onChronometerTick(chronometer: MillisChronometer)
    }

    var onChronometerTickListener: OnChronometerTickListener? = null

    var base: Long = SystemClock.elapsedRealtime()
        set(value) {
            field = value
            // Redraws at once, so a new base shows even while the chronometer is stopped.
            updateText(SystemClock.elapsedRealtime())
        }

    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            // A tick already taken off the queue when stop() runs ends here instead of reposting
            // itself.
            if (!running) return
            updateText(SystemClock.elapsedRealtime())
            onChronometerTickListener?.onChronometerTick(this@MillisChronometer)
            postDelayed(this, TICK_MILLIS)
        }
    }

    fun start() {
        if (running) return
        running = true
        post(tick)
    }

    fun stop() {
        running = false
        removeCallbacks(tick)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (running) {
            // Removing first keeps a single tick chain, even if one was still queued.
            removeCallbacks(tick)
            post(tick)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // running stays set, which is what lets onAttachedToWindow resume the ticks.
        removeCallbacks(tick)
    }

    private fun updateText(now: Long) {
        // Clamped at zero, so a base in the future shows 00:00.0. For 754321 ms: 754321 / 60000 =
        // 12 minutes, 754 % 60 = 34 seconds and 7543 % 10 = 3 tenths, giving "12:34.3". Minutes
        // are not wrapped and grow past two digits.
        val elapsed = Math.max(now - base, 0)
        text = String.format(Locale.US, "%02d:%02d.%d", elapsed / 60000, elapsed / 1000 % 60, elapsed / 100 % 10)
    }

    private companion object {
        const val TICK_MILLIS = 100L
    }
}
