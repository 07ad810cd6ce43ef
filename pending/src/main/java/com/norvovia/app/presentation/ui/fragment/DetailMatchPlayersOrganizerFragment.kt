package com.norvovia.app.presentation.ui.fragment

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.data.model.ChangePlayerPaymentStatusPost
import com.norvovia.app.data.model.ChangePlayerToInPost
import com.norvovia.app.data.model.ChangePlayerToOutPost
import com.norvovia.app.data.model.ChangeTeamPost
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.MatchDetails
import com.norvovia.app.data.model.MatchPlayersModel
import com.norvovia.app.data.store.remote.service.MatchService
import com.norvovia.app.presentation.ui.item.MatchPlayersIn
import com.norvovia.app.presentation.ui.item.MatchPlayersInvited
import com.norvovia.app.presentation.ui.item.MatchPlayersOut
import com.norvovia.app.presentation.ui.item.MatchPlayersWait
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException

// Holds the companion factory, the state and adapters, the broadcast receiver,
// and the payment, team and list-move actions.
// Members used here but declared elsewhere in the class:
//   private fun moveItemOfList(result: GenericResponse, player: MatchPlayersModel, position: Int, fromList: Int, toList: Int)
//   private fun movePlayerTeam(destinationTeam: String, position: Int)
//   private fun showErrorToast(message: String, position: Int, fromList: Int)
//   fun getMatchPlayersConfirmedList()
//   fun getPlayersInList(): ArrayList<MatchPlayersModel>
//   fun getPlayersInvitedList(): ArrayList<MatchPlayersModel>
//   fun getPlayersOutList(): ArrayList<MatchPlayersModel>
//   fun getPlayersWaitingList(): ArrayList<MatchPlayersModel>
class DetailMatchPlayersOrganizerFragment : Fragment() {

    private var dialog: Dialog? = null
    private var listAlreadyPopulated = false
    private var matchAlreadyHappened = false
    private var playersInOpened = false
    private var playersInvitedOpened = false
    private var playersOutOpened = false
    private var playersWaitingOpened = false

    private val teamA = "A"
    private val teamB = "B"
    private val teamC = "C"
    private val teamD = "D"
    private val teamE = "E"
    private val teamF = "F"
    /**
     * "Z" is the team code sent to the server for the bench. changePlayerTeamWork compares against
     * it to decide dialog and reload handling.
     */
    private val teamBench = "Z"

    private var matchDetails: MatchDetails = MatchDetails()

    private var playersInFastAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
    private var playersOutFastAdapter: FastItemAdapter<MatchPlayersOut> = FastItemAdapter()
    private var playersWaitFastAdapter: FastItemAdapter<MatchPlayersWait> = FastItemAdapter()
    private var playersInvitedFastAdapter: FastItemAdapter<MatchPlayersInvited> = FastItemAdapter()

    private val disposables = CompositeDisposable()

    /**
     * These ids are passed as fromList/toList and select the adapter in
     * changePlayerPaymentStatusSuccess. Any other value makes that method return without changes.
     */
    private val LIST_IN = 1
    private val LIST_OUT = 2
    private val LIST_WAIT = 3
    private val LIST_INVITED = 4

    private var referralLinkToShare: String = ""

    private var playerListTeamA: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playerListTeamB: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playerListTeamC: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playerListTeamD: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playerListTeamE: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playerListTeamF: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playerListTeamBench: ArrayList<MatchPlayersModel> = arrayListOf()

