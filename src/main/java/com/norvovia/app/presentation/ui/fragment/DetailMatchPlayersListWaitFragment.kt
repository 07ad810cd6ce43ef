/*
 * Shows waiting players in a vertical list, following the same steps as the invited list but with
 * MatchParticipantWaitAdapter. newInstance copies the given players into the argument bundle.
 * onViewCreated reads them back after onCreateView has inflated the layout, then sets a vertical
 * LinearLayoutManager on rvList and attaches the adapter.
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
import com.norvovia.app.data.model.MatchPlayersModel
import com.norvovia.app.presentation.ui.adapter.MatchParticipantWaitAdapter

class DetailMatchPlayersListWaitFragment : Fragment() {
    private var lineup: List<MatchPlayersModel>? = null

    companion object {
        fun newInstance(lineup: List<MatchPlayersModel>?): DetailMatchPlayersListWaitFragment {
            val myListDetailFragment = DetailMatchPlayersListWaitFragment()
            val bundle = Bundle()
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
        // The key has to match the one written in newInstance; a different key returns null and no
        // list is shown.
        lineup = arguments!!.getParcelableArrayList<MatchPlayersModel>("com.norvovia.app.Utils.MATCH_DETAILS")
        val recyclerViewLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.rvList)!!.layoutManager = recyclerViewLayoutManager

        // Only a non-null list gets an adapter; notifyDataSetChanged then asks the newly attached
        // adapter to draw its rows.
        if (lineup != null) {
            // This will pass the ArrayList to our Adapter
            val adapter = MatchParticipantWaitAdapter(lineup!!, context, activity)
            // Setting the Adapter with the recyclerview
            this.view!!.findViewById<RecyclerView>(R.id.rvList)!!.adapter = adapter
            adapter.notifyDataSetChanged()
        }
    }
}
