/*
 * FAQ screen made of five collapsible sections, each pairing a clickable header with a content
 * layout and an arrow icon. Every header click flips its layout between VISIBLE and GONE. The same
 * click animates the icon to 180 degrees when the section opens and back to 0 when it closes.
 * Opening the screen also sends a screen view and an FAQ-open analytics event.
 */
package com.norvovia.app.presentation.ui.activity

import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import kotlinx.android.synthetic.main.activity_faq.*

class FAQActivity : CustomAppCompatActivity() {

    // Screen name sent with the screen-view event in onCreate.
    private val SCREEN_NAME_GA = "screen_FAQ"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)

        setupToolbar()
        toolbar.setTitle(R.string.faq)

        setupListeners()

        // Both events fire on every onCreate, including recreation after a configuration change,
        // so one visit can be counted more than once.
        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
        AnalyticsUtils2.openFAQ(this, this)
    }

    // The five listeners share one pattern and keep no state of their own; the layout's current
    // visibility is the only record of whether a section is open.
    private fun setupListeners() {
        groupClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only VISIBLE counts as open, so a layout that is GONE or INVISIBLE opens on the
                // next tap.
                if (groupLayout.visibility == View.VISIBLE) {
                    groupLayout.visibility = View.GONE
                    // Rotation is absolute, so repeated taps alternate between 0 and 180 degrees
                    // rather than adding up.
                    ViewCompat.animate(groupIcon).rotation(0f).start()
                } else {
                    groupLayout.visibility = View.VISIBLE
                    ViewCompat.animate(groupIcon).rotation(180f).start()
                }
            }
        })

        // Same toggle for the match section.
        matchClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (matchLayout.visibility == View.VISIBLE) {
                    matchLayout.visibility = View.GONE
                    ViewCompat.animate(matchIcon).rotation(0f).start()
                } else {
                    matchLayout.visibility = View.VISIBLE
                    ViewCompat.animate(matchIcon).rotation(180f).start()
                }
            }
        })

        // Same toggle for the organize-match section.
        organizeMatchClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (organizeMatchLayout.visibility == View.VISIBLE) {
                    organizeMatchLayout.visibility = View.GONE
                    ViewCompat.animate(organizeMatchIcon).rotation(0f).start()
                } else {
                    organizeMatchLayout.visibility = View.VISIBLE
                    ViewCompat.animate(organizeMatchIcon).rotation(180f).start()
                }
            }
        })

        // Same toggle for the find-matches section.
        findMatchesClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (findMatchesLayout.visibility == View.VISIBLE) {
                    findMatchesLayout.visibility = View.GONE
                    ViewCompat.animate(findMatchesIcon).rotation(0f).start()
                } else {
                    findMatchesLayout.visibility = View.VISIBLE
                    ViewCompat.animate(findMatchesIcon).rotation(180f).start()
                }
            }
        })

        // Same toggle for the ranking section.
        rankingClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (rankingLayout.visibility == View.VISIBLE) {
                    rankingLayout.visibility = View.GONE
                    ViewCompat.animate(rankingIcon).rotation(0f).start()
                } else {
                    rankingLayout.visibility = View.VISIBLE
                    ViewCompat.animate(rankingIcon).rotation(180f).start()
                }
            }
        })
    }
}
