/*
 * Shows a match's roster in four sections: confirmed players split into teams A to F plus a bench,
 * then waiting, out and invited. Organizers can change a player's presence, admin rights and team,
 * add players by hand, and share the roster. The host MatchDetailActivity supplies the match ID,
 * details, share link and loading dialog. When the page is both resumed and visible, the fragment
 * asks MatchDetailPlayersViewModel for the confirmed and not-confirmed lists; observers copy each
 * result into local lists, mark each player with a one-letter state and fill the four adapters.
 * Change requests report back through separate LiveData streams, most of which reload on success,
 * and an edit-teams mode hides the non-confirmed sections until toggled off.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.ProfileHeader
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.ChangePlayerPaymentStatusPost
import com.norvovia.app.data.model.SaveLinkPost
import com.norvovia.app.data.store.remote.dto.matchdetail.ConfirmedPlayerDTO
import com.norvovia.app.data.store.remote.dto.matchdetail.NotConfirmedPlayersDTO
import com.norvovia.app.data.store.remote.dto.matchdetail.PlayersItem
import com.norvovia.app.data.store.remote.dto.matchdetail.TeamsItem
import com.norvovia.app.presentation.ui.invite.InvitePlayersActivity
import com.norvovia.app.presentation.ui.invite.adapter.PlayerAdapterListener
import com.norvovia.app.presentation.ui.invite.adapter.PlayersConfirmedAdapter
import com.norvovia.app.presentation.ui.invite.adapter.PlayersConfirmedHeaderAdapter

import dagger.android.support.DaggerFragment

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError

import java.util.ArrayList

import javax.inject.Inject

/**
 * Implements PlayerAdapterListener so that each of the four adapters, all built with this fragment
 * as their listener, can call back for team changes, presence control and paid toggles.
 */
class MatchPlayersFragment : DaggerFragment(), PlayerAdapterListener {

    /**
     * Set in onActivityCreated by casting the host. Every request and click reads its matchID with
     * !!, so the host must hold a match ID before the fragment reloads or handles a tap.
     */
    private lateinit var containerActivity: MatchDetailActivity

    /**
     * Filled by dagger.android's injection through DaggerFragment before onActivityCreated uses it
     * to create the ViewModel.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Obtained with this fragment as scope, so its LiveData streams belong to this fragment
     * instance and are observed once from setupObservers.
     */
    private lateinit var matchDetailPlayersViewModel: MatchDetailPlayersViewModel
    /**
     * Team lists are filled by response position in the confirmed-players success handler: the
     * first team goes to A and the seventh to the bench. Each success replaces the list objects
     * rather than refilling them, so a reference held elsewhere keeps the old contents.
     */
    private var listInTeamA: ArrayList<PlayersItem?> = ArrayList()
    private var listInTeamB: ArrayList<PlayersItem?> = ArrayList()
    private var listInTeamC: ArrayList<PlayersItem?> = ArrayList()
    private var listInTeamD: ArrayList<PlayersItem?> = ArrayList()
    private var listInTeamE: ArrayList<PlayersItem?> = ArrayList()
    private var listInTeamF: ArrayList<PlayersItem?> = ArrayList()
    private var listInTeamBench: ArrayList<PlayersItem?> = ArrayList()
    /**
     * Local copies of the three not-confirmed sections. They are cleared on each successful
     * not-confirmed reload, read by shareList, and used to decide which section headers come back
     * when edit mode ends.
     */
    private var listOut: ArrayList<PlayersItem?> = ArrayList()
    private var listPending: ArrayList<PlayersItem?> = ArrayList()
    private var listInvited: ArrayList<PlayersItem?> = ArrayList()
    /**
     * Every confirmed player flattened in response order, teams one after another. It is null
     * after a reload with no teams, and shareList then writes the no-confirmed line instead of a
     * roster.
     */
    var allPlayers: ArrayList<PlayersItem?>? = null

    /**
     * Created in setupAdapters. The observers and validateButtonAndActions call into them, so
     * neither may run before initView has finished.
     */
    private lateinit var playersWaitingAdapter: PlayersConfirmedAdapter
    private lateinit var playersOutAdapter: PlayersConfirmedAdapter
    private lateinit var playersInvitedAdapter: PlayersConfirmedAdapter
    /**
     * Shows the confirmed players grouped by team. It follows the edit mode through
     * toggleChangeTeamLayout, which is called once on every mode switch so the adapter and
     * editTeamEnabled change together.
     */
    private lateinit var playersConfirmedHeaderAdapter: PlayersConfirmedHeaderAdapter

    private val positionTeamA = 0
    private val positionTeamB = positionTeamA + 1
    private val positionTeamC = positionTeamB + 1
    private val positionTeamD = positionTeamC + 1
    private val positionTeamE = positionTeamD + 1
    private val positionTeamF = positionTeamE + 1
    private val positionTeamBench = positionTeamF + 1

    /**
     * True when any team other than A, including the bench, has at least one player; with everyone
     * in A the roster counts as one unsorted list. For example, A with 10 and every other team
     * empty gives false. With B holding 1, the result is true.
     */
    private var teamAlreadySorted = false
    /**
     * Set by the host through matchFinishedOrCanceled. While true, validateButtonAndActions
     * disables invite and hides the manual-add and edit-team controls on each reload.
     */
    private var matchAlreadyFinishedOrCanceled = false
    /**
     * Only toggleEditTeamsLayout flips this flag. The success handlers read it so they do not
     * bring back controls that edit mode has hidden.
     */
    private var editTeamEnabled = false
    /**
     * Set by the host through isOrganizer. Most visibility rules and every adapter's organizer
     * actions depend on it.
     */
    private var isOrganizer = false

    private var teamDialog: Dialog? = null
    /**
     * Held so the reload and error handlers can close the presence dialog once a request finishes.
     * Opening a new dialog replaces the reference.
     */
    private var presenceDialog: Dialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_match_detail_players, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        containerActivity = activity as MatchDetailActivity

        matchDetailPlayersViewModel =
                ViewModelProviders.of(this, viewModelFactory)[MatchDetailPlayersViewModel::class.java]

