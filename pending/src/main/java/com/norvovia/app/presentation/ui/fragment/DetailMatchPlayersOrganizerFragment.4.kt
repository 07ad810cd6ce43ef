package com.norvovia.app.presentation.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.airbnb.lottie.LottieAnimationView
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.ProfileHeader
import com.norvovia.app.data.model.MatchDetails
import com.norvovia.app.data.model.MatchPlayersModel
import com.norvovia.app.presentation.ui.item.MatchPlayersIn
import com.norvovia.app.presentation.ui.item.MatchPlayersInvited
import com.norvovia.app.presentation.ui.item.MatchPlayersOut
import com.norvovia.app.presentation.ui.item.MatchPlayersWait
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import java.util.ArrayList

class DetailMatchPlayersOrganizerFragment : Fragment() {

    private lateinit var matchDetails: MatchDetails

    /**
     * These values pick which adapter openPlayerDialog reads from, and they are passed on to the
     * change and refresh calls.
     */
    private val LIST_IN = 0
    private val LIST_OUT = 1
    private val LIST_WAIT = 2
    private val LIST_INVITED = 3

    /**
     * This adapter is typed loosely, so each read casts to MatchPlayersIn. A position holding any
     * other item type throws ClassCastException instead of opening the dialog.
     */
    private lateinit var playersInFastAdapter: FastItemAdapter<IItem<*, *>>
    private lateinit var playersOutFastAdapter: FastItemAdapter<MatchPlayersOut>
    private lateinit var playersWaitFastAdapter: FastItemAdapter<MatchPlayersWait>
    private lateinit var playersInvitedFastAdapter: FastItemAdapter<MatchPlayersInvited>

    private lateinit var playerListTeamA: ArrayList<MatchPlayersModel>
    private lateinit var playerListTeamB: ArrayList<MatchPlayersModel>
    private lateinit var playerListTeamC: ArrayList<MatchPlayersModel>
    private lateinit var playerListTeamD: ArrayList<MatchPlayersModel>
    private lateinit var playerListTeamE: ArrayList<MatchPlayersModel>
    private lateinit var playerListTeamF: ArrayList<MatchPlayersModel>
    private lateinit var playerListTeamBench: ArrayList<MatchPlayersModel>

    /**
     * Every handler reads this field when it is clicked, not when it is set, so it always
     * dismisses the most recently opened dialog. Each call to openPlayerDialog replaces it.
     */
    var d: Dialog? = null

    /**
     * These are the team codes passed to changePlayerTeam: "1" through "6" for teams A to F and
     * "7" for the bench.
     */
    private val teamA: String = "1"
    private val teamB: String = "2"
    private val teamC: String = "3"
    private val teamD: String = "4"
    private val teamE: String = "5"
    private val teamF: String = "6"
    private val teamBench: String = "7"

