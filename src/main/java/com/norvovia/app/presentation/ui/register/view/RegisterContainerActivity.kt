/*
 * Runs a multi-step registration flow that keeps one User shared across the steps. Each step
 * fragment can replace that User through moveToFragment, which swaps the next step into the
 * container with slide animations and a back stack entry. A progress bar moves up 20 points per
 * step forward and down 20 per step back. On first creation the User comes from the launching
 * intent, or is a blank User, and step one is shown. On recreation the User is restored from saved
 * state instead, and every activity result is passed on to each attached fragment.
 */
package com.norvovia.app.presentation.ui.register.view

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.view.MenuItem
import android.widget.ProgressBar

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.presentation.ui.register.model.User
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack

class RegisterContainerActivity : CustomAppCompatActivity(), FragmentControllerCallBack {
    private var user: User? = null
    private var registerWithSocial: Boolean = false

    /**
     * Animates from the bar's current progress to value; if the helper returns null, nothing
     * starts.
     */
    private fun animateProgressBar(value: Int) {
        AppConstants.animateProgressBar(
                findViewById(R.id.progressBar),
                findViewById<ProgressBar>(R.id.progressBar).progress,
                value)?.start()
    }

    private fun getIntentExtra() {
        // registerWithSocial is set only when a profile extra is present; otherwise it stays false
        // and a blank User is used.
        if (intent.hasExtra("com.norvovia.app.Utils.PROFILE")) {
            user = intent.getParcelableExtra("com.norvovia.app.Utils.PROFILE")
            registerWithSocial = intent.getBooleanExtra("com.norvovia.app.Utils.SCREEN_TYPE", false)
        } else {
            user = User()
        }
    }

    fun completeProgressBar() {
        animateProgressBar(100)
    }

    /**
     * A null user keeps the one already held, so a step can advance without passing new data.
     */
    override fun moveToFragment(fragment: Fragment, user: User?) {
        user?.let {
            this.user = it
        }
        // Each forward step adds 20, so 40 becomes 60; onBackPressed subtracts the same amount,
        // keeping the bar in line with the back stack depth.
        animateProgressBar(findViewById<ProgressBar>(R.id.progressBar).progress + 20)

        supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right)
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets a step fragment that started a request receive its result through this host.
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        val fm = supportFragmentManager
        // Only steps added by moveToFragment are on the back stack; the first step is committed
        // without one, so going back from it closes the activity.
        if (fm.backStackEntryCount > 0) {
            animateProgressBar(findViewById<ProgressBar>(R.id.progressBar).progress - 20)
            fm.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_container_activity)
        setupToolbar()
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable("com.norvovia.app.Utils.PROFILE")
        }
        toolbar?.setTitle(getString(R.string.createProfile))
        findViewById<AppBarLayout>(R.id.app_bar_layout)
                .setPadding(
                        0, AppConstants.getStatusBarHeight(this@RegisterContainerActivity),
                        0, 0)
        // getIntentExtra runs only on this path, which makes user non-null before the user!!
        // below.
        if (savedInstanceState == null) {
            getIntentExtra()
            // An enter animation of 0 shows the first step without sliding in, and commitNow
            // attaches it at once.
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                            0,
                            R.anim.exit_to_left,
                            R.anim.enter_from_left,
                            R.anim.exit_to_right)
                    .replace(R.id.container,
                            RegisterStep1Fragment.newInstance(
                                    registerWithSocial, user!!))
                    .commitNow()
        } else {
            if (savedInstanceState.containsKey("com.norvovia.app.Utils.PROFILE")) {
                user = savedInstanceState.getParcelable<User>("com.norvovia.app.Utils.PROFILE")
            } else {
                user = User()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home button acts like the back button, including the progress
            // decrease.
            android.R.id.home -> {
                onBackPressed();true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // Saved under the same key that onCreate reads back on recreation.
        outState?.putParcelable("com.norvovia.app.Utils.PROFILE", user)
        super.onSaveInstanceState(outState)
    }
}
