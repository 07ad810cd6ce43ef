/*
 * Binds one achievement to a FastAdapter list row, showing either the earned image or, for an
 * unearned one, the empty image with its XP reward, a progress ring and a score that counts up
 * while the ring animates. The row's ObjectAnimator is kept on the ViewHolder so each new bind can
 * cancel the previous one before reusing the views.
 */
package com.norvovia.app.presentation.ui.item

import android.animation.ObjectAnimator
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import at.grabner.circleprogress.CircleProgressView
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.mikepenz.fastadapter.items.AbstractItem

class AchievementsItem(private val context: Context?,
                       private val item: com.norvovia.app.data.model.AchievementsItem
) : AbstractItem<AchievementsItem, AchievementsItem.ViewHolder>() {
    override fun bindView(holder: ViewHolder, payloads: List<Any>?) {
        super.bindView(holder, payloads)
        // Holders are reused across items; without cancelling, the earlier animator's listener
        // would keep writing the old item's count into this row's score.
        holder.progressAnimator?.cancel()
        holder.progressAnimator = null
        holder.achievementName.text = item.name
        holder.achievementsDescription.text = item.description

        // got must be non-null; a null value throws here.
        if (item.got!!) {
            holder.achievementCompletedImage.visibility = View.VISIBLE
            holder.achievementEmptyImage.visibility = View.GONE
            holder.achievementCurrentScore.visibility = View.GONE
            holder.achievementTotalXp.visibility = View.GONE
            holder.achievementProgress.visibility = View.GONE

            // getIdentifier returns 0 when no drawable of that name exists, so an unknown icon
            // sets resource 0 and the image stays empty; null comes only from a null context.
            val imgName = context?.resources?.getIdentifier("achiev_${item.icon}", "drawable", context.packageName)

            if (imgName != null) {
                holder.achievementCompletedImage.setImageResource(imgName)
            } else {
                holder.achievementCompletedImage.setImageResource(0)
            }
        } else {
            holder.achievementCompletedImage.visibility = View.GONE
            holder.achievementEmptyImage.visibility = View.VISIBLE
            holder.achievementCurrentScore.visibility = View.VISIBLE
            holder.achievementTotalXp.visibility = View.VISIBLE
            holder.achievementProgress.visibility = View.VISIBLE

            val actualValue: Int? = item.actualValue
            val finalValue: Int? = item.finalValue

            val imgName = context?.resources?.getIdentifier("achiev_${item.icon}", "drawable", context.packageName)
            if(imgName != null) {
                holder.achievementEmptyImage.setImageResource(imgName)
            } else {
                holder.achievementEmptyImage.setImageResource(0)
            }

            holder.achievementTotalXp.text = "+" + item.points + "XP"
            // Starts at 00 so the score counts up with the ring instead of showing the final value
            // first.
            holder.achievementCurrentScore.text = "00/$finalValue"

            // progress must be non-null or this throws; the animator is stored so a later bind can
            // cancel it.
            val animator: ObjectAnimator? = AppConstants.animateProgressBar(holder.achievementProgress, item.progress!!)
            holder.progressAnimator = animator

            animator?.addUpdateListener { valueAnimator ->
                val value = (((valueAnimator.animatedFraction * actualValue!!.toFloat()).toInt()))
                holder.achievementCurrentScore.text = "$value/$finalValue"
            }

            animator?.start()
        }
    }

    override fun getLayoutRes(): Int = R.layout.list_item_achievements

    /**
     * View type id that FastAdapter uses to tell this item's rows apart from other item types.
     */
    override fun getType(): Int = R.id.list_item_achievements_id

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val achievementName: TextView = view.findViewById(R.id.achievementName)
        val achievementsDescription: TextView = view.findViewById(R.id.achievementsDescription)
        val achievementCompletedImage: ImageView = view.findViewById(R.id.achievementCompletedImage)
        val achievementEmptyImage: ImageView = view.findViewById(R.id.achievementEmptyImage)
        val achievementProgress: CircleProgressView = view.findViewById(R.id.achievementProgress)
        val achievementTotalXp: TextView = view.findViewById(R.id.achievementTotalXp)
        val achievementCurrentScore: TextView = view.findViewById(R.id.achievementCurrentScore)
        // Animator now driving this holder's ring and score, or null when none has started.
        var progressAnimator: ObjectAnimator? = null
    }
}
