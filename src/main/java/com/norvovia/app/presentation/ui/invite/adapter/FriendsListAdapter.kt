/*
 * Shows friends as invite rows that can be ticked. Tapping a row that is not already invited flips
 * the item's isSelected flag, swaps the check icon in place and passes the item to the listener.
 * setList replaces the whole backing list and redraws it. removeSelected clears a selection by
 * user ID or by position. The list is typed as Any, but every read casts its entries to
 * FriendsItem, so only FriendsItem lists may be given. Selection state lives on the items
 * themselves, so any caller holding the same list sees the toggles.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.norvovia.app.R
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.common.ui.widgets.ProfileHeader
import com.norvovia.app.data.store.remote.dto.invite.FriendsItem

class FriendsListAdapter(private val context: Context, private val friendsListAdapterListener: FriendsListAdapterListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only ever replaced, never changed in place; starts empty so getItemCount is 0 before
     * setList.
     */
    private var list: List<Any> = listOf()

    override fun getItemCount(): Int = list.size

    fun clearList() {
        list = listOf()
        notifyDataSetChanged()
    }

    /**
     * Returns the same list cast, not a copy, so the isSelected flags reflect every tap so far.
     */
    fun getUpdatedList(): List<FriendsItem> {
        return list as List<FriendsItem>
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(
            viewHolder,
            list[position] as FriendsItem
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FriendsListViewHolder(parent.inflate(R.layout.list_item_invite_search_players))
            .apply {
                itemView.setOnClickListener {
                    // The holder has no position while its row is being removed or laid out, and
                    // indexing with -1 would throw.
                    if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    with(list[adapterPosition] as FriendsItem) {
                        // Already-invited rows ignore taps: their selection never changes and the
                        // listener is not called.
                        if (!alreadyInvited) {
                            (list[adapterPosition] as FriendsItem).isSelected =
                                !(list[adapterPosition] as FriendsItem).isSelected

                            // The icon is set directly here rather than through a notify call, so
                            // the tap does not rebind the row.
                            if ((list[adapterPosition] as FriendsItem).isSelected) {
                                checked?.setBackgroundResource(R.drawable.ic_invite_check_on)
                            } else {
                                checked?.setBackgroundResource(R.drawable.ic_invite_check_off)
                            }

                            friendsListAdapterListener.onItemListClick(list[adapterPosition] as FriendsItem)
                        }
                    }
                }
            }
    }

    private fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, item: FriendsItem) {
        with (viewHolder as FriendsListViewHolder) {
            // Invited rows swap the check icon for the invited label; the else branch restores
            // both, because recycled holders may keep the other state.
            if (item.alreadyInvited) {
                checked?.visibility = View.GONE
                playerAlreadyInvited?.visibility = View.VISIBLE
            } else {
                if (!item.alreadyInvited) {
                    checked?.visibility = View.VISIBLE
                    playerAlreadyInvited?.visibility = View.GONE

                    if (item.isSelected) {
                        checked?.setBackgroundResource(R.drawable.ic_invite_check_on)
                    } else {
                        checked?.setBackgroundResource(R.drawable.ic_invite_check_off)
                    }
                }
            }

            profileHeader?.setTeam(ProfileHeader.availableTeams.BLACK_BACKGROUND)

            // Null names are blanked rather than skipped, so a recycled row never shows the
            // previous friend's text.
            if (item.fullName != null) {
                playerName?.text = item.fullName
            } else {
                playerName?.text = ""
            }
            if (item.nickname != null) {
                playerNickname?.text = item.nickname
            } else {
                playerNickname?.text = ""
            }
            if (item.position != null) {
                profileHeader?.addPosition(item.position)
            }

            profileHeader?.addProfileImage(item.pictureHash, item.userID, item.fullName, item.pictureFile)
        }
    }

    fun setList(setListNotification: List<Any>) {
        this.list = setListNotification
        notifyDataSetChanged()
    }

    fun removeSelected(userID: String) {
        // Stops at the first match, so for duplicate user IDs only the earliest item is cleared;
        // no match leaves everything unchanged.
        list.forEachIndexed { index, any ->
            if ((any as FriendsItem).userID == userID) {
                removeSelected(index)
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * The position must be within the list, or the index throws.
     */
    fun removeSelected(position: Int) {
        (list[position] as FriendsItem).isSelected = false
        notifyItemChanged(position)
    }
}
