/*
 * Shows a list of best players, one profile card per row. setList copies the given list and
 * redraws all rows. Each bind sets the card's position, its nickname and its image. getListSize
 * and getItemByPosition let callers read the same list by index.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.data.store.remote.dto.result.BestPlayersItem

class ResumePlayersAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var list: ArrayList<BestPlayersItem> = ArrayList()

    fun setList(setListNotification: List<BestPlayersItem>) {
        this.list = ArrayList(setListNotification)
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size
    fun getListSize(): Int = list.size
    /**
     * Throws IndexOutOfBoundsException when the position is outside 0 until getListSize().
     */
    fun getItemByPosition(position: Int): BestPlayersItem = list[position]

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        list[position]?.let { bindItemViewHolder(viewHolder, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ResumePlayersViewHolder(parent.inflate(R.layout.list_item_resume_players))
    }

    private fun bindItemViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        item: BestPlayersItem
    ) {
        val holder = viewHolder as ResumePlayersViewHolder

        holder.profileCard?.addPosition(item.position)
        // When the nickname is null or empty, the card shows the first name taken from the full
        // name instead.
        if (item.nickname.isNullOrEmpty())
            holder.profileCard?.addNickname(AppConstants.getFirstName(item.fullName))
        else holder.profileCard?.addNickname(item.nickname)

        // The item's id is passed as the user id that the card uses to load the image.
        holder.profileCard?.addProfileImage(item.pictureHash, item.id, item.fullName,item.pictureFile)
    }
}
