package com.norvovia.app.presentation.ui.invite

import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norvovia.app.R
import com.norvovia.app.common.extension.requireView
import com.norvovia.app.presentation.ui.invite.adapter.MonthlyListAdapter
import com.norvovia.app.presentation.ui.invite.adapter.MonthlyListAdapterListener

import dagger.android.support.DaggerFragment

import javax.inject.Inject

/**
 * Shows the group's monthly members that InviteFragment received with the footbuddies; they are
 * in the group's matches already, so there is nothing to pick here.
 */
class MonthlyPlayersFragment : DaggerFragment(), MonthlyListAdapterListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: MonthlyViewModel

    companion object {
        fun newInstance() = MonthlyPlayersFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.invite_monthly_players_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MonthlyViewModel::class.java)
        val activity = activity as InvitePlayersActivity
        activity.setToolbarTitle(getString(R.string.invitePlayersMonthlyTitle))
        val adapter = MonthlyListAdapter(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.membersList).adapter = adapter
        adapter.setList(activity.getMonthlyMembers())
    }

    /**
     * The footbuddies response carries every member at once, so the list never ends on a "see
     * more" row.
     */
    override fun onSeeMoreClicked() {
    }
}
