package com.norvovia.app.presentation.ui.fragment

import android.app.Dialog
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.MatchDetails
import com.norvovia.app.data.model.SetAdminPost
import com.norvovia.app.presentation.ui.activity.DetailMatchActivity
import com.norvovia.app.presentation.ui.item.MatchPlayersIn
import com.norvovia.app.presentation.ui.item.MatchPlayersInvited
import com.norvovia.app.presentation.ui.item.MatchPlayersOut
import com.norvovia.app.presentation.ui.item.MatchPlayersWait
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

// Fragment that lets the match organizer manage the player lists of a match.
class DetailMatchPlayersOrganizerFragment : Fragment() {
    private val disposables = CompositeDisposable()

    private var dialog: Dialog? = null

    private lateinit var matchDetails: MatchDetails

    /**
     * Holds items of more than one type, so rows are checked with is MatchPlayersIn before
     * casting. The other three adapters each hold a single item type.
     */
    private lateinit var playersInFastAdapter: FastItemAdapter<IItem<*, *>>
    private lateinit var playersWaitFastAdapter: FastItemAdapter<MatchPlayersWait>
    private lateinit var playersOutFastAdapter: FastItemAdapter<MatchPlayersOut>
    private lateinit var playersInvitedFastAdapter: FastItemAdapter<MatchPlayersInvited>

    /**
     * These must hold distinct values. refreshOpenedListItem and setAdminAPI dispatch on them, and
     * the first matching branch wins.
     */
    private val LIST_IN: Int
    private val LIST_OUT: Int
    private val LIST_WAIT: Int
    private val LIST_INVITED: Int

    /**
     * Rebuilds the row at position from its player, plus the team for LIST_IN, and puts it back at
     * the same position so the row rebinds with the player's current fields. A list value that
     * matches no branch changes nothing.
     */
    private fun refreshOpenedListItem(list: Int, position: Int) {
        when {
            list == LIST_IN -> {
                // Rows in this list that are not MatchPlayersIn are left untouched.
                if (playersInFastAdapter.getAdapterItem(position) is MatchPlayersIn) {
                    val item = playersInFastAdapter.getAdapterItem(position) as MatchPlayersIn
                    val matchPlayer = item.player
                    val team: Int = item.team
                    playersInFastAdapter.remove(position)
                    val matchPlayersIn = MatchPlayersIn(context, matchPlayer, team)
                    playersInFastAdapter.add(position, matchPlayersIn)
                }
            }
            list == LIST_INVITED -> {
                val matchPlayer = playersInvitedFastAdapter.getAdapterItem(position).player
                playersInvitedFastAdapter.remove(position)
                playersInvitedFastAdapter.add(position,
                        MatchPlayersInvited(context, matchPlayer))
            }
            list == LIST_OUT -> {
                val matchPlayer = playersOutFastAdapter.getAdapterItem(position).player
                playersOutFastAdapter.remove(position)
                playersOutFastAdapter.add(position,
                        MatchPlayersOut(context, matchPlayer))
            }
            list == LIST_WAIT -> {
                val matchPlayer = playersWaitFastAdapter.getAdapterItem(position).player
                playersWaitFastAdapter.remove(position)
                playersWaitFastAdapter.add(position,
                        MatchPlayersWait(context, matchPlayer))
            }
        }
    }

    /**
     * Handles the admin toggle result. On success it flips isManager on the stored player, and a
     * null isManager stays null. position is the index captured when the request was sent.
     */
    private fun setAdminAPI(response: GenericResponse, list: Int, position: Int) {
        if (!response.error) {
            when {
                list == LIST_IN -> {
                    val item = playersInFastAdapter.getAdapterItem(position) as MatchPlayersIn
                    val changedManagerStatus = item.player.isManager?.not()
                    (playersInFastAdapter.getAdapterItem(position) as MatchPlayersIn)
                            .player.isManager = changedManagerStatus
                }
                list == LIST_OUT -> {
                    val item = playersOutFastAdapter.getAdapterItem(position) as MatchPlayersOut
                    val changedManagerStatus = item.player.isManager?.not()
                    (playersOutFastAdapter.getAdapterItem(position) as MatchPlayersOut)
                            .player.isManager = changedManagerStatus
                }
                list == LIST_WAIT -> {
                    val item = playersWaitFastAdapter.getAdapterItem(position) as MatchPlayersWait
                    val changedManagerStatus = item.player.isManager?.not()
                    (playersWaitFastAdapter.getAdapterItem(position) as MatchPlayersWait)
                            .player.isManager = changedManagerStatus
                }
                list == LIST_INVITED -> {
                    val item = playersInvitedFastAdapter.getAdapterItem(position) as MatchPlayersInvited
                    val changedManagerStatus = item.player.isManager?.not()
                    (playersInvitedFastAdapter.getAdapterItem(position) as MatchPlayersInvited)
                            .player.isManager = changedManagerStatus
                }
            }
        } else {
            val errorMsg: String = response.message.toString()
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
        }
        // The dialog is dismissed and the row rebuilt on both success and error, so the row always
        // shows the flag as it now stands.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }
        refreshOpenedListItem(list, position)
    }

