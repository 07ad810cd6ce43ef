/*
 * Shows a choice between automatic and manual team sorting and asks the host activity to move to
 * SortMatchTeamAutomaticFragment or SortMatchTeamManualFragment. Moving between screens goes
 * through FragmentControllerCallBack, which is taken from the activity once it exists, so this
 * fragment never runs a fragment transaction itself.
 */
package com.norvovia.app.presentation.ui.sortteams

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norvovia.app.R
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack
import kotlinx.android.synthetic.main.sort_team_selector_fragment.view.*

class SortMatchTeamSelectorFragment : Fragment() {

    private var fragmentCallBack: FragmentControllerCallBack? = null

    companion object {
        fun newInstance() = SortMatchTeamSelectorFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.sort_team_selector_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // If the host does not implement the callback, fragmentCallBack stays null and both
        // buttons do nothing when clicked.
        if (activity is FragmentControllerCallBack)
            fragmentCallBack = activity as FragmentControllerCallBack

        view!!.automatic.setOnClickListener {

            // Each click creates a new fragment and passes null as the second argument to
            // moveToFragment.
            fragmentCallBack?.moveToFragment(
                SortMatchTeamAutomaticFragment.newInstance(),
                null
            )
        }

        view!!.manual.setOnClickListener {
            fragmentCallBack?.moveToFragment(
                SortMatchTeamManualFragment.newInstance(),
                null
            )
        }
    }
}
