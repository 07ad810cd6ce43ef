/*
 * Shows per-player match statistics for the match held by the hosting MatchDetailActivity, and
 * switches the layout between an empty or notice panel and a player list based on the match status
 * and whether the user is the organizer. onActivityCreated gets the view model and connects the
 * adapter and the observer on statisticPlayersLiveData. Whenever the page becomes visible,
 * setupScreenInformation sets the visibility of the texts, images, column labels, loader and list,
 * and for statuses 40, 45 and 50 it asks the view model for players. The observer fills the
 * adapter on success, or hides the loader and shows a toast on error. Every path casts activity to
 * MatchDetailActivity, so the fragment throws a ClassCastException under any other host.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.store.remote.dto.matchdetail.StaticPlayersItem
import com.norvovia.app.presentation.ui.invite.adapter.StatisticPlayerAdapterListener
import com.norvovia.app.presentation.ui.invite.adapter.StatisticPlayersAdapter

import dagger.android.support.DaggerFragment

import javax.inject.Inject

class MatchStatisticsFragment : DaggerFragment(), StatisticPlayerAdapterListener {
    companion object {
        /**
         * The Bundle is empty and nothing in this class reads arguments; the match ID and details
         * come from the host activity instead.
         */
        fun newInstance(): MatchStatisticsFragment {
            val fragment = MatchStatisticsFragment()
            val arguments = Bundle()
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * DaggerFragment fills this field when the fragment is attached, so it is set by the time
     * onActivityCreated builds the view model from it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Both lateinit fields are assigned only in onActivityCreated and setupAdapters. Reading
     * either one before then throws UninitializedPropertyAccessException.
     */
    private lateinit var matchDetailStatisticsViewModel: MatchDetailStatisticsViewModel
    private lateinit var statisticPlayersAdapter: StatisticPlayersAdapter

    /**
     * This runs after onCreateView, so view!! and context!! in setupAdapters and the observer are
     * non-null here. ViewModelProviders.of(this) scopes the view model to this fragment, so it
     * outlives configuration changes.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        matchDetailStatisticsViewModel = ViewModelProviders.of(this, viewModelFactory)[MatchDetailStatisticsViewModel::class.java]
        initView()
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_match_detail_statistic, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The order matters: the adapter must exist before the observer can deliver a SUCCESS list
     * into it.
     */
    private fun initView() {
        setupAdapters()
        setupObservers()
    }

    private fun setupAdapters() {
        // The adapter gets this fragment as its listener, so a tap on a row comes back to
        // onPlayerClickListener.
        statisticPlayersAdapter = StatisticPlayersAdapter(context!!, this)
        val playersList = view!!.findViewById<RecyclerView>(R.id.playersList)
        playersList.adapter = statisticPlayersAdapter
    }

    /**
     * With the fragment as lifecycle owner, results are delivered only while the fragment is at
     * least started. A null event, or a null from contentIfNotHandled, skips the update.
     */
    private fun setupObservers() {
        matchDetailStatisticsViewModel.statisticPlayersLiveData.observe(this, Observer { listEvent: SingleLiveEvent<Resource<List<StaticPlayersItem?>?>>? ->
            val statisticPlayersResource = listEvent?.contentIfNotHandled
            statisticPlayersResource?.let {
                when (it.status) {
                    // LOADING leaves every view as it is.
                    Resource.Status.LOADING -> {
                    }
                    Resource.Status.SUCCESS -> {
                        // Null entries are dropped before the list reaches the adapter, so [a,
                        // null, b] becomes [a, b]. The match status goes along too, and
                        // matchDetails!! throws if the host has no details at this point.
                        it.data?.let { data ->
                            statisticPlayersAdapter.setList(data.filterNotNull(), (activity as MatchDetailActivity).matchDetails!!.matchStatus)
                        }
                        // The loader is hidden and the list shown even when data is null, which
                        // leaves the list with whatever the adapter last held.
                        view!!.findViewById<ProgressBar>(R.id.loader).visibility = View.GONE
                        view!!.findViewById<RecyclerView>(R.id.playersList).visibility = View.VISIBLE
                    }
                    // On error only the loader changes; the list keeps its current visibility, and
                    // a toast appears only when the error text is non-null.
                    Resource.Status.ERROR -> {
                        view!!.findViewById<ProgressBar>(R.id.loader).visibility = View.GONE
                        it.error?.let { error ->
                            val toast = Toast.makeText(activity, error, Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                }
            }
        })
    }

    /**
     * The edit screen opens only when all four checks pass. A null isOrganizer or matchStatus
     * counts as a no, so an organizer tapping a row at status 50 gets nothing.
     */
    override fun onPlayerClickListener(item: StaticPlayersItem) {
        if ((activity as MatchDetailActivity).matchDetails?.isOrganizer != null &&
                (activity as MatchDetailActivity).matchDetails?.isOrganizer!! &&
                (activity as MatchDetailActivity).matchDetails?.matchStatus != null &&
                (activity as MatchDetailActivity).matchDetails?.matchStatus == 45) {
            // The match ID is read from the host with !!, so a null ID throws here instead of
            // opening the screen.
            startActivity(AddPlayerStatisticsActivity.provideStatisticsIntent(context!!, (activity as MatchDetailActivity).matchID!!, item))
        }
    }

    /**
     * Inside a pager, resume reaches pages that are off screen too. The hint check keeps those
     * pages from rebuilding and requesting data until they are shown.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            setupScreenInformation()
        }
    }

    /**
     * Each time the page turns visible the whole screen is set up again, so paging away and back
     * at status 40, 45 or 50 starts a fresh request.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            setupScreenInformation()
        }
    }

    /**
     * Each branch sets the state of every view it needs instead of relying on earlier state,
     * because a status change can move the same fragment from one layout to another.
     */
    fun setupScreenInformation() {
        // A page the pager has not attached yet fills itself in onResume or setUserVisibleHint.
        if (view == null) return
        (activity as MatchDetailActivity).matchDetails?.let {
            // matchStatus is matched against plain Int literals. A null or any other value, say
            // 10, matches no branch, so all views keep their current state and no request is made.
            when (it.matchStatus) {
                20 -> {
                    // A null isOrganizer counts as false, so the player texts are used.
                    if (it.isOrganizer != null && it.isOrganizer!!) {
                        view!!.findViewById<AppCompatTextView>(R.id.emptyTitle).text = getString(R.string.statisticEmptyOrganizerTitle)
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).text =
                                getString(R.string.statisticEmptyOrganizerMessage1)
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage2).text =
                                getString(R.string.statisticEmptyOrganizerMessage2)
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage3).text =
                                getString(R.string.statisticEmptyOrganizerMessage3)
                    } else {
                        view!!.findViewById<AppCompatTextView>(R.id.emptyTitle).text = getString(R.string.statisticEmptyPlayerTitle)
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).text =
                                getString(R.string.statisticEmptyPlayerMessage1)
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage2).text =
                                getString(R.string.statisticEmptyPlayerMessage2)
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage3).text =
                                getString(R.string.statisticEmptyPlayerMessage3)
                    }

                    // The empty panel is shown with both images, while the column labels, loader
                    // and list are hidden.
                    view!!.findViewById<AppCompatTextView>(R.id.emptyTitle).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.emptyMessage2).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.emptyMessage3).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.image1).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.image2).visibility = View.VISIBLE

                    view!!.findViewById<AppCompatTextView>(R.id.playerLabel).visibility = View.GONE
                    view!!.findViewById<AppCompatTextView>(R.id.goalsLabel).visibility = View.GONE
                    view!!.findViewById<AppCompatTextView>(R.id.assistLabel).visibility = View.GONE
                    view!!.findViewById<AppCompatTextView>(R.id.defLabel).visibility = View.GONE
                    view!!.findViewById<AppCompatTextView>(R.id.rankLabel).visibility = View.GONE
                    view!!.findViewById<ProgressBar>(R.id.loader).visibility = View.GONE
                    view!!.findViewById<RecyclerView>(R.id.playersList).visibility = View.GONE
                }
                // The layout is the same as for status 20. Only the organizer texts differ, and
                // non-organizers see the same player texts as in 20.
                30 -> {
                    if (it.isOrganizer != null && it.isOrganizer!!) {
                        view!!.findViewById<AppCompatTextView>(R.id.emptyTitle).text = getString(R.string.statisticTrackOrganizerTitle)
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).text =
                                getString(R.string.statisticTrackOrganizerMessage1)
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage2).text =
                                getString(R.string.statisticTrackOrganizerMessage2)
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage3).text =
                                getString(R.string.statisticTrackOrganizerMessage3)
                    } else {
                        view!!.findViewById<AppCompatTextView>(R.id.emptyTitle).text = getString(R.string.statisticEmptyPlayerTitle)
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).text =
                                getString(R.string.statisticEmptyPlayerMessage1)
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage2).text =
                                getString(R.string.statisticEmptyPlayerMessage2)
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage3).text =
                                getString(R.string.statisticEmptyPlayerMessage3)
                    }

                    view!!.findViewById<AppCompatTextView>(R.id.emptyTitle).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.emptyMessage2).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.emptyMessage3).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.image1).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.image2).visibility = View.VISIBLE

                    view!!.findViewById<AppCompatTextView>(R.id.playerLabel).visibility = View.GONE
                    view!!.findViewById<AppCompatTextView>(R.id.goalsLabel).visibility = View.GONE
                    view!!.findViewById<AppCompatTextView>(R.id.assistLabel).visibility = View.GONE
                    view!!.findViewById<AppCompatTextView>(R.id.defLabel).visibility = View.GONE
                    view!!.findViewById<AppCompatTextView>(R.id.rankLabel).visibility = View.GONE
                    view!!.findViewById<ProgressBar>(R.id.loader).visibility = View.GONE
                    view!!.findViewById<RecyclerView>(R.id.playersList).visibility = View.GONE
                }
                // A null rankingComplete skips the notice and takes the else branch, which loads
                // the list. So does rankingComplete=false when myState is anything but "X".
                40 -> {
                    // Ranking not complete and own state "X": show the ranking notice instead of the statistics
                    if (it.rankingComplete != null && !it.rankingComplete!! && it.myState == "X") {
                        view!!.findViewById<AppCompatTextView>(R.id.emptyTitle).text = getString(R.string.statisticRankEmptyTitle)
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).text = getString(R.string.statisticRankEmptyMessage)

                        // The notice uses only the title and the first message. Everything else,
                        // including the column labels, is hidden.
                        view!!.findViewById<AppCompatTextView>(R.id.emptyTitle).visibility = View.VISIBLE
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).visibility = View.VISIBLE
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage2).visibility = View.GONE
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage3).visibility = View.GONE
                        view!!.findViewById<ImageView>(R.id.image1).visibility = View.GONE
                        view!!.findViewById<ImageView>(R.id.image2).visibility = View.GONE
                        view!!.findViewById<ProgressBar>(R.id.loader).visibility = View.GONE
                        view!!.findViewById<RecyclerView>(R.id.playersList).visibility = View.GONE

                        view!!.findViewById<AppCompatTextView>(R.id.playerLabel).visibility = View.GONE
                        view!!.findViewById<AppCompatTextView>(R.id.goalsLabel).visibility = View.GONE
                        view!!.findViewById<AppCompatTextView>(R.id.assistLabel).visibility = View.GONE
                        view!!.findViewById<AppCompatTextView>(R.id.defLabel).visibility = View.GONE
                        view!!.findViewById<AppCompatTextView>(R.id.rankLabel).visibility = View.GONE
                    } else {
                        // The title is hidden and emptyMessage1 is kept as a note above the
                        // columns. The list stays as it was here and is made visible only by a
                        // SUCCESS result.
                        view!!.findViewById<AppCompatTextView>(R.id.emptyTitle).visibility = View.GONE
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).visibility = View.VISIBLE
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage2).visibility = View.GONE
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage3).visibility = View.GONE
                        view!!.findViewById<ImageView>(R.id.image1).visibility = View.GONE
                        view!!.findViewById<ImageView>(R.id.image2).visibility = View.GONE

                        // The note text depends only on whether the user is the organizer, with
                        // null treated as not the organizer.
                        if (it.isOrganizer != null && it.isOrganizer!!) {
                            view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).text =
                                    getString(R.string.statisticMessageOrg)
                        } else {
                            view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).text =
                                    getString(R.string.statisticMessageUser)
                        }

                        view!!.findViewById<AppCompatTextView>(R.id.playerLabel).visibility = View.VISIBLE
                        view!!.findViewById<AppCompatTextView>(R.id.goalsLabel).visibility = View.VISIBLE
                        view!!.findViewById<AppCompatTextView>(R.id.assistLabel).visibility = View.VISIBLE
                        view!!.findViewById<AppCompatTextView>(R.id.defLabel).visibility = View.VISIBLE
                        view!!.findViewById<AppCompatTextView>(R.id.rankLabel).visibility = View.VISIBLE

                        // Each call starts a new request; the result arrives through
                        // statisticPlayersLiveData.
                        matchDetailStatisticsViewModel.getStatisticPlayers((activity as MatchDetailActivity).matchID!!)
                    }
                }
                // The layout and request match the loading path of status 40, without the ranking
                // check. This is also the only status where onPlayerClickListener lets the
                // organizer open the edit screen.
                45 -> {
                    view!!.findViewById<AppCompatTextView>(R.id.emptyTitle).visibility = View.GONE
                    view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.emptyMessage2).visibility = View.GONE
                    view!!.findViewById<AppCompatTextView>(R.id.emptyMessage3).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.image1).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.image2).visibility = View.GONE

                    if (it.isOrganizer != null && it.isOrganizer!!) {
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).text =
                                getString(R.string.statisticMessageOrg)
                    } else {
                        view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).text =
                                getString(R.string.statisticMessageUser)
                    }

                    view!!.findViewById<AppCompatTextView>(R.id.playerLabel).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.goalsLabel).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.assistLabel).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.defLabel).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.rankLabel).visibility = View.VISIBLE

                    matchDetailStatisticsViewModel.getStatisticPlayers((activity as MatchDetailActivity).matchID!!)
                }
                // At status 50 the note text is the same for the organizer and for players.
                50 -> {
                    view!!.findViewById<AppCompatTextView>(R.id.emptyTitle).visibility = View.GONE
                    view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.emptyMessage2).visibility = View.GONE
                    view!!.findViewById<AppCompatTextView>(R.id.emptyMessage3).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.image1).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.image2).visibility = View.GONE
                    view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).text =
                            getString(R.string.statisticResultMessage)
                    // The column labels are shown before the request, so the headers appear while
                    // the rows are still loading.
                    view!!.findViewById<AppCompatTextView>(R.id.playerLabel).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.goalsLabel).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.assistLabel).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.defLabel).visibility = View.VISIBLE
                    view!!.findViewById<AppCompatTextView>(R.id.rankLabel).visibility = View.VISIBLE

                    // As in the other loading branches, the rows appear only when the observer
                    // gets a SUCCESS result.
                    matchDetailStatisticsViewModel.getStatisticPlayers((activity as MatchDetailActivity).matchID!!)
                }
            }
        } ?: run {
            // With no match details, the empty panel is shown without setting its texts, so they
            // keep the layout defaults or the strings from an earlier pass.
            view!!.findViewById<AppCompatTextView>(R.id.emptyTitle).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.emptyMessage1).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.emptyMessage2).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.emptyMessage3).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.image1).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.image2).visibility = View.VISIBLE

            view!!.findViewById<AppCompatTextView>(R.id.playerLabel).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.goalsLabel).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.assistLabel).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.defLabel).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.rankLabel).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.playersList).visibility = View.GONE
            view!!.findViewById<ProgressBar>(R.id.loader).visibility = View.GONE
        }
    }

}
