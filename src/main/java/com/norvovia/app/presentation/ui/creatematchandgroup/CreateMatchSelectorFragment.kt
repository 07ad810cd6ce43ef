/*
 * Lets the user choose between a single match and a recurrent one, stores the choice as matchType
 * on the host CreateMatchOrGroupActivity, and asks the host, through
 * CreateMatchFragmentControllerCallBack, to show the next fragment. Setup runs in
 * onActivityCreated, after onCreateView has inflated the layout, so view!! is already set when the
 * button listeners are attached. A recurrent match goes straight to step 1 only when the activity
 * already holds a groupID; otherwise the user first creates or selects a group.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvovia.app.R
import com.norvovia.app.common.utils.AnalyticsUtils2

class CreateMatchSelectorFragment : Fragment() {
    /**
     * Stays null if the host does not implement the callback, in which case the buttons still set
     * matchType but no fragment is shown.
     */
    private var fragmentCallBack: CreateMatchFragmentControllerCallBack? = null

    companion object {
        fun newInstance() = CreateMatchSelectorFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The later casts to CreateMatchOrGroupActivity are unchecked, so this fragment must be
        // hosted by that activity or it throws here.
        if (activity is CreateMatchFragmentControllerCallBack) {
            fragmentCallBack = activity as CreateMatchFragmentControllerCallBack
        }

        (activity as CreateMatchOrGroupActivity).setToolbarTitle(getString(R.string.createMatchToolbarTitle))

        AnalyticsUtils2.sendScreenViewGA(activity, "screen_match_create")

        view!!.findViewById<AppCompatButton>(R.id.single).setOnClickListener {
            (activity as CreateMatchOrGroupActivity).matchType = 1
            fragmentCallBack?.moveToFragment(CreateMatchStep1Fragment.newInstance())
        }

        view!!.findViewById<AppCompatButton>(R.id.recurrent).setOnClickListener {
            // if there is a group already then continue with step 1, else --> CreateOrSelectGroupFragment
            val matchInformations = (activity as CreateMatchOrGroupActivity).matchInformations
            // Both branches set matchType 2; only the next screen differs, and step 1 is chosen
            // only when matchInformations is non-null and already carries a groupID.
            if (matchInformations?.groupID != null) {
                (activity as CreateMatchOrGroupActivity).matchType = 2
                fragmentCallBack?.moveToFragment(CreateMatchStep1Fragment.newInstance())
            } else {
                (activity as CreateMatchOrGroupActivity).matchType = 2
                fragmentCallBack?.moveToFragment(CreateOrSelectGroupFragment.newInstance())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.create_match_selector_fragment, container, false)
    }
}
