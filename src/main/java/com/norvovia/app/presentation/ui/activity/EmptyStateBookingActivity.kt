/*
 * Screen with two buttons. One logs an analytics event and opens a web form in the browser, then
 * closes the screen. The other simply closes it. The comeFrom value is taken from the saved state,
 * or on first launch from the intent, and is written back in onSaveInstanceState so it survives
 * recreation.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2

class EmptyStateBookingActivity : CustomAppCompatActivity() {

    /**
     * Stays null when neither the intent nor the saved state supplies the value.
     */
    private var comeFrom: String? = null

    private fun setupIntentExtras() {
        val intent = this.intent
        if (intent.hasExtra("comeFrom")) {
            comeFrom = intent.getStringExtra("comeFrom")
        }

    }

    private fun setupListeners() {
        val buttonSuggest = findViewById<AppCompatButton>(R.id.suggestField)
        buttonSuggest.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AnalyticsUtils2.referCourt(this@EmptyStateBookingActivity, this@EmptyStateBookingActivity)
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform")
                    startActivity(intent)
                    // Runs only after startActivity returns normally, so the screen stays open
                    // whenever the browser cannot be launched.
                    finish()
                } catch (e: Exception) {
                    val toast = Toast.makeText(this@EmptyStateBookingActivity, getString(R.string.no_browser_error), Toast.LENGTH_LONG)
                    toast.show()
                }

            }
        })

        val buttonIndicate = findViewById<AppCompatButton>(R.id.searchAnotherAddress)
        buttonIndicate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty_state_booking)
        setupToolbar()
        getToolbar()?.title = getString(R.string.toolbarBookingFindLocation)
        setupListeners()

        // A non-null bundle means the activity is being recreated, so the saved value takes
        // precedence over the launching intent's extra.
        if (savedInstanceState != null) {
            comeFrom = savedInstanceState.getString("comeFrom")
        } else {
            setupIntentExtras()
        }

    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // Stored before calling super, so it lands in the same bundle that onCreate reads on
        // recreation.
        outState?.putString("comeFrom", comeFrom)
        super.onSaveInstanceState(outState)
    }

}
