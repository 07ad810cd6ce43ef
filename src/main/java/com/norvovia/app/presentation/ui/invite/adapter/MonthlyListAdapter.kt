/*
 * Shows group members in a RecyclerView, each row held by MonthlyListViewHolder. Every item is
 * cast to GroupMembersItem, and one with a null userID is drawn as a "see more" row instead of a
 * member. Tapping that row swaps its label for a loader and calls onSeeMoreClicked on the
 * listener. The next setList call on a non-empty list then drops the last item and appends the new
 * batch.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.norvovia.app.R
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.common.ui.widgets.ProfileHeader
import com.norvovia.app.data.store.remote.dto.invite.GroupMembersItem

class MonthlyListAdapter(private val context: Context,
                         private val monthlyListAdapterListener: MonthlyListAdapterListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Typed as Any, but every element is cast to GroupMembersItem when bound, so anything else put
     * here fails at bind time.
     */
    private var list: ArrayList<Any> = ArrayList()

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(viewHolder, list.get(position) as GroupMembersItem)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    private fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, item: GroupMembersItem) {
        // Both branches set the visibility of all five views, so a recycled holder keeps no
        // leftover state from a member row or from a tapped "see more" row.
        with(viewHolder as MonthlyListViewHolder) {
            if (item.userID != null) {
                profileHeader?.let {
                    it.setTeam(ProfileHeader.availableTeams.BLACK_BACKGROUND)
                }
                // Set even when null, so a recycled row keeps nothing of the member it showed.
                playerName?.text = item.fullName
                playerNickname?.text = item.nickname
                profileHeader?.addPosition(item.position)

                profileHeader?.addProfileImage(item.pictureHash, item.userID, item.fullName,
                        item.pictureFile)

                seeMore?.let {
                    it.visibility = View.GONE
                }

                loader?.let {
                    it.visibility = View.GONE
                }

                profileHeader?.let {
                    it.visibility = View.VISIBLE
                }

                playerName?.let {
                    it.visibility = View.VISIBLE
                }

                playerNickname?.let {
                    it.visibility = View.VISIBLE
                }

            } else {

                seeMore?.let {
                    it.visibility = View.VISIBLE
                }

                loader?.let {
                    it.visibility = View.GONE
                }

                profileHeader?.let {
                    it.visibility = View.GONE
                }

                playerName?.let {
                    it.visibility = View.GONE
                }

                playerNickname?.let {
                    it.visibility = View.GONE
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder =
                MonthlyListViewHolder(parent.inflate(R.layout.list_item_invite_monthly_players))

        // The listener is attached once per holder and reads that holder's own views, so it serves
        // whichever item is bound there later; seeMore is GONE on member rows.
        viewHolder.seeMore?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                viewHolder.seeMore?.let {
                    // INVISIBLE keeps the label's layout space while the loader shows.
                    it.visibility = View.INVISIBLE
                }
                viewHolder.loader?.let {
                    it.visibility = View.VISIBLE
                }
                monthlyListAdapterListener.onSeeMoreClicked()
            }
        })

        return viewHolder
    }

    // When items are already shown, the trailing "see more" row is replaced by the new items.
    fun setList(setListNotification: ArrayList<GroupMembersItem>) {
        // Example: with 5 items, the last being a "see more" row, and a batch of 3, index 4 is
        // removed and the new items land at 4, 5 and 6, leaving 7.
        if (list.isNotEmpty()) {
            notifyItemRemoved(list.size - 1)
            list.removeAt(list.size - 1)
            for (n in setListNotification) {
                list.add(n)
                notifyItemInserted(list.size - 1)
            }
        } else {
            // An empty list is replaced by a copy of the batch, so later changes to the caller's
            // list do not reach the adapter.
            this.list = ArrayList<Any>(setListNotification)
            notifyDataSetChanged()
        }
    }
}
