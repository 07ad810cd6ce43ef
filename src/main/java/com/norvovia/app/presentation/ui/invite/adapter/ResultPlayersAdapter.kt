/*
 * Shows a ranked list of players from a match result, where each row shows a rank, the player's
 * names, a profile header and one stat. setList replaces the whole list and the screen type
 * together and then redraws every row. The screen type is shared by all rows and picks which stat
 * goes in the value field. Tapping a row's header, name or nickname opens the detail profile
 * screen for that row's user id.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.data.store.remote.dto.result.ResultPlayersItem
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity

class ResultPlayersAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds its own copy of the list, so later changes to the caller's list do not reach the
     * adapter until setList is called again.
     */
    private var list: ArrayList<ResultPlayersItem> = ArrayList()
    /**
     * Starts at 0, so rows show the overall score until setList passes another type.
     */
    private var screenType: Int = 0

    /**
     * Calls notifyDataSetChanged because a new screen type can change the value text of every row,
     * not just the rows whose items changed.
     */
    fun setList(setListNotification: List<ResultPlayersItem>, screenType: Int) {
        list = ArrayList(setListNotification)
        this.screenType =screenType
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) =
        bindItemViewHolder(viewHolder, list[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PlayerResultViewHolder(parent.inflate(R.layout.list_item_match_result))
    }

    private fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, b: ResultPlayersItem?) {
        val holder = viewHolder as PlayerResultViewHolder

        b?.let {
            // With a nickname, the top line shows the nickname and the second line the shortened
            // full name; without one, the shortened full name moves up and the second line shows
            // the playersManual string. A missing full name shows "—" in either case.
            val noNickname = it.nickname.isNullOrEmpty()
            if (!noNickname) {
                holder.playerNickname?.text = it.nickname
                holder.playerName?.text = if (!it.fullName.isNullOrEmpty()) {
                    AppConstants.getFirstAndSecondName(it.fullName)
                } else {
                    "—"
                }
            } else {
                holder.playerNickname?.text =
                    if (!it.fullName.isNullOrEmpty()) AppConstants.getFirstAndSecondName(it.fullName) else "—"
                holder.playerName?.text = context.getString(R.string.playersManual)
            }

            // The rank is one-based, so the first row shows "1º".
            holder.position_2?.text = (holder.adapterPosition + 1).toString() + "º"

            holder.profileHeader?.addProfileImage(
                it.pictureHash,
                it.userId,
                it.fullName,
                it.pictureFile
            )
            holder.profileHeader?.addPosition(AppConstants.translatePositionToShow(it.position, context))
            holder.profileHeader?.setPlayerPosition(holder.adapterPosition + 1)

            // The three click listeners are set again on every bind, so each one captures the item
            // now shown rather than one from before the view was reused.
            holder.profileHeader?.setOnClickListener { _ ->
                val intent = Intent(context, DetailProfileActivity::class.java)
                intent.putExtra("com.norvovia.app.Utils.PROFILE_ID", it.userId)
                context.startActivity(intent)
            }

            holder.playerName?.setOnClickListener { _ ->
                val intent = Intent(context, DetailProfileActivity::class.java)
                intent.putExtra("com.norvovia.app.Utils.PROFILE_ID", it.userId)
                context.startActivity(intent)
            }

            holder.playerNickname?.setOnClickListener { _ ->
                val intent = Intent(context, DetailProfileActivity::class.java)
                intent.putExtra("com.norvovia.app.Utils.PROFILE_ID", it.userId)
                context.startActivity(intent)
            }

            // Screen type 0 shows the overall score to one decimal place, so 7.46 becomes "7.5",
            // or "7,5" in locales with a comma decimal separator. Types 1, 2 and 3 show goals,
            // assists and saves. Any other value leaves the value text as it is.
            when (screenType) {
                0 -> {
                    holder.value?.text = String.format("%.1f",it.overallScore)
                }
                1 -> {
                    holder.value?.text = it.goals.toString()
                }
                2 -> {
                    holder.value?.text = it.assists.toString()
                }
                3 -> {
                    holder.value?.text = it.saves.toString()
                }
                else -> {
                }
            }
        }


    }
}
