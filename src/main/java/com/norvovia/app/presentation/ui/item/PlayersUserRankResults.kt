/*
 * A FastAdapter row that shows a player's match result on a ProfileCardNew card. bindView fills
 * the name, position and level, sets the highlight from the ranking position plus a score, picks a
 * podium style from the rank, and loads the picture. resultType decides which score field is used.
 * The nested click hook listens on the card and opens DetailProfileActivity with the player's
 * userId, skipping the call when no userId is available.
 */
package com.norvovia.app.presentation.ui.item

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.ProfileCardNew
import com.norvovia.app.data.model.PlayersResultItem
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.fastadapter.listeners.ClickEventHook

import org.jetbrains.anko.startActivity

/**
 * resultType is only compared with "SC"; null or any other value takes the points branch.
 */
class PlayersUserRankResults(private val context: Context?, val player: PlayersResultItem?,
                             private val resultType:String?):
        AbstractItem<PlayersUserRankResults, PlayersUserRankResults.ViewHolder>() {


    override fun getType(): Int = R.id.list_item_match_players_result_complete_id

    override fun getLayoutRes(): Int = R.layout.list_item_players_match_result

    override fun bindView(holder: ViewHolder, payloads: List<Any>?) {

        super.bindView(holder, payloads)

        holder.profileCard.addFullName(player?.fullName)
        holder.profileCard.addPosition(AppConstants.translatePositionToShow(player?.position, context))
        holder.profileCard.addLevel(player?.level.toString())

        // "SC" shows pointsDecimal unchanged; any other resultType passes points converted with
        // toInt(), which drops any fraction, and a null points value stays null.
        if (resultType == "SC"){
            holder.profileCard.setHighlight(player?.rankingPosition, player?.pointsDecimal)
        } else {
            holder.profileCard.setHighlight(player?.rankingPosition, player?.points?.toInt())
        }

        // Ranks 1, 2 and 3 get GOLD, SILVER and BRONZE; any other rank, including null, gets NONE.
        // The mode is set on every bind, so a reused card loses an earlier podium style.
        when(player?.rankingPosition){
            1 -> holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.GOLD)
            2 -> holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.SILVER)
            3 -> holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.BRONZE)
            else -> holder.profileCard.setPodiumPosition(ProfileCardNew.CardMode.NONE)
        }

        holder.profileCard.addProfileImage(player?.pictureHash, player?.userId, player?.fullName, player?.pictureFile)

    }

    override fun getViewHolder(v: View) = ViewHolder(v)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val profileCard: ProfileCardNew = view.findViewById<ProfileCardNew>(R.id.profileCard)
    }

    class MatchPlayersInvitedEvent(private val context: Context?) : ClickEventHook<PlayersUserRankResults>() {
        override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<PlayersUserRankResults>, item: PlayersUserRankResults) {
            // A null player, userId or context skips navigation.
            val userId = item.player?.userId ?: return
            context?.startActivity<DetailProfileActivity>("com.norvovia.app.Utils.PROFILE_ID" to userId)
        }

        /**
         * The listener goes only on the card of this item's ViewHolder; any other holder returns
         * null and gets no hook.
         */
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ViewHolder) {
                viewHolder.profileCard
            } else {
                null
            }
        }
    }
}
