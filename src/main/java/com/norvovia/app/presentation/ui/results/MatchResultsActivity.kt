/*
 * Takes the match id from saved state or from the launching intent and asks ResultsViewModel for
 * the players' results and for whether the user has viewed them before. The summary is requested
 * either by the button or automatically. Each LiveData delivers events wrapping a Resource. The
 * players list is copied into every ResultsSortFragment tab, a first-view answer of false triggers
 * the summary request, and a loaded summary opens MatchResumeResultActivity. One progress dialog
 * serves the results and summary requests. The id is saved again in onSaveInstanceState, so a
 * recreated screen asks for the same match.
 */
package com.norvovia.app.presentation.ui.results

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.data.store.remote.dto.result.ResultPlayersItem
import com.norvovia.app.presentation.base.BaseActivity
import com.norvovia.app.presentation.ui.results.adapter.ResultsViewPagerAdapter

import kotlinx.android.synthetic.main.activity_match_results.*

import javax.inject.Inject

/**
 * The results of a finished match: the players sorted by score, goals, assists and saves, one tab
 * each. The summary of the match opens by itself the first time the user sees the results, and
 * from the summary button afterwards.
 */
class MatchResultsActivity : BaseActivity() {

    /**
     * Must be set by injection before onCreate builds the view model, or reading it throws because
     * it is lateinit.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var resultsViewModel: ResultsViewModel
    private lateinit var progressDialog: MaterialDialog
    /**
     * Stays null when neither saved state nor the intent carries the id; then nothing is requested
     * and the summary button does nothing.
     */
    private var matchID: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_results)
        initDefaultToolbar()
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black)
        toolbar?.setTitle(R.string.resultsToolbar)

        // Saved state is checked first, so after a recreation the id written by
        // onSaveInstanceState is used.
        matchID = savedInstanceState?.getString(INTENT_EXTRA_MATCH_ID) ?: intent.getStringExtra(INTENT_EXTRA_MATCH_ID)
        resultsViewModel = ViewModelProviders.of(this, viewModelFactory).get(ResultsViewModel::class.java)
        progressDialog = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), this)

        // The four sort keys give four tabs in this order, so the page limit below works out to 3.
        val fragments = listOf(ResultsSortFragment.SORT_SCORE, ResultsSortFragment.SORT_GOALS,
                ResultsSortFragment.SORT_ASSISTS, ResultsSortFragment.SORT_SAVES).map { ResultsSortFragment.newInstance(it) }
        resultsViewPager.adapter = ResultsViewPagerAdapter(supportFragmentManager, this, fragments)
        // Every tab stays alive, so each one receives the list when it arrives.
        resultsViewPager.offscreenPageLimit = fragments.size - 1
        resultsTabLayout.setupWithViewPager(resultsViewPager)

        seeSummary.setOnClickListener {
            // The dialog is shown before the request; the summary observer dismisses it on SUCCESS
            // or ERROR.
            matchID?.let { progressDialog.show(); resultsViewModel.getResumeDetail(it) }
        }

        setupObservers()

        // Both requests start together under one dialog. Only the results observer dismisses it,
        // since the first-view observer never touches the dialog.
        matchID?.let {
            progressDialog.show()
            resultsViewModel.getResultPlayers(it)
            resultsViewModel.checkIfIsFirstView(it)
        }
    }

    private fun setupObservers() {
        resultsViewModel.resultLiveData.observe(this, Observer { event ->
            event?.contentIfNotHandled?.let {
                // Dismissed for every status and shown again on LOADING, so the dialog reflects
                // only the latest state.
                progressDialog.dismiss()
                when (it.status) {
                    Resource.Status.SUCCESS -> {
                        val players = it.data?.players
                        // A null or empty list leaves every tab as it was and shows no message.
                        if (!players.isNullOrEmpty()) {
                            // Each tab sorts the list it gets in place, so each gets its own copy.
                            supportFragmentManager.fragments.filterIsInstance<ResultsSortFragment>()
                                    .forEach { fragment -> fragment.setList(ArrayList<ResultPlayersItem?>(players)) }
                        }
                    }
                    Resource.Status.ERROR -> showError(it.error)
                    Resource.Status.LOADING -> progressDialog.show()
                }
            }
        })

        resultsViewModel.firstViewLiveData.observe(this, Observer { event ->
            event?.contentIfNotHandled?.let {
                // Only SUCCESS with false requests the summary. For example, SUCCESS with true,
                // null data or an ERROR each does nothing.
                if (it.status == Resource.Status.SUCCESS && it.data == false) {
                    matchID?.let { id -> resultsViewModel.getResumeDetail(id) }
                }
            }
        })

        resultsViewModel.resumeDetailLiveData.observe(this, Observer { event ->
            event?.contentIfNotHandled?.let {
                progressDialog.dismiss()
                when (it.status) {
                    // SUCCESS with null data only dismisses the dialog and opens nothing.
                    Resource.Status.SUCCESS -> it.data?.let { resume ->
                        startActivity(MatchResumeResultActivity.provideMatchResumeResultIntent(this, resume))
                    }
                    Resource.Status.ERROR -> showError(it.error)
                    Resource.Status.LOADING -> progressDialog.show()
                }
            }
        })
    }

    private fun showError(error: String?) {
        // A null message shows no toast, so such a failure is silent apart from the dialog
        // closing.
        error?.let { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Uses the same key as the intent extra, so onCreate reads either source with one name.
        outState?.putString(INTENT_EXTRA_MATCH_ID, matchID)
    }

    companion object {
        private const val INTENT_EXTRA_MATCH_ID = "INTENT_EXTRA_MATCH_ID"

        /**
         * The intended way to open this screen, since the extra key is private.
         */
        fun provideResultsIntent(context: Context, matchId: String): Intent =
                Intent(context, MatchResultsActivity::class.java).putExtra(INTENT_EXTRA_MATCH_ID, matchId)
    }
}
