package com.norvovia.app.presentation.ui.fragment

import android.app.Dialog
import android.support.v4.app.Fragment
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.data.model.ConfirmedPlayersModel
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.MatchDetails
import com.norvovia.app.data.model.MatchPlayersModel
import com.norvovia.app.data.store.remote.service.MatchService
import com.norvovia.app.presentation.ui.activity.DetailMatchActivity
import com.norvovia.app.presentation.ui.item.HeaderTrackMatch
import com.norvovia.app.presentation.ui.item.MatchPlayersIn
import com.norvovia.app.presentation.ui.item.MatchPlayersInvited
import com.norvovia.app.presentation.ui.item.MatchPlayersOut
import com.norvovia.app.presentation.ui.item.MatchPlayersWait
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import io.branch.referral.Branch
import io.branch.referral.BranchError
import org.koin.android.ext.android.inject

/**
 * Organizer view of a match's players, split into In (grouped by team), Out, Wait and Invited
 * lists, each with a counter view.
 */
class DetailMatchPlayersOrganizerFragment : Fragment() {

  private var dialog: Dialog? = null
  private var listAlreadyPopulated: Boolean = false

  private lateinit var matchDetails: MatchDetails
  private lateinit var playersInFastAdapter: FastItemAdapter<IItem<*, *>>
  private lateinit var playersOutFastAdapter: FastItemAdapter<MatchPlayersOut>
  private lateinit var playersWaitFastAdapter: FastItemAdapter<MatchPlayersWait>
  private lateinit var playersInvitedFastAdapter: FastItemAdapter<MatchPlayersInvited>

  private val LIST_IN: Int
  private val LIST_OUT: Int
  private val LIST_WAIT: Int
  private val LIST_INVITED: Int

  private var referralLinkToShare: String? = null

  private lateinit var playerListTeamA: ArrayList<MatchPlayersModel>
  private lateinit var playerListTeamB: ArrayList<MatchPlayersModel>
  private lateinit var playerListTeamC: ArrayList<MatchPlayersModel>
  private lateinit var playerListTeamD: ArrayList<MatchPlayersModel>
  private lateinit var playerListTeamE: ArrayList<MatchPlayersModel>
  private lateinit var playerListTeamF: ArrayList<MatchPlayersModel>
  private lateinit var playerListTeamBench: ArrayList<MatchPlayersModel>
  private val teamBench: String

  private lateinit var playersInList: ArrayList<MatchPlayersModel>
  private lateinit var playersOutList: ArrayList<MatchPlayersModel>
  private lateinit var playersInvitedList: ArrayList<MatchPlayersModel>
  private lateinit var playersWaitingList: ArrayList<MatchPlayersModel>

  private val matchService: MatchService by inject()

  /**
   * The link is stored only when Branch reports no error; on failure referralLinkToShare keeps its
   * previous value, null if none was made. context!! throws if the fragment is detached.
   */
  private fun generateMatchLink() {
    val branchUniversalObject = AppConstants.getBranchUniversalObjectForMatch(matchDetails.matchID,
            matchDetails.referralCode, matchDetails.name, matchDetails.pictureHashMatch)
    branchUniversalObject.generateShortUrl(context!!, AppConstants.getLinkProperties(), object : Branch.BranchLinkCreateListener {
      override fun onLinkCreate(url: String, error: BranchError?) {
        if (error == null) {
          Log.d("MyApp", "got my Branch link to share: " + url)
          referralLinkToShare = url
        }
      }
    })
  }

  /**
   * Fills the "In" list from the confirmed players response.
   */
  private fun matchPlayersConfirmedWork(response: ConfirmedPlayersModel) {
    // The dialog is closed before the error check, so both success and failure close it.
    if (dialog != null) if (dialog!!.isShowing) dialog?.dismiss()
    // A null error flag throws here.
    if (!response.error!!) {
      playersInFastAdapter.clear()
      playersInList.clear()
      playerListTeamA.clear()
      playerListTeamB.clear()
      playerListTeamC.clear()
      playerListTeamD.clear()
      playerListTeamE.clear()
      playerListTeamF.clear()
      playerListTeamBench.clear()
      var firstTeam = false
      if (response.teams != null) {
        for ((index, team) in response.teams!!.withIndex()) {

          // The flag is reset for every team, so each non-empty team gets its own header.
          firstTeam = false

          // One-based team position given to every player item, e.g. the third team gives 3.
          val headerKind = index + 1
          // Empty teams get no header and keep their team list cleared.
          if (team.players!!.size > 0) {
            if (!firstTeam) {
              // Header identifiers are also the one-based position, e.g. the first team gets 1.
              playersInFastAdapter.add(if (team.team != teamBench) HeaderTrackMatch(String.format(getString(R.string.teamLabel), team.team),
                      8).withIdentifier(index + 1.toLong())
              else HeaderTrackMatch(getString(R.string.teamsBench).toUpperCase(), 8).withIdentifier(
                      index + 1.toLong()))
              firstTeam = true
            }

            // Team lists are filled by position in the response, not by team name. Teams past
            // index 6 fill no team list but still go into the In list.
            when (index) {
              0 -> {
                playerListTeamA = ArrayList(team.players!!)
              }
              1 -> {
                playerListTeamB = ArrayList(team.players!!)
              }
              2 -> {
                playerListTeamC = ArrayList(team.players!!)
              }
              3 -> {
                playerListTeamD = ArrayList(team.players!!)
              }
              4 -> {
                playerListTeamE = ArrayList(team.players!!)
              }
              5 -> {
                playerListTeamF = ArrayList(team.players!!)
              }
              6 -> {
                playerListTeamBench = ArrayList(team.players!!)
              }
            }

            for (player in team.players!!) {
              playersInFastAdapter.add(MatchPlayersIn(context, player, headerKind))
              playersInList.add(player)
            }
          }
        }
      }

      // When no team from B to F has players, the first header is dropped so a single group shows
      // without a title. The item count check avoids removing from an empty adapter. The bench
      // list is not checked.
      if (playerListTeamB.size == 0 && playerListTeamC.size == 0 && playerListTeamD.size == 0 && playerListTeamE.size == 0
              && playerListTeamF.size == 0 && playersInFastAdapter.adapterItemCount > 0) playersInFastAdapter.remove(0)

      listAlreadyPopulated = true

      // The count covers players of every non-empty team, bench included.
      view!!.findViewById<TextView>(R.id.inNumber).text = playersInList.size.toString()
    } else {
      // An error without a message shows nothing.
      if (response.message != null) {
        val toast = Toast.makeText(activity, response.message.toString(), Toast.LENGTH_SHORT)
        toast.show()
      }
    }
  }

