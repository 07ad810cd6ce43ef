/*
 * Shows an organizer's four player lists for one match and lets the organizer act on them. The
 * lists are confirmed players grouped under team headers, players who are out, players who are
 * waiting and invited players. The organizer can move players between lists and teams, toggle
 * payment and admin flags, call a player and share the roster as text. Data arrives through
 * MatchService in getMatchPlayersConfirmedList and getNotConfirmedMatchPlayers, whose *Work
 * handlers rebuild both the FastItemAdapter rows and the parallel ArrayLists. Later edits run
 * through openPlayerDialog or a click hook, then a request, then a success handler that patches
 * the adapters by the position tapped. The shared dialog field holds the open player dialog, which
 * the request handlers dismiss, and onCreateView reads the match from the arguments that
 * newInstance stores.
 */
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
import android.util.Log
import android.widget.TextView
import android.net.Uri
import android.view.Window
import android.support.v7.widget.RecyclerView
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.MotionEvent
import android.widget.LinearLayout
import android.support.constraint.ConstraintLayout
import android.widget.ImageView
import android.support.v4.view.ViewCompat
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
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
import com.norvovia.app.data.model.ConfirmedPlayersModel
import com.norvovia.app.presentation.ui.activity.DetailMatchActivity
import com.norvovia.app.presentation.ui.item.HeaderTrackMatch
import com.norvovia.app.common.ui.widgets.ProfileHeader
import com.norvovia.app.data.model.NotConfirmedPlayersModel
import com.norvovia.app.data.model.SetAdminPost
import com.norvovia.app.common.ui.components.SwipeToOptionsCallback
import com.norvovia.app.presentation.ui.invite.InvitePlayersActivity
import com.norvovia.app.data.model.OnlyObjectIdPost
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.SortTeamPlayer
import com.norvovia.app.presentation.ui.sortteams.SortMatchTeamActivity
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import io.branch.referral.Branch
import io.branch.referral.BranchError
import com.airbnb.lottie.LottieAnimationView
import java.util.ArrayList
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.internals.AnkoInternals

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

    /**
     * The player dialog last built by openPlayerDialog. Every request handler that ends a dialog
     * action dismisses whatever this holds, and each new openPlayerDialog call replaces it.
     */
    private var dialog: Dialog? = null
    /**
     * Set true only by a successful matchPlayersConfirmedWork. Until then shareList and sortTeams
     * show a toast instead of reading the In rows and team lists.
     */
    private var listAlreadyPopulated = false
    /**
     * Set in onViewCreated: true when matchStatus is 40 or 50, false otherwise.
     */
    private var matchAlreadyHappened = false
    /**
     * Expanded state of the four sections. setupShareListeners keeps at most one of them true
     * after any tap and passes each to showPlayers.
     */
    private var playersInOpened = false
    private var playersInvitedOpened = false
    private var playersOutOpened = false
    private var playersWaitingOpened = false

    /**
     * Team codes sent to the server in ChangeTeamPost and compared with team.team in the confirmed
     * response. movePlayerTeam maps each code to its team list and header identifier: A is 1
     * through F is 6, and the bench code Z is 7.
     */
    private val teamA = "A"
    private val teamB = "B"
    private val teamC = "C"
    private val teamD = "D"
    private val teamE = "E"
    private val teamF = "F"
    private val teamBench = "Z"

    /**
     * Replaced in onCreateView with the parcel stored by newInstance; the empty default is only
     * seen before that.
     */
    private var matchDetails: MatchDetails = MatchDetails()

    /**
     * The In adapter holds IItem<*, *> because it mixes HeaderTrackMatch team headers with
     * MatchPlayersIn rows, so code that reads it checks for or casts to MatchPlayersIn. The other
     * three adapters each hold one row type.
     */
    private var playersInFastAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
    private var playersOutFastAdapter: FastItemAdapter<MatchPlayersOut> = FastItemAdapter()
    private var playersWaitFastAdapter: FastItemAdapter<MatchPlayersWait> = FastItemAdapter()
    private var playersInvitedFastAdapter: FastItemAdapter<MatchPlayersInvited> = FastItemAdapter()

    /**
     * Every request subscription is added here and onDestroy disposes them all, so answers that
     * come back after destruction never reach the views.
     */
    private val disposables = CompositeDisposable()

    /**
     * Ids of the four lists. They travel with adapter positions through dialogs, requests and
     * handlers to say which adapter and backing list a position belongs to.
     */
    private val LIST_IN = 1
    private val LIST_OUT = 2
    private val LIST_WAIT = 3
    private val LIST_INVITED = 4

    /**
     * Filled asynchronously by generateMatchLink. shareList appends it and matchURL returns it,
     * and both see an empty string until Branch answers without an error.
     */
    private var referralLinkToShare: String = ""

    /**
     * Players per team, filled by response position in matchPlayersConfirmedWork (index 0 is A,
     * index 6 is the bench) and kept sorted by movePlayerTeam. The dialog uses their sizes to
     * decide which team buttons stay on, and shareList prints them.
     */
    private var playerListTeamA: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playerListTeamB: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playerListTeamC: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playerListTeamD: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playerListTeamE: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playerListTeamF: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playerListTeamBench: ArrayList<MatchPlayersModel> = arrayListOf()

    /**
     * Backing lists that mirror the four adapters. The move handlers update adapter and list
     * together, while changeOwnerFromList and the getters touch only these lists.
     */
    private var playersInList: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playersOutList: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playersInvitedList: ArrayList<MatchPlayersModel> = arrayListOf()
    private var playersWaitingList: ArrayList<MatchPlayersModel> = arrayListOf()

    private val REFRESH_INTERVAL_NONE: Long = 999999
    private val REFRESH_INTERVAL_BALLOTAGE: Long = 30000
    private var refreshBallotedR1 = false
    private val PLAYERS_TYPE_IN = 0
    private val PLAYERS_TYPE_INVITED = 1
    private val PLAYERS_TYPE_OUT = 2
    private val PLAYERS_TYPE_WAITING = 3
    private val REQUEST_CODE_SHARE_MATCH = 8
    private var isPendingMatch = false
    private var action = ""
    private var currentWaitListRef: String? = null

    /**
     * An intent that carries both the UpdateList and in extras moves the signed-in user's row
     * (AppConstants.connectionId) into the In list. An intent with UpdateList but no in extra, or
     * without UpdateList, does nothing.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when {
                intent.hasExtra("UpdateList") -> if (intent.hasExtra("in")) {
                    // singleOrNull gives null when the user has no row in that adapter, or more
                    // than one, and that list is then skipped.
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
                        // Only the first list found holding the user is handled, in the order Out,
                        // Invited, Waiting. The row is appended at the end of the In adapter with
                        // header kind 1, without the team sorting of movePlayerTeam, and the count
                        // labels are not touched.
                        playerInOut != null -> {
                            playersInFastAdapter.add(
                                MatchPlayersIn(
                                    context,
                                    playerInOut.player, 1
                                )
                            )
                            getPlayersInList().add(playerInOut.player)
                            // The position is looked up from the found item, so the row removed is
                            // the one that matched, not a position saved earlier.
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
     * Built on first use with context!!, so the first request must run while the fragment is
     * attached; later requests reuse the same service.
     */
    private val matchServiceDelegate = lazy { MatchService.Factory.create(this.context!!) }
    private val matchService: MatchService by matchServiceDelegate

    /**
     * Handle API error
     * @param    error    The error
     */
    private fun apiError(error: Throwable) {
        // An offline failure (UnknownHostException) shows the offline message; every other error
        // shows its own message.
        if (error is UnknownHostException) {
            val message: String = getString(R.string.offline)
            val setText = Toast.makeText(this.activity, message, Toast.LENGTH_SHORT)
            setText.show()
        } else {
            Toast.makeText(this.activity, error.message.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sends a payment toggle for one player and passes the list id and position to the success
     * handler so it can find the row. retry(3) resubscribes up to three more times on error before
     * the error handler runs.
     */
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

    /**
     * The switch was already flipped by the user's tap, so on failure it is flipped back to match
     * the server state before the message is shown.
     */
    private fun changePlayerPaymentStatusError(error: Throwable, v: View) {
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
        // When the response has error set, nothing is changed here and the switch keeps the
        // position the user gave it.
        if (result.error.not()) {
            // Finds the player behind the tapped row. A view that is not a SwitchCompat, an In
            // item that is not a player row, or an unknown list id returns without changing
            // anything.
            val player: MatchPlayersModel = when (list) {
                LIST_IN -> {
                    val item = playersInFastAdapter.getAdapterItem(position)
                    if (v is SwitchCompat && item is MatchPlayersIn) item.player
                    else return
                }
                LIST_OUT -> {
                    val item = playersOutFastAdapter.getAdapterItem(position)
                    if (v is SwitchCompat) item.player
                    else return
                }
                LIST_WAIT -> {
                    val item = playersWaitFastAdapter.getAdapterItem(position)
                    if (v is SwitchCompat) item.player
                    else return
                }
                LIST_INVITED -> {
                    val item = playersInvitedFastAdapter.getAdapterItem(position)
                    if (v is SwitchCompat) item.player
                    else return
                }
                else -> return
            }
            // The model copies the switch's current checked state instead of toggling isPaid, so
            // the row and the model agree even when isPaid held a different value before.
            player.isPaid = v.isChecked
        }
    }

    /**
     * Asks the server to move a player to destinationTeam. originTeam receives the list id from
     * openPlayerDialog and reaches showErrorToast as the adapter id when the answer has error set.
     * A network error only shows a toast; the dialog is not dismissed on that path.
     */
    private fun changePlayerTeam(
        playerID: String,
        destinationTeam: String,
        position: Int,
        originTeam: Int
    ) {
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

    /**
     * Team codes other than the bench close the dialog at once. A bench move can keep it open
     * until matchPlayersConfirmedWork dismisses it after the reload below.
     */
    private fun changePlayerTeamWork(
        result: GenericResponse,
        destinationTeam: String,
        originTeam: Int,
        position: Int
    ) {
        if (destinationTeam != teamBench && dialog != null && dialog!!.isShowing)
            dialog?.dismiss()

        // An answer with error set goes to showErrorToast, which redraws the row at position in
        // the list named by originTeam.
        if (result.error.not()) {
            // While the bench list is empty there is no bench header (identifier 7) to insert
            // under, so the whole confirmed list is fetched again instead of moving the row
            // locally.
            if (destinationTeam == teamBench && playerListTeamBench.isEmpty())
                getMatchPlayersConfirmedList()
            else {
                if (dialog != null && dialog!!.isShowing)
                    dialog?.dismiss()
                // Moves the row locally at the tapped position, so the In adapter must not have
                // changed since the dialog opened.
                movePlayerTeam(destinationTeam, position)
            }
        } else showErrorToast(result.message.toString(), position, originTeam)
    }

    /**
     * Moves a player into In on the server. The second post field is true only for a manual player
     * without a picture, and isManual!! is read only when pictureFile is null. Success goes to
     * moveItemOfList with LIST_IN as the target, and failure goes to showErrorToast.
     */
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
     * Mirror of changePlayerToIn with LIST_OUT as the target list of moveItemOfList.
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

    /**
     * Getters over the backing lists, used by the broadcast receiver.
     */
    private fun getPlayersInList() = playersInList
    private fun getPlayersOutList() = playersOutList
    private fun getPlayersInvitedList() = playersInvitedList
    private fun getPlayersWaitingList() = playersWaitingList
    private fun getMatchDetails() = matchDetails

    /**
     * Dims the button to 15% opacity and makes it ignore clicks while it stays visible. A later
     * setOnClickListener on the same button makes it clickable again, and openPlayerDialog sets no
     * listener on the buttons it dims.
     */
    private fun disableButton(button: Button) {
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
            // The fragment gets its match only through these arguments; onCreateView fails without
            // them.
            val fragment =
                DetailMatchPlayersOrganizerFragment()
            val args = Bundle()
            // Same key that onCreateView reads with getParcelable, so the two must change
            // together.
            args.putParcelable("com.norvovia.app.Utils.MATCH_DETAILS", matchDetails)
            fragment.arguments = args
            return fragment
        }
    }

  /**
   * The link is stored only when Branch reports no error; on failure referralLinkToShare keeps its
   * previous value, empty if none was made. context!! throws if the fragment is detached.
   */
  private fun generateMatchLink() {
    // The Branch object is built through AppConstants from the match id, referral code, name and
    // picture hash.
    val branchUniversalObject = AppConstants.getBranchUniversalObjectForMatch(matchDetails.matchID,
            matchDetails.referralCode, matchDetails.name, matchDetails.pictureHashMatch)
    branchUniversalObject.generateShortUrl(context!!, AppConstants.getLinkProperties(), object : Branch.BranchLinkCreateListener {
      override fun onLinkCreate(url: String?, error: BranchError?) {
        if (error == null) {
          Log.d("MyApp", "got my Branch link to share: " + url)
          // url!! assumes Branch passes a URL whenever error is null.
          referralLinkToShare = url!!
        }
      }
    })
  }

  /**
   * Fills the "In" list from the confirmed players response.
   */
  private fun matchPlayersConfirmedWork(response: ConfirmedPlayersModel) {
    // A dialog left open, such as after a move to In or to an empty bench, is closed when this
    // reload arrives, whatever the result.
    if (dialog != null) if (dialog!!.isShowing) dialog?.dismiss()
    // response.error!! throws when the field is missing. On success every In row and every team
    // list is cleared before the rebuild, so the response replaces all local In state.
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
      // firstTeam is reset at the start of each pass, so each team with players gets its own
      // header.
      var firstTeam = false
      if (response.teams != null) {
        for ((index, team) in response.teams!!.withIndex()) {

          firstTeam = false

          // The header identifier and the rows' header kind are both the team's position plus one
          // (A is 1 through bench is 7). movePlayerTeam finds headers by these identifiers.
          val headerKind = index + 1
          // A team with no players gets neither a header nor rows, and its team list stays
          // cleared. team.players!! throws when the field is missing.
          if (team.players!!.size > 0) {
            if (!firstTeam) {
              // The label is teamLabel formatted with the team code, except for the bench, which
              // uses teamsBench in upper case. index + 1.toLong() yields index plus one as a Long.
              playersInFastAdapter.add(if (team.team != teamBench) HeaderTrackMatch(String.format(getString(R.string.teamLabel), team.team),
                      8).withIdentifier(index + 1.toLong())
              else HeaderTrackMatch(getString(R.string.teamsBench).toUpperCase(), 8).withIdentifier(
                      index + 1.toLong()))
              firstTeam = true
            }

            // Team lists are picked by position in the response, not by team.team, so they match
            // the letters only when the server sends A, B, C, D, E, F, bench in that order.
            // Positions above 6 add rows but fill no team list.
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

            // Rows keep the server's order under their header. movePlayerTeam later counts offsets
            // under a header as if this order matched the team comparator's order.
            for (player in team.players!!) {
              playersInFastAdapter.add(MatchPlayersIn(context, player, headerKind))
              playersInList.add(player)
            }
          }
        }
      }

      // With no players in B through F there is one group, so adapter item 0, the header of the
      // first non-empty team, is removed and the rows show without a header. Example: team A alone
      // with 3 players gives a header plus 3 rows, then just the 3 rows. The bench size is not
      // checked here.
      if (playerListTeamB.size == 0 && playerListTeamC.size == 0 && playerListTeamD.size == 0 && playerListTeamE.size == 0
              && playerListTeamF.size == 0 && playersInFastAdapter.adapterItemCount > 0) playersInFastAdapter.remove(0)

      // From here on shareList and sortTeams may run.
      listAlreadyPopulated = true

      // The In counter shows every player added above, bench included.
      view!!.findViewById<TextView>(R.id.inNumber).text = playersInList.size.toString()
    } else {
      // A failure without a message shows nothing and keeps the old rows cleared only on success,
      // so the previous rows stay.
      if (response.message != null) {
        val toast = Toast.makeText(activity, response.message.toString(), Toast.LENGTH_SHORT)
        toast.show()
      }
    }
  }

  /**
   * Applies a successful In or Out move locally: it removes the row at the tapped position from
   * the source adapter and list, adds the player to the target, adjusts the counters and informs
   * DetailMatchActivity.
   */
  private fun moveItemOfList(result : GenericResponse, player: MatchPlayersModel,
                             position: Int, fromList: Int, toList: Int) {

    // A move to In leaves the dialog open, because the reload started below dismisses it in
    // matchPlayersConfirmedWork.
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

      // The source row is removed by position, so the position must still point at the player
      // chosen in the dialog. A counter is lowered only when its text is not blank. Example: an
      // outNumber of 5 becomes 4.
      if (fromList == LIST_IN) {
        playersInFastAdapter.remove(position)
        playersInList.remove(player)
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

      // In rows belong under team headers in server order, so the whole confirmed list is fetched
      // again instead of adding a row here. The counter is raised now and later overwritten with
      // the list size by matchPlayersConfirmedWork, and changeMatchSpot gets -1.
      if (toList == LIST_IN) {
        getMatchPlayersConfirmedList()
        if (!view!!.findViewById<TextView>(R.id.inNumber).text.toString().isBlank()) view!!.findViewById<TextView>(R.id.inNumber).text =
                (view!!.findViewById<TextView>(R.id.inNumber).text.toString().toInt() + 1).toString()
        (activity as? DetailMatchActivity)?.changeMatchSpot(-1)
      } else if (toList == LIST_OUT) {
        // The other targets append the row at the end of their adapter. Joining Out also calls
        // changeMatchSpot(1), the mirror of the -1 for joining In.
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
      // A failed answer goes through showErrorToast, which closes the dialog and redraws the
      // tapped row. A failed answer without a message is ignored.
      if (result.message != null) showErrorToast(result.message!!, position, fromList)
    }
  }

    /**
     * Moves the player row at adapter position `position` to the team whose name equals
     * team_destino. It keeps each team's rows ordered by name (MovePlayerTeamComparator1..7) under
     * that team's header.
     */
    private fun movePlayerTeam(team_destino: String, position: Int) {
        // The cast expects a player row at position. item.team is the team kind the row was built
        // with and chooses which team list loses the player.
        val item: MatchPlayersIn = playersInFastAdapter.getAdapterItem(position) as MatchPlayersIn
        val player_team_tb: Int = item.team
        var new_team: Int = ProfileHeader.availableTeams.TEAM_A //A descartar
        val player: MatchPlayersModel = item.player


        // ArrayList.remove drops the first element equal to player, and only from the list
        // matching the row's team kind.
        if (player_team_tb == ProfileHeader.availableTeams.TEAM_A) {
            playerListTeamA.remove(player)
        } else if (player_team_tb == ProfileHeader.availableTeams.TEAM_B) {
            playerListTeamB.remove(player)
        } else if (player_team_tb == ProfileHeader.availableTeams.TEAM_C) {
            playerListTeamC.remove(player)
        } else if (player_team_tb == ProfileHeader.availableTeams.TEAM_D) {
            playerListTeamD.remove(player)
        } else if (player_team_tb == ProfileHeader.availableTeams.TEAM_E) {
            playerListTeamE.remove(player)
        } else if (player_team_tb == ProfileHeader.availableTeams.TEAM_F) {
            playerListTeamF.remove(player)
        } else if (player_team_tb == ProfileHeader.availableTeams.TEAM_BANCO) {
            playerListTeamBench.remove(player)
        }
        // The row is removed before the header scan, so the header positions found below already
        // account for the gap.
        playersInFastAdapter.remove(position)


        // Positions of the team header items, identified by 1..7
        val it2 = playersInFastAdapter.adapterItemCount
        var i = 0
        var indexNumIn1 = 0
        var indexNumIn2 = 0
        var indexNumIn3 = 0
        var indexNumIn4 = 0
        var indexNumIn5 = 0
        var indexNumIn6 = 0
        var indexNumIn7 = 0

        // A header that is not present leaves its position at 0, so a player moved to a team
        // without a header is inserted at 1 plus its index near the top.
        while (i < it2) {
            val item2 = playersInFastAdapter.getAdapterItem(i)
            if (item2.identifier == 1L) {
                indexNumIn1 = i
            } else if (item2.identifier == 2L) {
                indexNumIn2 = i
            } else if (item2.identifier == 3L) {
                indexNumIn3 = i
            } else if (item2.identifier == 4L) {
                indexNumIn4 = i

            } else if (item2.identifier == 5L) {
                indexNumIn5 = i
            } else if (item2.identifier == 6L) {
                indexNumIn6 = i

            } else if (item2.identifier == 7L) {
                indexNumIn7 = i
            }
            i += 1
        }

        // If team_destino matches none of the seven codes, index and new_team keep their defaults
        // and the row is added back at position 0 with TEAM_A.
        var index = 0
        // Example: this team's header sits at position 5 and the player sorts second (index 1), so
        // it is inserted at 5 + 1 + 1 = 7. This holds only while the rows under each header follow
        // the list's name order.
        if (team_destino == teamA) {
            new_team = ProfileHeader.availableTeams.TEAM_A

            // The field is replaced by a new sorted list, so any reference to the old list stops
            // seeing updates. The player's index is then found by userId in the sorted list.
            playerListTeamA.add(player)
            playerListTeamA =
                ArrayList(playerListTeamA.sortedWith(MovePlayerTeamComparator1()))

            for ((i2, value) in playerListTeamA.withIndex()) {
                // value?.userId!! throws when a listed player has no userId; if two players share
                // a userId, the later index wins.
                if (value?.userId!! == player.userId) {
                    index = i2
                }
            }

            //Add +1 para no pillar la posicion de identificar
            index = indexNumIn1 + 1 + index
        } else if (team_destino == teamB) {
            new_team = ProfileHeader.availableTeams.TEAM_B

            playerListTeamB.add(player)
            playerListTeamB =
                ArrayList(playerListTeamB.sortedWith(MovePlayerTeamComparator2()))

            for ((i2, value) in playerListTeamB.withIndex()) {
                if (value?.userId!! == player.userId) {
                    index = i2
                }
            }
            index = indexNumIn2 + 1 + index
        } else if (team_destino == teamC) {
            new_team = ProfileHeader.availableTeams.TEAM_C

            playerListTeamC.add(player)
            playerListTeamC =
                ArrayList(playerListTeamC.sortedWith(MovePlayerTeamComparator3()))

            for ((i2, value) in playerListTeamC.withIndex()) {
                if (value?.userId!! == player.userId) {
                    index = i2
                }
            }
            index = indexNumIn3 + 1 + index
        } else if (team_destino == teamD) {
            new_team = ProfileHeader.availableTeams.TEAM_D

            playerListTeamD.add(player)
            playerListTeamD =
                ArrayList(playerListTeamD.sortedWith(MovePlayerTeamComparator4()))

            for ((i2, value) in playerListTeamD.withIndex()) {
                if (value?.userId!! == player.userId) {
                    index = i2
                }
            }
            index = indexNumIn4 + 1 + index
        } else if (team_destino == teamE) {
            new_team = ProfileHeader.availableTeams.TEAM_E

            playerListTeamE.add(player)
            playerListTeamE =
                ArrayList(playerListTeamE.sortedWith(MovePlayerTeamComparator5()))

            for ((i2, value) in playerListTeamE.withIndex()) {
                if (value?.userId!! == player.userId) {
                    index = i2
                }
            }
            index = indexNumIn5 + 1 + index
        } else if (team_destino == teamF) {
            new_team = ProfileHeader.availableTeams.TEAM_F

            playerListTeamF.add(player)
            playerListTeamF =
                ArrayList(playerListTeamF.sortedWith(MovePlayerTeamComparator6()))

            for ((i2, value) in playerListTeamF.withIndex()) {
                if (value?.userId!! == player.userId) {
                    index = i2
                }
            }
            index = indexNumIn6 + 1 + index
        } else if (team_destino == teamBench) {
            new_team = ProfileHeader.availableTeams.TEAM_BANCO

            playerListTeamBench.add(player)
            playerListTeamBench =
                ArrayList(playerListTeamBench.sortedWith(MovePlayerTeamComparator7()))

            for ((i2, value) in playerListTeamBench.withIndex()) {
                if (value?.userId!! == player.userId) {
                    index = i2
                }
            }
            index = indexNumIn7 + 1 + index
        }

        // The row is added back as a new MatchPlayersIn with the destination's team kind, so later
        // dialogs and moves see the new team.
        playersInFastAdapter.add(
            index, MatchPlayersIn(
                context,
                player, new_team

            )
        )
    }

    /**
     * Rebuilds the Out, Invited and Waiting adapters and backing lists from scratch. error and all
     * three player lists are read with !!, so each must be present in the response.
     */
    private fun notConfirmedMatchPlayersWork(response: NotConfirmedPlayersModel) {
        if (!response.error!!) {
            playersOutFastAdapter.clear()
            playersInvitedFastAdapter.clear()
            playersWaitFastAdapter.clear()
            playersOutList.clear()
            playersInvitedList.clear()
            playersWaitingList.clear()

            // Rows keep the server's order; nothing is sorted here.
            for (player in response.playersOutside!!) {
                playersOutList.add(player)
                playersOutFastAdapter.add(
                    MatchPlayersOut(context, player)
                )
            }

            for (player in response.playersInvited!!) {
                playersInvitedList.add(player)
                playersInvitedFastAdapter.add(
                    MatchPlayersInvited(context, player)
                )
            }

            for (player in response.playersPending!!) {
                playersWaitingList.add(player)
                playersWaitFastAdapter.add(
                    MatchPlayersWait(context, player)
                )
            }

            // Counters take the response sizes directly. outNumber!! fails once the fragment's
            // view is gone.
            val outNumber = view?.findViewById<TextView>(R.id.outNumber)
            outNumber!!.text = response.playersOutside!!.size.toString()
            val invitedNumber = view?.findViewById<TextView>(R.id.invitedNumber)
            invitedNumber!!.text = response.playersInvited!!.size.toString()

            val waitNumber = view?.findViewById<TextView>(R.id.waitNumber)
            waitNumber!!.text = response.playersPending!!.size.toString()

        } else {
            // A failed response's message!! throws when the server leaves it out.
            val toast = Toast.makeText(activity, response.message!!, Toast.LENGTH_SHORT)
            toast.show()
        }

    }


    /**
     * Builds and shows the action dialog for the row at position in list. Each action sets
     * actionDone, starts a request and swaps the buttons for the loading animation, and the
     * request handler closes the dialog.
     */
    private fun openPlayerDialog(list: Int, position: Int) {
        // custom dialog
        dialog = Dialog(context)
        // Android requires requestFeature before setContentView, so this order cannot be swapped.
        dialog?.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.setContentView(R.layout.dialog_edit_player_detail_match)

        // Stays false until an action button is pressed. The dismiss listener redraws the row only
        // while it is false, which puts back a row that was swiped to open the dialog.
        var actionDone = false

        val btnIn = dialog!!.findViewById<Button>(R.id.buttonIn)
        val btnOut = dialog!!.findViewById<Button>(R.id.buttonOut)
        val btnAdmin = dialog!!.findViewById<Button>(R.id.buttonAdmin)
        val btnCall = dialog!!.findViewById<Button>(R.id.callPlayer)
        val btnTeamA = dialog!!.findViewById<Button>(R.id.teamA)
        val btnTeamB = dialog!!.findViewById<Button>(R.id.teamB)
        val btnTeamC = dialog!!.findViewById<Button>(R.id.teamC)
        val btnTeamD = dialog!!.findViewById<Button>(R.id.teamD)
        val btnTeamE = dialog!!.findViewById<Button>(R.id.teamE)
        val btnTeamF = dialog!!.findViewById<Button>(R.id.teamF)
        val btnTeamBench = dialog!!.findViewById<Button>(R.id.teamBench)
        val btnSeparator = dialog!!.findViewById<View>(R.id.view)
        val loading = dialog!!.findViewById<LottieAnimationView>(R.id.loading)
        val btnSeparatorText = dialog!!.findViewById<TextView>(R.id.loading_text)

        // Set from the row in the list branches below and read by the team and call handlers. In
        // the status 40 or 50 branch it stays null and no handlers are set.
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
            when (list) {
                // An In player can go Out, change team or change admin; the In button is dimmed.
                LIST_IN -> {
                    val item = playersInFastAdapter.getAdapterItem(position) as MatchPlayersIn
                    playerToChange = item.player
                    val team = item.team
                    disableButton(btnIn)
                    // The request and the spinner start together, and the dialog stays up until
                    // moveItemOfList or showErrorToast closes it.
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
                        // Managers get a filled crown with the remove label, other players an
                        // empty crown with the add label.
                        if ((playersInFastAdapter.getAdapterItem(position) as MatchPlayersIn).player?.isManager!!) {
                            btnAdmin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_crown_filled_black, 0, 0)
                            btnAdmin.text = getString(R.string.dialogRemoveAdmin)
                        } else {
                            btnAdmin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_crown_empty, 0, 0)
                            btnAdmin.text = getString(R.string.dialogAddAdmin)
                        }
                        // The handler reads the row at position again when clicked. The signed-in
                        // user's own admin flag and manual rows are refused with a toast, each
                        // after redrawing the row and closing the dialog. actionDone is set first,
                        // so the dismiss listener does not redraw the row a second time.
                        btnAdmin.setOnClickListener {
                            actionDone = true
                            if (!(playersInFastAdapter.getAdapterItem(position) as MatchPlayersIn).player?.isManual!!) {
                                if ((playersInFastAdapter.getAdapterItem(position) as MatchPlayersIn).player?.userId != AppConstants.connectionId) {
                                    // setAdminAPI toggles isManager locally only after the server
                                    // accepts.
                                    setAdminAPI(playerToChange?.userId!!, LIST_IN, position)
                                } else {
                                    refreshOpenedListItem(LIST_IN, position)
                                    if (dialog != null && dialog!!.isShowing) {
                                        dialog?.dismiss()
                                    }
                                    Toast.makeText(activity, getString(R.string.toastErrorAdminYourself), Toast.LENGTH_SHORT).apply { show() }
                                }
                            } else {
                                refreshOpenedListItem(LIST_IN, position)
                                if (dialog != null && dialog!!.isShowing) {
                                    dialog?.dismiss()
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
                    // Teams without players are also turned off, so a player can only join a team
                    // that already has players. The bench is turned off only when both team B and
                    // the bench are empty.
                    if (playerListTeamA.size == 0) {
                        AppConstants.enableButton(btnTeamA, false)
                    }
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
                // An Out player can go In or change admin. Out is dimmed and every team button is
                // passed false.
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
                                    if (dialog != null && dialog!!.isShowing) {
                                        dialog?.dismiss()
                                    }
                                    Toast.makeText(activity, getString(R.string.toastErrorAdminYourself), Toast.LENGTH_SHORT).apply { show() }
                                }
                            } else {
                                refreshOpenedListItem(LIST_OUT, position)
                                if (dialog != null && dialog!!.isShowing) {
                                    dialog?.dismiss()
                                }
                                Toast.makeText(activity, getString(R.string.toastErrorAdmin), Toast.LENGTH_SHORT).apply { show() }
                            }
                        }
                    } else {
                        disableButton(btnAdmin)
                    }
                }
                // Invited and Waiting players can go In or Out, and neither button is dimmed.
                // Every team button is passed false.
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
                                    if (dialog != null && dialog!!.isShowing) {
                                        dialog?.dismiss()
                                    }
                                    Toast.makeText(activity, getString(R.string.toastErrorAdminYourself), Toast.LENGTH_SHORT).apply { show() }
                                }
                            } else {
                                refreshOpenedListItem(LIST_INVITED, position)
                                if (dialog != null && dialog!!.isShowing) {
                                    dialog?.dismiss()
                                }
                                Toast.makeText(activity, getString(R.string.toastErrorAdmin), Toast.LENGTH_SHORT).apply { show() }
                            }
                        }
                    } else {
                        disableButton(btnAdmin)
                    }
                }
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
                                    if (dialog != null && dialog!!.isShowing) {
                                        dialog?.dismiss()
                                    }
                                    Toast.makeText(activity, getString(R.string.toastErrorAdminYourself), Toast.LENGTH_SHORT).apply { show() }
                                }
                            } else {
                                refreshOpenedListItem(LIST_WAIT, position)
                                if (dialog != null && dialog!!.isShowing) {
                                    dialog?.dismiss()
                                }
                                Toast.makeText(activity, getString(R.string.toastErrorAdmin), Toast.LENGTH_SHORT).apply { show() }
                            }
                        }
                    } else {
                        disableButton(btnAdmin)
                    }
                }
            }

            // Team buttons are wired for every list, and outside In they were passed false above
            // through AppConstants.enableButton. The list id goes as originTeam so a failed answer
            // redraws the right row, and the loading text switches to the team message.
            btnTeamA.setOnClickListener {
                actionDone = true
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
                // The call button is off when the player has no phone. Otherwise it opens the
                // dialer with a tel: URI, starting it only when some app resolves ACTION_DIAL, and
                // closes the dialog either way.
                playerToChange?.phone.isNullOrEmpty() -> AppConstants.enableButton(btnCall, false)
                else -> {
                    AppConstants.enableButton(btnCall, true)

                    btnCall.setOnClickListener {
                        actionDone = true
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:" + playerToChange?.phone)
                        if (intent.resolveActivity(context?.packageManager) != null) {
                            startActivity(intent)
                        }

                        dialog?.dismiss()
                    }
                }
            }
        }

        // Runs on every dismissal, including those from request handlers. Those always follow an
        // action that set actionDone, so only a dialog closed with no action redraws its row.
        dialog?.setOnDismissListener {
            if (!actionDone) {
                refreshOpenedListItem(list, position)
            }
        }

        dialog?.show()
    }

    /**
     * Replaces the row at position with a new item built from the same player (and the same team
     * kind for In), so the row is bound again, for example after a swipe or a loading state. An In
     * header at that position is left alone.
     */
    private fun refreshOpenedListItem(list: Int, position: Int) {
        when {
            list == LIST_IN -> {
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
                // These lists hold one row type, so the item is used without a type check, and
                // position must be inside the adapter.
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
     * On success the row's isManager flag is inverted in place, and a null flag stays null through
     * ?.not(); on failure the message is shown. In both cases the dialog closes and the row is
     * rebuilt so it shows the current flag.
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
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }
        refreshOpenedListItem(list, position)
    }

    /**
     * Sends the admin change for one player. Unlike the payment and In/Out requests it is not
     * retried, and its errors go through apiError, which shows the offline text for an unknown
     * host.
     */
    private fun setAdminAPI(playerID: String, list: Int, position: Int) {
        val matchID = matchDetails.matchID
        // subscribeOn acts on the source wherever it sits in an RxJava chain, so placing it before
        // observeOn gives the same threads as the other requests.
        disposables.add(matchService.setPlayerAdmin(
                DetailMatchActivity::class.java.name, SetAdminPost(playerID, matchID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response: GenericResponse? -> setAdminAPI(response!!, list, position) },
                        { throwable: Throwable? ->
                            dialog?.let { if (it.isShowing) it.dismiss() }
                            refreshOpenedListItem(list, position)
                            apiError(throwable!!)
                        }
                ))
    }

    /**
     * Called once from setupListeners. Each step adds event hooks to the four adapters.
     */
    private fun setupEventHooks() {
        setupPaidEventHook()
        setupStartProfileEventHook()
        setupPlayerStatusEventHook()
    }

    private fun setupPaidEventHook() {
        // Hook on the paid switch of In rows. onBind gives no view for header rows, so only player
        // rows can fire it.
        val paidSwitchClick = object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? = if (viewHolder is MatchPlayersIn.ViewHolder) viewHolder.paidSwitch else null

            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>?, item: IItem<*, *>?) {
                when (item) {
                    is MatchPlayersIn -> {
                        // Players with inGroup set are not sent to the server, and the toast names
                        // them by the text before the first space of fullName, e.g. First from
                        // "First Last". This hook does not check the match status.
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
        // The same adapter also receives the status and profile hooks, and each reacts to its own
        // view.
        playersInFastAdapter.withEventHook(paidSwitchClick)

        // Payment can only be changed while the match status is neither 40 nor 50
        val paidSwitchClickOut = object : ClickEventHook<MatchPlayersOut>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? = if (viewHolder is MatchPlayersOut.ViewHolder) viewHolder.paidSwitch else null

            override fun onClick(
                    v: View, position: Int, fastAdapter: FastAdapter<MatchPlayersOut>?, item: MatchPlayersOut) {
                // For status 40 or 50 the tap is undone by flipping the switch back, since a
                // SwitchCompat changes its own state before click listeners run.
                if (getMatchDetails().matchStatus != 40 && getMatchDetails().matchStatus != 50) {
                    changePlayerPaymentStatus(item.player.userId!!, v, LIST_OUT, position)
                } else {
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
                    v: View,
                    position: Int,
                    fastAdapter: FastAdapter<MatchPlayersInvited>?,
                    item: MatchPlayersInvited) {
                if (getMatchDetails().matchStatus != 40 && getMatchDetails().matchStatus != 50) {
                    changePlayerPaymentStatus(item.player.userId!!, v, LIST_INVITED, position)
                } else {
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

            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<MatchPlayersWait>?, item: MatchPlayersWait) {
                if (getMatchDetails().matchStatus != 40 && getMatchDetails().matchStatus != 50) {
                    changePlayerPaymentStatus(item.player.userId!!, v, LIST_WAIT, position)
                } else {
                    val checkedSwitch = (v as SwitchCompat)
                    checkedSwitch.isChecked = !checkedSwitch.isChecked
                    Toast.makeText(
                            activity, getString(R.string.matchAlreadyFinished), Toast.LENGTH_SHORT).show()
                }
            }
        }
        playersWaitFastAdapter.withEventHook(paidSwitchClickWait)
    }

    /**
     * A tap on a row's status view opens the same dialog that a swipe opens. In the In list, taps
     * on anything other than a player row are ignored.
     */
    private fun setupPlayerStatusEventHook() {
        playersInFastAdapter.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is MatchPlayersIn.ViewHolder) {
                    viewHolder.playerStatus
                } else null

            }

            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>?, item: IItem<*, *>?) {
                if (item is MatchPlayersIn) {
                    openPlayerDialog(LIST_IN, position)
                }
            }
        })

        playersOutFastAdapter.withEventHook(object : ClickEventHook<MatchPlayersOut>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is MatchPlayersOut.ViewHolder) {
                    viewHolder.playerStatus
                } else null

            }

            // Out, Waiting and Invited adapters hold only player rows, so the dialog opens without
            // a type check.
            override fun onClick(v: View?, position: Int, fastAdapter: FastAdapter<MatchPlayersOut>?, item: MatchPlayersOut) {
                openPlayerDialog(LIST_OUT, position)
            }
        })

        playersWaitFastAdapter.withEventHook(object : ClickEventHook<MatchPlayersWait>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is MatchPlayersWait.ViewHolder) {
                    viewHolder.playerStatus
                } else null

            }

            override fun onClick(v: View?, position: Int, fastAdapter: FastAdapter<MatchPlayersWait>?, item: MatchPlayersWait) {
                openPlayerDialog(LIST_WAIT, position)
            }
        })

        playersInvitedFastAdapter.withEventHook(object : ClickEventHook<MatchPlayersInvited>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is MatchPlayersInvited.ViewHolder) {
                    viewHolder.playerStatus
                } else null

            }

            override fun onClick(v: View?, position: Int, fastAdapter: FastAdapter<MatchPlayersInvited>?, item: MatchPlayersInvited) {
                openPlayerDialog(LIST_INVITED, position)
            }
        })
    }

    private fun setupRecyclerViews() {
        // One listener is shared by all four lists. It returns false, so it never consumes an
        // event and only blocks the pager during moves.
        val interceptTouchListener = object : RecyclerView.OnItemTouchListener {

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {

                val action = e.action

                when (action) {

                    // Keep the surrounding pager from taking over vertical drags in the lists
                    MotionEvent.ACTION_MOVE -> activity?.findViewById<ViewPager>(R.id.mainActivityPager)?.requestDisallowInterceptTouchEvent(true)

                }

                return false

            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        }

        view!!.findViewById<RecyclerView>(R.id.inList).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // FastAdapter uses item identifiers as stable ids, so the RecyclerView tracks rows by
        // identifier across the many remove and add calls.
        playersInFastAdapter.setHasStableIds(true)
        view!!.findViewById<RecyclerView>(R.id.inList).adapter = playersInFastAdapter
        // Nested scrolling is off, so the lists move with their scrolling parent instead of
        // scrolling on their own.
        view!!.findViewById<RecyclerView>(R.id.inList).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.inList).addOnItemTouchListener(interceptTouchListener)


        view!!.findViewById<RecyclerView>(R.id.outList).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        playersOutFastAdapter.setHasStableIds(true)
        view!!.findViewById<RecyclerView>(R.id.outList).adapter = playersOutFastAdapter
        view!!.findViewById<RecyclerView>(R.id.outList).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.outList).addOnItemTouchListener(interceptTouchListener)

        view!!.findViewById<RecyclerView>(R.id.waitList).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        playersWaitFastAdapter.setHasStableIds(true)
        view!!.findViewById<RecyclerView>(R.id.waitList).adapter = playersWaitFastAdapter
        view!!.findViewById<RecyclerView>(R.id.waitList).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.waitList).addOnItemTouchListener(interceptTouchListener)

        view!!.findViewById<RecyclerView>(R.id.invitedList).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        playersInvitedFastAdapter.setHasStableIds(true)
        view!!.findViewById<RecyclerView>(R.id.invitedList).adapter = playersInvitedFastAdapter
        view!!.findViewById<RecyclerView>(R.id.invitedList).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.invitedList).addOnItemTouchListener(interceptTouchListener)

        // Selection is on for all four adapters, and the section toggles in setupShareListeners
        // clear it with deselect.
        playersInFastAdapter.withSelectable(true)
        playersOutFastAdapter.withSelectable(true)
        playersWaitFastAdapter.withSelectable(true)
        playersInvitedFastAdapter.withSelectable(true)

        // A swipe opens the dialog for the swiped row in its list instead of removing it. The row
        // comes back through refreshOpenedListItem when the dialog closes or when a request
        // handler runs.
        val swipeToOptionsCallbackAdapter = object : SwipeToOptionsCallback(context!!) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                openPlayerDialog(LIST_IN, viewHolder.adapterPosition);
            }

        };

        val swipeToOptionsCallbackAdapterOut = object : SwipeToOptionsCallback(context!!) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                openPlayerDialog(LIST_OUT, viewHolder.adapterPosition);
            }

        };

        val swipeToOptionsCallbackAdapterInvited = object : SwipeToOptionsCallback(context!!) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                openPlayerDialog(LIST_INVITED, viewHolder.adapterPosition);
            }

        };
        val swipeToOptionsCallbackAdapterWait = object : SwipeToOptionsCallback(context!!) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                openPlayerDialog(LIST_WAIT, viewHolder.adapterPosition);
            }

        };

        // Each helper is attached to the list whose callback names the matching list id.
        val itemTouchHelper = ItemTouchHelper(swipeToOptionsCallbackAdapter)
        itemTouchHelper.attachToRecyclerView(view!!.findViewById(R.id.inList))

        val itemTouchHelperInvited = ItemTouchHelper(swipeToOptionsCallbackAdapterInvited)
        itemTouchHelperInvited.attachToRecyclerView(view!!.findViewById(R.id.invitedList))

        val itemTouchHelperOut = ItemTouchHelper(swipeToOptionsCallbackAdapterOut)
        itemTouchHelperOut.attachToRecyclerView(view!!.findViewById(R.id.outList))

        val itemTouchHelperWait = ItemTouchHelper(swipeToOptionsCallbackAdapterWait)
        itemTouchHelperWait.attachToRecyclerView(view!!.findViewById(R.id.waitList))
    }

    /**
     * The invite button opens InvitePlayersActivity with type 1 and this match's id, referral code
     * and name.
     */
    private fun setupShareButtonsClick() {
        view!!.findViewById<AppCompatButton>(R.id.inviteButton).setOnClickListener {
            startActivity(InvitePlayersActivity.MATCH_TYPE.provideInviteIntent(context!!,
                    1,
                    null,
                    matchDetails.matchID,
                    matchDetails.referralCode,
                    matchDetails.name))
        }


        view!!.findViewById<LinearLayout>(R.id.enterNameManually).setOnClickListener {
            // A missing matchStatus gives null here, which counts as neither 40 nor 50, so the
            // manual entry still opens; type 5 is passed.
            if (matchDetails.matchStatus?.toInt() != 40
                    && matchDetails.matchStatus?.toInt() != 50) {
                val intent = InvitePlayersActivity.MATCH_TYPE.provideInviteIntent(context!!,
                        5,
                        null,
                        matchDetails.matchID,
                        matchDetails.referralCode,
                        matchDetails.name)
                startActivity(intent)

            } else {
                Toast.makeText(activity, getString(R.string.matchAlreadyFinished), Toast.LENGTH_SHORT).show()
            }
        }
    }


    // Wires the four player sections so that tapping one toggles it, closes the others
    // and refreshes every section.
    private fun setupShareListeners() {

        // The In section starts open and the other three closed.
        playersInOpened = true
        val linearInIn: LinearLayout = view!!.findViewById<LinearLayout>(R.id.inLayout)
        val linearInTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetIn)
        showPlayers(linearInIn, linearInTarget, playersInOpened)

        val linearInClick: ConstraintLayout = view!!.findViewById<ConstraintLayout>(R.id.inClick)
        linearInClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The tapped section flips while the other three are forced closed, so at most one
                // is open. Example: with In open, tapping Out closes In and opens Out, and tapping
                // Out again closes it too.
                playersInOpened = !playersInOpened
                playersOutOpened = false
                playersWaitingOpened = false
                playersInvitedOpened = false

                val linearIn: LinearLayout = view!!.findViewById<LinearLayout>(R.id.inLayout)
                val linearInTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetIn)
                showPlayers(linearIn, linearInTarget, playersInOpened)

                val linearOut: LinearLayout = view!!.findViewById<LinearLayout>(R.id.outLayout)
                val linearOutTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetOut)
                showPlayers(linearOut, linearOutTarget, playersOutOpened)

                val linearWait: LinearLayout = view!!.findViewById<LinearLayout>(R.id.waitLayout)
                val linearWaitTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetWait)
                showPlayers(linearWait, linearWaitTarget, playersWaitingOpened)

                val linearInvited: LinearLayout = view!!.findViewById<LinearLayout>(R.id.invitedLayout)
                val linearInvitedTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetInvited)
                showPlayers(linearInvited, linearInvitedTarget, playersInvitedOpened)

                // Clears any selection in the tapped section's adapter.
                playersInFastAdapter.deselect()
            }
        })

        val linearOutClick: ConstraintLayout = view!!.findViewById<ConstraintLayout>(R.id.outClick)
        linearOutClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                playersInOpened = false
                playersOutOpened = !playersOutOpened
                playersWaitingOpened = false
                playersInvitedOpened = false

                val linearIn: LinearLayout = view!!.findViewById<LinearLayout>(R.id.inLayout)
                val linearInTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetIn)
                showPlayers(linearIn, linearInTarget, playersInOpened)

                val linearOut: LinearLayout = view!!.findViewById<LinearLayout>(R.id.outLayout)
                val linearOutTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetOut)
                showPlayers(linearOut, linearOutTarget, playersOutOpened)

                val linearWait: LinearLayout = view!!.findViewById<LinearLayout>(R.id.waitLayout)
                val linearWaitTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetWait)
                showPlayers(linearWait, linearWaitTarget, playersWaitingOpened)

                val linearInvited: LinearLayout = view!!.findViewById<LinearLayout>(R.id.invitedLayout)
                val linearInvitedTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetInvited)
                showPlayers(linearInvited, linearInvitedTarget, playersInvitedOpened)

                playersOutFastAdapter.deselect()
            }
        })

        val linearWaitClick: ConstraintLayout = view!!.findViewById<ConstraintLayout>(R.id.waitClick)
        linearWaitClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                playersInOpened = false
                playersOutOpened = false
                playersWaitingOpened = !playersWaitingOpened
                playersInvitedOpened = false

                val linearIn: LinearLayout = view!!.findViewById<LinearLayout>(R.id.inLayout)
                val linearInTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetIn)
                showPlayers(linearIn, linearInTarget, playersInOpened)

                val linearOut: LinearLayout = view!!.findViewById<LinearLayout>(R.id.outLayout)
                val linearOutTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetOut)
                showPlayers(linearOut, linearOutTarget, playersOutOpened)

                val linearWait: LinearLayout = view!!.findViewById<LinearLayout>(R.id.waitLayout)
                val linearWaitTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetWait)
                showPlayers(linearWait, linearWaitTarget, playersWaitingOpened)

                val linearInvited: LinearLayout = view!!.findViewById<LinearLayout>(R.id.invitedLayout)
                val linearInvitedTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetInvited)
                showPlayers(linearInvited, linearInvitedTarget, playersInvitedOpened)

                playersWaitFastAdapter.deselect()
            }
        })

        val linearInvitedClick: ConstraintLayout = view!!.findViewById<ConstraintLayout>(R.id.invitedClick)
        linearInvitedClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                playersInOpened = false
                playersOutOpened = false
                playersWaitingOpened = false
                playersInvitedOpened = !playersInvitedOpened

                val linearIn: LinearLayout = view!!.findViewById<LinearLayout>(R.id.inLayout)
                val linearInTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetIn)
                showPlayers(linearIn, linearInTarget, playersInOpened)

                val linearOut: LinearLayout = view!!.findViewById<LinearLayout>(R.id.outLayout)
                val linearOutTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetOut)
                showPlayers(linearOut, linearOutTarget, playersOutOpened)

                val linearWait: LinearLayout = view!!.findViewById<LinearLayout>(R.id.waitLayout)
                val linearWaitTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetWait)
                showPlayers(linearWait, linearWaitTarget, playersWaitingOpened)

                val linearInvited: LinearLayout = view!!.findViewById<LinearLayout>(R.id.invitedLayout)
                val linearInvitedTarget: ImageView = view!!.findViewById<ImageView>(R.id.targetInvited)
                showPlayers(linearInvited, linearInvitedTarget, playersInvitedOpened)

                playersInvitedFastAdapter.deselect()
            }
        })

    }

    /**
     * Taps on the profile header or name open DetailProfileActivity with the player's userId. Taps
     * on manual players do nothing, and isManual!! throws when the flag is missing.
     */
    private fun setupStartProfileEventHook() {
        playersInFastAdapter.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            // A null view is skipped, so only existing views get the listener.
            override fun onBindMany(viewHolder: RecyclerView.ViewHolder?): MutableList<View> {
                val viewList = ArrayList<View>()
                if (viewHolder is MatchPlayersIn.ViewHolder) {
                    viewHolder.profileHeader?.let { viewList.add(it) }
                    viewHolder.playerName?.let { viewList.add(it) }
                }
                return viewList
            }

            override fun onClick(view: View, position: Int, adapter: FastAdapter<IItem<*, *>>?, item: IItem<*, *>?) {
                // Header rows fail the MatchPlayersIn check, so tapping them does nothing.
                if (item is MatchPlayersIn) if (!item.player.isManual!!) startActivity<DetailProfileActivity>("com.norvovia.app.Utils.PROFILE_ID" to item.player.userId!!)
            }
        })
        playersOutFastAdapter.withEventHook(object : ClickEventHook<MatchPlayersOut>() {
            override fun onBindMany(viewHolder: RecyclerView.ViewHolder): MutableList<View> {
                if (viewHolder is MatchPlayersOut.ViewHolder) {
                    // Out rows return both views as they are, while the other lists skip null
                    // views.
                    return mutableListOf(viewHolder.profileHeader, viewHolder.playerName)
                }
                return mutableListOf()
            }

            override fun onClick(view: View?, position: Int, adapter: FastAdapter<MatchPlayersOut>?, item: MatchPlayersOut) {
                if (!item.player.isManual!!) startActivity<DetailProfileActivity>("com.norvovia.app.Utils.PROFILE_ID" to item.player.userId!!)
            }
        })
        playersWaitFastAdapter.withEventHook(object : ClickEventHook<MatchPlayersWait>() {
            override fun onBindMany(viewHolder: RecyclerView.ViewHolder): MutableList<View> {
                val viewList = ArrayList<View>()
                if (viewHolder is MatchPlayersWait.ViewHolder) {
                    viewHolder.profileHeader?.let { viewList.add(it) }
                    viewHolder.playerName?.let { viewList.add(it) }
                }
                return viewList
            }

            override fun onClick(view: View?, position: Int, adapter: FastAdapter<MatchPlayersWait>?, item: MatchPlayersWait) {
                if (!item.player.isManual!!) startActivity<DetailProfileActivity>("com.norvovia.app.Utils.PROFILE_ID" to item.player.userId!!)
            }
        })
        playersInvitedFastAdapter.withEventHook(object : ClickEventHook<MatchPlayersInvited>() {
            override fun onBindMany(viewHolder: RecyclerView.ViewHolder): MutableList<View> {
                val viewList = ArrayList<View>()
                if (viewHolder is MatchPlayersInvited.ViewHolder) {
                    viewHolder.profileHeader?.let { viewList.add(it) }
                    viewHolder.playerName?.let { viewList.add(it) }
                }
                return viewList
            }

            override fun onClick(view: View?, position: Int, adapter: FastAdapter<MatchPlayersInvited>?, item: MatchPlayersInvited) {
                if (!item.player.isManual!!) startActivity<DetailProfileActivity>("com.norvovia.app.Utils.PROFILE_ID" to item.player.userId!!)
            }
        })
    }

    /**
     * Shared failure path: it closes the dialog, redraws the row at spotID in the adapter named by
     * adapterId so a swiped or loading row looks normal again, and then shows the message.
     */
    private fun showErrorToast(errorString: String, spotID: Int, adapterId: Int) {
        dialog?.let { if (it.isShowing) dialog?.dismiss() }
        refreshOpenedListItem(adapterId, spotID)
        Toast.makeText(activity, errorString, Toast.LENGTH_SHORT).show()
    }

    /**
     * Rotates the arrow to 180 degrees when open and back to 0 when closed, animating from its
     * current rotation. A closed container is GONE, so it takes no space.
     */
    private fun showPlayers(playersContainer: LinearLayout, targetImage: ImageView, toShow: Boolean) {

        val rotation = if (toShow) 180 else 0

        ViewCompat.animate(targetImage).rotation(rotation.toFloat()).start()
        if (toShow) {
            playersContainer.visibility = View.VISIBLE
        } else {
            playersContainer.visibility = View.GONE
        }
    }

    /**
     * Moves the signed-in user between the backing lists when their status changes elsewhere,
     * using the footer codes X, O, P and I. The adapters and counters are not updated here.
     */
    fun changeOwnerFromList(toList: String) {
        // Only the first matching entry moves, and only from the first list in the order In,
        // Invited, Out, Waiting that contains the user.
        val myPlayerInList = playersInList.filter { it.userId == AppConstants.connectionId }
        val myPlayerInvitedList = playersInvitedList.filter { it.userId == AppConstants.connectionId }
        val myPlayerOutList = playersOutList.filter { it.userId == AppConstants.connectionId }
        val myPlayerWaitingList = playersWaitingList.filter { it.userId == AppConstants.connectionId }

        when {
            // Each move into In calls changeMatchSpot(-1) and each move into Out calls
            // changeMatchSpot(1). A code for the list the user is already in, or an unknown code,
            // changes nothing.
            myPlayerInList.isNotEmpty() -> {
                when (toList) {
                    "I" -> {
                        playersInvitedList.add(myPlayerInList[0])
                        playersInList.remove(myPlayerInList[0])
                    }
                    "P" -> {
                        playersWaitingList.add(myPlayerInList[0])
                        playersInList.remove(myPlayerInList[0])
                    }
                    "O" -> {
                        playersOutList.add(myPlayerInList[0])
                        playersInList.remove(myPlayerInList[0])
                        (activity as DetailMatchActivity).changeMatchSpot(1)
                    }
                }
            }
            myPlayerInvitedList.isNotEmpty() -> {
                when (toList) {
                    "O" -> {
                        playersOutList.add(myPlayerInvitedList[0])
                        playersInvitedList.remove(myPlayerInvitedList[0])
                        (activity as DetailMatchActivity).changeMatchSpot(1)
                    }
                    "X" -> {
                        playersInList.add(myPlayerInvitedList[0])
                        playersInvitedList.remove(myPlayerInvitedList[0])
                        (activity as DetailMatchActivity).changeMatchSpot(-1)
                    }
                    "P" -> {
                        playersWaitingList.add(myPlayerInvitedList[0])
                        playersInvitedList.remove(myPlayerInvitedList[0])
                    }
                    else -> {
                    }
                }
            }
            myPlayerOutList.isNotEmpty() -> {
                when (toList) {
                    "I" -> {
                        playersInvitedList.add(myPlayerOutList[0])
                        playersOutList.remove(myPlayerOutList[0])
                    }
                    "P" -> {
                        playersWaitingList.add(myPlayerOutList[0])
                        playersOutList.remove(myPlayerOutList[0])
                    }
                    "X" -> {
                        playersInList.add(myPlayerOutList[0])
                        playersOutList.remove(myPlayerOutList[0])
                        (activity as DetailMatchActivity).changeMatchSpot(-1)
                    }
                    else -> {
                    }
                }
            }
            myPlayerWaitingList.isNotEmpty() -> {
                when (toList) {
                    "I" -> {
                        playersInvitedList.add(myPlayerWaitingList[0])
                        playersWaitingList.remove(myPlayerWaitingList[0])
                    }
                    "X" -> {
                        playersInList.add(myPlayerWaitingList[0])
                        playersWaitingList.remove(myPlayerWaitingList[0])
                        (activity as DetailMatchActivity).changeMatchSpot(-1)
                    }
                    "O" -> {
                        playersOutList.add(myPlayerWaitingList[0])
                        playersWaitingList.remove(myPlayerWaitingList[0])
                        (activity as DetailMatchActivity).changeMatchSpot(1)
                    }
                }
            }
        }
    }

    /**
     * Empty until Branch has made the referral link.
     */
    val matchURL: String get() = referralLinkToShare

    /**
     * Loads confirmed players grouped by team and passes them to matchPlayersConfirmedWork. A
     * network error only shows a toast and leaves any open dialog as it is.
     */
    fun getMatchPlayersConfirmedList() {
        disposables.add(
                matchService.getConfirmedMatchPlayersByTeam("DetailMatchPlayersOrganizerFragment", OnlyObjectIdPost(matchDetails.matchID))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ response ->
                            matchPlayersConfirmedWork(response)
                        }, { error ->
                            Toast.makeText(activity, error.message.toString(), Toast.LENGTH_SHORT).show()
                        })
        )
    }

    /**
     * Loads the Out, Invited and Waiting players and passes them to notConfirmedMatchPlayersWork,
     * with the same error handling as the confirmed load.
     */
    fun getNotConfirmedMatchPlayers() {
        disposables.add(
                matchService.getMatchPlayersNotConfirmed("DetailMatchPlayersOrganizerFragment", OnlyObjectIdPost(matchDetails.matchID))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ response ->
                            notConfirmedMatchPlayersWork(response)
                        }, { error ->
                            Toast.makeText(activity, error.message.toString(), Toast.LENGTH_SHORT).show()
                        })
        )
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * After dispose, a CompositeDisposable disposes anything added to it at once, so a request
     * started later never delivers.
     */
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_detail_match_participants_organizer, container, false)
        // arguments!! requires the fragment to come from newInstance, and the cast fails if
        // another type sits under the key.
        val matchDetailsParcelable: Parcelable = arguments!!.getParcelable("com.norvovia.app.Utils.MATCH_DETAILS")
        matchDetails = matchDetailsParcelable as MatchDetails
        return rootView
    }


    override fun onResume() {
        super.onResume()

        // The token and its type are read back from SQLite when either is missing, before the two
        // loads below run.
        if (AppConstants.connectionToken==null || AppConstants.connectionTokenType==null){
            val sqLiteConnection = DBLiteConnection.getInstance(activity?.applicationContext)
            AppConstants.connectionToken = sqLiteConnection.getConnectionToken()
            AppConstants.connectionTokenType = sqLiteConnection.getTokenType()
        }

        // Both lists are fetched again on every resume, so the rows reflect the server's state
        // each time the screen returns.
        getMatchPlayersConfirmedList()
        getNotConfirmedMatchPlayers()

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The lists and adapters are set up before the listeners, which add event hooks to the
        // same adapters.
        setupRecyclerViews()
        setupListeners()


            // The invite button and the Branch link exist only for a status other than 40 and 50;
            // otherwise referralLinkToShare stays empty.
            if (matchDetails.matchStatus!=40 && matchDetails.matchStatus!=50){
            matchAlreadyHappened=false
            getView()!!.findViewById<AppCompatButton>(R.id.inviteButton).visibility = View.VISIBLE
            generateMatchLink()
        } else {
            matchAlreadyHappened = true
            getView()!!.findViewById<AppCompatButton>(R.id.inviteButton).visibility = View.GONE
        }


    }

    /**
     * Wires the share buttons, adapter hooks and section toggles, all of which look up views in
     * the fragment's view.
     */
    fun setupListeners(){

        setupShareButtonsClick()
        setupEventHooks()
        setupShareListeners()

    }


    /**
     * Builds a plain-text roster of all four lists and opens a share chooser. listAlreadyPopulated
     * must be true so the team lists are filled.
     */
    fun shareList() {
        if (listAlreadyPopulated) {
            val dateOnly: String
            val language = AppConstants.getCurrentLanguage()
            // Dates are day first for pt-BR and es-US and month first for any other language.
            if (language == "pt-BR" || language == "es-US") {
                dateOnly = "dd/MM/yyyy"
            } else {
                dateOnly = "MM/dd/yyyy"
            }

            // The title ends with two line breaks so the first section follows a blank line, and
            // formatDate applies the pattern chosen above.
            val matchName: String = matchDetails.name + " (" + AppConstants.formatDate(matchDetails.date, dateOnly) + ")\n\n"
            var playersInText: String
            if (playersInFastAdapter.adapterItemCount > 0) {
                // The count adds up the seven team lists, while the singular form is chosen from
                // the In adapter's item count, which includes any header rows.
                val playersInCount: Int = (playerListTeamA.size + playerListTeamB.size + playerListTeamC.size
                        + playerListTeamD.size + playerListTeamE.size + playerListTeamF.size
                        + playerListTeamBench.size)

                // The string resource id is kept as text and turned back into an Int for
                // getString.
                var entrouString: String = R.string.playersIn.toString()
                if (playersInFastAdapter.adapterItemCount == 1) {
                    entrouString = R.string.playerIn.toString()
                }

                playersInText = matchName + playersInCount.toString() + " " + getString(entrouString.toInt()) + ":\n"

                var textPlayersIn = playersInText
                // Without players in team B the roster is one list taken from the adapter and
                // numbered by adapter position plus one. Otherwise teams A and B are always
                // printed, and C through F and the bench only when they have players.
                if (playerListTeamB.size == 0) {
                    for (z in 0 until playersInFastAdapter.adapterItemCount) {
                        if (playersInFastAdapter.getAdapterItem(z) is MatchPlayersIn) {
                            val fastAdapterRow = playersInFastAdapter.getAdapterItem(z) as MatchPlayersIn
                            textPlayersIn = textPlayersIn + (z + 1) + ". " + fastAdapterRow.player.fullName + "\n"
                        }
                    }
                } else {
                    val teamA: String = String.format(getString(R.string.teamLabel), "A")
                    textPlayersIn = textPlayersIn + teamA + ":\n"

                    // Each team is numbered from 1 in the team list's current order: server order,
                    // or comparator order after movePlayerTeam.
                    playerListTeamA.forEachIndexed() { index, player ->
                        textPlayersIn = textPlayersIn + (index + 1) + ". " + player?.fullName!! + "\n"
                    }

                    textPlayersIn = textPlayersIn + "\n"
                    val teamB = String.format(getString(R.string.teamLabel), "B")
                    textPlayersIn = textPlayersIn + teamB + ":\n"

                    playerListTeamB.forEachIndexed { index, player ->
                        textPlayersIn = textPlayersIn + (index + 1) + ". " + player?.fullName!! + "\n"
                    }

                    if (playerListTeamC.size > 0) {
                        textPlayersIn = textPlayersIn + "\n"
                        val teamC: String = String.format(getString(R.string.teamLabel), "C")
                        textPlayersIn = textPlayersIn + teamC + ":\n"
                        playerListTeamC.forEachIndexed { index, player ->
                            textPlayersIn = textPlayersIn + (index + 1) + ". " + player?.fullName!! + "\n"
                        }
                    }
                    if (playerListTeamD.size > 0) {
                        textPlayersIn = textPlayersIn + "\n"
                        val teamD: String = String.format(getString(R.string.teamLabel), "D")
                        textPlayersIn = textPlayersIn + teamD + ":\n"

                        playerListTeamD.forEachIndexed { index, player ->
                            textPlayersIn = textPlayersIn + (index + 1) + ". " + player?.fullName!! + "\n"
                        }
                    }
                    if (playerListTeamE.size > 0) {
                        textPlayersIn = textPlayersIn + "\n"
                        val teamE: String = String.format(getString(R.string.teamLabel), "E")
                        textPlayersIn = textPlayersIn + teamE + ":\n"

                        playerListTeamE.forEachIndexed { index, player ->
                            textPlayersIn = textPlayersIn + (index + 1) + ". " + player?.fullName!! + "\n"
                        }
                    }
                    if (playerListTeamF.size > 0) {
                        textPlayersIn = textPlayersIn + "\n"
                        val teamF: String = String.format(getString(R.string.teamLabel), "F")
                        textPlayersIn = textPlayersIn + teamF + ":\n"

                        playerListTeamF.forEachIndexed { index, player ->
                            textPlayersIn = textPlayersIn + (index + 1) + ". " + player?.fullName!! + "\n"
                        }
                    }
                    if (playerListTeamBench.size > 0) {
                        textPlayersIn = textPlayersIn + "\n"
                        val teamBench: String = getString(R.string.teamsBench)
                        textPlayersIn = textPlayersIn + teamBench + ":\n"

                        playerListTeamBench.forEachIndexed { index, player ->
                            textPlayersIn = textPlayersIn + (index + 1) + ". " + player?.fullName!! + "\n"
                        }
                    }
                }
                playersInText = textPlayersIn
            } else {
                val textNoPlayersIn: String = getString(R.string.noPlayerConfirmed)
                playersInText = matchName + textNoPlayersIn + "\n"
            }

            var playersWaitingText: String
            var playersOutText = ""
            var playersInvitedText: String = ""

            // Each later section starts from the previous text, so playersInvitedText ends up
            // holding the whole message, and an empty section passes the text on unchanged.
            playersInText = playersInText + "\n"
            if (playersWaitFastAdapter.adapterItemCount > 0) {
                var esperandoString: String = R.string.playersWaiting.toString()
                if (playersWaitFastAdapter.adapterItemCount == 1) {
                    esperandoString = R.string.playerWaiting.toString()
                }
                // Example: 2 waiting players add "2 " and the plural waiting string, then the
                // lines "1. name" and "2. name", then a blank line.
                playersWaitingText = playersInText + playersWaitFastAdapter.adapterItemCount.toString() + " " + getString(esperandoString.toInt()) + ":\n"
                for (i in 0 until playersWaitFastAdapter.adapterItemCount) {
                    val fastAdapterRow = playersWaitFastAdapter.getAdapterItem(i)
                    playersWaitingText += (i + 1).toString() + ". " + fastAdapterRow.player.fullName + "\n"
                }
                playersWaitingText = playersWaitingText + "\n"
            } else {
                playersWaitingText = playersInText
            }

            // The Out and Invited sections follow the same pattern with their own singular and
            // plural strings.
            if (playersOutFastAdapter.adapterItemCount > 0) {
                var quittedString: String = R.string.playersOut.toString()
                if (playersOutFastAdapter.adapterItemCount == 1) {
                    quittedString = R.string.playerOut.toString()
                }
                playersOutText = playersWaitingText + playersOutFastAdapter.adapterItemCount.toString() + " " + getString(quittedString.toInt()) + ":\n"
                for (i in 0 until playersOutFastAdapter.adapterItemCount) {
                    val fastAdapterRow = playersOutFastAdapter.getAdapterItem(i)
                    playersOutText += (i + 1).toString() + ". " + fastAdapterRow.player.fullName + "\n"
                }
                playersOutText = playersOutText + "\n"
            } else {
                playersOutText = playersWaitingText
            }

            if (playersInvitedFastAdapter.adapterItemCount > 0) {
                var invitedString: String = R.string.playersInvited.toString()
                if (playersInvitedFastAdapter.adapterItemCount == 1) {
                    invitedString = R.string.playerInvited.toString()
                }
                playersInvitedText = playersOutText + playersInvitedFastAdapter.adapterItemCount.toString() + " " + getString(invitedString.toInt()) + ":\n"
                for (i in 0 until playersInvitedFastAdapter.adapterItemCount) {
                    val fastAdapterRow = playersInvitedFastAdapter.getAdapterItem(i)
                    playersInvitedText += (i + 1).toString() + ". " + fastAdapterRow.player.fullName + "\n"
                }
                playersInvitedText = playersInvitedText + "\n"
            } else {
                playersInvitedText = playersOutText
            }

            // The join text and the referral link end the message; the link is empty if Branch has
            // not answered.
            val completeText = playersInvitedText + "\n" + getString(R.string.enterToConfirm) + " " + referralLinkToShare

            val sendIntent: Intent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, completeText)
            // The chooser offers any app that accepts text/plain.
            startActivity(Intent.createChooser(sendIntent, getString(R.string.shareListWith)))
        } else {
            Toast.makeText(activity, getString(R.string.somenthingWentWrong), Toast.LENGTH_SHORT).apply { show() }.show()
        }
    }

    /**
     * Passes the In players to SortMatchTeamActivity. Until the confirmed list has loaded it only
     * shows a toast.
     */
    fun sortTeams() {
        if (listAlreadyPopulated) {
            val matchInPlayers = ArrayList<SortTeamPlayer>()
            for (z in 0 until playersInFastAdapter.adapterItemCount) {
                // Header rows fail the MatchPlayersIn check and are left out, and players keep
                // their adapter order.
                if (playersInFastAdapter.getAdapterItem(z) is MatchPlayersIn) {
                    val fastAdapterRow = playersInFastAdapter.getAdapterItem(z) as MatchPlayersIn
                    val player: MatchPlayersModel = fastAdapterRow.player
                    matchInPlayers.add(
                        SortTeamPlayer(
                            player.pictureHash,
                            player.userId,
                            player.fullName,
                            player.pictureFile,
                            player.position,
                            player.level,
                            player.nickname
                        )
                    )
                }
            }

            // Two analytics events are logged before the screen opens.
            AnalyticsUtils2.generateTeamStep1OpenDetailMatch(context, activity)
            AnalyticsUtils2.generateTeamStep1Open(context)

            // Extras go in as pairs: the match id under id, the player list as an ArrayList of
            // SortTeamPlayer under the MATCH_IN_PLAYERS key, and the origin under comeFrom.
            AnkoInternals.internalStartActivity(
                activity,
                SortMatchTeamActivity::class.java,
                arrayOf(
                    "id" to matchDetails.matchID,
                    "com.norvovia.app.presentation.ui.activity.MATCH_IN_PLAYERS" to matchInPlayers,
                    "comeFrom" to "com.norvovia.app.AppConstants.COME_FROM_MATCH"
                )
            )
        } else {
            Toast.makeText(activity, getString(R.string.somenthingWentWrong), Toast.LENGTH_SHORT).apply { show() }.show()
        }
    }
}
