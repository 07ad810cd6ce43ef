/*
 * Shows one of two explanation panels, chosen by the integer extra comeFrom, and logs a matching
 * analytics event. Value 0, which is also the default when the extra is absent, shows the stats
 * panel. Any other value shows the achievements panel and hides the stats one. The images in the
 * visible panel are then picked by the current language code, with English variants as the
 * fallback.
 */
package com.norvovia.app.presentation.ui.activity

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.view.View
import android.widget.ImageView
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2

class HowDoesItWorkActivity : CustomAppCompatActivity() {

    //0: stats / 1: achievements
    private var comeFrom: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_how_does_it_work)

        setupToolbar()
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white)

        // Pushes the app bar's content below the status bar. The safe call skips this when the
        // layout has no such view.
        findViewById<AppBarLayout>(R.id.app_bar_layout)?.setPadding(0,AppConstants.getStatusBarHeight(this),0,0)

        toolbar?.title = getString(R.string.howDoesItWorkToolbar)

        if (intent.hasExtra("comeFrom")) {
            comeFrom = intent.getIntExtra("comeFrom", 0)
        }

        if (comeFrom == 0) {
            AnalyticsUtils2.howItWorkStats(this, this)

            findViewById<ConstraintLayout>(R.id.linearHowDoesItWorkStats).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.linearHowDoesItWorkAchievements).visibility = View.GONE

            // Only the exact codes es-US and pt-BR get localized art. Every other code, including
            // other Spanish or Portuguese regions, falls to the English drawable.
            when (AppConstants.getCurrentLanguage()) {
                "es-US" -> findViewById<ImageView>(R.id.diamondImage).setImageResource(R.drawable.diamond_es)
                "pt-BR" -> findViewById<ImageView>(R.id.diamondImage).setImageResource(R.drawable.diamond_pt)
                else -> findViewById<ImageView>(R.id.diamondImage).setImageResource(R.drawable.diamond_en)
            }
        } else {
            AnalyticsUtils2.howItWorkAchievements(this, this)

            findViewById<ConstraintLayout>(R.id.linearHowDoesItWorkStats).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.linearHowDoesItWorkAchievements).visibility = View.VISIBLE

            // Both career images are switched in the same branch, so the two images always show
            // the same language.
            when (AppConstants.getCurrentLanguage()) {
                "es-US" -> {
                    findViewById<ImageView>(R.id.careerImage).setImageResource(R.drawable.career_1_es)
                    findViewById<ImageView>(R.id.careerImage2).setImageResource(R.drawable.career_2_es)
                }
                "pt-BR" -> {
                    findViewById<ImageView>(R.id.careerImage).setImageResource(R.drawable.career_1_pt)
                    findViewById<ImageView>(R.id.careerImage2).setImageResource(R.drawable.career_2_pt)
                }
                else -> {
                    findViewById<ImageView>(R.id.careerImage).setImageResource(R.drawable.career_1_en)
                    findViewById<ImageView>(R.id.careerImage2).setImageResource(R.drawable.career_2_en)
                }
            }
        }
    }
}
