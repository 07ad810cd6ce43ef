/*
 * Renders a match's players as RecyclerView rows. Each row shows names, a profile header with a
 * team marker, a paid checkbox and organizer buttons. Callers load rows with setList and switch
 * display modes with the toggle methods, and every public mutator calls notifyDataSetChanged so
 * all rows rebind. At bind time, change-team mode overrides the paid and settings controls;
 * otherwise showPaidFlag, isOrganizer and matchCanceledOrFinished decide them. Paid edits and
 * button taps leave through playerAdapterListener, and null entries render as empty placeholder
 * rows.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.common.ui.widgets.ProfileHeader
import com.norvovia.app.data.store.remote.dto.matchdetail.PlayersItem
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity

class PlayersConfirmedAdapter(private val context: Context,
                              private val playerAdapterListener: PlayerAdapterListener,
                              private val showPaidFlag: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Entries may be null; a null entry is bound as an empty-state row rather than skipped.
     */
    private var list: ArrayList<PlayersItem?> = ArrayList()
    private var isOrganizer: Boolean = false
    /**
     * While true, every non-null row shows switchTeam and hides the paid and settings controls,
     * whatever isOrganizer is.
     */
    private var showChangeTeamButton: Boolean = false
    private var matchCanceledOrFinished: Boolean = false

    /**
     * Team codes matched against item.team when binding; "Z" selects TEAM_BANCO and any other
     * value clears the marker.
     */
    private val teamA: String = "A"
    private val teamB: String = "B"
    private val teamC: String = "C"
    private val teamD: String = "D"
    private val teamE: String = "E"
    private val teamF: String = "F"
    private val teamBench: String = "Z"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PlayerViewHolder(parent.inflate(R.layout.list_item_match_players))
    }

    fun clearList() {
        list.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) = bindItemViewHolder(viewHolder, list[position])

    /**
     * The incoming list is copied into a new ArrayList, so adding or removing entries in the
     * caller's list does not change rows. isOrganizer is set in the same call so only one rebind
     * happens.
     */
    fun setList(setListNotification: List<PlayersItem?>, isOrganizer: Boolean) {
        this.list = ArrayList(setListNotification)
        this.isOrganizer = isOrganizer
        notifyDataSetChanged()
    }

    /**
     * This flips the flag rather than setting it, so callers must track the current mode; two
     * calls restore the original view.
     */
    fun toggleChangeTeamLayout() {
        this.showChangeTeamButton = !this.showChangeTeamButton
        notifyDataSetChanged()
    }

    fun toggleMatchCanceledOrFinished(matchCanceledOrFinished: Boolean){
        this.matchCanceledOrFinished = matchCanceledOrFinished
        notifyDataSetChanged()
    }

    fun toogleOrganizerActions(isOrganizer: Boolean){
        this.isOrganizer = isOrganizer
        notifyDataSetChanged()
    }

    /**
     * Holders are recycled, so each branch must set every visual property and listener that
     * another branch may have changed.
     */
    private fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder?, item: PlayersItem?) {
        val c = viewHolder as PlayerViewHolder

        if (item != null) {
            c.emptyState?.visibility = View.GONE
            c.profileHeader?.visibility = View.VISIBLE
            // A manual player's trimmed full name goes in the nickname slot, and the name slot
            // shows the manual-player label.
            if (item.isManual != null && item.isManual!!) {
                if (!item.fullName.isNullOrEmpty()) {
                    c.playerNickname?.text = AppConstants.getFirstAndSecondName(item.fullName)
                } else {
                    c.playerNickname?.text = "—"
                }
                c.playerName?.text = context.getString(R.string.playersManual)
            } else {
                if (item.nickname.isNullOrEmpty()) {
                    c.playerNickname?.text = "—"
                } else {
                    c.playerNickname?.text = item.nickname
                }
                // For example, a non-empty fullName with isManager true becomes the
                // getFirstAndSecondName result, then " • ", then the admin label in upper case. An
                // empty fullName gives "— • " plus that label.
                var fullNameToShow = "—"

                if (!item.fullName.isNullOrEmpty()){
                    fullNameToShow = AppConstants.getFirstAndSecondName(item.fullName)
                }

                if (item.isManager != null) {
                    if(item.isManager!!) {
                        fullNameToShow = fullNameToShow + " \u2022 " + context.getString(R.string.playersAdminLabel).toUpperCase()
                    }
                }

                c.playerName?.text = fullNameToShow
            }

            c.profileHeader?.addProfileImage(item.pictureHash, item.userId, item.fullName, item.pictureFile)
            c.profileHeader?.addPosition(AppConstants.translatePositionToShow(item.position, context))
            // Header, name and nickname open the same profile screen, passing item.userId under
            // the same extra key.
            c.profileHeader?.setOnClickListener {
                val goToProfileDetail = Intent(context, DetailProfileActivity::class.java)
                goToProfileDetail.putExtra("com.norvovia.app.Utils.PROFILE_ID", item.userId)
                context.startActivity(goToProfileDetail)
            }

            c.playerName?.setOnClickListener {
                val goToProfileDetail = Intent(context, DetailProfileActivity::class.java)
                goToProfileDetail.putExtra("com.norvovia.app.Utils.PROFILE_ID", item.userId)
                context.startActivity(goToProfileDetail)
            }

            c.playerNickname?.setOnClickListener {
                val goToProfileDetail = Intent(context, DetailProfileActivity::class.java)
                goToProfileDetail.putExtra("com.norvovia.app.Utils.PROFILE_ID", item.userId)
                context.startActivity(goToProfileDetail)
            }

            // Change-team mode hides the paid flag entirely and leaves settings invisible and
            // unclickable.
            if(showChangeTeamButton) {
                c.paidStatus?.visibility = View.GONE
                c.openSettings?.visibility = View.INVISIBLE
                c.openSettings?.isClickable = false
                c.switchTeam?.visibility = View.VISIBLE
            } else {
                if(showPaidFlag) {
                    c.paidStatus?.visibility = View.VISIBLE
                    // drop the listener of a recycled holder before restoring the state
                    c.paidStatus?.setOnCheckedChangeListener(null)
                    // The state is restored while no checked-change listener is attached, so
                    // rebinding never reports a paid change.
                    c.paidStatus?.isChecked = item.isPaid == true

                    if (isOrganizer) {
                        // For a group member the organizer gets a dimmed checkbox. A tap shows a
                        // toast built from the first word of fullName, then toggle() reverts the
                        // check the tap caused. Because the checked-change listener was cleared
                        // above, onPaidChanged is not called.
                        val inGroup: Boolean = item.inGroup != null && item.inGroup!!
                        if (inGroup) {
                            c.paidStatus?.alpha = .5f
                            c.paidStatus?.setOnClickListener {
                                val s = String.format(context.getString(R.string.playerPaingInGroup), item.fullName!!.split(" ")[0])
                                val toast = Toast.makeText(context, s, Toast.LENGTH_SHORT)
                                toast.show()
                                c.paidStatus?.toggle()
                            }

                        } else {
                            c.paidStatus?.alpha = 1.0f
                            c.paidStatus?.isEnabled = true
                            c.paidStatus?.setOnClickListener(null)
                            c.paidStatus?.isClickable = true

                            // Attached only after isChecked is set. It writes the new value back
                            // to the item, so a later rebind shows what the organizer chose before
                            // the listener reports it.
                            c.paidStatus?.setOnCheckedChangeListener { _, isChecked ->
                                item.isPaid = isChecked
                                playerAdapterListener.onPaidChanged(isChecked, item.userId!!)
                            }
                        }
                    } else {
                        // Non-organizers can see the paid state but cannot change it.
                        c.paidStatus?.alpha = .5f
                        c.paidStatus?.isEnabled = false
                        c.paidStatus?.isClickable = false
                    }
                } else {
                    c.paidStatus?.visibility = View.GONE
                }

                // Settings is only usable by an organizer of a match that is neither canceled nor
                // finished. When hidden it becomes INVISIBLE, which keeps its layout space, while
                // switchTeam is always GONE outside change-team mode.
                if(isOrganizer) {
                    if(!matchCanceledOrFinished){
                        c.openSettings?.visibility = View.VISIBLE
                        c.openSettings?.isClickable = true
                        c.switchTeam?.visibility = View.GONE
                    } else {
                        //case on organizer but match canceled or finished
                        c.switchTeam?.visibility = View.GONE
                        c.openSettings?.visibility = View.INVISIBLE
                        c.openSettings?.isClickable = false
                    }
                } else { //case on not organizer
                    c.switchTeam?.visibility = View.GONE
                    c.openSettings?.visibility = View.INVISIBLE
                    c.openSettings?.isClickable = false
                }

            }



            // Both listeners are set on every bind with the current item, so a recycled row never
            // reports the player it showed before.
            c.openSettings?.setOnClickListener {
                playerAdapterListener.onConfigClicked(item)
            }

            c.switchTeam?.setOnClickListener {
                playerAdapterListener.onChangeTeamClicked(item)
            }

            // A null or unrecognised team code falls to else and clears the team marker.
            when (item.team) {
                teamA -> {
                    c.profileHeader?.setTeam(ProfileHeader.availableTeams.TEAM_A)
                }
                teamB -> {
                    c.profileHeader?.setTeam(ProfileHeader.availableTeams.TEAM_B)
                }
                teamC -> {
                    c.profileHeader?.setTeam(ProfileHeader.availableTeams.TEAM_C)
                }
                teamD -> {
                    c.profileHeader?.setTeam(ProfileHeader.availableTeams.TEAM_D)
                }
                teamE -> {
                    c.profileHeader?.setTeam(ProfileHeader.availableTeams.TEAM_E)
                }
                teamF -> {
                    c.profileHeader?.setTeam(ProfileHeader.availableTeams.TEAM_F)
                }
                teamBench -> {
                    c.profileHeader?.setTeam(ProfileHeader.availableTeams.TEAM_BANCO)
                }
                else -> {
                    c.profileHeader?.setTeam(null)
                }
            }
        } else {
            // A null item shows only the empty state and clears what the row showed when it was
            // last bound.
            c.emptyState?.visibility = View.VISIBLE
            // Texts, listeners, team marker and control visibility are reset here because the
            // holder may have shown a player when it was last bound.
            c.playerName?.text = ""
            c.playerNickname?.text = ""
            c.playerName?.setOnClickListener(null)
            c.playerNickname?.setOnClickListener(null)
            c.profileHeader?.setOnClickListener(null)
            c.profileHeader?.setTeam(null)
            c.profileHeader?.visibility = View.INVISIBLE
            c.paidStatus?.setOnCheckedChangeListener(null)
            c.paidStatus?.setOnClickListener(null)
            c.paidStatus?.visibility = View.GONE
            c.openSettings?.setOnClickListener(null)
            c.openSettings?.visibility = View.INVISIBLE
            c.openSettings?.isClickable = false
            c.switchTeam?.setOnClickListener(null)
            c.switchTeam?.visibility = View.GONE
        }
    }

}
