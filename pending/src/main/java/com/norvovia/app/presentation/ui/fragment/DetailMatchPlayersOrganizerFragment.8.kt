package com.norvovia.app.presentation.ui.fragment

import android.app.Dialog
import android.support.v4.app.Fragment
import android.support.v4.view.ViewCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.data.model.MatchDetails
import com.norvovia.app.data.model.MatchPlayersModel
import com.norvovia.app.data.model.OnlyObjectIdPost
import com.norvovia.app.presentation.ui.activity.DetailMatchActivity
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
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
import org.jetbrains.anko.support.v4.startActivity

/**
 * The four player lists and their adapters are lateinit, so they must be assigned before
 * changeOwnerFromList or the click hooks run, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
class DetailMatchPlayersOrganizerFragment : Fragment() {

    private val REFRESH_INTERVAL_NONE: Long = 999999
    private val REFRESH_INTERVAL_BALLOTAGE: Long = 30000

    private var refreshBallotedR1 = false

    private val PLAYERS_TYPE_IN = 0
    private val PLAYERS_TYPE_INVITED = 1
    private val PLAYERS_TYPE_OUT = 2
    private val PLAYERS_TYPE_WAITING = 3

    private val REQUEST_CODE_SHARE_MATCH = 8

    var d: Dialog? = null
    lateinit var matchDetails: MatchDetails

    private var isPendingMatch = false

    private var action = ""

    private var fromMain: FromMain? = null

    private var currentWaitListRef: String? = null

    private lateinit var playersInFastAdapter: FastItemAdapter<IItem<*, *>>
    private lateinit var playersOutFastAdapter: FastItemAdapter<MatchPlayersOut>
    private lateinit var playersWaitFastAdapter: FastItemAdapter<MatchPlayersWait>
    private lateinit var playersInvitedFastAdapter: FastItemAdapter<MatchPlayersInvited>

    private val disposables = CompositeDisposable()

    private lateinit var referralLinkToShare: String

    private lateinit var playersInList: ArrayList<MatchPlayersModel>
    private lateinit var playersOutList: ArrayList<MatchPlayersModel>
    private lateinit var playersInvitedList: ArrayList<MatchPlayersModel>
    private lateinit var playersWaitingList: ArrayList<MatchPlayersModel>
    lateinit var playerListTeamA: ArrayList<MatchPlayersModel>
    lateinit var playerListTeamB: ArrayList<MatchPlayersModel>
    lateinit var playerListTeamBench: ArrayList<MatchPlayersModel>

    private fun setupStartProfileEventHook() {
        // The "in" adapter is typed to IItem<*, *> because it can hold items other than
        // MatchPlayersIn, so onClick checks the item type before opening a profile.
        playersInFastAdapter.withEventHook(object : ClickEventHook<IItem<*, *>>() {
            // Only the avatar and the name open a profile; taps elsewhere on the row are not
            // routed to this hook.
            override fun onBindMany(viewHolder: RecyclerView.ViewHolder?): MutableList<View> {
                val viewList = ArrayList<View>()
                if (viewHolder is MatchPlayersIn.ViewHolder) {
                    viewHolder.profileHeader?.let { viewList.add(it) }
                    viewHolder.playerName?.let { viewList.add(it) }
                }
                return viewList
            }

            override fun onClick(view: View, position: Int, adapter: FastAdapter<IItem<*, *>>?, item: IItem<*, *>?) {
                // Manual players have no profile to open. isManual and userId are force-unwrapped,
                // so a null in either throws here.
                if (item is MatchPlayersIn) if (!item.player.isManual!!) startActivity<DetailProfileActivity>("com.norvovia.app.Utils.PROFILE_ID" to item.player.userId!!)
            }
        })
        playersOutFastAdapter.withEventHook(object : ClickEventHook<MatchPlayersOut>() {
            override fun onBindMany(viewHolder: RecyclerView.ViewHolder): MutableList<View> {
                if (viewHolder is MatchPlayersOut.ViewHolder) {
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
     * Closes any open dialog first, then refreshes the item at spotID in the list picked by
     * adapterId, and only then shows the message.
     */
    private fun showErrorToast(errorString: String, spotID: Int, adapterId: Int) {
        d?.let { if (it.isShowing) d?.dismiss() }
        refreshOpenedListItem(adapterId, spotID)
        Toast.makeText(activity, errorString, Toast.LENGTH_SHORT).show()
    }

    private fun showPlayers(playersContainer: LinearLayout, targetImage: ImageView, toShow: Boolean) {

        // The arrow points the other way (180 degrees) while the list is expanded and returns to 0
        // when it is collapsed.
        val rotation = if (toShow) 180 else 0

        ViewCompat.animate(targetImage).rotation(rotation.toFloat()).start()
        if (toShow) {
            playersContainer.visibility = View.VISIBLE
        } else {
            playersContainer.visibility = View.GONE
        }
    }

    /**
     * Moves the current user's own entry from the list it sits in to the list named by toList. "X"
     * is the in list, "I" invited, "P" waiting and "O" out.
     */
    fun changeOwnerFromList(toList: String) {
        // Each filter keeps every entry with the user's id, but only the first entry found is
        // moved.
        val myPlayerInList = playersInList.filter { it.userId == AppConstants.connectionId }
        val myPlayerInvitedList = playersInvitedList.filter { it.userId == AppConstants.connectionId }
        val myPlayerOutList = playersOutList.filter { it.userId == AppConstants.connectionId }
        val myPlayerWaitingList = playersWaitingList.filter { it.userId == AppConstants.connectionId }

        when {
            myPlayerInList.isNotEmpty() -> {
                when (toList) {
                    "I" -> {
                        // Adding before removing is safe because remove takes the entry out of the
                        // source list only, not the list it was just added to.
                        playersInvitedList.add(myPlayerInList[0])
                        playersInList.remove(myPlayerInList[0])
                    }
                    "P" -> {
                        playersWaitingList.add(myPlayerInList[0])
                        playersInList.remove(myPlayerInList[0])
                    }
                    "O" -> {
                        // Leaving the in list for the out list frees a spot (+1). Moves from the
                        // in list to invited or waiting do not change the spot count.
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
                        // Joining the in list takes a spot (-1), whichever list the user came
                        // from.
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
     * Throws if the referral link has not been assigned yet.
     */
    fun getMatchURL(): String = referralLinkToShare

    /**
     * The request runs on the io scheduler and the result is delivered on the main thread, so the
     * response handler may touch views. The subscription is held in disposables so it is cancelled
     * in onDestroy.
     */
    fun getMatchPlayersConfirmedList() {
        disposables.add(
                getMatchService().getConfirmedMatchPlayersByTeam("DetailMatchPlayersOrganizerFragment", OnlyObjectIdPost(matchDetails.matchID))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ response ->
                            matchPlayersConfirmedWork(response)
                        }, { error ->
                            Toast.makeText(activity, error.message.toString(), Toast.LENGTH_SHORT).show()
                        })
        )
    }

    fun getNotConfirmedMatchPlayers() {
        disposables.add(
                getMatchService().getMatchPlayersNotConfirmed("DetailMatchPlayersOrganizerFragment", OnlyObjectIdPost(matchDetails.matchID))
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

    override fun onDestroy() {
        // A disposed CompositeDisposable also disposes anything added later, so a request started
        // after this point is cancelled at once.
        disposables.dispose()
        super.onDestroy()
    }
}