    private var playersInList: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playersOutList: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playersInvitedList: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playersWaitingList: ArrayList<MatchPlayersModel> = arrayListOf()

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when {
                // Reacts only to intents carrying both "UpdateList" and "in". It moves the
                // connected user (AppConstants.connectionId) into the In list from whichever list
                // holds them. singleOrNull gives null when there are zero matches or more than
                // one, so a duplicated entry moves nothing.
                intent.hasExtra("UpdateList") -> if (intent.hasExtra("in")) {
                    val playerInOut = playersOutFastAdapter.adapterItems.singleOrNull {
                        it.player.userId == AppConstants.connectionId
                    }
                    val playerInInvited = playersInvitedFastAdapter.adapterItems.singleOrNull {
                        it.player.userId == AppConstants.connectionId
                    }
                    val playerInWaiting = playersWaitFastAdapter.adapterItems.singleOrNull {
                        it.player.userId == AppConstants.connectionId
                    }
                    when {
                        playerInOut != null -> {
                            playersInFastAdapter.add(
                                MatchPlayersIn(
                                    context,
                                    playerInOut.player, 1
                                )
                            )
                            // The adapter and its backing list are changed together so that
                            // positions stay in step. The position is read before the remove,
                            // since removing shifts later items.
                            getPlayersInList().add(playerInOut.player)
                            val position = playersOutFastAdapter.getPosition(playerInOut)
                            playersOutFastAdapter.remove(position)
                            getPlayersOutList().remove(playerInOut.player)
                        }
                        playerInInvited != null -> {
                            playersInFastAdapter.add(
                                MatchPlayersIn(
                                    context,
                                    playerInInvited.player, 1
                                )
                            )
                            getPlayersInList().add(playerInInvited.player)
                            val position = playersInvitedFastAdapter.getPosition(playerInInvited)
                            playersInvitedFastAdapter.remove(position)
                            getPlayersInvitedList().remove(playerInInvited.player)
                        }
                        playerInWaiting != null -> {
                            playersInFastAdapter.add(
                                MatchPlayersIn(
                                    context,
                                    playerInWaiting.player, 1
                                )
                            )
                            getPlayersInList().add(playerInWaiting.player)
                            val position = playersWaitFastAdapter.getPosition(playerInWaiting)
                            playersWaitFastAdapter.remove(position)
                            getPlayersWaitingList().remove(playerInWaiting.player)
                        }
                    }
                }
            }
        }
    }

    /**
     * Lazy creation defers reading context until the first call. context!! throws if the service
     * is first used while the fragment is detached.
     */
    private val matchServiceDelegate = lazy { MatchService.Factory.create(this.context!!) }
    private val matchService: MatchService by matchServiceDelegate

    /**
     * Handle API error
     * @param    error    The error
     */
    private fun apiError(error: Throwable) {
        // Only an offline failure (UnknownHostException) is shown to the user; every other error
        // is ignored here.
        if (error is UnknownHostException) {
            val message: String = getString(R.string.offline)
            val setText = Toast.makeText(this.activity, message, Toast.LENGTH_SHORT)
            setText.show()
        }
    }

    private fun changePlayerPaymentStatus(playerID: String, view: View, list: Int, position: Int) {
        disposables.add(
            matchService.changePlayerPaymentStatusMatch(
                "DetailMatchPlayersOrganizerFragment",
                ChangePlayerPaymentStatusPost(playerID, matchDetails.matchID)
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .retry(3)
                .subscribe(
                    { result -> changePlayerPaymentStatusSuccess(result, list, position, view) },
                    { error -> changePlayerPaymentStatusError(error, view) }
                )
        )
    }

    private fun changePlayerPaymentStatusError(error: Throwable, v: View) {
        // The switch has already flipped before the request. On failure it is flipped back so it
        // matches the server state.
        if (v is SwitchCompat) v.isChecked = !v.isChecked
        val setText = Toast.makeText(this.activity, error.message.toString(), Toast.LENGTH_SHORT)
        setText.show()
    }

    private fun changePlayerPaymentStatusSuccess(
        result: GenericResponse,
        list: Int,
        position: Int,
        v: View
    ) {
        if (result.error.not()) {
            val player: MatchPlayersModel = when (list) {
                LIST_IN -> {
                    val item = playersInFastAdapter.getAdapterItem(position)
                    if (v is SwitchCompat && item is MatchPlayersIn) item.player
                    else return
                }
                LIST_OUT -> {
                    val item = playersOutFastAdapter.getAdapterItem(position)
                    if (v is SwitchCompat && (item as Any) is MatchPlayersIn) item.player
                    else return
                }
                LIST_WAIT -> {
                    val item = playersWaitFastAdapter.getAdapterItem(position)
                    if (v is SwitchCompat && (item as Any) is MatchPlayersIn) item.player
                    else return
                }
                LIST_INVITED -> {
                    val item = playersInvitedFastAdapter.getAdapterItem(position)
                    if (v is SwitchCompat && (item as Any) is MatchPlayersIn) item.player
                    else return
                }
                else -> return
            }
            // On success the model takes the switch's current state. For an error response, or a
            // list and item pair that does not match, the model is left unchanged.
            player.paid = (v as SwitchCompat).isChecked
        }
    }

    private fun changePlayerTeam(
        playerID: String,
        destinationTeam: String,
        position: Int,
        originTeam: Int
    ) {
        // Unlike the payment and in/out calls, a team change is not retried; the first failure
        // shows a toast.
        disposables.add(
            matchService.changeTeam(
                "TrackMatchActivity",
                ChangeTeamPost(matchDetails.matchID, playerID, destinationTeam)
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { result ->
                        changePlayerTeamWork(
                            result,
                            destinationTeam,
                            originTeam,
                            position
                        )
                    },
                    { error ->
                        Toast.makeText(
                            activity,
                            error.message.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                )
        )
    }

    private fun changePlayerTeamWork(
        result: GenericResponse,
        destinationTeam: String,
        originTeam: Int,
        position: Int
    ) {
        // The dialog is closed first for any real team. For the bench it stays open unless the
        // later branch closes it.
        if (destinationTeam != teamBench && dialog != null && dialog!!.isShowing)
            dialog?.dismiss()

        if (result.error.not()) {
            // The first move to an empty bench reloads the whole confirmed list instead of moving
            // locally. In that case the dialog is not dismissed here.
            if (destinationTeam == teamBench && playerListTeamBench.isEmpty())
                getMatchPlayersConfirmedList()
            else {
                if (dialog != null && dialog!!.isShowing)
                    dialog?.dismiss()
                movePlayerTeam(destinationTeam, position)
            }
        } else showErrorToast(result.message.toString(), position, originTeam)
    }

    private fun changePlayerToIn(player: MatchPlayersModel, position: Int, fromList: Int) {
        disposables.add(matchService.changePlayerToIn(
            "DetailMatchPlayersOrganizerFragment", ChangePlayerToInPost(
                player.userId!!,
                player.pictureFile == null && player.isManual!!,
                matchDetails.matchID
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .retry(3)
            .subscribe(
                { result -> moveItemOfList(result, player, position, fromList, LIST_IN) },
                { error -> showErrorToast(error.message.toString(), position, fromList) }
            )
        )
    }

    /**
     * This mirrors changePlayerToIn with LIST_OUT as the destination list; the same null rules
     * apply to userId and isManual.
     */
    private fun changePlayerToOut(player: MatchPlayersModel, position: Int, fromList: Int) {
        disposables.add(matchService.changePlayerToOut(
            "DetailMatchPlayersOrganizerFragment", ChangePlayerToOutPost(
                player.userId!!,
                player.pictureFile == null && player.isManual!!,
                matchDetails.matchID
            )
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .retry(3)
            .subscribe(
                { result -> moveItemOfList(result, player, position, fromList, LIST_OUT) },
                { error -> showErrorToast(error.message.toString(), position, fromList) }
            )
        )
    }

    private fun disableButton(button: Button) {
        // The button stays visible but ignores taps; its alpha of 0.15 leaves it faint.
        button.isClickable = false
        button.alpha = 0.15f
    }

    companion object {
        /**
         * Create a new instance of this fragment
         * @param    matchDetails    The match details
         * @return    A new instance of this fragment
         */
        fun newInstance(matchDetails: MatchDetails): DetailMatchPlayersOrganizerFragment {
            val fragment =
                DetailMatchPlayersOrganizerFragment()
            val args = Bundle()
            // The details travel in the arguments Bundle, which Android restores when it recreates
            // the fragment.
            args.putParcelable("com.norvovia.app.Utils.MATCH_DETAILS", matchDetails)
            fragment.arguments = args
            return fragment
        }
    }
}
