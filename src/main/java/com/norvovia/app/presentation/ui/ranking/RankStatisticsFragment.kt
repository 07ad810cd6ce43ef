/*
 * Shows the current player's statistics for the match whose ID the host RankingActivity holds,
 * lets the user adjust goals, assists and saves within fixed caps, toggle a no-show flag and
 * submit the score. onActivityCreated wires click listeners and three LiveData observers, then
 * asks the view model to load the statistics. A successful load stores the data in myStatistics,
 * which the button handlers change in place and refreshLabels and toggleNoShow draw on screen.
 * Each observer shows the activity's loading dialog while a request is loading and hides it on
 * success or error. A successful score submit asks the host to move to RankPlayersFragment.
 */
package com.norvovia.app.presentation.ui.ranking

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.PlayerProfileCard
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.data.model.NoShowPlayerPost
import com.norvovia.app.data.model.SetScorePost
import com.norvovia.app.data.store.remote.dto.ranking.RankingPlayerDTO
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack

import dagger.android.support.DaggerFragment

import javax.inject.Inject

class RankStatisticsFragment : DaggerFragment() {

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle; all input it needs comes from the
         * host activity instead.
         */
        fun newInstance() = RankStatisticsFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Injected through DaggerFragment and must be set before onActivityCreated asks
     * ViewModelProviders for the view model.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var rankingStatisticsViewModel: RankingStatisticsViewModel

    /**
     * Set only when a statistics load succeeds with data. Every button handler reads it, and taps
     * before it is set are ignored.
     */
    private lateinit var myStatistics: RankingPlayerDTO

    /**
     * Assigned by a plain cast in onActivityCreated, so a host that is not a RankingActivity
     * throws there; supplies matchID, the toolbar title and the loading dialog.
     */
    private lateinit var containerActivity: RankingActivity

