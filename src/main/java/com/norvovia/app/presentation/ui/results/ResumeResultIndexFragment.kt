/*
 * Shows the summary screen of a match's results from details held by the host activity. It fills
 * in the counters, the match name and a language-specific image, and lists the users who were not
 * ranked. The seeResults button asks the host to move to the players list fragment.
 * onActivityCreated first casts the host to both MatchResumeResultActivity and
 * FragmentControllerCallBack and only then fills the views, because setupAdapter and every text
 * read the containerActivity field set there.
 */
package com.norvovia.app.presentation.ui.results

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.data.model.SortTeamPlayer
import com.norvovia.app.presentation.ui.item.SortTeamPlayerHead
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

/**
 * Relies on its host activity for all data and navigation.
 */
class ResumeResultIndexFragment : Fragment() {

    private lateinit var containerActivity: MatchResumeResultActivity
    private lateinit var fragmentControllerCallBack: FragmentControllerCallBack

    private var playerHeadAdapter = FastItemAdapter<SortTeamPlayerHead>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_resume_index, container, false)
    }

    private fun setupAdapter() {
        // The adapter is attached before items are added, so each add appears in the list.
        view!!.findViewById<RecyclerView>(R.id.notRanking).adapter = playerHeadAdapter

        // A null list adds nothing, and null entries are skipped, so the list can end up empty.
        containerActivity.details.usersNotRanked?.forEach { user ->
            user?.let {

                SortTeamPlayer(
                    it.pictureHash,
                    it.id,
                    it.nickname,
                    null,
                    it.position,
                    0,
                    it.nickname
                ).let { player ->

                    playerHeadAdapter.add(SortTeamPlayerHead(player, context))
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host must implement both types, or these casts throw ClassCastException.
        fragmentControllerCallBack = activity as FragmentControllerCallBack
        containerActivity = activity as MatchResumeResultActivity

        // An exact "pt-BR" or "es-US" picks its own image; any other value, for example "fr",
        // falls back to the English one.
        val imageResume = when (AppConstants.getCurrentLanguage()) {
            "pt-BR" -> R.drawable.ic_cards_resume_pt
            "es-US" -> R.drawable.ic_cards_resume_es
            else -> R.drawable.ic_cards_resume_en
        }

        // view is non-null here because onCreateView always returns the inflated layout.
        view!!.findViewById<ImageView>(R.id.image).setImageResource(imageResume)
        view!!.findViewById<AppCompatTextView>(R.id.participantsValue).text = containerActivity.details.numberPlayersRated.toString()
        view!!.findViewById<AppCompatTextView>(R.id.noShowValue).text = containerActivity.details.numberNoShow.toString()
        view!!.findViewById<AppCompatTextView>(R.id.rankingValue).text = containerActivity.details.numberReviews.toString()
        view!!.findViewById<AppCompatTextView>(R.id.matchName).text = containerActivity.details.matchName


        setupAdapter()

        view!!.findViewById<FrameLayout>(R.id.seeResults).setOnClickListener {
            fragmentControllerCallBack.moveToFragment(ResumeResultPlayersListFragment.newInstance())
        }
    }

    companion object {
        fun newInstance(): ResumeResultIndexFragment {
            return ResumeResultIndexFragment().apply {
                // The arguments bundle is empty; every value comes from the host activity.
                arguments = Bundle().apply {
                }
            }
        }
    }
}