  private fun moveItemOfList(result : GenericResponse, player: MatchPlayersModel,
                             position: Int, fromList: Int, toList: Int) {

    // Moves into In keep the dialog open; it is dismissed here only for other targets.
    if (toList != LIST_IN) {
      if (dialog != null) if (dialog!!.isShowing) dialog?.dismiss()
    }

    if (!result.error) {

      if (player.userId == AppConstants.connectionId) {
        if (toList == LIST_IN) {
          getMatchPlayersConfirmedList()
          (activity as? DetailMatchActivity)?.changeFooterStatus("X")
        } else if (toList == LIST_OUT) {
          (activity as? DetailMatchActivity)?.changeFooterStatus("O")
        } else if (toList == LIST_WAIT) {
          (activity as? DetailMatchActivity)?.changeFooterStatus("P")
        } else if (toList == LIST_INVITED) {
          (activity as? DetailMatchActivity)?.changeFooterStatus("I")
        }
      }

      // position must be the player's index in the source adapter. The list entry is removed by
      // equality.
      if (fromList == LIST_IN) {
        playersInFastAdapter.remove(position)
        playersInList.remove(player)
        // Counters change only when their text is not blank; non-numeric text makes toInt throw.
        if (!view!!.findViewById<TextView>(R.id.inNumber).text.toString().isBlank()) view!!.findViewById<TextView>(R.id.inNumber).text =
                (view!!.findViewById<TextView>(R.id.inNumber).text.toString().toInt() - 1).toString()

      } else if (fromList == LIST_OUT) {
        playersOutFastAdapter.remove(position)
        playersOutList.remove(player)
        if (!view!!.findViewById<TextView>(R.id.outNumber).text.toString().isBlank()) view!!.findViewById<TextView>(R.id.outNumber).text =
                (view!!.findViewById<TextView>(R.id.outNumber).text.toString().toInt() - 1).toString()

      } else if (fromList == LIST_WAIT) {
        playersWaitFastAdapter.remove(position)
        playersWaitingList.remove(player)
        if (!view!!.findViewById<TextView>(R.id.waitNumber).text.toString().isBlank()) view!!.findViewById<TextView>(R.id.waitNumber).text =
                (view!!.findViewById<TextView>(R.id.waitNumber).text.toString().toInt() - 1).toString()

      } else if (fromList == LIST_INVITED) {
        playersInvitedFastAdapter.remove(position)
        playersInvitedList.remove(player)
        if (!view!!.findViewById<TextView>(R.id.invitedNumber).text.toString().isBlank()) view!!.findViewById<TextView>(R.id.invitedNumber).text =
                (view!!.findViewById<TextView>(R.id.invitedNumber).text.toString().toInt() - 1).toString()
      }

      // In is not appended locally because it is grouped by team; it is reloaded instead. Joining
      // In takes a match spot and moving to Out frees one. Wait and Invited leave spots unchanged.
      if (toList == LIST_IN) {
        getMatchPlayersConfirmedList()
        if (!view!!.findViewById<TextView>(R.id.inNumber).text.toString().isBlank()) view!!.findViewById<TextView>(R.id.inNumber).text =
                (view!!.findViewById<TextView>(R.id.inNumber).text.toString().toInt() + 1).toString()
        (activity as? DetailMatchActivity)?.changeMatchSpot(-1)
      } else if (toList == LIST_OUT) {
        playersOutFastAdapter.add(MatchPlayersOut(context, player))
        playersOutList.add(player)
        if (!view!!.findViewById<TextView>(R.id.outNumber).text.toString().isBlank()) view!!.findViewById<TextView>(R.id.outNumber).text =
                (view!!.findViewById<TextView>(R.id.outNumber).text.toString().toInt() + 1).toString()
        (activity as? DetailMatchActivity)?.changeMatchSpot(1)
      } else if (toList == LIST_WAIT) {
        playersWaitFastAdapter.add(MatchPlayersWait(context, player))
        playersWaitingList.add(player)
        if (!view!!.findViewById<TextView>(R.id.waitNumber).text.toString().isBlank()) view!!.findViewById<TextView>(R.id.waitNumber).text =
                (view!!.findViewById<TextView>(R.id.waitNumber).text.toString().toInt() + 1).toString()
      } else if (toList == LIST_INVITED) {
        playersInvitedFastAdapter.add(MatchPlayersInvited(context, player))
        playersInvitedList.add(player)
        if (!view!!.findViewById<TextView>(R.id.invitedNumber).text.toString().isBlank()) view!!.findViewById<TextView>(R.id.invitedNumber).text =
                (view!!.findViewById<TextView>(R.id.invitedNumber).text.toString().toInt() + 1).toString()
      }

    } else {
      // Errors without a message show nothing.
      if (result.message != null) showErrorToast(result.message!!, position, fromList)
    }
  }
}
