/*
 * Lists every player from the confirmed teams in one vertical list. newInstance stores the team
 * list in the argument bundle under a fixed key. onViewCreated reads it back, flattens the teams'
 * players into a single list and hands it to MatchParticipantInAdapter on rvList. onCreateView
 * must inflate the layout first, because onViewCreated finds rvList through the fragment's view.
 */
package com.norvovia.app.presentation.ui.fragment

import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norvovia.app.R
import com.norvovia.app.data.model.ConfirmedTeamsItem
import com.norvovia.app.data.model.MatchPlayersModel
import com.norvovia.app.presentation.ui.adapter.MatchParticipantInAdapter

class DetailMatchPlayersListInFragment : Fragment() {
    private var lineup: List<ConfirmedTeamsItem>? = null

    companion object {
        fun newInstance(lineup: List<ConfirmedTeamsItem>?): DetailMatchPlayersListInFragment {
            val myListDetailFragment = DetailMatchPlayersListInFragment()
            val bundle = Bundle()
            // A null lineup puts null under the key, so onViewCreated later sets no adapter;
            // otherwise the list is copied into the ArrayList that the bundle needs.
            bundle.putParcelableArrayList("com.norvovia.app.Utils.MATCH_DETAILS", lineup?.let { ArrayList<Parcelable>(it) })
            myListDetailFragment.arguments = bundle
            return myListDetailFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_match_participants_list, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Depends on the fragment having been made through newInstance, which sets the arguments.
        lineup = arguments!!.getParcelableArrayList<ConfirmedTeamsItem>("com.norvovia.app.Utils.MATCH_DETAILS")
        val recyclerViewLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.rvList)!!.layoutManager = recyclerViewLayoutManager
        val items: MutableList<MatchPlayersModel> = ArrayList()
        if (lineup != null) {
            lineup!!.forEach { item ->
                if (item.players?.isNotEmpty()!!) {
                    item.players!!.forEach { player ->
                        items.add(player)
                    }
                }
            }
        }
        if (lineup != null) {
            // This will pass the ArrayList to our Adapter
            val adapter = MatchParticipantInAdapter(items, context, activity)
            // Setting the Adapter with the recyclerview
            this.view!!.findViewById<RecyclerView>(R.id.rvList)!!.adapter = adapter
            adapter.notifyDataSetChanged()
        }
    }
}