        // onActivityCreated runs after onCreateView, so view is already inflated for the view!!
        // lookups in initView.
        initView()
    }

    /**
     * Reloads both lists and refreshes the buttons only when this page is the one the user sees.
     * setUserVisibleHint covers the other order, where the page becomes visible after it was
     * already resumed.
     */
    override fun onResume() {
        super.onResume()

        if (userVisibleHint) {
            matchDetailPlayersViewModel.getConfirmedMembers(containerActivity.matchID!!)
            matchDetailPlayersViewModel.getNotConfirmedMembers(containerActivity.matchID!!)
            validateButtonAndActions()
        }
    }

    /**
     * A pager can call this before onActivityCreated. The isResumed check keeps it from touching
     * the ViewModel or the host before they are set.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Leaving the page while editing teams ends edit mode. Passing false leaves the host's
        // footer alone.
        if (!isVisibleToUser) {
            if (editTeamEnabled) {
                toggleEditTeamsLayout(false)
            }
        } else if (isResumed) {
            matchDetailPlayersViewModel.getConfirmedMembers(containerActivity.matchID!!)
            matchDetailPlayersViewModel.getNotConfirmedMembers(containerActivity.matchID!!)
            validateButtonAndActions()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only stores the flag. The screen catches up on the next validateButtonAndActions call, which
     * runs on resume, when the page becomes visible and in each successful list reload.
     */
    fun isOrganizer(isOrganizer: Boolean) {
        this.isOrganizer = isOrganizer
    }

    /**
     * Only stores the flag, like isOrganizer. The host should set it before a reload so the
     * buttons match.
     */
    fun matchFinishedOrCanceled(matchAlreadyFinishedOrCanceled: Boolean) {
        this.matchAlreadyFinishedOrCanceled = matchAlreadyFinishedOrCanceled
    }

    /**
     * Order matters here. The listeners and adapters need the inflated view, and the observers
     * write into the adapters, so the observers are registered last.
     */
    private fun initView() {
        setupListeners()
        setupAdapters()
        setupObservers()
    }

    /**
     * A team-change tap from an adapter row opens the team picker; a settings tap below opens the
     * presence dialog for the same PlayersItem.
     */
    override fun onChangeTeamClicked(playersItem: PlayersItem) {
        openTeamControl(playersItem)
    }

    override fun onConfigClicked(playersItem: PlayersItem) {
        openPresenceControl(playersItem)
    }

    /**
     * Builds the payment-status request from the player's ID and the host's matchID, which must
     * not be null here.
     */
    override fun onPaidChanged(enabled: Boolean, userID: String) {
        matchDetailPlayersViewModel.changePlayerPaymentStatus(
                ChangePlayerPaymentStatusPost(userID, containerActivity.matchID!!)
        )
    }

    /**
     * Builds the per-player dialog with call, admin, confirm and remove actions. Inside run,
     * phone, isMe, isManual, isManager, userId and state refer to the player. Tapping any request
     * button hides every action and shows the spinner, and the dialog stays open until a reload or
     * error handler dismisses it through presenceDialog.
     */
    private fun openPresenceControl(player: PlayersItem) {
        player.run {
            // Inflated with no parent because MaterialDialog hosts it as a custom view below.
            val dialogLayout = activity!!.layoutInflater.inflate(R.layout.dialog_match_players_presence_control, null)

            val confirmPresenceButton = dialogLayout?.findViewById<TextView>(R.id.presenceConfirmButton)
            val removePresenceButton = dialogLayout?.findViewById<TextView>(R.id.presenceRemoveButton)
            val makeAdminButton = dialogLayout?.findViewById<TextView>(R.id.makeAdminButton)
            val CallButton = dialogLayout?.findViewById<TextView>(R.id.CallButton)
            val background = dialogLayout?.findViewById<View>(R.id.buttonBackground)
            val pb = dialogLayout?.findViewById<ProgressBar>(R.id.presenceControlLoader)
            // The spinner stays hidden until a request button is tapped.
            pb?.visibility = View.GONE

            // With no phone number, the call action is shown at half alpha, made unclickable and
            // given no listener.
            if (phone.isNullOrEmpty()) {
                CallButton?.isClickable = false
                CallButton?.alpha = 0.5f
            } else {
                CallButton?.isClickable = true
                CallButton?.alpha = 1f

                CallButton?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call. The resolveActivity check skips startActivity when no
                        // app can handle the intent.
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:" + phone)
                        if (intent.resolveActivity(context!!.packageManager) != null) {
                            startActivity(intent)
                        }

                        // The dialog closes even when no dialer was found.
                        presenceDialog?.dismiss()
                    }
                })
            }

            // The player's own row shows the remove-admin label, but the button is disabled and
            // has no listener, so a user cannot change their own admin rights here.
            if (isMe == true) {
                makeAdminButton?.text = getString(R.string.dialogRemoveAdmin)
                makeAdminButton?.isClickable = false
                makeAdminButton?.alpha = 0.5f
            } else if (isManual != false) {
                // Manual players, or players whose kind is unknown, cannot become admins
                makeAdminButton?.isClickable = false
                makeAdminButton?.alpha = 0.5f
            } else {
                makeAdminButton?.isClickable = true
                makeAdminButton?.alpha = 1f

                // Both branches send the same setAdmin call with the player's ID and the match ID;
                // only the label shown depends on isManager.
                if (isManager == true) {
                    makeAdminButton?.text = getString(R.string.dialogRemoveAdmin)
                    makeAdminButton?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Hides every action so that no second request can start while this
                            // one runs. The spinner below takes their place.
                            confirmPresenceButton?.visibility = View.INVISIBLE
                            removePresenceButton?.visibility = View.INVISIBLE
                            background?.visibility = View.INVISIBLE
                            makeAdminButton.visibility = View.INVISIBLE
                            CallButton?.visibility = View.INVISIBLE

                            pb?.visibility = View.VISIBLE

                            // this@run names the player. A plain this here would be the click
                            // listener object.
                            matchDetailPlayersViewModel.setAdmin(this@run.userId!!, containerActivity.matchID!!)

                        }
                    })
                } else {
                    makeAdminButton?.text = getString(R.string.dialogAddAdmin)

                    makeAdminButton?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            confirmPresenceButton?.visibility = View.INVISIBLE
                            removePresenceButton?.visibility = View.INVISIBLE
                            background?.visibility = View.INVISIBLE
                            makeAdminButton.visibility = View.INVISIBLE
                            CallButton?.visibility = View.INVISIBLE

                            pb?.visibility = View.VISIBLE

                            matchDetailPlayersViewModel.setAdmin(this@run.userId!!, containerActivity.matchID!!)
                        }
                    })
                }
            }

            // Listeners are attached before the state block below because setOnClickListener makes
            // a view clickable again. Running the isClickable and isEnabled settings afterwards
            // lets them take effect.
            confirmPresenceButton?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    confirmPresenceButton.visibility = View.INVISIBLE
                    removePresenceButton?.visibility = View.INVISIBLE
                    background?.visibility = View.INVISIBLE
                    makeAdminButton?.visibility = View.INVISIBLE
                    CallButton?.visibility = View.INVISIBLE

                    pb?.visibility = View.VISIBLE

                    // The move request is sent only when the player has a user ID and a known
                    // isManual value.
                    if (!userId.isNullOrEmpty() && isManual != null) {
                        matchDetailPlayersViewModel.movePlayerToIn(userId!!, false, containerActivity.matchID!!)
                    }
                }
            })

            removePresenceButton?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    confirmPresenceButton?.visibility = View.INVISIBLE
                    removePresenceButton.visibility = View.INVISIBLE
                    background?.visibility = View.INVISIBLE
                    makeAdminButton?.visibility = View.INVISIBLE
                    CallButton?.visibility = View.INVISIBLE

                    pb?.visibility = View.VISIBLE

                    // Same guard as the confirm action, but this one moves the player to the out
                    // list.
                    if (!userId.isNullOrEmpty() && isManual != null) {
                        matchDetailPlayersViewModel.movePlayerToOut(userId!!, false, containerActivity.matchID!!)
                    }
                }
            })

            // The observers give confirmed players "X", out players "O", pending players "P" and
            // invited players "I". Confirmed players can only be removed, out players can only be
            // confirmed, and any other state allows both. For example, a player from the out list,
            // marked "O", gets a remove button that is disabled at half alpha.
            when (state) {
                "X" -> {
                    confirmPresenceButton?.isClickable = false
                    confirmPresenceButton?.isEnabled = false
                    confirmPresenceButton?.alpha = 0.5f

                    removePresenceButton?.isClickable = true
                    removePresenceButton?.isEnabled = true
                    removePresenceButton?.alpha = 1f
                }
                "O" -> {
                    confirmPresenceButton?.isClickable = true
                    confirmPresenceButton?.isEnabled = true
                    confirmPresenceButton?.alpha = 1f

                    removePresenceButton?.isClickable = false
                    removePresenceButton?.isEnabled = false
                    removePresenceButton?.alpha = 0.5f
                }
                else -> {
                    confirmPresenceButton?.isClickable = true
                    confirmPresenceButton?.isEnabled = true
                    confirmPresenceButton?.alpha = 1f

                    removePresenceButton?.isClickable = true
                    removePresenceButton?.isEnabled = true
                    removePresenceButton?.alpha = 1f
                }
            }

            // Needs the fragment to be attached because of context!!. The dialog is stored in
            // presenceDialog before show so the asynchronous handlers can close it.
            val dialogBuilder = MaterialDialog.Builder(context!!)
                    .backgroundColor(ContextCompat.getColor(context!!, R.color.colorGray20))
                    .title(getString(R.string.presenceDialogTitle))
                    .titleColor(ContextCompat.getColor(context!!, R.color.white))
                    .customView(dialogLayout, false)

            presenceDialog = dialogBuilder.build()
            presenceDialog?.show()
        }
    }

    /**
     * Offers six team labels and the bench, in that order. A choice sends changePlayerTeam with a
     * one-letter code, and the changePlayerTeam observer then shows the loading dialog and reloads
     * the confirmed list.
     */
    private fun openTeamControl(player: PlayersItem) {
        val teamsArray = listOf(
                String.format(getString(R.string.teamLabel), "A"),
                String.format(getString(R.string.teamLabel), "B"),
                String.format(getString(R.string.teamLabel), "C"),
                String.format(getString(R.string.teamLabel), "D"),
                String.format(getString(R.string.teamLabel), "E"),
                String.format(getString(R.string.teamLabel), "F"),
                getString(R.string.teamsBench)
        )

        val mDialog = DialogUtils.getListPicker(
                getString(R.string.teamDialogTitle),
                teamsArray,
                context!!
        )
                .itemsCallback(object : MaterialDialog.ListCallback {
                    override fun onSelection(
                            dialog: MaterialDialog?,
                            itemView: View?,
                            which: Int,
                            text: CharSequence?
                    ) {
                        // The bench is matched by its label text first. Teams are matched by row
                        // index plus one against ProfileHeader's team constants, so those
                        // constants must follow the order of teamsArray. For example, the second
                        // row gives which = 1, and "B" is sent only if TEAM_B equals 2. A choice
                        // that matches nothing sends no request.
                        when {
                            // The bench row sends the code "Z" instead of a team letter.
                            text == getString(R.string.teamsBench) -> matchDetailPlayersViewModel.changePlayerTeam(
                                    player.userId!!,
                                    containerActivity.matchID!!,
                                    "Z"
                            )
                            which + 1 == ProfileHeader.availableTeams.TEAM_A ->
                                matchDetailPlayersViewModel.changePlayerTeam(
                                        player.userId!!,
                                        containerActivity.matchID!!,
                                        "A"
                                )

                            which + 1 == ProfileHeader.availableTeams.TEAM_B ->
                                matchDetailPlayersViewModel.changePlayerTeam(
                                        player.userId!!,
                                        containerActivity.matchID!!,
                                        "B"
                                )

                            which + 1 == ProfileHeader.availableTeams.TEAM_C ->
                                matchDetailPlayersViewModel.changePlayerTeam(
                                        player.userId!!,
                                        containerActivity.matchID!!,
                                        "C"
                                )

                            which + 1 == ProfileHeader.availableTeams.TEAM_D ->
                                matchDetailPlayersViewModel.changePlayerTeam(
                                        player.userId!!,
                                        containerActivity.matchID!!,
                                        "D"
                                )

                            which + 1 == ProfileHeader.availableTeams.TEAM_E ->
                                matchDetailPlayersViewModel.changePlayerTeam(
                                        player.userId!!,
                                        containerActivity.matchID!!,
                                        "E"
                                )

                            which + 1 == ProfileHeader.availableTeams.TEAM_F -> {
                                matchDetailPlayersViewModel.changePlayerTeam(
                                        player.userId!!,
                                        containerActivity.matchID!!,
                                        "F"
                                )
                            }
                        }
                    }
                })

        mDialog.show()
    }

    /**
     * Binds one adapter per RecyclerView found in the inflated view. The waiting, out and invited
     * lists all use PlayersConfirmedAdapter with false as the third argument; only the In list
     * uses the team-grouped header adapter.
     */
    private fun setupAdapters() {

        val menuContext = context!!
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.inList)

        playersConfirmedHeaderAdapter = PlayersConfirmedHeaderAdapter(
                menuContext,
                this
        )
        recyclerView.setAdapter(playersConfirmedHeaderAdapter)
        val layoutWaiting = context!!
        val listWaiting = view!!.findViewById<RecyclerView>(R.id.waitingList)
        playersWaitingAdapter = PlayersConfirmedAdapter(layoutWaiting, this, false)
        listWaiting.setAdapter(playersWaitingAdapter)
        val layoutOut = context!!
        val listOut = view!!.findViewById<RecyclerView>(R.id.outList)
        playersOutAdapter = PlayersConfirmedAdapter(layoutOut, this, false)
        listOut.setAdapter(playersOutAdapter)
        val layoutInvited = context!!
        val listInvited = view!!.findViewById<RecyclerView>(R.id.invitedList)
        playersInvitedAdapter = PlayersConfirmedAdapter(layoutInvited, this, false)
        listInvited.setAdapter(playersInvitedAdapter)
    }

    /**
     * editTeam and finishEditTeam call the same toggle, which picks its direction from
     * editTeamEnabled. Passing true also updates the host's footer.
     */
    private fun setupListeners() {
        view!!.findViewById<AppCompatTextView>(R.id.editTeam).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toggleEditTeamsLayout(true)
            }
        })

        view!!.findViewById<AppCompatButton>(R.id.finishEditTeam).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toggleEditTeamsLayout(true)
            }
        })


        // Match status 40 or 50 shows the already-finished toast and stops. Otherwise a manual
        // player can be added to the In list only while matchDetails reports more than zero spots.
        // For example, spots of 0 or null shows the no-spots toast instead of opening the invite
        // screen.
        view!!.findViewById<AppCompatTextView>(R.id.insertManualButtonIn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                when {
                    containerActivity.matchDetails?.matchStatus == 40 -> Toast.makeText(
                            activity,
                            getString(R.string.matchAlreadyFinished),
                            Toast.LENGTH_SHORT
                    ).show()
                    containerActivity.matchDetails?.matchStatus == 50 -> Toast.makeText(
                            activity,
                            getString(R.string.matchAlreadyFinished),
                            Toast.LENGTH_SHORT
                    ).show()
                    containerActivity.matchDetails!!.spots != null
                            && containerActivity.matchDetails!!.spots!! > 0 -> {
                        // Each button passes its own integer to provideInviteIntent: 5 here, 6 for
                        // the waiting list and 1 for the invite button. The match ID, referral
                        // code and name are passed the same way by all three.
                        val intent = InvitePlayersActivity.MATCH_TYPE.provideInviteIntent(
                                context!!,
                                5,
                                null,
                                containerActivity.matchID,
                                containerActivity.matchDetails?.referralCode,
                                containerActivity.matchDetails?.name)
                        startActivity(intent)
                    }
                    else -> Toast.makeText(activity, getString(R.string.toastNoSpots), Toast.LENGTH_SHORT)
                            .show()
                }
            }
        })

        // Same status checks as the In button, but adding to the waiting list does not check for
        // free spots.
        view!!.findViewById<AppCompatTextView>(R.id.insertManualButtonWaiting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                when {
                    containerActivity.matchDetails?.matchStatus == 40 -> Toast.makeText(
                            activity,
                            getString(R.string.matchAlreadyFinished),
                            Toast.LENGTH_SHORT
                    ).show()
                    containerActivity.matchDetails?.matchStatus == 50 -> Toast.makeText(
                            activity,
                            getString(R.string.matchAlreadyFinished),
                            Toast.LENGTH_SHORT
                    ).show()
                    else -> {
                        val intent = InvitePlayersActivity.MATCH_TYPE.provideInviteIntent(
                                context!!,
                                6,
                                null,
                                containerActivity.matchID,
                                containerActivity.matchDetails?.referralCode,
                                containerActivity.matchDetails?.name)
                        startActivity(intent)
                    }
                }
            }
        })

        // The general invite button applies the same two status checks before opening the invite
        // screen.
        view!!.findViewById<AppCompatButton>(R.id.inviteButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (containerActivity.matchDetails?.matchStatus == 40) {
                    Toast.makeText(activity, getString(R.string.matchAlreadyFinished), Toast.LENGTH_SHORT).show()
                } else if (containerActivity.matchDetails?.matchStatus == 50) {
                    Toast.makeText(activity, getString(R.string.matchAlreadyFinished), Toast.LENGTH_SHORT).show()
                } else {
                    val intent = InvitePlayersActivity.MATCH_TYPE.provideInviteIntent(
                            context!!,
                            1,
                            null,
                            containerActivity.matchID,
                            containerActivity.matchDetails?.referralCode,
                            containerActivity.matchDetails?.name)
                    startActivity(intent)
                }
            }
        })

        // Sharing builds its text from the lists stored by the last successful reloads.
        view!!.findViewById<AppCompatButton>(R.id.shareListButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                shareList()
            }
        })
    }

    /**
     * Each observer unwraps its SingleLiveEvent with contentIfNotHandled and acts only when that
     * returns a resource. Success handlers redraw from server data; change handlers mostly trigger
     * a reload, and that reload's success is what finally closes the presence dialog and hides the
     * loading dialog.
     */
    private fun setupObservers() {
        matchDetailPlayersViewModel.confirmedPlayersLiveData.observe(this, object : Observer<SingleLiveEvent<Resource<ConfirmedPlayerDTO>>?> {
            override fun onChanged(resourceSingleLiveEvent: SingleLiveEvent<Resource<ConfirmedPlayerDTO>>?) {
                val resource: Resource<ConfirmedPlayerDTO>? = resourceSingleLiveEvent?.contentIfNotHandled
                if (resource != null) {
                    when (resource.status) {
                        Resource.Status.SUCCESS -> {
                            val confirmedPlayers: ConfirmedPlayerDTO? = resource.data
                            // State is reset before the response is read, so teams missing from
                            // the response end up empty. For example, a response with three teams
                            // fills A, B and C and leaves D, E, F and the bench empty.
                            listInTeamA.clear()
                            listInTeamB.clear()
                            listInTeamC.clear()
                            listInTeamD.clear()
                            listInTeamE.clear()
                            listInTeamF.clear()
                            listInTeamBench.clear()
                            allPlayers = null
                            validateButtonAndActions()
                            // A presence dialog still showing its spinner after an admin or
                            // presence change is closed here, because those changes reload through
                            // this handler.
                            presenceDialog?.dismiss()

                            containerActivity.showLoadingDialog(false)

                            // A SUCCESS resource must carry data because of the !!. A null or
                            // empty team list takes the else branch, which shows the empty In
                            // section.
                            if (!confirmedPlayers!!.teams.isNullOrEmpty()) {
                                allPlayers = ArrayList()

                                // i maps a response position to a list: 0 is A and so on up to 6
                                // for the bench. Entries past the seventh are still added to
                                // allPlayers but to no team list.
                                var i = 0
                                for (teamsItem: TeamsItem? in confirmedPlayers.teams!!) {
                                    when (i) {
                                        0 -> listInTeamA = ArrayList(teamsItem?.players)
                                        1 -> listInTeamB = ArrayList(teamsItem?.players)
                                        2 -> listInTeamC = ArrayList(teamsItem?.players)
                                        3 -> listInTeamD = ArrayList(teamsItem?.players)
                                        4 -> listInTeamE = ArrayList(teamsItem?.players)
                                        5 -> listInTeamF = ArrayList(teamsItem?.players)
                                        6 -> listInTeamBench = ArrayList(teamsItem?.players)
                                    }

                                    if (teamsItem != null && !teamsItem.players.isNullOrEmpty()) {
                                        for (player: PlayersItem? in teamsItem.players!!) {
                                            allPlayers?.add(player)
                                        }
                                    }

                                    i++
                                }

                                // Counts only the seven team lists. For example, A with 5, B with
                                // 5 and the bench with 2 gives 12 in the In label.
                                var totalPlayers = listInTeamA.size +
                                        listInTeamB.size +
                                        listInTeamC.size +
                                        listInTeamD.size +
                                        listInTeamE.size +
                                        listInTeamF.size +
                                        listInTeamBench.size

                                view!!.findViewById<AppCompatTextView>(R.id.inLabel).text =
                                        String.format(getString(R.string.playersLabelIn), totalPlayers)

                                teamAlreadySorted =
                                        listInTeamB.size > 0 || listInTeamC.size > 0 || listInTeamD.size > 0 || listInTeamE.size > 0
                                                || listInTeamF.size > 0 || listInTeamBench.size > 0

                                // In edit mode, toggleEditTeamsLayout has already hidden editTeam
                                // in favour of finishEditTeam, so its visibility is left alone
                                // here.
                                if (!editTeamEnabled) {
                                    view!!.findViewById<AppCompatTextView>(R.id.editTeam).visibility =
                                            if (teamAlreadySorted && isOrganizer && !matchAlreadyFinishedOrCanceled) View.VISIBLE else View.GONE
                                }

                                playersConfirmedHeaderAdapter.teamAlreadySorted(teamAlreadySorted)

                                // Every confirmed player is marked "X" after the team lists were
                                // copied. The ArrayList copies hold the same player objects, so
                                // the mark also shows through them and makes the presence dialog
                                // offer only removal.
                                if (confirmedPlayers.teams != null) {
                                    for (item: TeamsItem? in confirmedPlayers.teams!!) {
                                        if (item?.players != null) {
                                            for (player in item.players!!) {
                                                player?.state = "X"
                                            }
                                        }
                                    }
                                }

                                playersConfirmedHeaderAdapter.setList(confirmedPlayers.teams!!, isOrganizer)
                                view!!.findViewById<RecyclerView>(R.id.inList).visibility = View.VISIBLE
                                view!!.findViewById<ProgressBar>(R.id.inLoader).visibility = View.GONE

                                // The manual-add button for the In list comes back only for
                                // organizers of a running match outside edit mode.
                                if (isOrganizer && !matchAlreadyFinishedOrCanceled && !editTeamEnabled) {
                                    view!!.findViewById<AppCompatTextView>(R.id.insertManualButtonIn).visibility =
                                            View.VISIBLE
                                }

                                // Outside edit mode, the header row above team A is shown only
                                // when A has players. It reads Team A when the roster is sorted
                                // and a plain players label when not, and the paid guideline and
                                // background follow the same visibility.
                                if (!editTeamEnabled) {
                                    val visibility: Int
                                    if (listInTeamA.isEmpty()) {
                                        view!!.findViewById<AppCompatTextView>(R.id.inPaidLabel).visibility =
                                                View.GONE
                                        visibility = View.GONE
                                        view!!.findViewById<AppCompatTextView>(R.id.inPlayerLabel).visibility =
                                                visibility
                                    } else {
                                        if (teamAlreadySorted) {
                                            view!!.findViewById<AppCompatTextView>(R.id.inPlayerLabel).text =
                                                    String.format(getString(R.string.teamLabel), "A")
                                        } else {
                                            view!!.findViewById<AppCompatTextView>(R.id.inPlayerLabel).text =
                                                    getString(R.string.players)
                                        }

                                        view!!.findViewById<AppCompatTextView>(R.id.inPlayerLabel).visibility =
                                                View.VISIBLE
                                        visibility = View.VISIBLE
                                        view!!.findViewById<AppCompatTextView>(R.id.inPaidLabel).visibility =
                                                visibility
                                    }

                                    view!!.findViewById<View>(R.id.paidGuideline).visibility = visibility
                                    view!!.findViewById<View>(R.id.inBackground).visibility = visibility
                                } else {
                                    view!!.findViewById<AppCompatTextView>(R.id.inPaidLabel).visibility =
                                            View.GONE
                                }

                            } else {
                                // With no teams, the count reads 0 and the whole In section, list
                                // included, is hidden; allPlayers stays null from the reset above.
                                view!!.findViewById<AppCompatTextView>(R.id.inLabel).text =
                                        String.format(getString(R.string.playersLabelIn), 0)
                                view!!.findViewById<AppCompatTextView>(R.id.inPaidLabel).visibility = View.GONE
                                view!!.findViewById<AppCompatTextView>(R.id.inPlayerLabel).visibility = View.GONE
                                view!!.findViewById<View>(R.id.paidGuideline).visibility = View.GONE
                                view!!.findViewById<View>(R.id.inBackground).visibility = View.GONE
                                view!!.findViewById<ProgressBar>(R.id.inLoader).visibility = View.GONE
                                view!!.findViewById<RecyclerView>(R.id.inList).visibility = View.GONE
                            }

                            // Re-enables sharing after LOADING disabled it, except in edit mode,
                            // where sharing stays off.
                            if (!editTeamEnabled) {
                                toggleButtonAvailability(view!!.findViewById<AppCompatButton>(R.id.shareListButton), true)
                            } else {
                                toggleButtonAvailability(view!!.findViewById<AppCompatButton>(R.id.shareListButton), false)
                            }
                        }
                        // A failed load hides the loader, manual-add, edit-team and paid controls
                        // and shows the error text if there is one. The team lists are cleared
                        // only on success, so they keep the previous data.
                        Resource.Status.ERROR -> {
                            presenceDialog?.dismiss()
                            containerActivity.showLoadingDialog(false)
                            view!!.findViewById<ProgressBar>(R.id.inLoader).visibility = View.GONE
                            view!!.findViewById<AppCompatTextView>(R.id.insertManualButtonIn).visibility =
                                    View.GONE
                            view!!.findViewById<AppCompatTextView>(R.id.editTeam).visibility = View.GONE
                            view!!.findViewById<AppCompatTextView>(R.id.inPaidLabel).visibility = View.GONE

                            resource.error?.let {
                                Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                            }
                        }
                        // Sharing is disabled while the confirmed list loads and is turned back on
                        // by the success handler or by leaving edit mode.
                        Resource.Status.LOADING -> toggleButtonAvailability(
                                view!!.findViewById<AppCompatButton>(R.id.shareListButton),
                                false
                        )
                    }
                }
            }
        })

        matchDetailPlayersViewModel.notConfirmedPlayersLiveData.observe(this, object : Observer<SingleLiveEvent<Resource<NotConfirmedPlayersDTO>>?> {
            override fun onChanged(resourceSingleLiveEvent: SingleLiveEvent<Resource<NotConfirmedPlayersDTO>>?) {
                val resource: Resource<NotConfirmedPlayersDTO>? = resourceSingleLiveEvent?.contentIfNotHandled
                if (resource != null) {
                    when (resource.status) {
                        Resource.Status.SUCCESS -> {
                            val notConfirmedPlayers: NotConfirmedPlayersDTO? = resource.data
                            // Both the adapters and the local copies are cleared first, so a
                            // section missing from the response shows as empty and is left out of
                            // the share text.
                            playersInvitedAdapter.clearList()
                            playersOutAdapter.clearList()
                            playersWaitingAdapter.clearList()
                            listInvited.clear()
                            listOut.clear()
                            listPending.clear()
                            validateButtonAndActions()
                            presenceDialog?.dismiss()

                            containerActivity.showLoadingDialog(false)

                            // All three section loaders are hidden as soon as any successful
                            // answer arrives, even for empty sections.
                            view!!.findViewById<ProgressBar>(R.id.WaitingLoader).visibility = View.GONE
                            view!!.findViewById<ProgressBar>(R.id.outLoader).visibility = View.GONE
                            view!!.findViewById<ProgressBar>(R.id.invitedLoader).visibility = View.GONE

                            // The waiting section shows its count and header when players are
                            // pending. Each pending player is marked "P", which leaves both
                            // presence buttons enabled in the dialog.
                            if (!notConfirmedPlayers!!.playersPending.isNullOrEmpty()) {
                                view!!.findViewById<AppCompatTextView>(R.id.waitingLabel).text =
                                        String.format(getString(R.string.playersLabelWaiting), notConfirmedPlayers.playersPending!!.size)
                                view!!.findViewById<AppCompatTextView>(R.id.WaitingPlayerLabel).visibility = View.VISIBLE
                                view!!.findViewById<View>(R.id.WaitingBackground).visibility = View.VISIBLE

                                // The stored copy shares player objects with the response, so it
                                // also sees the "P" marks set just below.
                                listPending = ArrayList(notConfirmedPlayers.playersPending)

                                for (item: PlayersItem? in notConfirmedPlayers.playersPending!!) {
                                    item?.state = "P"
                                }

                                playersWaitingAdapter.setList(notConfirmedPlayers.playersPending!!, isOrganizer)
                                view!!.findViewById<RecyclerView>(R.id.waitingList).visibility = View.VISIBLE
                            } else {
                                view!!.findViewById<AppCompatTextView>(R.id.waitingLabel).text =
                                        String.format(getString(R.string.playersLabelWaiting), 0)
                                view!!.findViewById<View>(R.id.WaitingBackground).visibility = View.GONE
                                view!!.findViewById<AppCompatTextView>(R.id.WaitingPlayerLabel).visibility = View.GONE
                            }

                            // The manual-add button for the waiting list is shown for organizers
                            // of a running match.
                            if (isOrganizer && !matchAlreadyFinishedOrCanceled) {
                                view!!.findViewById<AppCompatTextView>(R.id.insertManualButtonWaiting).visibility =
                                        View.VISIBLE
                            }

                            // Out players are marked "O", so the presence dialog offers them only
                            // the confirm action.
                            if (!notConfirmedPlayers.playersOutside.isNullOrEmpty()) {
                                view!!.findViewById<AppCompatTextView>(R.id.outLabel).text =
                                        String.format(getString(R.string.playersLabelOut), notConfirmedPlayers.playersOutside!!.size)
                                view!!.findViewById<View>(R.id.outBackground).visibility = View.VISIBLE
                                view!!.findViewById<AppCompatTextView>(R.id.outPlayerLabel).visibility = View.VISIBLE

                                listOut = ArrayList(notConfirmedPlayers.playersOutside)

                                for (item: PlayersItem? in notConfirmedPlayers.playersOutside!!) {
                                    item?.state = "O"
                                }

                                playersOutAdapter.setList(notConfirmedPlayers.playersOutside!!, isOrganizer)
                                view!!.findViewById<RecyclerView>(R.id.outList).visibility = View.VISIBLE
                            } else {
                                view!!.findViewById<AppCompatTextView>(R.id.outLabel).text =
                                        String.format(getString(R.string.playersLabelOut), 0)
                                view!!.findViewById<View>(R.id.outBackground).visibility = View.GONE
                                view!!.findViewById<AppCompatTextView>(R.id.outPlayerLabel).visibility = View.GONE
                            }

                            // Invited players are marked "I" and, like pending players, keep both
                            // presence actions.
                            if (!notConfirmedPlayers.playersInvited.isNullOrEmpty()) {
                                view!!.findViewById<AppCompatTextView>(R.id.invitedLabel).text =
                                        String.format(getString(R.string.playersLabelInvited), notConfirmedPlayers.playersInvited!!.size)
                                view!!.findViewById<View>(R.id.invitedBackground).visibility = View.VISIBLE
                                view!!.findViewById<AppCompatTextView>(R.id.invitedPlayerLabel).visibility =
                                        View.VISIBLE

                                listInvited = ArrayList(notConfirmedPlayers.playersInvited)

                                for (item: PlayersItem? in notConfirmedPlayers.playersInvited!!) {
                                    item?.state = "I"
                                }

                                playersInvitedAdapter.setList(notConfirmedPlayers.playersInvited!!, isOrganizer)
                                view!!.findViewById<RecyclerView>(R.id.invitedList).visibility = View.VISIBLE
                            } else {
                                view!!.findViewById<AppCompatTextView>(R.id.invitedLabel).text =
                                        String.format(getString(R.string.playersLabelInvited), 0)
                                view!!.findViewById<View>(R.id.invitedBackground).visibility = View.GONE
                                view!!.findViewById<AppCompatTextView>(R.id.invitedPlayerLabel).visibility =
                                        View.GONE
                            }
                        }
                        // A failed load hides the loaders, headers and backgrounds of all three
                        // sections plus the manual-add waiting button. The local lists and
                        // adapters keep their previous contents.
                        Resource.Status.ERROR -> {
                            view!!.findViewById<ProgressBar>(R.id.WaitingLoader).visibility = View.GONE
                            view!!.findViewById<View>(R.id.WaitingBackground).visibility = View.GONE
                            view!!.findViewById<AppCompatTextView>(R.id.WaitingPlayerLabel).visibility = View.GONE
                            view!!.findViewById<ProgressBar>(R.id.outLoader).visibility = View.GONE
                            view!!.findViewById<View>(R.id.outBackground).visibility = View.GONE
                            view!!.findViewById<AppCompatTextView>(R.id.outPlayerLabel).visibility = View.GONE
                            view!!.findViewById<ProgressBar>(R.id.invitedLoader).visibility = View.GONE
                            view!!.findViewById<View>(R.id.invitedBackground).visibility = View.GONE
                            view!!.findViewById<AppCompatTextView>(R.id.invitedPlayerLabel).visibility = View.GONE
                            view!!.findViewById<AppCompatTextView>(R.id.insertManualButtonWaiting).visibility =
                                    View.GONE

                            resource.error?.let {
                                Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                            }
                        }
                        Resource.Status.LOADING -> {
                        }
                    }
                }
            }
        })

        // Only drives the host's loading dialog: shown on LOADING, hidden on success or error.
        // Unlike the other change streams, it triggers no reload.
        matchDetailPlayersViewModel.changePlayerStatusLiveData.observe(this,
                object : Observer<SingleLiveEvent<Resource<Boolean>>?> {
                    override fun onChanged(resourceSingleLiveEvent: SingleLiveEvent<Resource<Boolean>>?) {
                        val resource: Resource<Boolean>? = resourceSingleLiveEvent?.contentIfNotHandled
                        if (resource != null) {
                            when (resource.status) {
                                Resource.Status.SUCCESS -> containerActivity.showLoadingDialog(false)
                                Resource.Status.ERROR -> {
                                    containerActivity.showLoadingDialog(false)

                                    resource.error?.let {
                                        Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                                    }

                                }
                                Resource.Status.LOADING -> containerActivity.showLoadingDialog(true)
                            }
                        }
                    }
                })

        // On success both lists are reloaded, and the returned letter adjusts the host's confirmed
        // count: "X" adds one, "O" subtracts one, and anything else, or null, changes nothing. For
        // example, data of "X" calls changeConfirmedPlayers(1). The presence dialog is closed
        // later by the reload's success handlers.
        matchDetailPlayersViewModel.changePlayerListLiveData.observe(this,
                object : Observer<SingleLiveEvent<Resource<String>>?> {
                    override fun onChanged(resourceSingleLiveEvent: SingleLiveEvent<Resource<String>>?) {
                        val resource: Resource<String>? = resourceSingleLiveEvent?.contentIfNotHandled
                        if (resource != null) {
                            when (resource.status) {
                                Resource.Status.SUCCESS -> {
                                    matchDetailPlayersViewModel.getConfirmedMembers(containerActivity.matchID!!)
                                    matchDetailPlayersViewModel.getNotConfirmedMembers(containerActivity.matchID!!)

                                    if (resource.data != null) {
                                        if (resource.data.equals("X")) containerActivity.changeConfirmedPlayers(1)
                                        if (resource.data.equals("O")) containerActivity.changeConfirmedPlayers(-1)
                                    }
                                }
                                // On error the presence dialog is closed here so it does not stay
                                // stuck on its spinner.
                                Resource.Status.ERROR -> {
                                    presenceDialog?.dismiss()

                                    resource.error?.let {
                                        Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                                    }

                                }
                                Resource.Status.LOADING -> {
                                }
                            }
                        }
                    }
                })

        // On success both lists are reloaded, and their success handlers close the presence dialog
        // that started the admin change.
        matchDetailPlayersViewModel.changePlayerAdminLiveData.observe(this,
                object : Observer<SingleLiveEvent<Resource<Boolean>>?> {
                    override fun onChanged(resourceSingleLiveEvent: SingleLiveEvent<Resource<Boolean>>?) {
                        val resource: Resource<Boolean>? = resourceSingleLiveEvent?.contentIfNotHandled
                        if (resource != null) {
                            when (resource.status) {
                                Resource.Status.SUCCESS -> {
                                    matchDetailPlayersViewModel.getConfirmedMembers(containerActivity.matchID!!)
                                    matchDetailPlayersViewModel.getNotConfirmedMembers(containerActivity.matchID!!)
                                }
                                Resource.Status.ERROR -> {
                                    presenceDialog?.dismiss()

                                    resource.error?.let {
                                        Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                                    }

                                    return
                                }
                                Resource.Status.LOADING -> {
                                }
                            }
                        }
                    }
                })

        // Shows the loading dialog while a team change runs. On success only the confirmed list is
        // reloaded, and that handler hides the loading dialog again.
        matchDetailPlayersViewModel.changePlayerTeamLiveData.observe(this,
                object : Observer<SingleLiveEvent<Resource<Boolean>>?> {
                    override fun onChanged(resourceSingleLiveEvent: SingleLiveEvent<Resource<Boolean>>?) {
                        val resource: Resource<Boolean>? = resourceSingleLiveEvent?.contentIfNotHandled
                        if (resource != null) {
                            when (resource.status) {
                                Resource.Status.SUCCESS -> {
                                    matchDetailPlayersViewModel.getConfirmedMembers(containerActivity.matchID!!)
                                }
                                Resource.Status.ERROR -> {
                                    containerActivity.showLoadingDialog(false)

                                    resource.error?.let {
                                        Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                                    }

                                    return
                                }
                                Resource.Status.LOADING -> containerActivity.showLoadingDialog(true)
                            }
                        }
                    }
                })
    }

    // Builds a plain-text summary of all player lists and shares it together with the match link
    private fun shareList() {
        // A var because the Branch callback below appends the link to it after the link is
        // created.
        var shareText = ""

        // Spanish and Brazilian Portuguese settings use day-first dates, and every other language
        // uses month-first. The first line holds the match name and date in parentheses, followed
        // by a blank line.
        shareText = when (AppConstants.getCurrentLanguage()) {
            "es-US" -> "${containerActivity.matchDetails?.name} (${
            AppConstants.formatDate(
                    containerActivity
                            .matchDetails?.date,
                    "dd/MM/yyyy"
            )})\n\n"

            "pt-BR" -> "${containerActivity.matchDetails?.name} (${
            AppConstants.formatDate(
                    containerActivity
                            .matchDetails?.date,
                    "dd/MM/yyyy"
            )})\n\n"
            else -> "${containerActivity.matchDetails?.name} (${
            AppConstants.formatDate(
                    containerActivity
                            .matchDetails?.date,
                    "MM/dd/yyyy"
            )})\n\n"
        }

        // Whether the confirmed part is written depends on allPlayers, not on the team lists. Null
        // or empty gives the single no-confirmed line.
        if (!allPlayers.isNullOrEmpty()) {
            val totalPlayers = listInTeamA.size +
                    listInTeamB.size +
                    listInTeamC.size +
                    listInTeamD.size +
                    listInTeamE.size +
                    listInTeamF.size +
                    listInTeamBench.size

            // The singular label is used only for exactly one player, so 0 would still get the
            // plural label but cannot reach this branch.
            shareText += "$totalPlayers ${getString(
                    if (totalPlayers == 1) R.string.playerIn else R.string.playersIn
            )}:\n"

            // An unsorted roster lists allPlayers in response order, numbered from 1.
            if (!teamAlreadySorted) {
                var position = 1
                for (player in allPlayers!!) {
                    shareText += "$position. ${player?.fullName}\n"
                    position++
                }
            } else {
                // Numbering continues across the teams
                var position = 1

                // Empty teams add neither a heading nor a blank line. For example, A with 3 and C
                // with 2 gives Team A numbered 1 to 3, then Team C numbered 4 and 5.
                if (!listInTeamA.isEmpty()) {
                    shareText += "${String.format(getString(R.string.teamLabel), "A")}:\n"

                    for (player in listInTeamA) {
                        shareText += "$position. ${player?.fullName}\n"
                        position++
                    }

                    shareText += "\n"
                }

                if (!listInTeamB.isEmpty()) {
                    shareText += "${String.format(getString(R.string.teamLabel), "B")}:\n"

                    for (player in listInTeamB) {
                        shareText += "$position. ${player?.fullName}\n"
                        position++
                    }

                    shareText += "\n"
                }

                if (!listInTeamC.isEmpty()) {
                    shareText += "${String.format(getString(R.string.teamLabel), "C")}:\n"

                    for (player in listInTeamC) {
                        shareText += "$position. ${player?.fullName}\n"
                        position++
                    }

                    shareText += "\n"
                }

                if (!listInTeamD.isEmpty()) {
                    shareText += "${String.format(getString(R.string.teamLabel), "D")}:\n"

                    for (player in listInTeamD) {
                        shareText += "$position. ${player?.fullName}\n"
                        position++
                    }

                    shareText += "\n"
                }

                if (!listInTeamE.isEmpty()) {
                    shareText += "${String.format(getString(R.string.teamLabel), "E")}:\n"

                    for (player in listInTeamE) {
                        shareText += "$position. ${player?.fullName}\n"
                        position++
                    }

                    shareText += "\n"
                }

                if (!listInTeamF.isEmpty()) {
                    shareText += "${String.format(getString(R.string.teamLabel), "F")}:\n"

                    for (player in listInTeamF) {
                        shareText += "$position. ${player?.fullName}\n"
                        position++
                    }

                    shareText += "\n"
                }

                if (!listInTeamBench.isEmpty()) {
                    shareText += "${getString(R.string.teamsBench)}:\n"

                    for (player in listInTeamBench) {
                        shareText += "$position. ${player?.fullName}\n"
                        position++
                    }

                    shareText += "\n"
                }
            }
        } else {
            shareText += "${getString(R.string.noPlayerConfirmed)}\n"
        }

        // Separates the confirmed part from the sections that follow.
        shareText += "\n"

        if (!listPending.isEmpty()) {
            shareText += "${listPending.size} ${getString(
                    if (listPending.size == 1) R.string.playerWaiting else R.string.playersWaiting
            )}:\n"

            for (i in 0 until listPending.size) {
                shareText += "${i + 1}. ${listPending[i]?.fullName}\n"
            }

            shareText += "\n"
        }

        if (!listOut.isEmpty()) {
            shareText += "${listOut.size} ${getString(
                    if (listOut.size == 1) R.string.playerOut else R.string.playersOut
            )}:\n"

            for (i in 0 until listOut.size) {
                shareText += "${i + 1}. ${listOut[i]?.fullName}\n"
            }

            shareText += "\n"
        }

        if (!listInvited.isEmpty()) {
            shareText += "${listInvited.size} ${getString(
                    if (listInvited.size == 1) R.string.playerInvited else R.string.playersInvited
            )}:\n"

            for (i in 0 until listInvited.size) {
                shareText += "${i + 1}. ${listInvited[i]?.fullName}\n"
            }

            shareText += "\n"
        }

        // The link is cached on the host. The first share creates a short Branch link
        // asynchronously, shows the loading dialog meanwhile, stores the URL and records it
        // through saveSharedLink; later shares reuse it without another request.
        if (containerActivity.linkToShare == null) {
            containerActivity.showLoadingDialog(true)

            val buo: BranchUniversalObject = AppConstants.getBranchUniversalObjectForMatch(
                    containerActivity.matchID,
                    containerActivity.matchDetails?.referralCode,
                    containerActivity.matchDetails?.name,
                    containerActivity.matchDetails?.pictureHashMatch
            )

            // Needs the fragment to be attached because of context!!. The callback runs later and
            // appends to the shareText captured here.
            buo.generateShortUrl(context!!, AppConstants.getLinkProperties(), object : Branch.BranchLinkCreateListener {
                override fun onLinkCreate(url: String?, error: BranchError?) {
                    // The loading dialog is hidden on both outcomes.
                    containerActivity.showLoadingDialog(false)

                    if (error == null) {
                        Log.d("MyApp", "got my Branch link to share: " + url)
                        containerActivity.linkToShare = url
                        containerActivity.matchDetailViewModel.saveSharedLink(
                                SaveLinkPost("PLR", null, containerActivity.linkToShare)
                        )

                        // The confirm-link line is added inside the callback because the link
                        // exists only from this point; the chooser is launched from here too.
                        shareText += "\n" + getString(R.string.enterToConfirm) + " " + containerActivity.linkToShare

                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_TEXT, shareText)
                        startActivity(Intent.createChooser(intent, getString(R.string.shareListWith)))
                    } else {
                        // On error nothing is shared and linkToShare stays null, so the next tap
                        // tries to create the link again.
                        Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
                    }
                }
            })
        } else {
            // Reuse path: the cached link is appended and the chooser opens at once.
            shareText += "\n" + getString(R.string.enterToConfirm) + " " + containerActivity.linkToShare

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, shareText)
            startActivity(Intent.createChooser(intent, getString(R.string.shareListWith)))
        }
    }

    /**
     * Disabled buttons are drawn at half alpha as well as made unclickable through isEnabled.
     */
    private fun toggleButtonAvailability(button: Button, enabled: Boolean) {
        if (enabled) {
            button.alpha = 1f
            button.isEnabled = true
        } else {
            button.alpha = 0.5f
            button.isEnabled = false
        }
    }

    /**
     * Chooses its branch from the current editTeamEnabled and flips the flag at the end, so the
     * branch taken is the mode being left. Leaving edit mode re-enables invite and share and
     * restores the waiting, out and invited lists; entering it disables those buttons, dims the
     * section labels and hides their lists.
     */
    private fun toggleEditTeamsLayout(changeFooter: Boolean) {
        if (editTeamEnabled) {
            toggleInviteButtonAvailability(true)
            toggleButtonAvailability(view!!.findViewById<AppCompatButton>(R.id.shareListButton), true)
            view!!.findViewById<AppCompatTextView>(R.id.editTeam).visibility = View.VISIBLE
            view!!.findViewById<AppCompatButton>(R.id.finishEditTeam).visibility = View.GONE

            // The paid label and the In manual-add button return only when team A has players.
            if (!listInTeamA.isEmpty()) {
                view!!.findViewById<AppCompatTextView>(R.id.inPaidLabel).visibility = View.VISIBLE
                view!!.findViewById<AppCompatTextView>(R.id.insertManualButtonIn).visibility = View.VISIBLE
            }

            view!!.findViewById<AppCompatTextView>(R.id.waitingLabel).alpha = 1f
            // Section headers and backgrounds return only for stored lists that are not empty,
            // while the lists themselves are always made visible again.
            view!!.findViewById<View>(R.id.WaitingBackground).visibility = if (listPending.isEmpty()) View.GONE else View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.WaitingPlayerLabel).visibility = if (listPending.isEmpty()) View.GONE else View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.waitingList).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.insertManualButtonWaiting).visibility = View.VISIBLE

            view!!.findViewById<AppCompatTextView>(R.id.outLabel).alpha = 1f
            view!!.findViewById<View>(R.id.outBackground).visibility = if (listOut.isEmpty()) View.GONE else View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.outPlayerLabel).visibility = if (listOut.isEmpty()) View.GONE else View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.outList).visibility = View.VISIBLE

            view!!.findViewById<AppCompatTextView>(R.id.invitedLabel).alpha = 1f
            view!!.findViewById<View>(R.id.invitedBackground).visibility = if (listInvited.isEmpty()) View.GONE else View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.invitedPlayerLabel).visibility = if (listInvited.isEmpty()) View.GONE else View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.invitedList).visibility = View.VISIBLE

            // changeFooter is false when the page is hidden, so the host's footer is only switched
            // by the two buttons.
            if (changeFooter) {
                containerActivity.toggleSeparateTeams(true)
            }
        } else {
            toggleInviteButtonAvailability(false)
            toggleButtonAvailability(view!!.findViewById<AppCompatButton>(R.id.shareListButton), false)
            view!!.findViewById<AppCompatTextView>(R.id.editTeam).visibility = View.GONE
            view!!.findViewById<AppCompatButton>(R.id.finishEditTeam).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.inPaidLabel).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.insertManualButtonIn).visibility = View.GONE

            view!!.findViewById<AppCompatTextView>(R.id.waitingLabel).alpha = 0.5f
            view!!.findViewById<View>(R.id.WaitingBackground).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.WaitingPlayerLabel).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.waitingList).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.insertManualButtonWaiting).visibility = View.GONE

            view!!.findViewById<AppCompatTextView>(R.id.outLabel).alpha = 0.5f
            view!!.findViewById<View>(R.id.outBackground).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.outPlayerLabel).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.outList).visibility = View.GONE

            view!!.findViewById<AppCompatTextView>(R.id.invitedLabel).alpha = 0.5f
            view!!.findViewById<View>(R.id.invitedBackground).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.invitedPlayerLabel).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.invitedList).visibility = View.GONE

            // Same rule on entry: only a button tap switches the host's footer.
            if (changeFooter) {
                containerActivity.toggleSeparateTeams(false)
            }
        }

        // The flag and the adapter's layout flip together on every call, which keeps them in step
        // as long as nothing else calls toggleChangeTeamLayout.
        editTeamEnabled = !editTeamEnabled
        playersConfirmedHeaderAdapter.toggleChangeTeamLayout()
    }

    /**
     * Disabling swaps the background drawable instead of lowering alpha as
     * toggleButtonAvailability does.
     */
    private fun toggleInviteButtonAvailability(enabled: Boolean) {
        if (enabled) {
            view!!.findViewById<AppCompatButton>(R.id.inviteButton).isEnabled = true
            view!!.findViewById<AppCompatButton>(R.id.inviteButton)
                    .setBackgroundResource(R.drawable.background_button_corner)
        } else {
            view!!.findViewById<AppCompatButton>(R.id.inviteButton).isEnabled = false
            view!!.findViewById<AppCompatButton>(R.id.inviteButton)
                    .setBackgroundResource(R.drawable.background_button_corner_disabled)
        }
    }

    /**
     * A finished or canceled match takes priority over organizer rights: invite is disabled and
     * all three organizer controls are hidden. Otherwise organizers get both manual-add buttons
     * unless editing, and everyone else loses all three. Invite is only ever disabled here.
     */
    private fun validateButtonAndActions() {
        if (matchAlreadyFinishedOrCanceled) {
            toggleInviteButtonAvailability(false)
            view!!.findViewById<AppCompatTextView>(R.id.insertManualButtonWaiting).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.insertManualButtonIn).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.editTeam).visibility = View.GONE
        } else if (isOrganizer) {
            view!!.findViewById<AppCompatTextView>(R.id.insertManualButtonIn).visibility = if (editTeamEnabled) View.GONE else View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.insertManualButtonWaiting).visibility = if (editTeamEnabled) View.GONE else View.VISIBLE
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.editTeam).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.insertManualButtonIn).visibility = View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.insertManualButtonWaiting).visibility = View.GONE
        }

        // Pushes the organizer flag and then the finished flag into all four adapters; the three
        // plain adapters spell the method toogleOrganizerActions.
        playersConfirmedHeaderAdapter.toggleOrganizerActions(isOrganizer)
        playersWaitingAdapter.toogleOrganizerActions(isOrganizer)
        playersOutAdapter.toogleOrganizerActions(isOrganizer)
        playersInvitedAdapter.toogleOrganizerActions(isOrganizer)

        playersConfirmedHeaderAdapter.toggleMatchCanceledOrFinished(matchAlreadyFinishedOrCanceled)
        playersWaitingAdapter.toggleMatchCanceledOrFinished(matchAlreadyFinishedOrCanceled)
        playersOutAdapter.toggleMatchCanceledOrFinished(matchAlreadyFinishedOrCanceled)
        playersInvitedAdapter.toggleMatchCanceledOrFinished(matchAlreadyFinishedOrCanceled)
    }

    companion object {
        /**
         * Sets an empty argument Bundle; the organizer and finished flags come from the setters,
         * not from arguments.
         */
        fun newInstance(): MatchPlayersFragment {
            val fragment = MatchPlayersFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

}
