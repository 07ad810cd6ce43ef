/*
 * Hosts the ranking screens in R.id.container, picking the first one from the step and organizer
 * extras that provideRankingIntent puts on the launching intent. On recreation the match ID, step
 * and organizer flag come back from saved state, and no initial fragment is added, because the
 * fragment manager restores its own. After that the fragments drive navigation through
 * moveToFragment. They can also toggle the loading dialog, set the toolbar title and change the
 * organizer flag. A back press on the players screen opens that fragment's save-and-exit dialog
 * instead of leaving.
 */
package com.norvovia.app.presentation.ui.ranking

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.WindowManager
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.presentation.base.BaseActivity
import com.norvovia.app.presentation.ui.register.model.User
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack

class RankingActivity : BaseActivity(),
		FragmentControllerCallBack {

	/**
	 * Set from the intent or from saved state; because it is lateinit, reading it before either
	 * has run, including in onSaveInstanceState, throws.
	 */
	lateinit var matchID: String
	/**
	 * Expected to be STEP_1, STEP_2 or STEP_3; any other value leaves the container empty on first
	 * launch.
	 */
	private var stepToOpen: Int = 0
	private var isOrganizer = false
	/**
	 * Created only in initView at the end of onCreate, so showLoadingDialog works only after
	 * onCreate has finished.
	 */
	private lateinit var progressDialog: MaterialDialog

	fun isOrganizer() = isOrganizer

	private fun initView() {
		val text = getString(R.string.com_facebook_loading)
		progressDialog = DialogUtils.getLoadingDialog(text, this)
	}

	/**
	 * Each missing extra keeps its field's default: step 0 (STEP_1) and not an organizer.
	 */
	private fun setupIntentExtra() {
		if (intent.hasExtra(INTENT_EXTRA_MATCH_ID)) {
			matchID = intent.getStringExtra(INTENT_EXTRA_MATCH_ID)
		}
		if (intent.hasExtra(INTENT_EXTRA_OPEN_STEP)) {
			stepToOpen = intent.getIntExtra(INTENT_EXTRA_OPEN_STEP, STEP_1)
		}
		if (intent.hasExtra(INTENT_EXTRA_IS_ORGANIZER)) {
			isOrganizer = intent.getBooleanExtra(INTENT_EXTRA_IS_ORGANIZER, false)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_ranking)

		initDefaultToolbar()
		window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
		this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

		val window = this.window
		window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)

		if (Build.VERSION.SDK_INT >= 23) {
			AppConstants.setSystemBarTheme(this, false)
		}

		val actionBar = supportActionBar
		actionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black)

		// A non-null bundle means recreation: the values come from onSaveInstanceState, and no
		// fragment transaction runs here.
		if (savedInstanceState != null) {
			matchID = savedInstanceState.getString(INTENT_EXTRA_MATCH_ID)
			stepToOpen = savedInstanceState.getInt(INTENT_EXTRA_OPEN_STEP)
			isOrganizer = savedInstanceState.getBoolean(INTENT_EXTRA_IS_ORGANIZER)
		} else {
			setupIntentExtra()
			// Example: STEP_1 with isOrganizer true shows RankPlaceFragment and with false shows
			// RankOrganizerFragment; STEP_2 shows statistics and STEP_3 shows players.
			when (stepToOpen) {
				STEP_1 -> {
					if (isOrganizer) {
						// commitNow attaches the fragment before onCreate returns, and the enter
						// animation of 0 lets the first screen appear without sliding in.
						supportFragmentManager
								.beginTransaction()
								.setCustomAnimations(
										0,
										R.anim.exit_to_left,
										R.anim.enter_from_left,
										R.anim.exit_to_right
								)
								.replace(
										R.id.container,
										RankPlaceFragment.newInstance()
								)
								.commitNow()
					} else {
						supportFragmentManager
								.beginTransaction()
								.setCustomAnimations(
										0,
										R.anim.exit_to_left,
										R.anim.enter_from_left,
										R.anim.exit_to_right
								)
								.replace(
										R.id.container,
										RankOrganizerFragment.newInstance()
								)
								.commitNow()
					}
				}
				STEP_2 -> {
					supportFragmentManager
							.beginTransaction()
							.setCustomAnimations(
									0,
									R.anim.exit_to_left,
									R.anim.enter_from_left,
									R.anim.exit_to_right
							)
							.replace(
									R.id.container,
									RankStatisticsFragment.newInstance()
							)
							.commitNow()
				}
				STEP_3 -> {
					supportFragmentManager
							.beginTransaction()
							.setCustomAnimations(
									0,
									R.anim.exit_to_left,
									R.anim.enter_from_left,
									R.anim.exit_to_right
							)
							.replace(
									R.id.container,
									RankPlayersFragment.newInstance()
							)
							.commitNow()
				}
			}
		}

		initView()
	}

	/**
	 * Every menu item is reported as handled, but only the home arrow, drawn as a close icon, does
	 * anything: it goes back.
	 */
	override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
		when (menuItem.itemId) {
			android.R.id.home -> onBackPressed()
		}
		return true
	}

	/**
	 * Stores the same three values under the intent keys so that onCreate can restore them without
	 * the intent.
	 */
	override fun onSaveInstanceState(outState: Bundle?) {
		super.onSaveInstanceState(outState)
		outState?.putString(INTENT_EXTRA_MATCH_ID, matchID)
		outState?.putInt(INTENT_EXTRA_OPEN_STEP, stepToOpen)
		outState?.putBoolean(INTENT_EXTRA_IS_ORGANIZER, isOrganizer)
	}

	companion object {
		const val STEP_1 = 0
		const val STEP_2 = 1
		const val STEP_3 = 2

		private const val INTENT_EXTRA_MATCH_ID = "INTENT_EXTRA_MATCH_ID"
		private const val INTENT_EXTRA_OPEN_STEP = "INTENT_EXTRA_OPEN_STEP"
		private const val INTENT_EXTRA_IS_ORGANIZER = "INTENT_EXTRA_IS_ORGANIZER"

		/**
		 * The keys are private, so this is how callers build a launch intent the activity can
		 * read; stepToOpen defaults to STEP_1.
		 */
		fun provideRankingIntent(context: Context, matchID: String, stepToOpen: Int = STEP_1, isOrganizer: Boolean)
				= Intent(context, RankingActivity::class.java).apply {
			putExtra(INTENT_EXTRA_MATCH_ID, matchID)
			putExtra(INTENT_EXTRA_OPEN_STEP, stepToOpen)
			putExtra(INTENT_EXTRA_IS_ORGANIZER, isOrganizer)
		}
	}

	fun setOrganizer(isOrganizer: Boolean) {
		this.isOrganizer = isOrganizer
	}

	fun setToolbarTitle(title: String) {
		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		toolbar.title = title
	}

	/**
	 * True shows the dialog and false dismisses it.
	 */
	fun showLoadingDialog(show: Boolean) {
		if (show) {
			progressDialog?.show()
		} else if (!show) {
			progressDialog?.dismiss()
		}
	}

	/**
	 * The user argument is ignored. Each move slides the new fragment in from the right, commits
	 * asynchronously and adds no back-stack entry.
	 */
	override fun moveToFragment(fragment: Fragment, user: User?) {
		supportFragmentManager
				.beginTransaction()
				.setCustomAnimations(
						R.anim.enter_from_right,
						R.anim.exit_to_left,
						R.anim.enter_from_left,
						R.anim.exit_to_right
				)
				.replace(R.id.container, fragment)
				.commit()
	}

	override fun onBackPressed() {
		// Decides by the last fragment in the manager's list, which is the one most recently added
		// to the container.
		val fragment = supportFragmentManager.fragments?.last()
		if (fragment is RankPlayersFragment) {
			(supportFragmentManager.fragments?.last() as RankPlayersFragment).showSaveAndExitDialog()
		} else {
			super.onBackPressed()
		}
	}
}
