/*
 * Shows one row per player with name, nickname, level, profile header and a team button, and keeps
 * track of which teams A to F have players as rows are reassigned. The caller fills the rows with
 * setPlayerList. A tap on a row's team button reports that row's position through
 * onSelectTeamClick. The caller then passes the chosen team to editPositionTeam, which updates the
 * per-team counts and the set of occupied letters, enables or disables the confirm button through
 * onEnableButtonListener, and redraws the row. getUpdatedPlayerListWithTeam then turns the
 * assignments into user id and team code pairs.
 */
package com.norvovia.app.presentation.ui.sortteams.adapter

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.norvovia.app.R
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.common.ui.widgets.ProfileHeader
import com.norvovia.app.data.model.SortTeamPlayer
import com.norvovia.app.data.model.SortTeamsManuallyList

/**
 * context supplies the colors and strings used when binding rows; the listener receives button
 * taps and the confirm-button state.
 */
class SelectTeamAdapter(private val context: Context, private val selectTeamAdapterListener: SelectTeamAdapterListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Typed as Any, but every element is cast to SortTeamPlayer when bound, edited or exported, so
     * any other element type throws ClassCastException.
     */
    private var playersList: List<Any> = emptyList()
    /**
     * Letters of the teams A to F that currently hold at least one player, with no duplicates; the
     * bench is never added, and this list's size decides whether the confirm button is enabled.
     */
    private var selectedTeams: ArrayList<String> = arrayListOf()
    /**
     * Per-team player counts; they change only in editPositionTeam, so they reflect only
     * assignments made through it and not teams already set on players handed to setPlayerList.
     */
    private var numberOfPlayerInListA: Int = 0
    private var numberOfPlayerInListB: Int = 0
    private var numberOfPlayerInListC: Int = 0
    private var numberOfPlayerInListD: Int = 0
    private var numberOfPlayerInListE: Int = 0
    private var numberOfPlayerInListF: Int = 0

    /**
     * There is a single view type, so every row inflates the same layout and is bound as a
     * PlayerItemViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView = parent.inflate(R.layout.list_item_players_sort_screen)
        return PlayerItemViewHolder(inflatedView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindPlayerItemViewHolder(viewHolder, playersList[position] as SortTeamPlayer)
    }

    override fun getItemCount(): Int {
        return playersList.size
    }

    /**
     * Keeps the given list by reference and redraws every row; the team counts and selectedTeams
     * are left as they were.
     */
    fun setPlayerList(playerList: List<Any>) {
        this.playersList = playerList
        notifyDataSetChanged()
    }

    /**
     * Views are recycled, so every field is set on both the null and non-null paths; otherwise a
     * reused row would keep the previous player's text.
     */
    private fun bindPlayerItemViewHolder(holder: RecyclerView.ViewHolder, player: SortTeamPlayer) {
        val playerItemViewHolder = holder as PlayerItemViewHolder
        if (player.fullName != null) playerItemViewHolder.playerName?.text = player.fullName
        else playerItemViewHolder.playerName?.text = ""
        if (player.nickname != null) playerItemViewHolder.playerNickname?.text = player.nickname
        else playerItemViewHolder.playerNickname?.text = ""
        if (player.level != null) playerItemViewHolder.playerOverall?.text = player.level.toInt().toString()
        else playerItemViewHolder.playerOverall?.text = ""
        playerItemViewHolder.profileHeader?.addPosition(player.position)
        playerItemViewHolder.profileHeader?.setTeam(ProfileHeader.availableTeams.BLACK_BACKGROUND)
        playerItemViewHolder.profileHeader?.addProfileImage(player.pictureHash, player.userId, player.fullName, null)

        // Each branch sets background, color, text and weight, so a recycled row never keeps
        // another team's style.
        if (player.selectedTeam != null) {
            when (player.selectedTeam) {
                ProfileHeader.availableTeams.TEAM_A -> {
                    playerItemViewHolder.selectedTeam?.setBackgroundResource(R.drawable.background_button_corner_black_12)
                    playerItemViewHolder.selectedTeam?.setTextColor(ContextCompat.getColor(context, R.color.teamABackground))
                    // teamLabel is a format resource into which the team letter is inserted, here
                    // "A".
                    playerItemViewHolder.selectedTeam?.text = String.format(context.getString(R.string.teamLabel), "A")
                    playerItemViewHolder.selectedTeam?.setTypeface(null, Typeface.BOLD)
                }
                ProfileHeader.availableTeams.TEAM_B -> {
                    playerItemViewHolder.selectedTeam?.setBackgroundResource(R.drawable.background_button_corner_black_12)
                    playerItemViewHolder.selectedTeam?.setTextColor(ContextCompat.getColor(context, R.color.teamBBackground))
                    playerItemViewHolder.selectedTeam?.text = String.format(context.getString(R.string.teamLabel), "B")
                    playerItemViewHolder.selectedTeam?.setTypeface(null, Typeface.BOLD)
                }
                ProfileHeader.availableTeams.TEAM_C -> {
                    playerItemViewHolder.selectedTeam?.setBackgroundResource(R.drawable.background_button_corner_black_12)
                    playerItemViewHolder.selectedTeam?.setTextColor(ContextCompat.getColor(context, R.color.teamCBackground))
                    playerItemViewHolder.selectedTeam?.text = String.format(context.getString(R.string.teamLabel), "C")
                    playerItemViewHolder.selectedTeam?.setTypeface(null, Typeface.BOLD)
                }
                ProfileHeader.availableTeams.TEAM_D -> {
                    playerItemViewHolder.selectedTeam?.setBackgroundResource(R.drawable.background_button_corner_black_12)
                    playerItemViewHolder.selectedTeam?.setTextColor(ContextCompat.getColor(context, R.color.teamDBackground))
                    playerItemViewHolder.selectedTeam?.text = String.format(context.getString(R.string.teamLabel), "D")
                    playerItemViewHolder.selectedTeam?.setTypeface(null, Typeface.BOLD)
                }
                ProfileHeader.availableTeams.TEAM_E -> {
                    playerItemViewHolder.selectedTeam?.setBackgroundResource(R.drawable.background_button_corner_black_12)
                    playerItemViewHolder.selectedTeam?.setTextColor(ContextCompat.getColor(context, R.color.teamEBackground))
                    playerItemViewHolder.selectedTeam?.text = String.format(context.getString(R.string.teamLabel), "E")
                    playerItemViewHolder.selectedTeam?.setTypeface(null, Typeface.BOLD)
                }
                ProfileHeader.availableTeams.TEAM_F -> {
                    playerItemViewHolder.selectedTeam?.setBackgroundResource(R.drawable.background_button_corner_black_12)
                    playerItemViewHolder.selectedTeam?.setTextColor(ContextCompat.getColor(context, R.color.teamFBackground))
                    playerItemViewHolder.selectedTeam?.text = String.format(context.getString(R.string.teamLabel), "F")
                    playerItemViewHolder.selectedTeam?.setTypeface(null, Typeface.BOLD)
                }
                // The bench uses white text and its own string in place of a lettered label.
                ProfileHeader.availableTeams.TEAM_BANCO -> {
                    playerItemViewHolder.selectedTeam?.setBackgroundResource(R.drawable.background_button_corner_black_12)
                    playerItemViewHolder.selectedTeam?.setTextColor(ContextCompat.getColor(context, R.color.white))
                    playerItemViewHolder.selectedTeam?.text = context.getString(R.string.teamsBench)
                    playerItemViewHolder.selectedTeam?.setTypeface(null, Typeface.BOLD)
                }
                else -> {
                    // Values other than the six teams and the bench are drawn the same as a player
                    // with no team yet.
                    playerItemViewHolder.selectedTeam?.setBackgroundResource(R.drawable.background_button_corner_black50_12)
                    playerItemViewHolder.selectedTeam?.setTextColor(ContextCompat.getColor(context, R.color.colorInvite))
                    playerItemViewHolder.selectedTeam?.text = context.getString(R.string.selectTeam)
                    playerItemViewHolder.selectedTeam?.setTypeface(null, Typeface.NORMAL)
                }
            }
        } else {
            playerItemViewHolder.selectedTeam?.setBackgroundResource(R.drawable.background_button_corner_black50_12)
            playerItemViewHolder.selectedTeam?.setTextColor(ContextCompat.getColor(context, R.color.colorInvite))
            playerItemViewHolder.selectedTeam?.text = context.getString(R.string.selectTeam)
            playerItemViewHolder.selectedTeam?.setTypeface(null, Typeface.NORMAL)
        }

        // A new listener is set on each bind; adapterPosition is read at tap time, so the listener
        // reports the row's current index and can report NO_POSITION (-1) while the row is being
        // removed.
        playerItemViewHolder.selectedTeam?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                selectTeamAdapterListener.onSelectTeamClick(playerItemViewHolder.adapterPosition)
            }
        })
    }

    /**
     * Moves the player at position, which must be a valid index, from their previous team to team.
     * The old team's count drops, and its letter is removed once the count reaches zero; then the
     * new team's count rises, and its letter is added if absent. Bench or unknown values change no
     * count. Example: A has 2 players and B has 1, and the B player moves to A. B goes from 1 to
     * 0, so "B" is removed, and A goes to 3. selectedTeams is now [A], with size 1, so the button
     * is disabled.
     */
    fun editPositionTeam(position: Int, team: Int) {
        val previousTeam = (playersList[position] as SortTeamPlayer).selectedTeam
        if (previousTeam != null) {
            when (previousTeam) {
                ProfileHeader.availableTeams.TEAM_A -> {
                    numberOfPlayerInListA--
                    if (numberOfPlayerInListA == 0) {
                        selectedTeams.remove("A")
                    }
                }
                ProfileHeader.availableTeams.TEAM_B -> {
                    numberOfPlayerInListB--
                    if (numberOfPlayerInListB == 0) {
                        selectedTeams.remove("B")
                    }
                }
                ProfileHeader.availableTeams.TEAM_C -> {
                    numberOfPlayerInListC--
                    if (numberOfPlayerInListC == 0) {
                        selectedTeams.remove("C")
                    }
                }
                ProfileHeader.availableTeams.TEAM_D -> {
                    numberOfPlayerInListD--
                    if (numberOfPlayerInListD == 0) {
                        selectedTeams.remove("D")
                    }
                }
                ProfileHeader.availableTeams.TEAM_E -> {
                    numberOfPlayerInListE--
                    if (numberOfPlayerInListE == 0) {
                        selectedTeams.remove("E")
                    }
                }
                ProfileHeader.availableTeams.TEAM_F -> {
                    numberOfPlayerInListF--
                    if (numberOfPlayerInListF == 0) {
                        selectedTeams.remove("F")
                    }
                }
            }
        }
        (playersList[position] as SortTeamPlayer).selectedTeam = team
        // Choosing the same team again decrements and then increments the count, so the net change
        // is zero.
        when (team) {
            ProfileHeader.availableTeams.TEAM_A -> {
                numberOfPlayerInListA++
                if (!selectedTeams.contains("A"))
                    selectedTeams.add("A")
            }
            ProfileHeader.availableTeams.TEAM_B -> {
                numberOfPlayerInListB++
                if (!selectedTeams.contains("B"))
                    selectedTeams.add("B")
            }
            ProfileHeader.availableTeams.TEAM_C -> {
                numberOfPlayerInListC++
                if (!selectedTeams.contains("C"))
                    selectedTeams.add("C")
            }
            ProfileHeader.availableTeams.TEAM_D -> {
                numberOfPlayerInListD++
                if (!selectedTeams.contains("D"))
                    selectedTeams.add("D")
            }
            ProfileHeader.availableTeams.TEAM_E -> {
                numberOfPlayerInListE++
                if (!selectedTeams.contains("E"))
                    selectedTeams.add("E")
            }
            ProfileHeader.availableTeams.TEAM_F -> {
                numberOfPlayerInListF++
                if (!selectedTeams.contains("F"))
                    selectedTeams.add("F")
            }
        }

        // The confirm button is enabled only once at least two teams have players
        if (selectedTeams.size >= 2)
            selectTeamAdapterListener.onEnableButtonListener(true)
        else
            selectTeamAdapterListener.onEnableButtonListener(false)
        // Only this row is redrawn, which is enough because the change touches a single player.
        notifyItemChanged(position)
    }

    /**
     * Returns a pair for each player in list order, but only where both team and userId are set;
     * bench players come out as "Z" and unrecognised team values as an empty code.
     */
    fun getUpdatedPlayerListWithTeam(): List<SortTeamsManuallyList> {
        val listPlayersWithTeams: ArrayList<SortTeamsManuallyList> = arrayListOf()
        // The cast requires the stored list to be an ArrayList of SortTeamPlayer; any other List
        // class throws here.
        val enumerator: Iterator<SortTeamPlayer> = (playersList as ArrayList<SortTeamPlayer>).iterator()
        while (enumerator.hasNext()) {
            val player = enumerator.next()
            if (player.selectedTeam != null && player.userId != null) {
                val userId = player.userId
                // selectedTeam was checked for null just above; it is read again with !! because a
                // mutable property is not smart-cast.
                val team = getTeamCode(player.selectedTeam!!)
                listPlayersWithTeams.add(SortTeamsManuallyList(userId, team))
            }
        }
        return listPlayersWithTeams
    }

    // "Z" stands for the bench
    private fun getTeamCode(team: Int): String {
        // Maps the team constants to the single-letter codes used in the export.
        return when (team) {
            ProfileHeader.availableTeams.TEAM_A -> "A"
            ProfileHeader.availableTeams.TEAM_B -> "B"
            ProfileHeader.availableTeams.TEAM_C -> "C"
            ProfileHeader.availableTeams.TEAM_D -> "D"
            ProfileHeader.availableTeams.TEAM_E -> "E"
            ProfileHeader.availableTeams.TEAM_F -> "F"
            ProfileHeader.availableTeams.TEAM_BANCO -> "Z"
            else -> ""
        }
    }
}
