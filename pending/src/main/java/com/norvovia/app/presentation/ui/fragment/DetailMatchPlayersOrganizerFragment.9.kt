package com.norvovia.app.presentation.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.data.model.MatchDetails
import com.norvovia.app.data.model.MatchPlayersModel
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import io.reactivex.disposables.CompositeDisposable

class DetailMatchPlayersOrganizerFragment : Fragment() {

    private val disposables = CompositeDisposable()
    var d: Dialog? = null
    private var matchAlreadyHappened: Boolean = false
    lateinit var matchDetails: MatchDetails
    lateinit var playerListTeamA: ArrayList<MatchPlayersModel>
    lateinit var playerListTeamB: ArrayList<MatchPlayersModel>
    lateinit var playerListTeamC: ArrayList<MatchPlayersModel>
    lateinit var playerListTeamD: ArrayList<MatchPlayersModel>
    lateinit var playerListTeamE: ArrayList<MatchPlayersModel>
    lateinit var playerListTeamF: ArrayList<MatchPlayersModel>
    lateinit var playerListTeamBench: ArrayList<MatchPlayersModel>
    lateinit var playersInList: ArrayList<MatchPlayersModel>
    lateinit var playersOutList: ArrayList<MatchPlayersModel>
    lateinit var playersInvitedList: ArrayList<MatchPlayersModel>
    lateinit var playersWaitingList: ArrayList<MatchPlayersModel>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_detail_match_participants_organizer, container, false)
        // The arguments must hold a MatchDetails under this key. A missing bundle or value throws
        // here, and a value of another type throws at the cast below.
        val matchDetailsParcelable: Parcelable = arguments!!.getParcelable("com.norvovia.app.Utils.MATCH_DETAILS")
        matchDetails = matchDetailsParcelable as MatchDetails
        return rootView
    }


    /**
     * A CompositeDisposable cannot be reused once disposed, so anything added to it after this is
     * disposed at once.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onResume() {
        super.onResume()

        // The token pair is reloaded from SQLite only when either one is null. This runs before
        // the list requests so both are set first.
        if (AppConstants.connectionToken==null || AppConstants.connectionTokenType==null){
            val sqLiteConnection = DBLiteConnection.getInstance(activity?.applicationContext)
            AppConstants.connectionToken = sqLiteConnection.getConnectionToken()
            AppConstants.connectionTokenType = sqLiteConnection.getTokenType()
        }

        // Both lists are requested again on every resume, not just on first display.
        getMatchPlayersConfirmedList()
        getNotConfirmedMatchPlayers()

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerViews()
        setupListeners()


            // Status 40 or 50 marks the match as already happened. That hides the invite button
            // and skips generating a match link.
            if (matchDetails.matchStatus!=40 && matchDetails.matchStatus!=50){
            matchAlreadyHappened=false
            getView()!!.findViewById<AppCompatButton>(R.id.inviteButton).visibility = View.VISIBLE
            generateMatchLink()
        } else {
            matchAlreadyHappened = true
            getView()!!.findViewById<AppCompatButton>(R.id.inviteButton).visibility = View.GONE
        }


    }

    fun setupListeners(){

        setupShareButtonsClick()
        setupEventHooks()
        setupShareListeners()

    }

}
