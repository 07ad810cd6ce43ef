/*
 * Binds a list of players to rate into RankPlayersViewHolder rows and keeps star ratings in its
 * own copy of that list. Callers load data with setList, record stars with setStars, then read
 * counts or the PlayersPost list built from entries rated above zero.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.norvovia.app.R
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.data.store.remote.dto.ranking.PlayersPost
import com.norvovia.app.data.store.remote.dto.ranking.RankingPlayerDTO

class RankPlayersAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null entries are kept; a null is bound as a row showing only the completed check.
     */
    private var list: ArrayList<RankingPlayerDTO?> = arrayListOf()

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Counts non-null entries with stars above zero, so it matches the size of getRatingPost's
     * result.
     */
    fun getNumberOfRatings(): Int {
        var ratingCount = 0

        list.forEach {
            if (it != null && it.stars > 0){
                ratingCount++
            }
        }

        return ratingCount
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until list.size.
     */
    fun getPositionItem(position: Int) : RankingPlayerDTO? {
        return list[position]
    }

    fun getRatingPost() : List<PlayersPost>{
        val ratingPlayers : MutableList<PlayersPost> = mutableListOf()

        list.forEach {
            if (it != null && it.stars > 0 ) {
                ratingPlayers.add(PlayersPost(it.id, it.stars))
            }
        }

        return ratingPlayers
    }

    fun getTotalOfItens(): Int {
        return list.size
    }

    /**
     * Counts non-null entries that are not keep-ranking rows; for [player, null, keep-ranking
     * entry] it returns 1.
     */
    fun getTotalOfPlayers(): Int {
        var playersCount = 0

        list.forEach {
            if (it != null && (it.isKeepRanking == null || it.isKeepRanking == false)) {
                playersCount++
            }
        }

        return playersCount
    }

    fun setList(setListNotification: List<RankingPlayerDTO?>) {
        // Copies the input, so later changes to the caller's list do not reach the adapter.
        this.list = ArrayList(setListNotification)
        notifyDataSetChanged()
    }

    /**
     * The cast assumes the holder came from onCreateViewHolder. Every branch sets each view's
     * visibility because a recycled holder keeps the visibility left by its previous item.
     */
    private fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, item: RankingPlayerDTO?) {
        val holder = viewHolder as RankPlayersViewHolder

        if (item != null) {
            holder.rankCompletedCheck?.visibility = View.GONE
            // A null isKeepRanking is treated as false, so that entry gets a normal profile card.
            if (item.isKeepRanking != null && item.isKeepRanking) {
                holder.profileCard?.visibility = View.INVISIBLE
                holder.keepRankingBackground?.visibility = View.VISIBLE
                holder.keepRankingTitle?.visibility = View.VISIBLE
                holder.ratingCount?.visibility = View.VISIBLE

                // The first value is the holder's adapterPosition, not the position passed to
                // onBindViewHolder; with five entries and the holder at position 3, both values
                // are 3.
                holder.ratingCount?.text = String.format(context.getString(R.string.rankingPlayerKeepRankingCounter, holder.adapterPosition.toString(), (list.size - 2).toString()))
            } else {
                holder.profileCard?.visibility = View.VISIBLE
                holder.keepRankingBackground?.visibility = View.GONE
                holder.keepRankingTitle?.visibility = View.GONE
                holder.ratingCount?.visibility = View.GONE

                holder.profileCard?.addPosition(item.position)

                holder.profileCard?.addNickname(item.nickname)

                holder.profileCard?.addProfileImage(item.pictureHash, item.id, item.fullName, item.pictureFile)
            }
        } else {
            holder.profileCard?.visibility = View.INVISIBLE
            holder.keepRankingBackground?.visibility = View.GONE
            holder.keepRankingTitle?.visibility = View.GONE
            holder.ratingCount?.visibility = View.GONE
            holder.rankCompletedCheck?.visibility = View.VISIBLE
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        this.bindItemViewHolder(viewHolder, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RankPlayersViewHolder(parent.inflate(R.layout.list_item_rank_players))
    }

    /**
     * A null entry is skipped by the safe call, and no notify is sent, so rows already on screen
     * are not redrawn.
     */
    fun setStars(star: Int, position: Int) {
        list[position]?.stars = star
    }
}
