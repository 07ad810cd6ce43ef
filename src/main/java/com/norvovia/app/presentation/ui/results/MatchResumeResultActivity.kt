/*
 * Shows resume match results in an activity that stacks fragments in one container, starting with
 * the results index fragment. The resume details arrive as a Parcelable intent extra from
 * provideMatchResumeResultIntent, are kept in details, and survive recreation through the saved
 * instance state under the same key. Later screens are swapped in through moveToFragment.
 */
package com.norvovia.app.presentation.ui.results

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.WindowManager
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.data.store.remote.dto.result.ResumeDTO
import com.norvovia.app.presentation.ui.register.model.User
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack

class MatchResumeResultActivity : CustomAppCompatActivity(), FragmentControllerCallBack {

    lateinit var details: ResumeDTO

    /**
     * Each call replaces the container's fragment and records a back-stack entry, so Back returns
     * to the previous fragment with the reverse animations.
     */
    override fun moveToFragment(fragment: Fragment, user: User?) {
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(android.support.design.R.id.container, fragment)
                .addToBackStack(null)
                .commit()
    }

    private fun setupIntentExtra() {
        if (intent.hasExtra(INTENT_EXTRA_RESUME_DETAILS))
            details = intent.getParcelableExtra(INTENT_EXTRA_RESUME_DETAILS)
    }

    companion object {

        private const val INTENT_EXTRA_RESUME_DETAILS = "INTENT_EXTRA_RESUME_DETAILS"

        fun provideMatchResumeResultIntent(context: Context, details: ResumeDTO): Intent {


            val intent = Intent(context, MatchResumeResultActivity::class.java)
            intent.putExtra(INTENT_EXTRA_RESUME_DETAILS, details)

            return intent
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_resume_result)

        setupToolbar()

        // With no layout limits the window draws under the status bar, which is why the toolbar is
        // later padded by the status bar height.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        // System bar theming needs API 23 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppConstants.setSystemBarTheme(this, false)
        }

        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black)
        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        toolbar.setTitle(R.string.resultsToolbar)

        // The index fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing fragments itself. An enter animation of 0 shows the first
        // screen without sliding.
        if (savedInstanceState == null) {

            setupIntentExtra()
            val indexFragment = ResumeResultIndexFragment.newInstance()
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(0, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                    .replace(android.support.design.R.id.container, indexFragment)
                    .commitNow()

        } else {
            // On recreation the intent is not read again, and details comes from the saved bundle.
            details = savedInstanceState.getParcelable(INTENT_EXTRA_RESUME_DETAILS)
        }

    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.apply {
            putParcelable(INTENT_EXTRA_RESUME_DETAILS, details)
        }
    }

    /**
     * A null or empty title leaves the current title unchanged.
     */
    fun setToolbarTitle(title: String?) {
        if (title?.isNotEmpty() == true)
            toolbar.setTitle(title)
    }
}