    /**
     * Builds and shows the edit dialog for the player at the given position in the given list.
     * Which actions are offered depends on the match status, the list, whether the player was
     * added manually, and how large each team is.
     */
    private fun openPlayerDialog(list: Int, position: Int) {
        // custom dialog
        d = Dialog(context)
        // The no-title feature has to be requested before setContentView. Requesting it after the
        // content is set throws AndroidRuntimeException.
        d?.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        d?.setContentView(R.layout.dialog_edit_player_detail_match)

        // Every action handler sets this to true so the dismiss listener skips its refresh. A
        // dialog closed without any action, including one opened in a locked match state, still
        // refreshes the row it was opened from.
        var actionDone = false

        val btnIn = d!!.findViewById<Button>(R.id.buttonIn)
        val btnOut = d!!.findViewById<Button>(R.id.buttonOut)
        val btnAdmin = d!!.findViewById<Button>(R.id.buttonAdmin)
        val btnCall = d!!.findViewById<Button>(R.id.callPlayer)
        val btnTeamA = d!!.findViewById<Button>(R.id.teamA)
        val btnTeamB = d!!.findViewById<Button>(R.id.teamB)
        val btnTeamC = d!!.findViewById<Button>(R.id.teamC)
        val btnTeamD = d!!.findViewById<Button>(R.id.teamD)
        val btnTeamE = d!!.findViewById<Button>(R.id.teamE)
        val btnTeamF = d!!.findViewById<Button>(R.id.teamF)
        val btnTeamBench = d!!.findViewById<Button>(R.id.teamBench)
        val btnSeparator = d!!.findViewById<View>(R.id.view)
        val loading = d!!.findViewById<LottieAnimationView>(R.id.loading)
        val btnSeparatorText = d!!.findViewById<TextView>(R.id.loading_text)

        // This stays null when the match state blocks changes, because none of the handlers that
        // use it are registered in that branch.
        var playerToChange: MatchPlayersModel? = null

        // No player changes are allowed in these match states
        if (matchDetails.matchStatus == 40 || matchDetails.matchStatus == 50) {
            disableButton(btnIn)
            disableButton(btnOut)
            disableButton(btnAdmin)
            AppConstants.enableButton(btnTeamA, false)
            AppConstants.enableButton(btnTeamB, false)
            AppConstants.enableButton(btnTeamC, false)
            AppConstants.enableButton(btnTeamD, false)
            AppConstants.enableButton(btnTeamE, false)
            AppConstants.enableButton(btnTeamF, false)
            AppConstants.enableButton(btnTeamBench, false)
            AppConstants.enableButton(btnCall, false)
        } else {
            // The list must be one of the four LIST_ values. Any other value leaves playerToChange
            // null, and the team handlers below then throw when they unwrap userId.
            when (list) {
                LIST_IN -> {
                    val item = playersInFastAdapter.getAdapterItem(position) as MatchPlayersIn
                    playerToChange = item.player
                    // The team is kept so that the player's current team can be disabled as a
                    // target below.
                    val team = item.team
                    disableButton(btnIn)
                    // The change is started and every control is hidden behind the loading view.
                    // The dialog is deliberately left open here, unlike the call action, which
                    // dismisses it.
                    btnOut.setOnClickListener {
                        actionDone = true
                        changePlayerToOut(playerToChange!!, position, list)
                        btnTeamA.visibility = View.INVISIBLE
                        btnTeamB.visibility = View.INVISIBLE
                        btnTeamC.visibility = View.INVISIBLE
                        btnTeamD.visibility = View.INVISIBLE
                        btnTeamE.visibility = View.INVISIBLE
                        btnTeamF.visibility = View.INVISIBLE
                        btnTeamBench.visibility = View.INVISIBLE
                        btnSeparator.visibility = View.INVISIBLE
                        btnIn.visibility = View.INVISIBLE
                        btnOut.visibility = View.INVISIBLE
                        btnAdmin.visibility = View.INVISIBLE
                        btnCall.visibility = View.INVISIBLE
                        loading.visibility = View.VISIBLE
                        btnSeparatorText.visibility = View.VISIBLE
                    }
                    // Manually added players can't be made admin
                    if (!playerToChange!!.isManual!!) {
                        if ((playersInFastAdapter.getAdapterItem(position) as MatchPlayersIn).player?.isManager!!) {
                            btnAdmin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_crown_filled_black, 0, 0)
                            btnAdmin.text = getString(R.string.dialogRemoveAdmin)
                        } else {
                            btnAdmin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_crown_empty, 0, 0)
                            btnAdmin.text = getString(R.string.dialogAddAdmin)
                        }
                        btnAdmin.setOnClickListener {
                            actionDone = true
                            // The adapter item is read again at click time rather than taken from
                            // playerToChange. Whatever sits at this position when the button is
                            // pressed decides the branch.
                            if (!(playersInFastAdapter.getAdapterItem(position) as MatchPlayersIn).player?.isManual!!) {
                                // The connected user can't change their own admin status. Because
                                // actionDone is already true, the dismiss listener won't refresh,
                                // so the row is refreshed here before dismissing.
                                if ((playersInFastAdapter.getAdapterItem(position) as MatchPlayersIn).player?.userId != AppConstants.connectionId) {
                                    setAdminAPI(playerToChange?.userId!!, LIST_IN, position)
                                } else {
                                    refreshOpenedListItem(LIST_IN, position)
                                    if (d != null && d!!.isShowing) {
                                        d?.dismiss()
                                    }
                                    Toast.makeText(activity, getString(R.string.toastErrorAdminYourself), Toast.LENGTH_SHORT).apply { show() }
                                }
                            } else {
                                // A manually added player can't be made admin. This handles the
                                // case where the item at this position changed after the dialog
                                // was opened.
                                refreshOpenedListItem(LIST_IN, position)
                                if (d != null && d!!.isShowing) {
                                    d?.dismiss()
                                }
                                Toast.makeText(activity, getString(R.string.toastErrorAdmin), Toast.LENGTH_SHORT).apply { show() }
                            }
                        }
                    } else {
                        disableButton(btnAdmin)
                    }
                    // The player's current team can't be chosen again
                    when (team) {
                        ProfileHeader.availableTeams.TEAM_A -> AppConstants.enableButton(btnTeamA, false)
                        ProfileHeader.availableTeams.TEAM_B -> AppConstants.enableButton(btnTeamB, false)
                        ProfileHeader.availableTeams.TEAM_C -> AppConstants.enableButton(btnTeamC, false)
                        ProfileHeader.availableTeams.TEAM_D -> AppConstants.enableButton(btnTeamD, false)
                        ProfileHeader.availableTeams.TEAM_E -> AppConstants.enableButton(btnTeamE, false)
                        ProfileHeader.availableTeams.TEAM_F -> AppConstants.enableButton(btnTeamF, false)
                        ProfileHeader.availableTeams.TEAM_BANCO -> AppConstants.enableButton(btnTeamBench, false)
                    }
                    // Only teams that already have players can be chosen as targets. These checks
                    // run after the current-team check, so a team can end up disabled by both.
                    if (playerListTeamA.size == 0) {
                        AppConstants.enableButton(btnTeamA, false)
                    }
                    // An empty bench is disabled only when team B is also empty. With team B empty
                    // and the bench empty, both are disabled; with team B holding players, an
                    // empty bench stays enabled as a target.
                    if (playerListTeamB.size == 0) {
                        AppConstants.enableButton(btnTeamB, false)
                        if (playerListTeamBench.size == 0) {
                            AppConstants.enableButton(btnTeamBench, false)
                        }
                    }
                    if (playerListTeamC.size == 0) {
                        AppConstants.enableButton(btnTeamC, false)
                    }
                    if (playerListTeamD.size == 0) {
                        AppConstants.enableButton(btnTeamD, false)
                    }
                    if (playerListTeamE.size == 0) {
                        AppConstants.enableButton(btnTeamE, false)
                    }
                    if (playerListTeamF.size == 0) {
                        AppConstants.enableButton(btnTeamF, false)
                    }
                }
                // A player who is out can only be brought in or have admin toggled. All team moves
                // are disabled because teams apply only to players who are in.
                LIST_OUT -> {
                    val item = playersOutFastAdapter.getAdapterItem(position) as MatchPlayersOut
                    playerToChange = item.player
                    disableButton(btnOut)
                    AppConstants.enableButton(btnTeamA, false)
                    AppConstants.enableButton(btnTeamB, false)
                    AppConstants.enableButton(btnTeamC, false)
                    AppConstants.enableButton(btnTeamD, false)
                    AppConstants.enableButton(btnTeamE, false)
                    AppConstants.enableButton(btnTeamF, false)
                    AppConstants.enableButton(btnTeamBench, false)
                    btnIn.setOnClickListener {
                        actionDone = true
                        changePlayerToIn(playerToChange!!, position, list)
                        btnTeamA.visibility = View.INVISIBLE
                        btnTeamB.visibility = View.INVISIBLE
                        btnTeamC.visibility = View.INVISIBLE
                        btnTeamD.visibility = View.INVISIBLE
                        btnTeamE.visibility = View.INVISIBLE
                        btnTeamF.visibility = View.INVISIBLE
                        btnTeamBench.visibility = View.INVISIBLE
                        btnSeparator.visibility = View.INVISIBLE
                        btnIn.visibility = View.INVISIBLE
                        btnOut.visibility = View.INVISIBLE
                        btnAdmin.visibility = View.INVISIBLE
                        btnCall.visibility = View.INVISIBLE
                        loading.visibility = View.VISIBLE
                        btnSeparatorText.visibility = View.VISIBLE
                    }
                    if (!playerToChange!!.isManual!!) {
                        // The crown icon and label show the player's current manager flag, so the
                        // same button either grants or removes admin.
                        if ((playersOutFastAdapter.getAdapterItem(position) as MatchPlayersOut).player?.isManager!!) {
                            btnAdmin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_crown_filled_black, 0, 0)
                            btnAdmin.text = getString(R.string.dialogRemoveAdmin)
                        } else {
                            btnAdmin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_crown_empty, 0, 0)
                            btnAdmin.text = getString(R.string.dialogAddAdmin)
                        }
                        btnAdmin.setOnClickListener {
                            actionDone = true
                            if (!(playersOutFastAdapter.getAdapterItem(position) as MatchPlayersOut).player?.isManual!!) {
                                if ((playersOutFastAdapter.getAdapterItem(position) as MatchPlayersOut).player?.userId != AppConstants.connectionId) {
                                    setAdminAPI(playerToChange?.userId!!, LIST_OUT, position)
                                } else {
                                    refreshOpenedListItem(LIST_OUT, position)
                                    if (d != null && d!!.isShowing) {
                                        d?.dismiss()
                                    }
                                    Toast.makeText(activity, getString(R.string.toastErrorAdminYourself), Toast.LENGTH_SHORT).apply { show() }
                                }
                            } else {
                                refreshOpenedListItem(LIST_OUT, position)
                                if (d != null && d!!.isShowing) {
                                    d?.dismiss()
                                }
                                Toast.makeText(activity, getString(R.string.toastErrorAdmin), Toast.LENGTH_SHORT).apply { show() }
                            }
                        }
                    } else {
                        disableButton(btnAdmin)
                    }
                }
                // An invited player can be moved either in or out, so both buttons keep their
                // handlers. Team moves stay disabled.
                LIST_INVITED -> {
                    val item = playersInvitedFastAdapter.getAdapterItem(position) as MatchPlayersInvited
                    playerToChange = item.player
                    AppConstants.enableButton(btnTeamA, false)
                    AppConstants.enableButton(btnTeamB, false)
                    AppConstants.enableButton(btnTeamC, false)
                    AppConstants.enableButton(btnTeamD, false)
                    AppConstants.enableButton(btnTeamE, false)
                    AppConstants.enableButton(btnTeamF, false)
                    AppConstants.enableButton(btnTeamBench, false)
                    btnIn.setOnClickListener {
                        actionDone = true
                        changePlayerToIn(playerToChange!!, position, list)
                        btnTeamA.visibility = View.INVISIBLE
                        btnTeamB.visibility = View.INVISIBLE
                        btnTeamC.visibility = View.INVISIBLE
                        btnTeamD.visibility = View.INVISIBLE
                        btnTeamE.visibility = View.INVISIBLE
                        btnTeamF.visibility = View.INVISIBLE
                        btnTeamBench.visibility = View.INVISIBLE
                        btnSeparator.visibility = View.INVISIBLE
                        btnIn.visibility = View.INVISIBLE
                        btnOut.visibility = View.INVISIBLE
                        btnAdmin.visibility = View.INVISIBLE
                        btnCall.visibility = View.INVISIBLE
                        loading.visibility = View.VISIBLE
                        btnSeparatorText.visibility = View.VISIBLE
                    }
                    btnOut.setOnClickListener {
                        actionDone = true
                        changePlayerToOut(playerToChange!!, position, list)
                        btnTeamA.visibility = View.INVISIBLE
                        btnTeamB.visibility = View.INVISIBLE
                        btnTeamC.visibility = View.INVISIBLE
                        btnTeamD.visibility = View.INVISIBLE
                        btnTeamE.visibility = View.INVISIBLE
                        btnTeamF.visibility = View.INVISIBLE
                        btnTeamBench.visibility = View.INVISIBLE
                        btnSeparator.visibility = View.INVISIBLE
                        btnIn.visibility = View.INVISIBLE
                        btnOut.visibility = View.INVISIBLE
                        btnAdmin.visibility = View.INVISIBLE
                        btnCall.visibility = View.INVISIBLE
                        loading.visibility = View.VISIBLE
                        btnSeparatorText.visibility = View.VISIBLE
                    }
                    if (!playerToChange!!.isManual!!) {
                        if ((playersInvitedFastAdapter.getAdapterItem(position) as MatchPlayersInvited).player?.isManager!!) {
                            btnAdmin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_crown_filled_black, 0, 0)
                            btnAdmin.text = getString(R.string.dialogRemoveAdmin)
                        } else {
                            btnAdmin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_crown_empty, 0, 0)
                            btnAdmin.text = getString(R.string.dialogAddAdmin)
                        }
                        btnAdmin.setOnClickListener {
                            actionDone = true
                            if (!(playersInvitedFastAdapter.getAdapterItem(position) as MatchPlayersInvited).player?.isManual!!) {
                                if ((playersInvitedFastAdapter.getAdapterItem(position) as MatchPlayersInvited).player?.userId != AppConstants.connectionId) {
                                    setAdminAPI(playerToChange?.userId!!, LIST_INVITED, position)
                                } else {
                                    refreshOpenedListItem(LIST_INVITED, position)
                                    if (d != null && d!!.isShowing) {
                                        d?.dismiss()
                                    }
                                    Toast.makeText(activity, getString(R.string.toastErrorAdminYourself), Toast.LENGTH_SHORT).apply { show() }
                                }
                            } else {
                                refreshOpenedListItem(LIST_INVITED, position)
                                if (d != null && d!!.isShowing) {
                                    d?.dismiss()
                                }
                                Toast.makeText(activity, getString(R.string.toastErrorAdmin), Toast.LENGTH_SHORT).apply { show() }
                            }
                        }
                    } else {
                        disableButton(btnAdmin)
                    }
                }
                // A waiting player can be moved in or out, and team moves are disabled, the same
                // as for invited players.
                LIST_WAIT -> {
                    val item = playersWaitFastAdapter.getAdapterItem(position) as MatchPlayersWait
                    playerToChange = item.player
                    AppConstants.enableButton(btnTeamA, false)
                    AppConstants.enableButton(btnTeamB, false)
                    AppConstants.enableButton(btnTeamC, false)
                    AppConstants.enableButton(btnTeamD, false)
                    AppConstants.enableButton(btnTeamE, false)
                    AppConstants.enableButton(btnTeamF, false)
                    AppConstants.enableButton(btnTeamBench, false)
                    btnIn.setOnClickListener {
                        actionDone = true
                        changePlayerToIn(playerToChange!!, position, list)
                        btnTeamA.visibility = View.INVISIBLE
                        btnTeamB.visibility = View.INVISIBLE
                        btnTeamC.visibility = View.INVISIBLE
                        btnTeamD.visibility = View.INVISIBLE
                        btnTeamE.visibility = View.INVISIBLE
                        btnTeamF.visibility = View.INVISIBLE
                        btnTeamBench.visibility = View.INVISIBLE
                        btnSeparator.visibility = View.INVISIBLE
                        btnIn.visibility = View.INVISIBLE
                        btnOut.visibility = View.INVISIBLE
                        btnAdmin.visibility = View.INVISIBLE
                        btnCall.visibility = View.INVISIBLE
                        loading.visibility = View.VISIBLE
                        btnSeparatorText.visibility = View.VISIBLE
                    }
                    btnOut.setOnClickListener {
                        actionDone = true
                        changePlayerToOut(playerToChange!!, position, list)
                        btnTeamA.visibility = View.INVISIBLE
                        btnTeamB.visibility = View.INVISIBLE
                        btnTeamC.visibility = View.INVISIBLE
                        btnTeamD.visibility = View.INVISIBLE
                        btnTeamE.visibility = View.INVISIBLE
                        btnTeamF.visibility = View.INVISIBLE
                        btnTeamBench.visibility = View.INVISIBLE
                        btnSeparator.visibility = View.INVISIBLE
                        btnIn.visibility = View.INVISIBLE
                        btnOut.visibility = View.INVISIBLE
                        btnAdmin.visibility = View.INVISIBLE
                        btnCall.visibility = View.INVISIBLE
                        loading.visibility = View.VISIBLE
                        btnSeparatorText.visibility = View.VISIBLE
                    }
                    if (!playerToChange!!.isManual!!) {
                        if ((playersWaitFastAdapter.getAdapterItem(position) as MatchPlayersWait).player?.isManager!!) {
                            btnAdmin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_crown_filled_black, 0, 0)
                            btnAdmin.text = getString(R.string.dialogRemoveAdmin)
                        } else {
                            btnAdmin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_crown_empty, 0, 0)
                            btnAdmin.text = getString(R.string.dialogAddAdmin)
                        }
                        btnAdmin.setOnClickListener {
                            actionDone = true
                            if (!(playersWaitFastAdapter.getAdapterItem(position) as MatchPlayersWait).player?.isManual!!) {
                                if ((playersWaitFastAdapter.getAdapterItem(position) as MatchPlayersWait).player?.userId != AppConstants.connectionId) {
                                    setAdminAPI(playerToChange?.userId!!, LIST_WAIT, position)
                                } else {
                                    refreshOpenedListItem(LIST_WAIT, position)
                                    if (d != null && d!!.isShowing) {
                                        d?.dismiss()
                                    }
                                    Toast.makeText(activity, getString(R.string.toastErrorAdminYourself), Toast.LENGTH_SHORT).apply { show() }
                                }
                            } else {
                                refreshOpenedListItem(LIST_WAIT, position)
                                if (d != null && d!!.isShowing) {
                                    d?.dismiss()
                                }
                                Toast.makeText(activity, getString(R.string.toastErrorAdmin), Toast.LENGTH_SHORT).apply { show() }
                            }
                        }
                    } else {
                        disableButton(btnAdmin)
                    }
                }
            }

            // These team handlers are registered whatever the list is. Which team buttons can
            // actually be pressed is decided by the enabling done above.
            btnTeamA.setOnClickListener {
                actionDone = true
                // The team code is sent as a string, from "1" for team A up to "7" for the bench.
                changePlayerTeam(playerToChange?.userId!!, teamA, position, list)
                btnTeamA.visibility = View.INVISIBLE
                btnTeamB.visibility = View.INVISIBLE
                btnTeamC.visibility = View.INVISIBLE
                btnTeamD.visibility = View.INVISIBLE
                btnTeamE.visibility = View.INVISIBLE
                btnTeamF.visibility = View.INVISIBLE
                btnTeamBench.visibility = View.INVISIBLE
                btnSeparator.visibility = View.INVISIBLE
                btnIn.visibility = View.INVISIBLE
                btnOut.visibility = View.INVISIBLE
                btnAdmin.visibility = View.INVISIBLE
                btnCall.visibility = View.INVISIBLE
                loading.visibility = View.VISIBLE
                btnSeparatorText.visibility = View.VISIBLE
                // Only team moves replace the loading text. In and out moves keep whatever text
                // the layout already has.
                btnSeparatorText.text = getString(R.string.reorganizingTeams)
            }
            btnTeamB.setOnClickListener {
                actionDone = true
                changePlayerTeam(playerToChange?.userId!!, teamB, position, list)
                btnTeamA.visibility = View.INVISIBLE
                btnTeamB.visibility = View.INVISIBLE
                btnTeamC.visibility = View.INVISIBLE
                btnTeamD.visibility = View.INVISIBLE
                btnTeamE.visibility = View.INVISIBLE
                btnTeamF.visibility = View.INVISIBLE
                btnTeamBench.visibility = View.INVISIBLE
                btnSeparator.visibility = View.INVISIBLE
                btnIn.visibility = View.INVISIBLE
                btnOut.visibility = View.INVISIBLE
                btnAdmin.visibility = View.INVISIBLE
                btnCall.visibility = View.INVISIBLE
                loading.visibility = View.VISIBLE
                btnSeparatorText.visibility = View.VISIBLE
                btnSeparatorText.text = getString(R.string.reorganizingTeams)
            }
            btnTeamC.setOnClickListener {
                actionDone = true
                changePlayerTeam(playerToChange?.userId!!, teamC, position, list)
                btnTeamA.visibility = View.INVISIBLE
                btnTeamB.visibility = View.INVISIBLE
                btnTeamC.visibility = View.INVISIBLE
                btnTeamD.visibility = View.INVISIBLE
                btnTeamE.visibility = View.INVISIBLE
                btnTeamF.visibility = View.INVISIBLE
                btnTeamBench.visibility = View.INVISIBLE
                btnSeparator.visibility = View.INVISIBLE
                btnIn.visibility = View.INVISIBLE
                btnOut.visibility = View.INVISIBLE
                btnAdmin.visibility = View.INVISIBLE
                btnCall.visibility = View.INVISIBLE
                loading.visibility = View.VISIBLE
                btnSeparatorText.visibility = View.VISIBLE
                btnSeparatorText.text = getString(R.string.reorganizingTeams)
            }
            btnTeamD.setOnClickListener {
                actionDone = true
                changePlayerTeam(playerToChange?.userId!!, teamD, position, list)
                btnTeamA.visibility = View.INVISIBLE
                btnTeamB.visibility = View.INVISIBLE
                btnTeamC.visibility = View.INVISIBLE
                btnTeamD.visibility = View.INVISIBLE
                btnTeamE.visibility = View.INVISIBLE
                btnTeamF.visibility = View.INVISIBLE
                btnTeamBench.visibility = View.INVISIBLE
                btnSeparator.visibility = View.INVISIBLE
                btnIn.visibility = View.INVISIBLE
                btnOut.visibility = View.INVISIBLE
                btnAdmin.visibility = View.INVISIBLE
                btnCall.visibility = View.INVISIBLE
                loading.visibility = View.VISIBLE
                btnSeparatorText.visibility = View.VISIBLE
                btnSeparatorText.text = getString(R.string.reorganizingTeams)
            }
            btnTeamE.setOnClickListener {
                actionDone = true
                changePlayerTeam(playerToChange?.userId!!, teamE, position, list)
                btnTeamA.visibility = View.INVISIBLE
                btnTeamB.visibility = View.INVISIBLE
                btnTeamC.visibility = View.INVISIBLE
                btnTeamD.visibility = View.INVISIBLE
                btnTeamE.visibility = View.INVISIBLE
                btnTeamF.visibility = View.INVISIBLE
                btnTeamBench.visibility = View.INVISIBLE
                btnSeparator.visibility = View.INVISIBLE
                btnIn.visibility = View.INVISIBLE
                btnOut.visibility = View.INVISIBLE
                btnAdmin.visibility = View.INVISIBLE
                btnCall.visibility = View.INVISIBLE
                loading.visibility = View.VISIBLE
                btnSeparatorText.visibility = View.VISIBLE
                btnSeparatorText.text = getString(R.string.reorganizingTeams)
            }
            btnTeamF.setOnClickListener {
                actionDone = true
                changePlayerTeam(playerToChange?.userId!!, teamF, position, list)
                btnTeamA.visibility = View.INVISIBLE
                btnTeamB.visibility = View.INVISIBLE
                btnTeamC.visibility = View.INVISIBLE
                btnTeamD.visibility = View.INVISIBLE
                btnTeamE.visibility = View.INVISIBLE
                btnTeamF.visibility = View.INVISIBLE
                btnTeamBench.visibility = View.INVISIBLE
                btnSeparator.visibility = View.INVISIBLE
                btnIn.visibility = View.INVISIBLE
                btnOut.visibility = View.INVISIBLE
                btnAdmin.visibility = View.INVISIBLE
                btnCall.visibility = View.INVISIBLE
                loading.visibility = View.VISIBLE
                btnSeparatorText.visibility = View.VISIBLE
                btnSeparatorText.text = getString(R.string.reorganizingTeams)
            }
            btnTeamBench.setOnClickListener {
                actionDone = true
                changePlayerTeam(playerToChange?.userId!!, teamBench, position, list)
                btnTeamA.visibility = View.INVISIBLE
                btnTeamB.visibility = View.INVISIBLE
                btnTeamC.visibility = View.INVISIBLE
                btnTeamD.visibility = View.INVISIBLE
                btnTeamE.visibility = View.INVISIBLE
                btnTeamF.visibility = View.INVISIBLE
                btnTeamBench.visibility = View.INVISIBLE
                btnSeparator.visibility = View.INVISIBLE
                btnIn.visibility = View.INVISIBLE
                btnOut.visibility = View.INVISIBLE
                btnAdmin.visibility = View.INVISIBLE
                btnCall.visibility = View.INVISIBLE
                loading.visibility = View.VISIBLE
                btnSeparatorText.visibility = View.VISIBLE
                btnSeparatorText.text = getString(R.string.reorganizingTeams)
            }

            when {
                // The call button is enabled only when there is a phone number. If playerToChange
                // is null this check is true, so the button is disabled.
                playerToChange?.phone.isNullOrEmpty() -> AppConstants.enableButton(btnCall, false)
                else -> {
                    AppConstants.enableButton(btnCall, true)

                    btnCall.setOnClickListener {
                        actionDone = true
                        val intent = Intent(Intent.ACTION_DIAL)
                        // The stored phone number is appended to the tel: scheme exactly as it is.
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call.
                        intent.data = Uri.parse("tel:" + playerToChange?.phone)
                        // Without this check, a device with no dialer would throw
                        // ActivityNotFoundException from startActivity.
                        if (intent.resolveActivity(context?.packageManager) != null) {
                            startActivity(intent)
                        }

                        // The dialog is dismissed even when no dialer was found. Because
                        // actionDone is true, no refresh follows.
                        d?.dismiss()
                    }
                }
            }
        }

        // This listener is set after all the buttons, and it runs on every dismissal, including
        // the explicit dismiss calls inside the handlers.
        d?.setOnDismissListener {
            if (!actionDone) {
                refreshOpenedListItem(list, position)
            }
        }

        d?.show()
    }
}
