/*
 * A star-rating screen for the players of one match, shown one player per page in a horizontal
 * carousel, with the ratings sent together at the end. onActivityCreated gets the view model and
 * the host activity, wires the view through initView, then asks for the players of the activity's
 * matchID. The players observer adds one blank last page and fills the adapter. Each page change
 * shows one of three panels: rating, keep-ranking or completion. Lifting a finger off the stars
 * stores the rating a moment later and moves to the next page. Saving goes through
 * showSaveAndExitDialog, and a successful save closes the activity.
 */
package com.norvovia.app.presentation.ui.ranking

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.store.remote.dto.ranking.AllPlayersForRankingDTO
import com.norvovia.app.data.store.remote.dto.ranking.PlayersPost
import com.norvovia.app.data.store.remote.dto.ranking.RankPlayersPost
import com.norvovia.app.data.store.remote.dto.ranking.RankingPlayerDTO
import com.norvovia.app.presentation.ui.invite.adapter.RankPlayersAdapter
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack
import com.rd.PageIndicatorView
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import dagger.android.support.DaggerFragment

import de.mrapp.android.util.ThreadUtil

import java.util.Timer
import java.util.TimerTask

import javax.inject.Inject

import me.zhanghai.android.materialratingbar.MaterialRatingBar

class RankPlayersFragment : DaggerFragment() {

    /**
     * Used in onActivityCreated to build rankingPlayerViewModel, so it must be injected before
     * then.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var fragmentCallBack: FragmentControllerCallBack? = null
    private lateinit var rankingPlayerViewModel: RankingPlayerViewModel
    private lateinit var rankPlayersAdapter: RankPlayersAdapter
    private lateinit var containerActivity: RankingActivity
    /**
     * Filled from the server's minRanking when players load. It stays 0 until then, so any rating
     * count passes the minimum check in showSaveAndExitDialog.
     */
    private var minValueOfRating: Int = 0
    /**
     * Created on the first finger lift and reused for every later delayed rating task.
     * onDestroyView cancels it and sets it back to null.
     */
    private var ratingTimer: Timer? = null

    /**
     * Needs both the inflated view and rankingPlayerViewModel, so it runs only from
     * onActivityCreated. All three panels and the info and star views start hidden until the
     * carousel reports its first centered item.
     */
    private fun initView() {
        setupAdapters()
        setupListeners()
        setupObservers()
        toggleRatingView(false)
        toggleRankingCompletedView(false)
        toggleKeepRankingView(false)
        view!!.findViewById<View>(R.id.infoView).visibility = View.INVISIBLE
        view!!.findViewById<View>(R.id.starView).visibility = View.INVISIBLE
    }

    /**
     * Combines the adapter's per-player ratings with the activity's matchID into one request. The
     * outcome comes back through rankPlayersLiveData, not as a return value.
     */
    private fun saveRankingAndFinish() {
        val ratingPost: List<PlayersPost> = rankPlayersAdapter.getRatingPost()
        val matchID = containerActivity.matchID
        rankingPlayerViewModel.rankPlayer(RankPlayersPost(ratingPost, matchID))
    }


    private fun setupAdapters() {
        rankPlayersAdapter = RankPlayersAdapter(context!!)
        view!!.findViewById<DiscreteScrollView>(R.id.playersList).adapter =
            rankPlayersAdapter
        // Items away from the center shrink to 80% of their size.
        view!!.findViewById<DiscreteScrollView>(R.id.playersList)
            .setItemTransformer(
                ScaleTransformer.Builder()
                    .setMinScale(0.8f)
                    .build()
            )
        view!!.findViewById<DiscreteScrollView>(R.id.playersList).setItemTransitionTimeMillis(120)
        // Runs each time a new item settles in the center. The item at that position drives the
        // panel shown, and is null on the last page. The page dots follow the same position.
        view!!.findViewById<DiscreteScrollView>(R.id.playersList)
            .addOnItemChangedListener(object : DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder?> {
                override fun onCurrentItemChanged(viewHolder: RecyclerView.ViewHolder?, position: Int) {
                    setupScreenByPosition(rankPlayersAdapter.getPositionItem(position))
                    view!!.findViewById<PageIndicatorView>(R.id.pageIndicatorView).setSelection(position)
                }
            })
    }

