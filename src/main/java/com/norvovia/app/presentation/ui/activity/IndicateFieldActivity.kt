/*
 * Shows a screen with one button that opens a web form through an ACTION_VIEW intent and then
 * closes itself. If starting the viewer fails, the screen stays open and shows a toast instead.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import kotlinx.android.synthetic.main.activity_indicate_field.*

class IndicateFieldActivity : CustomAppCompatActivity() {

    private val SCREEN_NAME_GA = "screen_booking_indicate"

    private fun setupListeners() {
        indicateFieldButton.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {

                // startActivity throws when no app can handle the view intent. The catch turns
                // that into the no_browser_error toast instead of a crash.
                try {
                    val startIntent = Intent(Intent.ACTION_VIEW)
                    startIntent.data = Uri.parse("https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform")
                    startActivity(startIntent)
                    // Reached only after the intent starts, so on failure the screen stays open
                    // for another try.
                    finish()
                } catch (e : Exception){
                    Toast.makeText(this@IndicateFieldActivity, getString(R.string.no_browser_error), Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_indicate_field)

        setupToolbar()
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white)

        toolbar!!.setPadding(0,AppConstants.getStatusBarHeight(this),0,0)

        setupListeners()

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }
}
