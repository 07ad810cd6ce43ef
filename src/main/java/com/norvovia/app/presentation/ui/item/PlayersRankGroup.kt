/*
 * A FastAdapter list row that shows one player's ranking entry: the main name line, a second line,
 * the 1-based rank, the profile header, and a score whose format depends on filterType. Each
 * ViewHolder looks up its views once, when it is built, and bindView fills them from player on
 * every bind. The nested click hook attaches only to the profile header and opens
 * DetailProfileActivity with the player's userId. The rank comes from the holder's adapter
 * position at bind time, not from player data.
 */
package com.norvovia.app.presentation.ui.item

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.ProfileHeader
import com.norvovia.app.data.model.PlayersResultItem
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.fastadapter.listeners.ClickEventHook

import org.jetbrains.anko.startActivity

class PlayersRankGroup(private val context: Context?, val player: PlayersResultItem?, val filterType:String):
        AbstractItem<PlayersRankGroup, PlayersRankGroup.ViewHolder>() {


    override fun getType(): Int = R.id.list_item_players_rank_group_id

    override fun getLayoutRes(): Int = R.layout.list_item_match_result

    /**
     * With a null player nothing is written, so a reused holder keeps whatever texts it showed
     * before.
     */
    override fun bindView(holder: ViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        if (player != null) {
            // When a nickname exists it becomes the main line and the shortened full name (or an
            // em dash) goes underneath. Otherwise the shortened full name moves up to the main
            // line and the playersManual string fills the second line.
            if (!player?.nickname.isNullOrEmpty()) {
                holder.playerNickname?.text = player?.nickname
                holder.playerName?.text = if (player?.fullName.isNullOrEmpty()) "—" else AppConstants.getFirstAndSecondName(player?.fullName)
            } else {
                if (player?.fullName.isNullOrEmpty()) holder.playerNickname?.text = "—"
                else holder.playerNickname?.text = AppConstants.getFirstAndSecondName(player?.fullName)
                holder.playerName?.text = context?.getString(R.string.playersManual)
            }
            // adapterPosition is zero-based, so the first row shows "1º"; the header gets the same
            // 1-based number.
            holder.position?.text = "${holder.adapterPosition+1}º"
            holder.profileHeader?.addProfileImage(player?.pictureHash, player?.userId, player?.fullName, player?.pictureFile)
            holder.profileHeader?.addPosition(AppConstants.translatePositionToShow(player?.position, context))
            holder.profileHeader?.setPlayerPosition(holder.adapterPosition + 1)

            // These filters show the value as it is; any other filter shows it truncated to a whole number
            when(filterType){
                "ASC" -> {
                    holder.value.text = player?.points.toString()
                }

                "ASA" -> {
                    holder.value.text = player?.points.toString()
                }

                "AGO" -> {
                    holder.value.text = player?.points.toString()
                }

                "AAS" -> {
                    holder.value.text = player?.points.toString()
                }

                else ->  {
                    holder.value.text = player?.points?.toInt().toString()
                }
            }
        }
    }

    override fun getViewHolder(v: View) = ViewHolder(v)

    /**
     * findViewById runs once per holder, and each view is stored in a non-null property, so the
     * inflated layout must contain all five ids or the constructor throws.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val profileHeader: ProfileHeader = view.findViewById<ProfileHeader>(R.id.profileHeader)
        val playerNickname: TextView = view.findViewById<AppCompatTextView>(R.id.playerNickname)
        val playerName: TextView = view.findViewById<AppCompatTextView>(R.id.playerName)
        val value: TextView = view.findViewById<AppCompatTextView>(R.id.value)
        val position: TextView = view.findViewById<AppCompatTextView>(R.id.position)
    }

    /**
     * onBind returns the profile header only for this item's ViewHolder; for any other holder it
     * returns null and no click listener is attached.
     */
    class MatchPlayersInvitedEvent(private val context: Context?) : ClickEventHook<PlayersRankGroup>() {
        override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<PlayersRankGroup>, item: PlayersRankGroup) {
            // A null player passes a null userId as the extra; a null context skips navigation.
            context?.startActivity<DetailProfileActivity>("com.norvovia.app.Utils.PROFILE_ID" to item.player?.userId)
        }

        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ViewHolder) {
                viewHolder.profileHeader
            } else {
                null
            }
        }
    }
}
