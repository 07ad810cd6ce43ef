/*
 * Shows players with their match statistics in a RecyclerView, one row per StaticPlayersItem.
 * setList replaces the list and the match status together and redraws every row.
 * onCreateViewHolder inflates each row and wires its click to the listener. onBindViewHolder fills
 * names, picture, position, statistics and ranking mark. Rows take one of three looks: no-show
 * players are faded on a red header, while the rest depend on matchStatus.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.common.ui.widgets.ProfileHeader
import com.norvovia.app.data.store.remote.dto.matchdetail.StaticPlayersItem

class StatisticPlayersAdapter(private val context: Context,
                              private val statisticPlayerAdapterListener: StatisticPlayerAdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing rows; setList copies the given list, so later changes to the caller's list do not
     * reach the adapter.
     */
    private var list = ArrayList<StaticPlayersItem>()

    /**
     * Status from the last setList call, read on every bind; starts at 0, may be null, and only 50
     * changes the styling.
     */
    private var matchStatus: Int? = 0

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(viewHolder, this.list[position])
    }

    private fun bindItemViewHolder(holder: RecyclerView.ViewHolder,
                                   item: StaticPlayersItem?) {
            // The cast holds because onCreateViewHolder only builds StatisticPlayerViewHolder
            // rows; any other holder type would throw ClassCastException here.
            holder as StatisticPlayerViewHolder

            item?.let {
                //STATISTIC PLAYER
                //NICKNAME
                if (!item.nickname.isNullOrEmpty()) {
                    holder.playerNickname?.text = item.nickname
                } else {
                    // Without a nickname the full name is used, and with neither an em dash, so
                    // the nickname line is never blank.
                    holder.playerNickname?.text = if (!item.fullName.isNullOrEmpty()) item.fullName else "\u2014"
                }
                //FULL NAME
                if (item.isManual) {
                    holder.playerName?.text = context.getString(R.string.invitePlayerManualPlayer)
                } else {
                    // An empty or null full name shows an em dash; otherwise the name is passed
                    // through AppConstants.getFirstAndSecondName.
                    val fullName = if (item.fullName.isNullOrEmpty())
                        "\u2014"
                    else
                        AppConstants.getFirstAndSecondName(item.fullName)
                    holder.playerName?.text = fullName
                }

                //PROFILE PICTURE
                holder.profileHeader?.addProfileImage(item.pictureHash,
                        item.id,
                        item.nickname,
                        item.pictureFile)

                holder.profileHeader?.addPosition(
                        AppConstants.translatePositionToShow(
                                position = item.position,
                                context = context
                        )
                )

                //AVAILABLE ACTIONS
                if (item.isNoShow) {
                    // A no-show player shows dashes for all three values, the ranking mark off and
                    // the red header, whatever numbers the item holds.
                    holder.goalValue?.text = "-"
                    holder.assistValue?.text = "-"
                    holder.defValue?.text= "-"
                    holder.rankingRadio?.setImageResource(R.drawable.ic_statistic_radio_off)
                    holder.profileHeader?.setTeam(ProfileHeader.availableTeams.RED_BACKGROUND)

                    // Every branch sets every alpha because rows are recycled; leaving one out
                    // would let a faded row pass its look to the next player bound into it.
                    holder.goalValue?.alpha = 0.12f
                    holder.assistValue?.alpha = 0.12f
                    holder.defValue?.alpha = 0.12f
                    holder.rankingRadio?.alpha = 0.12f
                    holder.playerName?.alpha = 0.3f
                    holder.playerNickname?.alpha = 0.3f
                    holder.profileHeader?.alpha = 0.5f
                } else {
                    // A missing statistic shows a dash and a stored one its number, so 0 goals
                    // appear as 0, not as a dash.
                    item.goals?.let {
                        holder.goalValue?.text = it.toString()
                    } ?: run {
                        holder.goalValue?.text = "-"
                    }
                    item.assists?.let {
                        holder.assistValue?.text = it.toString()
                    } ?: run {
                        holder.assistValue?.text = "-"
                    }
                    item.saves?.let {
                        holder.defValue?.text = it.toString()
                    } ?: run {
                        holder.defValue?.text = "-"
                    }
                    // The ranking mark is on only when filledTheRanking is true; false and null
                    // both show it off.
                    item.filledTheRanking?.let {
                        if (it) {
                            holder.rankingRadio?.setImageResource(R.drawable.ic_statistic_radio_on)
                        } else {
                            holder.rankingRadio?.setImageResource(R.drawable.ic_statistic_radio_off)
                        }
                    } ?: run {
                        holder.rankingRadio?.setImageResource(R.drawable.ic_statistic_radio_off)
                    }

                    holder.profileHeader?.setTeam(ProfileHeader.availableTeams.TEAM_A)

                    // Match status 50: statistics are shown dimmed
                    if (matchStatus == 50) {
                        holder.goalValue?.alpha = 0.12f
                        holder.assistValue?.alpha = 0.12f
                        holder.defValue?.alpha = 0.12f
                        holder.rankingRadio?.alpha = 0.12f
                        holder.playerName?.alpha = 0.3f
                        holder.playerNickname?.alpha = 0.3f
                        holder.profileHeader?.alpha = 1f
                    } else {
                        holder.goalValue?.alpha = 1f
                        holder.assistValue?.alpha = 1f
                        holder.defValue?.alpha = 1f
                        // The ranking mark is drawn at 0.3 even here, so in no branch is it fully
                        // opaque.
                        holder.rankingRadio?.alpha = 0.3f
                        holder.playerName?.alpha = 1f
                        holder.playerNickname?.alpha = 1f
                        holder.profileHeader?.alpha = 1f
                    }
                }
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder = StatisticPlayerViewHolder(parent.inflate(R.layout.list_item_statistic_players))
            viewHolder.itemView.setOnClickListener {
                // adapterPosition is -1 while the row is being removed or not yet laid out;
                // getOrNull turns that, or a stale index, into null, so the click is ignored.
                list.getOrNull(viewHolder.adapterPosition)?.let {
                    statisticPlayerAdapterListener.onPlayerClickListener(it)
                }

            }
            return viewHolder
    }

    fun setList(
        setListNotification: List<StaticPlayersItem>,
        matchStatus: Int?
    ) {
        // Status and list change together, followed by a full redraw, because a new status
        // restyles every row, not just changed ones.
        this.matchStatus = matchStatus
        list = ArrayList(setListNotification)
        notifyDataSetChanged()
    }
}