    /**
     * Stays null when the host does not implement FragmentControllerCallBack, and then a
     * successful score submit does not navigate anywhere.
     */
    private var fragmentCallBack: FragmentControllerCallBack? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_rank_statistics, container, false)
    }

    /**
     * Runs after onCreateView, so view is non-null for the view!! lookups in initView; listeners
     * and observers are attached before the load request is sent.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is FragmentControllerCallBack) {
            fragmentCallBack = activity as FragmentControllerCallBack
        }
        rankingStatisticsViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(RankingStatisticsViewModel::class.java)
        containerActivity = activity as RankingActivity
        containerActivity.setToolbarTitle(getString(R.string.rankingStatisticsToolbar))
        initView()
        rankingStatisticsViewModel.getMyStatistics(containerActivity.matchID)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initView() {
        setupListeners()
        setupObservers()
    }

    /**
     * Copies the three counters from myStatistics into their text views; callers must make sure
     * myStatistics is already set.
     */
    private fun refreshLabels() {
        view!!.findViewById<AppCompatTextView>(R.id.goalsValue).text =
            myStatistics.goals.toString()
        view!!.findViewById<AppCompatTextView>(R.id.assistValue).text =
            myStatistics.assists.toString()
        view!!.findViewById<AppCompatTextView>(R.id.savesValue).text =
            myStatistics.saves.toString()
    }

    private fun setupListeners() {

        // Goals are capped at 15: a tap at 15 leaves the value at 15 but still redraws the labels.
        view!!.findViewById<ImageView>(R.id.addGoals).setOnClickListener {
            if (!::myStatistics.isInitialized) return@setOnClickListener
            if (myStatistics.goals < 15) {
                myStatistics.goals++
            }
            refreshLabels()
        }

        // Every decrement stops at 0, so a tap at 0 only redraws.
        view!!.findViewById<ImageView>(R.id.removeGoals).setOnClickListener {
            if (!::myStatistics.isInitialized) return@setOnClickListener
            if (myStatistics.goals > 0) {
                myStatistics.goals--
            }
            refreshLabels()
        }

        view!!.findViewById<ImageView>(R.id.addAssists).setOnClickListener {
            if (!::myStatistics.isInitialized) return@setOnClickListener
            if (myStatistics.assists < 15) {
                myStatistics.assists++
            }
            refreshLabels()
        }

        view!!.findViewById<ImageView>(R.id.removeAssists).setOnClickListener {
            if (!::myStatistics.isInitialized) return@setOnClickListener
            if (myStatistics.assists > 0) {
                myStatistics.assists--
            }
            refreshLabels()
        }

        view!!.findViewById<ImageView>(R.id.addSaves).setOnClickListener {
            if (!::myStatistics.isInitialized) return@setOnClickListener
            // Saves have a higher cap of 30, unlike goals and assists, which stop at 15.
            if (myStatistics.saves < 30) {
                myStatistics.saves++
            }
            refreshLabels()
        }

        view!!.findViewById<ImageView>(R.id.removeSaves).setOnClickListener {
            if (!::myStatistics.isInitialized) return@setOnClickListener
            if (myStatistics.saves > 0) {
                myStatistics.saves--
            }
            refreshLabels()
        }

        // The flag is flipped locally before the request, and the request carries only the player
        // ID and match ID. The toggle observer then either redraws on success or flips the flag
        // back on error.
        view!!.findViewById<AppCompatButton>(R.id.noShowButton).setOnClickListener {
            if (!::myStatistics.isInitialized) return@setOnClickListener
            myStatistics.noShow = !myStatistics.noShow
            rankingStatisticsViewModel.toggleUserNoShow(
                NoShowPlayerPost(
                    myStatistics.id,
                    containerActivity.matchID
                )
            )
        }

        // Sends the current counters whatever the no-show state is; the zeros that toggleNoShow
        // shows are display only and do not change these values.
        view!!.findViewById<AppCompatButton>(R.id.continueToNextRanking).setOnClickListener {
            if (!::myStatistics.isInitialized) return@setOnClickListener
            rankingStatisticsViewModel.setUserScore(
                SetScorePost(
                    myStatistics.id,
                    containerActivity.matchID,
                    myStatistics.goals,
                    myStatistics.assists,
                    myStatistics.saves
                )
            )
        }

    }

    /**
     * Every observer acts only on the value contentIfNotHandled returns and skips the event when
     * that value or the event itself is null.
     */
    private fun setupObservers() {
        rankingStatisticsViewModel.statisticsLiveData.observe(
            this,
            Observer {
                it?.contentIfNotHandled?.let { res ->
                    res.let {
                        when (res.status) {
                            Resource.Status.SUCCESS -> {
                                containerActivity.showLoadingDialog(false)
                                // A success without data only hides the dialog; myStatistics then
                                // stays unset, so every button keeps ignoring taps.
                                res.data?.let {
                                    myStatistics = it
                                    // Fills the profile card with position, nickname and picture
                                    // details taken from the loaded player.
                                    view!!.findViewById<PlayerProfileCard>(R.id.profileCard)
                                        .addPosition(myStatistics.position)
                                    view!!.findViewById<PlayerProfileCard>(R.id.profileCard)
                                        .addNickname(myStatistics.nickname)
                                    view!!.findViewById<PlayerProfileCard>(R.id.profileCard)
                                        .addProfileImage(
                                            myStatistics.pictureHash,
                                            myStatistics.id,
                                            myStatistics.fullName,
                                            myStatistics.pictureFile
                                        )
                                    refreshLabels()
                                    // Runs after refreshLabels so that, for a player already
                                    // marked as no-show, the zeros replace the counters just
                                    // written.
                                    toggleNoShow()
                                }
                            }
                            Resource.Status.LOADING -> {
                                containerActivity.showLoadingDialog(true)
                            }

                            Resource.Status.ERROR -> {
                                containerActivity.showLoadingDialog(false)
                                // A null error message hides the dialog without any toast.
                                res.error?.let { message ->
                                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }
                }
            }
        )

        rankingStatisticsViewModel.toggleNoShowLiveData.observe(
            this,
            Observer {
                it?.contentIfNotHandled?.let { res ->
                    res.let {
                        when (res.status) {
                            Resource.Status.SUCCESS -> {
                                containerActivity.showLoadingDialog(false)
                                // Redraws the button, labels and profile card to match the flag
                                // that was already flipped in the click handler.
                                toggleNoShow()
                            }
                            Resource.Status.LOADING -> {
                                containerActivity.showLoadingDialog(true)
                            }

                            Resource.Status.ERROR -> {
                                containerActivity.showLoadingDialog(false)
                                // Undoes the local flip from the click handler; the screen was
                                // never redrawn for that flip, so only the flag needs restoring.
                                myStatistics.noShow = !myStatistics.noShow
                                Toast.makeText(
                                    activity,
                                    res.error.toString(),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
            }
        )

        rankingStatisticsViewModel.setScoreLiveData.observe(
            this,
            Observer {
                it?.contentIfNotHandled?.let { res ->
                    res.let {
                        when (res.status) {
                            Resource.Status.SUCCESS -> {
                                containerActivity.showLoadingDialog(false)
                                // Navigation relies entirely on the host callback.
                                fragmentCallBack?.moveToFragment(RankPlayersFragment.newInstance())
                            }
                            Resource.Status.LOADING -> {
                                containerActivity.showLoadingDialog(true)
                            }

                            Resource.Status.ERROR -> {
                                containerActivity.showLoadingDialog(false)
                                Toast.makeText(
                                    activity,
                                    res.error.toString(),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Draws the no-show state from myStatistics.noShow. When it is true, the button gets the
     * pressed background, the message is hidden, the disabled bar is shown and the counters
     * display 0 while the stored values stay as they are. When it is false, these changes are
     * reversed and the real counters are redrawn.
     */
    private fun toggleNoShow() {
        if (myStatistics.noShow) {
            view!!.findViewById<AppCompatButton>(R.id.noShowButton)
                .setBackgroundResource(R.drawable.statistic_noshow_background_button_pressed)
            view!!.findViewById<AppCompatButton>(R.id.noShowButton).setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.colorBlack
                )
            )
            view!!.findViewById<AppCompatTextView>(R.id.message).visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.disabledBar).visibility = View.VISIBLE
            // Only the text changes here; myStatistics.goals, assists and saves keep their values.
            view!!.findViewById<AppCompatTextView>(R.id.goalsValue).text = "0"
            view!!.findViewById<AppCompatTextView>(R.id.assistValue).text = "0"
            view!!.findViewById<AppCompatTextView>(R.id.savesValue).text = "0"
        } else {
            view!!.findViewById<AppCompatButton>(R.id.noShowButton)
                .setBackgroundResource(R.drawable.statistic_noshow_background_button_unpressed_light)
            view!!.findViewById<AppCompatButton>(R.id.noShowButton).setTextColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.colorBlack
                )
            )
            view!!.findViewById<AppCompatTextView>(R.id.message).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.disabledBar).visibility = View.GONE
            // Restores the stored counters that the no-show branch had replaced with zeros.
            refreshLabels()
        }

        // Passes the same flag to the profile card in both branches so the card matches the
        // button.
        view!!.findViewById<PlayerProfileCard>(R.id.profileCard).setNoShow(myStatistics.noShow)

    }

}
