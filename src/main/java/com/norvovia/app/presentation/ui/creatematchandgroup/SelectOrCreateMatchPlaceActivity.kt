/*
 * Hosts the place-selection flow in one container: it opens on SelectPlaceFragment, and
 * moveToFragment pushes the create steps onto the back stack. Each step change also cross-fades
 * the root background and swaps the status bar, up-arrow and title colours. onBackPressed undoes
 * these changes one step at a time. The public address fields and centerCamera hold shared state
 * for the hosted fragments, and returnIntentValue hands the chosen place back to the caller.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.MenuItem
import android.view.WindowManager

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.presentation.base.BaseActivity
import com.google.android.gms.maps.model.LatLng
import kotlinx.android.synthetic.main.activity_select_match_place.*

class SelectOrCreateMatchPlaceActivity : BaseActivity(), CreateMatchFragmentControllerCallBack {
    // Taken from the root view's background in onCreate, so the animation helpers must not run
    // before that assignment.
    private lateinit var backgroundTransitionDrawable: TransitionDrawable
    // Fade duration in milliseconds, used for both directions.
    private val transitionDrawableTime: Int = 450
    var addressName: String? = ""
    var fullAddress: String? = ""
    var addressLat: Double? = 0.0
    var addressLong: Double? = 0.0
    var addressCity: String? = ""
    var addressZip: String? = ""
    var addressSubLocation: String? = ""
    var addressState: String? = ""
    var addressCountry: String? = ""
    var addressCountryCode: String? = ""
    var addressStreet: String? = ""
    var addressNumber: String? = ""
    var centerCamera: LatLng? = null

    // Returns to the first background layer with a dark status bar, a black arrow and a black
    // title.
    private fun reverseTransitionAnimation() {
        backgroundTransitionDrawable.reverseTransition(transitionDrawableTime)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppConstants.setSystemBarTheme(this, lightTheme = false)
        }
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorBlack))
    }

    // Fades to the second background layer and switches the status bar, arrow and title to their
    // light variants.
    private fun startTransitionAnimation() {
        backgroundTransitionDrawable.startTransition(transitionDrawableTime)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppConstants.setSystemBarTheme(this, lightTheme = true)
        }
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white))
    }

    override fun moveToFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            .replace(R.id.container, fragment)
            .addToBackStack(null)
            .commit()

        // CreatePlaceStep2Fragment reverses the fade started for CreatePlaceFragment. Any other
        // fragment returns early and keeps its current title and colours.
        when (fragment) {
            is CreatePlaceFragment -> {
                startTransitionAnimation()
            }

            is CreatePlaceStep2Fragment -> {
                reverseTransitionAnimation()
            }

            else -> return
        }
        toolbar.setTitle(R.string.createPlaceToolbarTitle)
    }

    override fun onBackPressed() {
        // popBackStack is asynchronous, so the count checked below is still the count before the
        // pop. At 1, the only create step is leaving and the select screen returns. At 2, step 2
        // is leaving and the first create step returns.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            if (supportFragmentManager.backStackEntryCount == 1) {
                reverseTransitionAnimation()
                toolbar.setTitle(R.string.selectPlaceToolbarTitle)
            }
            if (supportFragmentManager.backStackEntryCount == 2) {
                startTransitionAnimation()
                toolbar.setTitle(R.string.createPlaceToolbarTitle)
            }
        } else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_match_place)
        initDefaultToolbar()
        // The window draws under the status bar, so the toolbar below gets top padding equal to
        // the status bar height.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppConstants.setSystemBarTheme(this, lightTheme = false)
        }
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black)
        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        toolbar.setTitle(R.string.selectPlaceToolbarTitle)

        // After recreation the fragment manager restores the last fragment, so the initial screen
        // is added only on a fresh start, with no enter animation. commitNow makes it visible to
        // findFragmentById below.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    0,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
                )
                .replace(R.id.container, SelectPlaceFragment.newInstance())
                .commitNow()
        }

        // The colour updates below depend on this drawable, so it must be assigned first. A
        // restored CreatePlaceStep2Fragment needs no fade because step 2 uses the untransitioned
        // colours.
        backgroundTransitionDrawable =
                root.background as TransitionDrawable

        // After recreation, match the title and colours to the restored create step.
        when (supportFragmentManager.findFragmentById(R.id.container)) {
            is CreatePlaceFragment -> {
                startTransitionAnimation()
                toolbar.setTitle(R.string.createPlaceToolbarTitle)
            }

            is CreatePlaceStep2Fragment -> toolbar.setTitle(R.string.createPlaceToolbarTitle)
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The up arrow acts like Back so the same background and title steps apply. Every item is
        // reported as handled.
        if (menuItem.itemId == android.R.id.home) onBackPressed()
        return true
    }

    // Returns the place id and addressName to the caller, then finishes with the activity's exit
    // transition.
    fun returnIntentValue(placeID: String) {
        val intent = Intent()
        intent.putExtra("id", placeID)
        intent.putExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_NAME", addressName);
        setResult(RESULT_OK, intent)
        finishAfterTransition()
    }
}
