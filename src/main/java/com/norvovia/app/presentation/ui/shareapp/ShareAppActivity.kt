/*
 * The layout binds ShareAppViewModel, which emits generateLink and shareLink events. On
 * generateLink, BranchTools supplies the object and link properties for a Branch short URL.
 * Branch's callback passes the URL to saveGeneratedLink, or its error to onError. shareLink's
 * LOADING, SUCCESS and ERROR states then drive the progress dialog, the share chooser and an error
 * toast. The binding gets its view model and lifecycle owner before the observers are set up.
 */
package com.norvovia.app.presentation.ui.shareapp

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.tools.BranchTools
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.databinding.ActivityShareAppBinding
import com.norvovia.app.presentation.base.BaseActivity

import io.branch.referral.Branch

import javax.inject.Inject

/**
 * Invites friends to the app: the button asks the view model for a link, Branch builds it, the
 * server records it, and a share chooser sends it.
 */
class ShareAppActivity : BaseActivity() {

    /**
     * Both injected fields must be set before onCreate, which reads the factory at once; the
     * observer reads branchTools later.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var branchTools: BranchTools

    private lateinit var shareAppViewModel: ShareAppViewModel
    private lateinit var activityShareAppBinding: ActivityShareAppBinding
    /**
     * Nullable and reached by safe calls, so a state arriving while it is null is a no-op for the
     * dialog.
     */
    private var progressDialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityShareAppBinding = DataBindingUtil.setContentView(this, R.layout.activity_share_app)
        shareAppViewModel = ViewModelProviders.of(this, viewModelFactory).get(ShareAppViewModel::class.java)
        activityShareAppBinding.setShareAppViewModelInView(shareAppViewModel)
        // Without a lifecycle owner, LiveData values used in the layout's binding expressions
        // would not update the views.
        activityShareAppBinding.lifecycleOwner = this

        initToolbar(activityShareAppBinding.toolbar)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white)
        // The app bar gets top padding equal to AppConstants.getStatusBarHeight for this activity;
        // the other sides stay zero.
        activityShareAppBinding.appBarLayout.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        progressDialog = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), this)

        setupObservables()
    }

    private fun setupObservables() {
        shareAppViewModel.generateLink.observe(this, Observer { event ->
            event?.getContentIfNotHandled()?.let {
                // generateShortUrl answers through the listener rather than returning, so the
                // result reaches the view model later through one of two calls.
                branchTools.getBranchUniversalObjectForShare().generateShortUrl(this, branchTools.getLinkProperties(),
                        Branch.BranchLinkCreateListener { url, error ->
                            if (error == null) shareAppViewModel.saveGeneratedLink(url)
                            else shareAppViewModel.onError(Throwable(error.message))
                        })
            }
        })

        shareAppViewModel.shareLink.observe(this, Observer { event ->
            event?.getContentIfNotHandled()?.let { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> progressDialog?.show()
                    Resource.Status.SUCCESS -> {
                        progressDialog?.dismiss()
                        // The URL from the view model, possibly null, goes into the share text
                        // unchanged.
                        shareLink(resource.data)
                    }
                    Resource.Status.ERROR -> {
                        progressDialog?.dismiss()
                        // The dialog is closed and the toast shows the message; no chooser opens.
                        Toast.makeText(this, resource.error, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    private fun shareLink(url: String?) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // The URL is placed into the shareAppLink string with String.format to form the text that
        // is shared.
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.shareAppLink), url))
        // A chooser is always shown, so the user picks the app each time.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.shareAppTitle)))
    }
}