    private fun setupListeners() {
        // Returning false lets the rating bar still handle the touch itself. A touch listener runs
        // before the view's own onTouchEvent, so the new rating is not set yet at ACTION_UP. The
        // 120 ms delayed task reads it afterwards.
        view!!.findViewById<MaterialRatingBar>(R.id.rating).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) { // Finger lifted off the rating bar
                (ratingTimer ?: Timer().also { ratingTimer = it }).schedule(object : TimerTask() {
                    override fun run() {
                        ThreadUtil.runOnUiThread(Runnable {
                            // The view may already be destroyed when the delayed task runs.
                            if (view == null) return@Runnable
                            // A rating of 0 stores nothing and does not advance, so the user stays
                            // on the same player.
                            if (view!!.findViewById<RatingBar>(R.id.rating).rating > 0) {
                                rankPlayersAdapter.setStars(
                                    view!!.findViewById<RatingBar>(R.id.rating).rating.toInt(), view!!.findViewById<DiscreteScrollView>(R.id.playersList).currentItem
                                )
                                // Advances only while a next index exists. With a current item of
                                // 2 and getTotalOfItens of 4, it scrolls to 3. At the last index
                                // it stays.
                                if (view!!.findViewById<DiscreteScrollView>(R.id.playersList).currentItem + 1 < rankPlayersAdapter.getTotalOfItens()) {
                                    view!!.findViewById<RecyclerView>(R.id.playersList).smoothScrollToPosition(view!!.findViewById<DiscreteScrollView>(R.id.playersList).currentItem + 1)
                                }
                            }
                        })
                    }
                }, 120)
            }
            false
        }

        // Shown on the keep-ranking panel; moves past that page with the same bounds check as
        // after a rating.
        view!!.findViewById<AppCompatButton>(R.id.continueRanking).setOnClickListener {
            if (view!!.findViewById<DiscreteScrollView>(R.id.playersList).currentItem + 1 < rankPlayersAdapter.getTotalOfItens()) {
                view!!.findViewById<RecyclerView>(R.id.playersList).smoothScrollToPosition(view!!.findViewById<DiscreteScrollView>(R.id.playersList).currentItem + 1)
            }
        }

        // The completion page's button and the keep-ranking save button both lead to the same
        // save-or-exit decision.
        view!!.findViewById<AppCompatButton>(R.id.rankCompleted).setOnClickListener {
            showSaveAndExitDialog()
        }

        view!!.findViewById<AppCompatButton>(R.id.saveAndFinish).setOnClickListener {
            showSaveAndExitDialog()
        }
    }

    /**
     * Both streams wrap each Resource in a SingleLiveEvent. A null from getContentIfNotHandled
     * skips that emission. LOADING shows the activity's loading dialog, and SUCCESS and ERROR hide
     * it, with ERROR also showing the message as a toast.
     */
    private fun setupObservers() {
        rankingPlayerViewModel.allPlayersLiveData.observe(this,
            Observer<SingleLiveEvent<Resource<AllPlayersForRankingDTO>>> { resource ->
                resource?.getContentIfNotHandled()?.let {
                    when (it.status) {
                        Resource.Status.SUCCESS -> {
                            containerActivity.showLoadingDialog(false)

                            it.data?.let {
                                minValueOfRating = it.minRanking
                                // A trailing null entry stands for the "ranking complete" page
                                val players = ArrayList<RankingPlayerDTO?>(it.players)
                                // With 5 players the list holds 6 entries and the indicator shows
                                // 6 dots. Index 5 then opens the completion panel.
                                players.add(null)
                                view!!.findViewById<PageIndicatorView>(R.id.pageIndicatorView).setCount(players.size)
                                rankPlayersAdapter.setList(players)
                            }
                        }
                        Resource.Status.LOADING -> {
                            containerActivity.showLoadingDialog(true)

                        }
                        Resource.Status.ERROR -> {
                            containerActivity.showLoadingDialog(false)
                            it.error?.let { error ->
                                Toast.makeText(this.activity, error, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            })

        // The result of saving the ratings. Only SUCCESS leaves the screen; an error keeps the
        // user here with their ratings kept in the adapter.
        rankingPlayerViewModel.rankPlayersLiveData.observe(this,
            Observer<SingleLiveEvent<Resource<Boolean>>> { resource ->
                resource?.getContentIfNotHandled()?.let {
                    when (it.status) {
                        Resource.Status.SUCCESS -> {
                            containerActivity.showLoadingDialog(false)
                            containerActivity.finishAfterTransition()
                        }
                        Resource.Status.LOADING -> {
                            containerActivity.showLoadingDialog(true)

                        }
                        Resource.Status.ERROR -> {
                            containerActivity.showLoadingDialog(false)
                            it.error?.let { error ->
                                Toast.makeText(this.activity, error, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            })
    }

    /**
     * Chooses the panel for the centered item. A null item means the trailing completion page. An
     * isKeepRanking entry shows the keep-ranking panel. Any other entry fills the player's name
     * and position and sets the bar to the stars already stored, so returning to a player shows
     * the earlier choice.
     */
    private fun setupScreenByPosition(rankingPlayerDTO: RankingPlayerDTO?) {
        if (rankingPlayerDTO != null) {
            if (rankingPlayerDTO.isKeepRanking != null && rankingPlayerDTO.isKeepRanking) {
                showKeepRanking()
            } else {
                showRatingView()
                view!!.findViewById<AppCompatTextView>(R.id.userPosition).text = AppConstants.getPositionDescription(context!!, rankingPlayerDTO.position).toUpperCase()
                view!!.findViewById<AppCompatTextView>(R.id.userName).text = rankingPlayerDTO.fullName
                view!!.findViewById<RatingBar>(R.id.rating).rating = rankingPlayerDTO.stars?.toFloat()!!
            }
        } else {
            showRankingComplete()
        }
    }

    /**
     * Each show method makes one panel visible and hides the other two. Info and star views are
     * visible on every page except the completion page.
     */
    private fun showKeepRanking() {
        toggleKeepRankingView(true)
        view!!.findViewById<View>(R.id.infoView).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.starView).visibility = View.VISIBLE
        toggleRatingView(false)
        toggleRankingCompletedView(false)
    }

    private fun showRankingComplete() {
        toggleRankingCompletedView(true)
        view!!.findViewById<View>(R.id.infoView).visibility = View.INVISIBLE
        view!!.findViewById<View>(R.id.starView).visibility = View.INVISIBLE
        toggleRatingView(false)
        toggleKeepRankingView(false)
    }

    private fun showRatingView() {
        toggleRatingView(true)
        view!!.findViewById<View>(R.id.infoView).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.starView).visibility = View.VISIBLE
        toggleKeepRankingView(false)
        toggleRankingCompletedView(false)
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden controls keep their layout space and the page
     * does not reflow when panels switch.
     */
    private fun toggleKeepRankingView(visibility: Boolean) {
        if (!visibility) {
            view!!.findViewById<AppCompatButton>(R.id.continueRanking).visibility = View.INVISIBLE
            view!!.findViewById<AppCompatButton>(R.id.saveAndFinish).visibility = View.INVISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.keepRankingLabel).visibility =
                View.INVISIBLE
        } else {
            view!!.findViewById<AppCompatButton>(R.id.continueRanking).visibility = View.VISIBLE
            view!!.findViewById<AppCompatButton>(R.id.saveAndFinish).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.keepRankingLabel).visibility = View.VISIBLE
        }
    }

    private fun toggleRankingCompletedView(visibility: Boolean) {
        if (!visibility) {
            view!!.findViewById<AppCompatButton>(R.id.rankCompleted).visibility = View.INVISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.rankCompletedMessage).visibility = View.INVISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.rankCompletedTitle).visibility = View.INVISIBLE
        } else {
            view!!.findViewById<AppCompatButton>(R.id.rankCompleted).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.rankCompletedMessage).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.rankCompletedTitle).visibility = View.VISIBLE
        }
    }

    private fun toggleRatingView(visibility: Boolean) {
        if (!visibility) {
            view!!.findViewById<MaterialRatingBar>(R.id.rating).visibility = View.INVISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.starLabel).visibility = View.INVISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.userPosition).visibility = View.INVISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.userName).visibility = View.INVISIBLE
        } else {
            view!!.findViewById<MaterialRatingBar>(R.id.rating).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.starLabel).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.userPosition).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.userName).visibility = View.VISIBLE
        }
    }

    /**
     * The order matters. The view model must exist before initView registers observers. The
     * observers must be registered before getAllPlayers, so its LOADING and SUCCESS states reach
     * them. The host must be a RankingActivity, or the cast throws.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is FragmentControllerCallBack) {
            fragmentCallBack =
                activity as FragmentControllerCallBack?
        }
        rankingPlayerViewModel = ViewModelProviders.of(this, viewModelFactory).get(
            RankingPlayerViewModel::class.java
        )
        containerActivity = activity as RankingActivity
        containerActivity.setToolbarTitle(getString(R.string.rankingPlaceToolbar))

        initView()
        rankingPlayerViewModel.getAllPlayers(containerActivity.matchID)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_rank_players, container, false)
    }

    /**
     * Cancelling here stops pending delayed rating tasks. A task already posted to the UI thread
     * is caught by its null-view check.
     */
    override fun onDestroyView() {
        ratingTimer?.cancel()
        ratingTimer = null
        super.onDestroyView()
    }


    /**
     * Three outcomes, for example with 10 players and a minimum of 6. With all 10 rated, it saves
     * right away with no dialog. With 7 rated, a dialog's stop button saves, and continue only
     * closes it. With 4 rated, the exit dialog's stop button closes the activity without saving
     * anything.
     */
    fun showSaveAndExitDialog() {
        var dialog: CustomDialog.Builder? = null;
        if (rankPlayersAdapter.getNumberOfRatings() == rankPlayersAdapter.getTotalOfPlayers()) {
            saveRankingAndFinish()
        } else {
            if (rankPlayersAdapter.getNumberOfRatings() >= minValueOfRating) {
                dialog = CustomDialog.Builder(context!!)
                    .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                    .withTitle(R.string.rankingPlayersDialogTitle)
                    .withMessage(R.string.rankingPlayersDialogMessage)
                    .withPositionButton(
                        R.string.rankingPlayersDialogButtonStop,
                        R.color.dialogRed,
                        object : CustomDialog.OnPositiveClickListener {
                            override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                saveRankingAndFinish()
                            }
                        })
                    .withNegativeButton(
                        R.string.rankingPlayersDialogButtonContinue,
                        R.color.white,
                        null
                    )
            } else {
                dialog = CustomDialog.Builder(context!!)
                    .withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                    .withTitle(R.string.rankingPlayersExitDialogTitle)
                    .withMessage(R.string.rankingPlayersExitDialogMessage)
                    .withPositionButton(
                        R.string.rankingPlayersExitDialogButtonStop,
                        R.color.dialogRed,
                        object : CustomDialog.OnPositiveClickListener {
                            override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                containerActivity.finishAfterTransition()
                            }
                        })
                    .withNegativeButton(
                        R.string.rankingPlayersExitDialogButtonContinue,
                        R.color.white,
                        null
                    )
            }

            // Both branches above assign the builder, so it is set whenever this line runs.
            dialog.show()
        }
    }

    companion object {
        /**
         * Attaches an empty arguments bundle; the fragment reads all its inputs from the host
         * activity instead.
         */
        fun newInstance(): RankPlayersFragment {
            val fragment = RankPlayersFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