    private fun setAdminAPI(playerID: String, list: Int, position: Int) {
        val matchID = matchDetails.matchID
        // The request runs on the io scheduler and the result comes back on the main thread, where
        // the adapters and dialog are touched. Failures go to apiError instead of the response
        // handler.
        disposables.add(getMatchService().setPlayerAdmin(
                DetailMatchActivity::class.java.name, SetAdminPost(playerID, matchID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response: GenericResponse? -> setAdminAPI(response!!, list, position) },
                        { throwable: Throwable? -> apiError(throwable!!) }
                ))
    }

    private fun setupEventHooks() {
        setupPaidEventHook()
        setupStartProfileEventHook()
        setupPlayerStatusEventHook()
    }

    private fun setupPaidEventHook() {
        val paidSwitchClick = object : ClickEventHook<IItem<*, *>>() {
            // Only player rows expose the switch. Returning null leaves other rows without this
            // hook.
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? = if (viewHolder is MatchPlayersIn.ViewHolder) viewHolder.paidSwitch else null

            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>?, item: IItem<*, *>?) {
                when (item) {
                    is MatchPlayersIn -> {
                        // Payment for a player in a group cannot be changed here. The toast names
                        // the player by the text before the first space of fullName.
                        if (!item.player.inGroup!!) {
                            changePlayerPaymentStatus(item.player.userId!!, v, LIST_IN, position)
                        } else {
                            val firstName: String? = item.player.fullName!!.split(" ")[0]
                            Toast.makeText(activity, String.format(getString(
                                    R.string.playerPaingInGroup), firstName), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
        playersInFastAdapter.withEventHook(paidSwitchClick)

        // Payment can only be changed while the match status is neither 40 nor 50
        val paidSwitchClickOut = object : ClickEventHook<MatchPlayersOut>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? = if (viewHolder is MatchPlayersOut.ViewHolder) viewHolder.paidSwitch else null

            override fun onClick(
                    v: View?, position: Int, fastAdapter: FastAdapter<MatchPlayersOut>?, item: MatchPlayersOut) {
                if (getMatchDetails().matchStatus != 40 && getMatchDetails().matchStatus != 50) {
                    changePlayerPaymentStatus(item.player.userId!!, v, LIST_OUT, position)
                } else {
                    // The click has already toggled the switch, so flipping it back restores the
                    // state that was shown before the click.
                    val checkedSwitch = (v as SwitchCompat)
                    checkedSwitch.isChecked = !checkedSwitch.isChecked
                    Toast.makeText(
                            activity, getString(R.string.matchAlreadyFinished), Toast.LENGTH_SHORT).show()
                }
            }
        }
        playersOutFastAdapter.withEventHook(paidSwitchClickOut)

        val paidSwitchClickInvited = object : ClickEventHook<MatchPlayersInvited>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? = if (viewHolder is MatchPlayersInvited.ViewHolder) viewHolder.paidSwitch else null

            override fun onClick(
                    v: View?,
                    position: Int,
                    fastAdapter: FastAdapter<MatchPlayersInvited>?,
                    item: MatchPlayersInvited) {
                if (getMatchDetails().matchStatus != 40 && getMatchDetails().matchStatus != 50) {
                    changePlayerPaymentStatus(item.player.userId!!, v, LIST_INVITED, position)
                } else {
                    // Reverts the switch the click already toggled, as for the out list.
                    val checkedSwitch = (v as SwitchCompat)
                    checkedSwitch.isChecked = !checkedSwitch.isChecked
                    Toast.makeText(
                            activity, getString(R.string.matchAlreadyFinished), Toast.LENGTH_SHORT).show()
                }
            }
        }
        playersInvitedFastAdapter.withEventHook(paidSwitchClickInvited)

        val paidSwitchClickWait = object : ClickEventHook<MatchPlayersWait>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? = if (viewHolder is MatchPlayersWait.ViewHolder) viewHolder.paidSwitch else null

            override fun onClick(v: View?, position: Int, fastAdapter: FastAdapter<MatchPlayersWait>?, item: MatchPlayersWait) {
                if (getMatchDetails().matchStatus != 40 && getMatchDetails().matchStatus != 50) {
                    changePlayerPaymentStatus(item.player.userId!!, v, LIST_WAIT, position)
                } else {
                    // Reverts the switch the click already toggled, as for the out list.
                    val checkedSwitch = (v as SwitchCompat)
                    checkedSwitch.isChecked = !checkedSwitch.isChecked
                    Toast.makeText(
                            activity, getString(R.string.matchAlreadyFinished), Toast.LENGTH_SHORT).show()
                }
            }
        }
        playersWaitFastAdapter.withEventHook(paidSwitchClickWait)
    }

}
