/*
 * Lists existing groups for selection and loads each group's picture through Glide. Groups whose
 * item reports a recurring game are greyed out. Binding picks one of two looks from hasRecurrent,
 * and the click handler checks the same flag, so only groups with hasRecurrent exactly false reach
 * the listener with their id. setList and clearList swap the whole backing list and redraw every
 * row.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.data.store.remote.dto.createorselectgroup.GroupsItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import org.jetbrains.anko.textColor

class GroupListAdapter(private val context: Context, private val groupListAdapterListener: GroupListAdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Entries must be GroupsItem, since they are cast on bind and on click.
   */
  private var list: List<Any> = emptyList()
  override fun getItemCount(): Int = list.size

  private fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder,
                                 item: GroupsItem) {
    with(viewHolder as GroupListViewHolder) {
      groupName?.text = item.name
      // Only true selects the blocked look. False and null both show the member count and the
      // arrow, though a row with null is still not clickable.
      if (item.hasRecurrent == true) {
        groupMembers?.text = context.getString(R.string.createGroupAlreadyHasGame)
        groupMembers?.textColor = ContextCompat.getColor(context, R.color.colorRed)
        arrow?.visibility = View.GONE
        // Each state set here is reset in the other branch, so a recycled holder never keeps the
        // previous row's alpha, colour or arrow.
        groupName?.alpha = 0.5f
        groupImage?.alpha = 0.5f
      } else {
        groupMembers?.text =
            String.format(context.getString(R.string.createGroupSelectMember), item.numberOfPlayers)
        arrow?.visibility = View.VISIBLE
        groupMembers?.textColor = ContextCompat.getColor(context, R.color.changeProfilePic)
        groupName?.alpha = 1f
        groupImage?.alpha = 1f
      }

      // The picture hash is the Glide cache signature, so the same URL is fetched again when the
      // hash changes and is served from cache while the hash stays the same.
      if (!(item.pictureHash.isNullOrEmpty())) {
        Glide.with(context)
            .asBitmap()
            .load(AppConstants.generateGroupURL(context,item.groupID))
            .apply(RequestOptions().signature(ObjectKey(item.pictureHash)))
            .into(groupImage
                ?: throw TypeCastException("null cannot be cast to non-null type android.widget.ImageView"))
      } else {
        // Clearing cancels any load still pending for a previous row on this recycled view before
        // the image is blanked.
        groupImage?.let { Glide.with(context).clear(it) }
        groupImage?.setImageDrawable(null)
      }
    }
  }

  override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
    bindItemViewHolder(viewHolder, list[position] as GroupsItem)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val holder = GroupListViewHolder(parent.inflate(R.layout.list_item_existing_groups))
    holder.itemView.setOnClickListener {
      // The position is resolved at tap time; a tap while the holder is detached or awaiting
      // layout is dropped.
      if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
      val item = (list[holder.adapterPosition] as GroupsItem)

      // For example, hasRecurrent true or null does nothing, and false passes groupID, which must
      // be non-null or the tap throws.
      if (item.hasRecurrent != null && item.hasRecurrent == false)
        groupListAdapterListener.onItemListClick(item.groupID!!)
    }
    return holder
  }

  /**
   * Stores the given list by reference, so later changes to it appear only after another notify.
   */
  fun setList(setListNotification: List<Any>) {
    list = setListNotification
    notifyDataSetChanged()
  }

  fun clearList() {
    list = emptyList()
    notifyDataSetChanged()
  }
}
