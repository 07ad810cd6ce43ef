/*
 * Shows a match's award winners one at a time in a scaled, paged carousel hosted by
 * MatchResumeResultActivity, with left and right arrows and a button that closes that activity.
 * Once the host activity exists, the carousel is configured, then the click listeners are
 * attached, then the toolbar title is set from the activity's match details. The list itself is
 * filled 300 ms later by a one-shot Timer, and each change of the centred item rewrites the title,
 * value, icon and label for that item's award type and dims whichever arrow has no further item.
 */
package com.norvovia.app.presentation.ui.results

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.norvovia.app.R
import com.norvovia.app.data.store.remote.dto.result.BestPlayersItem
import com.norvovia.app.presentation.ui.invite.adapter.ResumePlayersAdapter
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import de.mrapp.android.util.ThreadUtil

import java.util.Timer
import java.util.TimerTask

class ResumeResultPlayersListFragment : Fragment() {

    private var fragmentControllerCallBack: FragmentControllerCallBack? = null

    /**
     * Set in onActivityCreated; it is the source of the match details, organizer stars and toolbar
     * title, so members must not be used before that callback.
     */
    private lateinit var containerActivity: MatchResumeResultActivity
    private lateinit var resumePlayersAdapter : ResumePlayersAdapter

    companion object {
        /**
         * The Bundle is empty and nothing here reads arguments; all data comes from the host
         * activity instead.
         */
        fun newInstance(): ResumeResultPlayersListFragment {
            val fragment = ResumeResultPlayersListFragment()
            val arguments = Bundle()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Passing false leaves attaching the view to the fragment machinery; the layout must
        // contain playersList, both arrows, title, value, playerLabel and seeFullResult, since
        // later lookups use view!!.
        val mainView = inflater.inflate(R.layout.fragment_resume_players, container, false)

        return mainView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both casts throw ClassCastException unless the host implements
        // FragmentControllerCallBack and is a MatchResumeResultActivity.
        fragmentControllerCallBack = activity as FragmentControllerCallBack
        containerActivity =  (activity as MatchResumeResultActivity)

        // Runs here rather than in onCreateView because both setup methods reach the inflated
        // layout through view!!, which is only set once onCreateView has returned.
        setupAdapter()
        setupListeners()

        containerActivity.setToolbarTitle(containerActivity.details.matchName)
    }

    private fun setupAdapter() {
        // context!! is non-null at this point because the fragment is attached to its activity.
        resumePlayersAdapter = ResumePlayersAdapter(context!!)
        view!!.findViewById<DiscreteScrollView>(R.id.playersList).adapter = resumePlayersAdapter
        view!!.findViewById<DiscreteScrollView>(R.id.playersList).setItemTransformer(ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build())
        view!!.findViewById<DiscreteScrollView>(R.id.playersList).setItemTransitionTimeMillis(120)
        // Chooses arrow states by position. With 4 items, position 0 dims the left arrow, position
        // 3 (size minus 1) dims the right, and 1 or 2 light both. A one-item list takes the first
        // branch, so the right arrow stays lit, but its click guard in setupListeners blocks any
        // scroll.
        view!!.findViewById<DiscreteScrollView>(R.id.playersList).addOnItemChangedListener { _, currentItemPosition ->

            if(currentItemPosition == 0){
                toggleArrow(view!!.findViewById(R.id.arrowLeft), false)
                toggleArrow(view!!.findViewById(R.id.arrowRight), true)
                setupScreenByPosition(resumePlayersAdapter.getItemByPosition(currentItemPosition))
            }else{
                if(currentItemPosition == (resumePlayersAdapter.getListSize() -1) ){
                    toggleArrow(view!!.findViewById(R.id.arrowLeft), true)
                    toggleArrow(view!!.findViewById(R.id.arrowRight), false)
                    setupScreenByPosition(resumePlayersAdapter.getItemByPosition(currentItemPosition))
                }else{
                    toggleArrow(view!!.findViewById(R.id.arrowLeft), true)
                    toggleArrow(view!!.findViewById(R.id.arrowRight), true)
                    setupScreenByPosition(resumePlayersAdapter.getItemByPosition(currentItemPosition))
                }
            }
        }


        // java.util.Timer runs its task on its own background thread, so the adapter update is
        // sent back through ThreadUtil.runOnUiThread; cancelling the timer inside the task lets
        // that thread end once this single run is over.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                ThreadUtil.runOnUiThread(object: Runnable {
                    override fun run() {

                        // Entries of type "Y" are left out of the list
                        var bestList = ArrayList<BestPlayersItem?>(containerActivity.details.bestPlayers!!)
                        // Only non-null items with bestType "Y" are removed here; null entries are
                        // left out when the list is passed to the adapter.
                        bestList.removeAll { currentItem -> (currentItem != null) && currentItem.bestType == "Y" }

                        resumePlayersAdapter.setList(bestList.filterNotNull())
                    }
                })
            }
        }, 300)
    }

    @Suppress("NON_EXHAUSTIVE_WHEN")
    private fun setupScreenByPosition(item: BestPlayersItem) {
        // A bestType outside these six cases matches no branch, so the views keep the text of the
        // previously shown item.
        when(item.bestType){
            "S" ->  { // Melhor Atacante
                view!!.findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.resumeScorer)
                view!!.findViewById<AppCompatTextView>(R.id.value).text = item.goals.toString()
                view!!.findViewById<AppCompatTextView>(R.id.value).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rank_goals, 0, 0, 0);
                view!!.findViewById<AppCompatTextView>(R.id.playerLabel).text = getString(R.string.resultsTabGoals)
            }
            "D" ->  { // Melhor Defensor / Goleiro
                view!!.findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.resumeDefender)
                view!!.findViewById<AppCompatTextView>(R.id.value).text = item.saves.toString()
                view!!.findViewById<AppCompatTextView>(R.id.value).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rank_saves, 0, 0, 0);
                view!!.findViewById<AppCompatTextView>(R.id.playerLabel).text = getString(R.string.resultsTabSaves)
            }
            "A" ->  { // Melhor Assistente
                view!!.findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.resumeAssistant)
                view!!.findViewById<AppCompatTextView>(R.id.value).text = item.assists.toString()
                view!!.findViewById<AppCompatTextView>(R.id.value).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rank_assist, 0, 0, 0);
                view!!.findViewById<AppCompatTextView>(R.id.playerLabel).text = getString(R.string.resultsTabAssists)
            }
            "B" ->  { // Pior Jogador
                view!!.findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.resumeWeakestLink)
                // "%.1f" rounds to one decimal in the default locale, so 7.46 shows as 7.5 and may
                // use a comma separator.
                view!!.findViewById<AppCompatTextView>(R.id.value).text = String.format("%.1f", item.scoreAverage)
                view!!.findViewById<AppCompatTextView>(R.id.value).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_resume_weakestlink, 0, 0, 0);
                view!!.findViewById<AppCompatTextView>(R.id.playerLabel).text = getString(R.string.resultsTabScore)
            }
            "M" ->  { // Melhor Jogador em Campo
                view!!.findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.resumeBestPlayer)
                view!!.findViewById<AppCompatTextView>(R.id.value).text = String.format("%.1f", item.scoreAverage)
                view!!.findViewById<AppCompatTextView>(R.id.value).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_resume_mvp, 0, 0, 0);
                view!!.findViewById<AppCompatTextView>(R.id.playerLabel).text = getString(R.string.resultsTabScore)
            }
            "O" ->  { // Organizador
                view!!.findViewById<AppCompatTextView>(R.id.title).text = getString(R.string.resumeOrganizerLabel)
                // Unlike the other cases, this value comes from the match organizer rather than
                // the item; a missing organizer or stars value passes null to the formatter.
                view!!.findViewById<AppCompatTextView>(R.id.value).text = String.format("%.1f",(containerActivity.details.organizer?.stars)?.toFloat())
                view!!.findViewById<AppCompatTextView>(R.id.value).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_resume_organizer, 0, 0, 0);
                view!!.findViewById<AppCompatTextView>(R.id.playerLabel).text = getString(R.string.resultsTabScore)
            }
        }
    }

    /**
     * A disabled arrow stays visible but faded to 30 % opacity and stops taking clicks.
     * setOnClickListener in setupListeners makes the arrows clickable, and the later item-change
     * calls here override that.
     */
    private fun toggleArrow(arrow: ImageView, enable: Boolean) {
        if (enable) {
            arrow.alpha = 1.0f
            arrow.isClickable = true
        } else {
            arrow.alpha = 0.3f
            arrow.isClickable = false
        }
    }

    private fun setupListeners() {
        view!!.findViewById<ImageView>(R.id.arrowLeft).setOnClickListener {
            // The guard keeps the target position at 0 or above even if the arrow still receives a
            // click.
            if (view!!.findViewById<DiscreteScrollView>(R.id.playersList).currentItem != 0) {
                view!!.findViewById<DiscreteScrollView>(R.id.playersList).smoothScrollToPosition(view!!.findViewById<DiscreteScrollView>(R.id.playersList).currentItem-1)
            }
        }

        view!!.findViewById<ImageView>(R.id.arrowRight).setOnClickListener {
            // Stops at the last index, e.g. with 4 items a click at position 3 does nothing,
            // matching the dimmed state set by the item-change listener.
            if (view!!.findViewById<DiscreteScrollView>(R.id.playersList).currentItem < (resumePlayersAdapter.getListSize()-1)) {
                view!!.findViewById<DiscreteScrollView>(R.id.playersList).smoothScrollToPosition(view!!.findViewById<DiscreteScrollView>(R.id.playersList).currentItem+1)
            }
        }

        view!!.findViewById<AppCompatButton>(R.id.seeFullResult).setOnClickListener {
            // Ends the host activity, running its exit transition if any, which also removes this
            // fragment.
            containerActivity.finishAfterTransition()
        }
    }
}
