/*
 * Loads the terms text as soon as the screen opens and, when the caller allows it, sends the
 * acceptance for the id held by DBLiteConnection. Both requests reach this screen as events
 * carrying a Resource, and one loading dialog serves both of them. A loaded text fills the terms
 * view, while an accepted request sets RESULT_OK and closes the screen. The view model receives
 * its repository before the observers are attached and before loadTerms is called.
 */
package com.norvovia.app.presentation.ui.register.view

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.presentation.ui.register.api.Api
import com.norvovia.app.presentation.ui.register.api.Repository
import com.norvovia.app.presentation.ui.register.viewmodel.TermsViewModel

/**
 * Shows the terms and conditions. With "id" true the user has not accepted the current terms yet:
 * the accept button sends the acceptance and closes the screen, so the caller goes on. With "id"
 * false the terms are only read.
 */
class TermsActivity : CustomAppCompatActivity() {

    private lateinit var viewModel: TermsViewModel
    /**
     * Created once in onCreate and shared by both observers, so a LOADING state from either
     * request shows the same dialog.
     */
    private lateinit var loader: MaterialDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)
        setupToolbar()
        toolbar.setTitle(R.string.termsTitle)

        loader = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), this)
        viewModel = ViewModelProviders.of(this).get(TermsViewModel::class.java)
        // A new Repository over Api.create(this) is handed to the view model on every onCreate,
        // before any request is made.
        viewModel.init(Repository(Api.create(this)))

        val accept = findViewById<AppCompatButton>(R.id.accept)
        // A missing extra reads as false, so a caller that passes nothing gets the read-only
        // screen with the button gone.
        accept.visibility = if (intent.getBooleanExtra("id", false)) View.VISIBLE else View.GONE
        accept.setOnClickListener {
            viewModel.acceptTerms(DBLiteConnection.getInstance(applicationContext).id)
        }

        viewModel.terms.observe(this, Observer {
            // Only content that contentIfNotHandled returns is acted on, so a null event or a null
            // content changes nothing on screen.
            it?.contentIfNotHandled?.let { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> enableLoader(true)
                    Resource.Status.SUCCESS -> {
                        enableLoader(false)
                        // Null data sets the text to null, which leaves the terms view empty
                        // rather than failing.
                        findViewById<AppCompatTextView>(R.id.terms).text = resource.data?.terms
                    }
                    Resource.Status.ERROR -> {
                        enableLoader(false)
                        // The text stays as it was, so a failed load leaves the view empty and the
                        // user can only go back.
                        Toast.makeText(this, resource.error, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })

        viewModel.accept.observe(this, Observer {
            it?.contentIfNotHandled?.let { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> enableLoader(true)
                    Resource.Status.SUCCESS -> {
                        enableLoader(false)
                        // RESULT_OK is set only here, so a user who leaves without a successful
                        // acceptance returns the default canceled result.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    Resource.Status.ERROR -> {
                        enableLoader(false)
                        Toast.makeText(this, resource.error, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })

        // Runs on every onCreate, so a recreated screen asks for the terms again.
        viewModel.loadTerms()
    }

    private fun enableLoader(enable: Boolean) {
        // Dismisses only a dialog that is showing, so an ERROR or SUCCESS without a prior LOADING
        // does nothing to it.
        if (enable) loader.show() else if (loader.isShowing) loader.dismiss()
    }
}
