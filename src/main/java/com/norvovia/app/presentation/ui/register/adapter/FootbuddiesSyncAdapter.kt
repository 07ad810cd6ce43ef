package com.norvovia.app.presentation.ui.register.adapter

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.data.model.SyncContactsModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

/**
 * The adapter keeps this list rather than a copy of it, so the item count and every bind read its
 * current contents.
 */
class FootbuddiesSyncAdapter(private val context: Context, private val data: ArrayList<SyncContactsModel.FriendsBean>) :
    RecyclerView.Adapter<FootbuddiesSyncAdapter.ViewHolder>() {

    /*** All list items share a single view type*/
    override fun getItemViewType(position: Int): Int {
        // With one view type, onCreateViewHolder can ignore viewType and always inflate the same
        // layout.
        return 0
    }

    /*** Views that are displayed in the recycler view list item*/
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val nickname: TextView = view.findViewById(R.id.nickname)

        val position: TextView = view.findViewById(R.id.position)

        val photo: CircleImageView = view.findViewById(R.id.photo)
        val initial: TextView = view.findViewById(R.id.initial)
        var photoTarget: Target<Bitmap>? = null
    }

    /*** Manages if you already has a photo or show you the initials*/
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /*** Asign all non-graphic values in list to views*/
        val footbuddyData = data[position]

        val name = footbuddyData.fullName
        holder.name.text = name ?: ""

        val nickname = footbuddyData.nickname
        holder.nickname.text = nickname ?: ""

        val positionString = footbuddyData.position
        holder.position.text =
            positionString?.let { AppConstants.translatePositionToShow(it, context) } ?: ""

        val hasPhoto = footbuddyData.pictureHash != null
        // A recycled row drops the load it started for its previous contact and shows this
        // contact's initials until a picture, if any, arrives.
        holder.photoTarget?.let { Glide.with(context).clear(it) }
        holder.photoTarget = null
        AppConstants.setImageInitials(holder.photo, holder.initial, footbuddyData.fullName)
        /*** If a picture hash exists, load the profile picture keyed by that hash*/
        if (hasPhoto) {
            // The URL depends only on userID, so the pictureHash signature makes a changed hash
            // miss Glide's cache. A 10%-size thumbnail is shown while the full bitmap loads.
            holder.photoTarget = Glide.with(context)
                .asBitmap()
                .load(AppConstants.generateProfileURL(context, footbuddyData.userID))
                .thumbnail(0.1f)
                .apply(
                    RequestOptions()
                        .signature(ObjectKey(footbuddyData.pictureHash!!))
                )
                .into(
                    AppConstants.generateSimpleTarget(
                        holder.photo,
                        holder.initial,
                        footbuddyData.fullName
                    )
                )
        }
    }

    /*** New view for new items in list*/
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /*** Inflates ViewHolder with its view to be edit and modified*/
        val v =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_sync_footbuddies, parent, false)
        // Passing the parent without attaching gives the row its layout params and leaves
        // attaching to RecyclerView.
        return ViewHolder(v)
    }

    /*** Number of items in list*/
    override fun getItemCount(): Int {
        return data.size
    }
}
