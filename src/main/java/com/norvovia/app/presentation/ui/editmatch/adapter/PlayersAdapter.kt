/*
 * Shows a filterable list of players, each with an organizer flag that can be toggled. setList
 * stores two copies of the data: list feeds the RecyclerView, and backupList keeps the full set so
 * filterList and clearFilter can rebuild list from it. Both lists hold the same item objects, so a
 * selection toggled by a click is stored on the item and survives filtering. A click reports the
 * user ID to the listener, then flips the item's selected state and its icon in place.
 */
package com.norvovia.app.presentation.ui.editmatch.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.common.ui.widgets.ProfileHeader
import com.norvovia.app.data.store.remote.dto.matchdetail.AdminPlayersItem
import com.norvovia.app.presentation.ui.invite.adapter.PlayersListAdapterListener
import com.norvovia.app.presentation.ui.invite.adapter.PlayersListViewHolder

class PlayersAdapter(private val context: Context, private val playersListAdapterListener: PlayersListAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows currently shown; setList, filterList and clearFilter replace or refill it.
     */
    private var list: ArrayList<AdminPlayersItem?> = ArrayList()
    /**
     * Unfiltered source set; only setList replaces it.
     */
    private var backupList: ArrayList<AdminPlayersItem?> = ArrayList()


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(viewHolder, list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = PlayersListViewHolder(parent.inflate(R.layout.list_item_match_organizers))

        viewHolder.itemView.setOnClickListener {
            // adapterPosition is -1 when the holder has no bound position, and getOrNull turns
            // that or any stale index into null, so the click is ignored.
            val pos = viewHolder.adapterPosition
            val item = list.getOrNull(pos) ?: return@setOnClickListener

            playersListAdapterListener.onImageClick(item.userID!!)

            // The icon is changed directly below instead of through a notify call, and
            // bindItemViewHolder reads the same flag, so a rebound row shows the same state.
            item.selected = !item.selected

            viewHolder.organizerFlag?.let {
                if (item.selected) {
                    it.setImageResource(R.drawable.ic_addorganizer_on)
                } else {
                    it.setImageResource(R.drawable.ic_addorganizer_off)
                }
            }

        }

        return viewHolder
    }

    private fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, item: AdminPlayersItem?) {
        val itemListHolder = viewHolder as PlayersListViewHolder

        item?.let { it ->

            if (!it.nickname.isNullOrEmpty()) {
                itemListHolder.playerNickname?.text = it.nickname
            } else {
                itemListHolder.playerNickname?.text = "—"
            }

            // A missing full name or nickname shows a dash, matching the nickname fallback above.
            val finalName = if (!it.fullName.isNullOrEmpty()) AppConstants.getFirstAndSecondName(it.fullName) else "—"

            if (item.selected) {
                itemListHolder.organizerFlag?.let {
                    it.setImageResource(R.drawable.ic_addorganizer_on)
                }
            } else {
                itemListHolder.organizerFlag?.let {
                    it.setImageResource(R.drawable.ic_addorganizer_off)
                }
            }

            itemListHolder.playerName?.text = finalName

            itemListHolder.profileHeader?.addProfileImage(
                picHash = it.pictureHash,
                id = it.userID,
                name = it.nickname,
                imageDefaultName = it.pictureFile
            )

            itemListHolder.profileHeader?.addPosition(
                AppConstants.translatePositionToShow(
                    it.position,
                    context
                )
            )

            itemListHolder.profileHeader?.setTeam(ProfileHeader.availableTeams.BLACK_BACKGROUND)


        }
    }

    /**
     * Rebuilds list as a new copy of backupList, so a later filterList clearing list cannot empty
     * the backup.
     */
    fun clearFilter() {
        list.clear()
        list = ArrayList(backupList)
        notifyDataSetChanged()
    }

    /**
     * Case-insensitive substring match on full name or nickname, keeping backupList's order. For
     * the filter "an", an item with full name "Ana Souza" and nickname "Tank" passes both checks
     * but is added once because of the contains guard. Items whose names are both null or empty
     * never match, even for an empty filter.
     */
    fun filterList(filter: String) {
        // Clearing list leaves backupList intact because setList and clearFilter give each field
        // its own ArrayList.
        list.clear()

        for (item in backupList) {
            if (item == null) continue
            item.fullName?.takeIf { it.isNotEmpty() }?.let {
                if (it.toLowerCase().contains(filter.toLowerCase()) && !list.contains(item)) {
                    list.add(item)
                }
            }
            item.nickname?.takeIf { it.isNotEmpty() }?.let {
                if (it.toLowerCase().contains(filter.toLowerCase()) && !list.contains(item)) {
                    list.add(item)
                }
            }
        }

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

    /**
     * Each field gets its own ArrayList copy of the input, so later filtering does not change the
     * caller's list or the backup.
     */
    fun setList(setListNotification: List<AdminPlayersItem>) {
        this.list = ArrayList(setListNotification)
        this.backupList = ArrayList(setListNotification)
        this.notifyDataSetChanged()
    }
}
