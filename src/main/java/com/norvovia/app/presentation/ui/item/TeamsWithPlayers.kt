package com.norvovia.app.presentation.ui.item

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.norvovia.app.R
import com.norvovia.app.data.model.ConfirmedTeamsItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * Team item with its players
 * @param context is used to read some strings
 * @param shouldShowTeamTitle is a boolean to decide if a particular UI component should be shown
 * @param teamWithPlayers is a team with its confirmed players in a match
 * **/

class TeamsWithPlayers(private val context: Context?,
                       private val teamWithPlayers: ConfirmedTeamsItem?,
                       private val shouldShowTeamTitle: Boolean) : AbstractItem<TeamsWithPlayers, TeamsWithPlayers.ViewHolder>()
{
    //Collect users
    private var players = FastItemAdapter<PlayersUser>()

    override fun getLayoutRes(): Int {
        return R.layout.list_item_player_team_user
    }

    override fun getType(): Int {
        return R.id.list_item_team_with_players_id
    }

    override fun getViewHolder(v: View): TeamsWithPlayers.ViewHolder {
        return ViewHolder(v)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val teamTitle: TextView = view.findViewById(R.id.teamTitle)
        val teamPlayerList: RecyclerView = view.findViewById(R.id.teamPlayerList)
    }

    override fun bindView(holder: ViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)

        // Null when the team or its player list is null.
        val contentSize : Int? = if(teamWithPlayers != null && teamWithPlayers.players != null){
            teamWithPlayers.players!!.size
        }else{
            null
        }
        // A null size throws here, so a bound item needs a team with a non-null player list. An
        // empty list binds nothing, and the title is neither set nor hidden.
        contentSize!!.let {
            if (it > 0) {
                //Assign team's information
                if (shouldShowTeamTitle){
                    holder.teamTitle.visibility = View.VISIBLE
                    // Team "Z" is labelled as the bench. Other teams are put into the teamLabel
                    // format, e.g. team "A".
                    holder.teamTitle.text = if (teamWithPlayers!!.team.equals("Z")){
                        context?.getString(R.string.teamsBench)
                    }else {
                        // A null context makes this throw.
                        String.format(context?.getString(R.string.teamLabel)!!, teamWithPlayers?.team)
                    }
                }else{
                    holder.teamTitle.visibility = View.GONE
                }

                //Add players in team
                holder.teamPlayerList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                holder.teamPlayerList.adapter = players
                holder.teamPlayerList.isNestedScrollingEnabled = false

                // players is kept on the item and is cleared here before this team's players are
                // added.
                players.clear()
                teamWithPlayers!!.players!!.forEach {
                    //One item per player
                    players.add(PlayersUser(context, it))
                }

                // The hook is also added on every bind.
                players.withEventHook(PlayersUser.MatchPlayersInvitedEvent(context))
            }
        }
    }
}
