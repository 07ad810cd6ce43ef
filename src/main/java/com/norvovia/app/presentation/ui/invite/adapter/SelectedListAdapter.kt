/*
 * Shows the players currently chosen for an invite as a row of avatars with names. Players are
 * added with addNewItemToList and removed by user id, by position, or by tapping their avatar. A
 * tap first reports the removed user id to the listener, then removes the row, and reports
 * separately when no players are left.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.data.store.remote.dto.invite.FriendsItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

class SelectedListAdapter(
    private val context: Context,
    private val selectedListAdapterListener: SelectedListAdapterListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Public and mutable, so code that changes it directly must notify the adapter itself.
     */
    var selectedPlayersList: ArrayList<FriendsItem> = ArrayList()

    override fun getItemCount() = selectedPlayersList.size
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = selectedPlayersList[position]
        bindItemViewHolder(viewHolder, item)
    }

    fun addNewItemToList(item: FriendsItem) {
        selectedPlayersList.add(item)
        // After the add, itemCount - 1 is the new item's index. A list of 2 grows to 3, so index 2
        // is announced.
        notifyItemInserted(itemCount - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The click listener is set once per holder and reads adapterPosition when the tap
        // happens, so it stays correct after other rows are inserted or removed.
        val holder = SelectedListViewHolder(inflate(parent, R.layout.list_item_invite_select_players))

        // Tapping the avatar removes the player from the selection
        holder.playerImage?.setOnClickListener {
            // NO_POSITION means the row has no current position in the adapter, so the tap is
            // ignored.
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // The user id is read before the removal because after the removal that index holds a
            // different player or none.
            selectedListAdapterListener.userRemovedCallBack(selectedPlayersList[holder.adapterPosition].userID)
            removeItemToList(holder.adapterPosition)
            if (itemCount == 0)
                selectedListAdapterListener.emptySelectedListCallBack()
        }
        return holder
    }

    private fun bindItemViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        item: FriendsItem
    ) {
        val holder = viewHolder as SelectedListViewHolder

        // The name falls back from nickname to full name to "--".
        val noNickname = item.nickname.isNullOrEmpty()
        if (!noNickname) {
            holder.playerName?.text = item.nickname
        } else {
            val noFullName = item.fullName.isNullOrEmpty()
            if (!noFullName) {
                holder.playerName?.text = item.fullName
            } else {
                holder.playerName?.text = "--"
            }
        }
        // A picture file takes priority: the manual avatar is shown and the initial view is
        // hidden.
        if (item.pictureFile != null) {
            holder.playerImage?.setImageDrawable(AppConstants.getManualUserAvatar(context, item.pictureFile))
            holder.initial?.visibility = View.GONE
        } else {
            // With no picture hash, user id or nickname, the image is cleared and no load is
            // started.
            if (item.pictureHash == null && item.userID == null && item.nickname == null) {
                holder.playerImage?.setImageResource(0)
            } else {
                // Initials from the nickname show at once; the remote photo is only requested when
                // the hash is not blank.
                AppConstants.setImageInitials(holder.playerImage, holder.initial, item.nickname)
                item.pictureHash?.let { pictureHash ->
                    if (!pictureHash.trim().isEmpty()) {
                        Glide.with(context)
                            .asBitmap()
                            .load(AppConstants.generateProfileURL(context, item.userID))
                            .apply(RequestOptions().signature(ObjectKey(pictureHash)))
                            .into(AppConstants.generateSimpleTarget(holder.playerImage, holder.initial, item.nickname))
                    }
                }
            }
        }
    }

    /**
     * Scans the list in order and returns the first index whose user id matches, or null when none
     * does.
     */
    private fun getItemPosition(userID: String): Int? {
        selectedPlayersList.forEachIndexed { index, item ->
            condition@ if (item.userID == userID) {
                return index
            }
        }
        return null
    }

    /**
     * Does nothing when the user id is not in the list.
     */
    fun removeItemToList(userID: String) {
        val position = getItemPosition(userID)
        position?.let { safePosition ->
            notifyItemRemoved(safePosition)
            selectedPlayersList.removeAt(safePosition)
        }
    }

    /**
     * Does nothing when the position is null.
     */
    fun removeItemToList(position: Int?) {
        position?.let { safePosition ->
            notifyItemRemoved(safePosition)
            selectedPlayersList.removeAt(safePosition)
        }
    }

    fun clearAndNotify() {
        selectedPlayersList.clear()
        notifyDataSetChanged()
    }
}
