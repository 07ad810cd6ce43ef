/*
 * Holds the child views of one notification row for a RecyclerView adapter, finding each view by
 * id only when it is first read.
 */
package com.norvovia.app.presentation.ui.siderightmenu.adpter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.RoundedImageView

/**
 * Each property uses a lazy delegate: the first read calls findViewById on the row, and later
 * reads return the cached view. Every property is nullable, being null when the row view is null
 * or lacks that id.
 */
class NotificationItemViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {

    val notificationUserPic by lazy { itemView?.findViewById<RoundedImageView>(R.id.layoutPlayerCircleImageView) }
    val notificationPic by lazy { itemView?.findViewById<ImageView>(R.id.layoutNotificationImageView) }
    val notificationUserInitial by lazy { itemView?.findViewById<TextView>(R.id.layoutPlayerTextView) }
    val notificationTitle by lazy { itemView?.findViewById<TextView>(R.id.notificationTitle) }
    val notificationTitleSubject by lazy { itemView?.findViewById<TextView>(R.id.notificationTitleSubject) }
    val notificationMessage by lazy { itemView?.findViewById<TextView>(R.id.notificationMessage) }
    val messageUnread by lazy { itemView?.findViewById<ImageView>(R.id.messageUnread) }
    val restDaysTextView by lazy { itemView?.findViewById<TextView>(R.id.restDaysTextView) }
    /**
     * The see-more text and its progress bar are separate views, so each can be shown or hidden on
     * its own.
     */
    val seeMore  by lazy { itemView?.findViewById<TextView>(R.id.seeMore) }
    val seeMoreLoader by lazy { itemView?.findViewById<ProgressBar>(R.id.seeMoreLoader) }
}
