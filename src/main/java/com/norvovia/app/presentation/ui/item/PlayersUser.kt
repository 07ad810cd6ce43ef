/*
 * A FastAdapter row that shows a lineup player as a ProfileCardNew card with name, translated
 * position, level and picture. bindView hides the card's "see all" label on every bind and then
 * fills the card from player. The nested click hook listens on the card and opens
 * DetailProfileActivity with the player's userId.
 */
package com.norvovia.app.presentation.ui.item

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.ProfileCardNew
import com.norvovia.app.data.model.MatchPlayersModel
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.fastadapter.listeners.ClickEventHook

import org.jetbrains.anko.startActivity

class PlayersUser(private val context: Context?, val player: MatchPlayersModel?):
        AbstractItem<PlayersUser, PlayersUser.ViewHolder>() {


    override fun getType(): Int = R.id.list_item_players_user_id

    override fun getLayoutRes(): Int = R.layout.list_item_player_lineup

    /**
     * Every field is passed even when player is null; the level then reaches the card as the text
     * "null".
     */
    override fun bindView(holder: ViewHolder, payloads: List<Any>?) {

        super.bindView(holder, payloads)
        // The label is hidden again on each bind, so a reused card never keeps it visible.
        holder.profileCard.showSeeAllLabel(false)

        holder.profileCard.addFullName(player?.fullName)
        holder.profileCard.addPosition(AppConstants.translatePositionToShow(player?.position, context))
        holder.profileCard.addLevel(player?.level.toString())
        holder.profileCard.addProfileImage(player?.pictureHash, player?.userId, player?.fullName, player?.pictureFile)
    }

    override fun getViewHolder(v: View) = ViewHolder(v)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val profileCard: ProfileCardNew = view.findViewById<ProfileCardNew>(R.id.profileCard)

    }

    class MatchPlayersInvitedEvent(private val context: Context?) : ClickEventHook<PlayersUser>() {
        override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<PlayersUser>, item: PlayersUser) {
            // A null player or userId at click time means no navigation. A null context means no
            // navigation.
            val userId = item.player?.userId ?: return
            context?.startActivity<DetailProfileActivity>("com.norvovia.app.Utils.PROFILE_ID" to userId)
        }

        /**
         * Only this item's ViewHolder gets a listener, on its card; any other holder type gets
         * null and no hook.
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
