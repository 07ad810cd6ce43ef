/*
 * Builds a screen with four ranking lists (score, goals, assists, defenses), each backed by its
 * own FastItemAdapter of PlayersUserRankResults. onCreate inflates the layout, installs the
 * toolbar with a close icon and attaches the adapters. It then gets the match ID from saved state
 * or from the intent, and onSaveInstanceState stores the ID back under the same key. The ranking
 * and match services are built lazily, and onDestroy disposes the shared CompositeDisposable.
 */
package com.norvovia.app.presentation.ui.activity

import android.os.Bundle
import android.view.View

import com.norvovia.app.R
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.data.store.remote.service.MatchService
import com.norvovia.app.data.store.remote.service.RankingService
import com.norvovia.app.presentation.ui.item.PlayersUserRankResults
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_match_results_complete.*

/**
 * Shows all match results for scores, goals, assists, saves.
 *
 */
class MatchResultsCompleteActivity : CustomAppCompatActivity() {

    private var matchId: String? = null

    private var scoreFastAdapter = FastItemAdapter<PlayersUserRankResults>()
    private var goalsFastAdapter = FastItemAdapter<PlayersUserRankResults>()
    private var assistsFastAdapter = FastItemAdapter<PlayersUserRankResults>()
    private var defensesFastAdapter = FastItemAdapter<PlayersUserRankResults>()

    // Any subscription added here is cancelled together with the rest in onDestroy.
    private val mCompositeDisposable = CompositeDisposable()

    // Created only on first access, with this activity passed to the factory.
    private val rankingService by lazy { RankingService.Factory.create(this) }
    private val matchService by lazy { MatchService.Factory.create(this) }

    private fun setupIntentExtras() {
        intent.apply {
            if (hasExtra("com.norvovia.app.Utils.MATCH_ID")) {
                matchId = intent.getStringExtra("com.norvovia.app.Utils.MATCH_ID")
            }
        }
    }

    private fun setupRecyclerViews() {
        scoreList.adapter = scoreFastAdapter
        goalsList.adapter = goalsFastAdapter
        assistsList.adapter = assistsFastAdapter
        defensesList.adapter = defensesFastAdapter
    }

    // Passing true hides the app bar, the content and the logo and shows the progress bar and
    // loading logo; passing false reverses all five views.
    private fun showLoading(show: Boolean) {
        if (show) {
            app_bar_layout.visibility = View.INVISIBLE
            scrollView.visibility = View.INVISIBLE
            appitoLogo.visibility = View.INVISIBLE

            pb_loading_indicator.visibility = View.VISIBLE
            loadingLogo.visibility = View.VISIBLE
        } else {
            app_bar_layout.visibility = View.VISIBLE
            scrollView.visibility = View.VISIBLE
            appitoLogo.visibility = View.VISIBLE

            pb_loading_indicator.visibility = View.INVISIBLE
            loadingLogo.visibility = View.INVISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_results_complete)

        setupToolbar()

        // Relies on setupToolbar having installed an action bar; if there is none, the !! throws
        // here.
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_white)

        // Needs the list views inflated by setContentView, so it must come after that call.
        setupRecyclerViews()

        // The saved ID is used when present; otherwise matchId comes from the intent and stays
        // null if that extra is absent.
        if (savedInstanceState != null) {
            matchId = savedInstanceState.getString("com.norvovia.app.Utils.MATCH_ID")
        } else {
            setupIntentExtras()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.dispose()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.apply {
            putString("com.norvovia.app.Utils.MATCH_ID", matchId)
        }
        super.onSaveInstanceState(outState)
    }

    companion object {

        const val ORDER_GOAL = "GO"
        const val ORDER_SAVE = "SA"
        const val ORDER_SCORE = "SC"
        const val ORDER_ASSIST = "AS"
    }
}
