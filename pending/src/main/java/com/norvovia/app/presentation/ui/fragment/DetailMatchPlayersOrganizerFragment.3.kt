package com.norvovia.app.presentation.ui.fragment

import android.support.v4.app.Fragment
import android.widget.TextView
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.ui.widgets.ProfileHeader
import com.norvovia.app.data.model.MatchPlayersModel
import com.norvovia.app.data.model.NotConfirmedPlayersModel
import com.norvovia.app.presentation.ui.item.MatchPlayersIn
import com.norvovia.app.presentation.ui.item.MatchPlayersInvited
import com.norvovia.app.presentation.ui.item.MatchPlayersOut
import com.norvovia.app.presentation.ui.item.MatchPlayersWait
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

class DetailMatchPlayersOrganizerFragment : Fragment() {

    private lateinit var playersInFastAdapter: FastItemAdapter<IItem<*, *>>

    private lateinit var playersOutFastAdapter: FastItemAdapter<MatchPlayersOut>

    private lateinit var playersWaitFastAdapter: FastItemAdapter<MatchPlayersWait>

    private lateinit var playersInvitedFastAdapter: FastItemAdapter<MatchPlayersInvited>

    // Names of the destination teams, compared against the requested destination
    private lateinit var teamA: String

    private lateinit var playerListTeamA: ArrayList<MatchPlayersModel>
    private lateinit var teamB: String
    private lateinit var playerListTeamB: ArrayList<MatchPlayersModel>
    private lateinit var teamC: String
    private lateinit var playerListTeamC: ArrayList<MatchPlayersModel>
    private lateinit var teamD: String
    private lateinit var playerListTeamD: ArrayList<MatchPlayersModel>
    private lateinit var teamE: String
    private lateinit var playerListTeamE: ArrayList<MatchPlayersModel>
    private lateinit var teamF: String
    private lateinit var playerListTeamF: ArrayList<MatchPlayersModel>
    private lateinit var teamBench: String
    private lateinit var playerListTeamBench: ArrayList<MatchPlayersModel>

    /**
     * Moves the player row at adapter position `position` to the team whose name equals
     * team_destino. It keeps each team's rows ordered by userId under that team's header.
     */
    private fun movePlayerTeam(team_destino: String, position: Int) {
        // The row at `position` must be a MatchPlayersIn; a header row there makes this cast
        // throw.
        val item: MatchPlayersIn = playersInFastAdapter.getAdapterItem(position) as MatchPlayersIn
        val player_team_tb: Int = item.team
        var new_team: Int = ProfileHeader.availableTeams.TEAM_A //A descartar
        val player: MatchPlayersModel = item.player


        // ArrayList.remove matches by equals; a player missing from the list leaves it unchanged.
        if (player_team_tb == ProfileHeader.availableTeams.TEAM_A) {
            playerListTeamA.remove(player)
        } else if (player_team_tb == ProfileHeader.availableTeams.TEAM_B) {
            playerListTeamB.remove(player)
        } else if (player_team_tb == ProfileHeader.availableTeams.TEAM_C) {
            playerListTeamC.remove(player)
        } else if (player_team_tb == ProfileHeader.availableTeams.TEAM_D) {
            playerListTeamD.remove(player)
        } else if (player_team_tb == ProfileHeader.availableTeams.TEAM_E) {
            playerListTeamE.remove(player)
        } else if (player_team_tb == ProfileHeader.availableTeams.TEAM_F) {
            playerListTeamF.remove(player)
        } else if (player_team_tb == ProfileHeader.availableTeams.TEAM_BANCO) {
            playerListTeamBench.remove(player)
        }
        // The row is removed before the header scan below, so the header positions found there
        // already account for the one-row shift.
        playersInFastAdapter.remove(position)


        // Positions of the team header items, identified by 1..7
        val it2 = playersInFastAdapter.adapterItemCount
        var i = 0
        var indexNumIn1 = 0
        var indexNumIn2 = 0
        var indexNumIn3 = 0
        var indexNumIn4 = 0
        var indexNumIn5 = 0
        var indexNumIn6 = 0
        var indexNumIn7 = 0

        // A header identifier that is never found leaves its index at 0. If an identifier repeats,
        // its last position wins.
        while (i < it2) {
            val item2 = playersInFastAdapter.getAdapterItem(i)
            if (item2.identifier == 1L) {
                indexNumIn1 = i
            } else if (item2.identifier == 2L) {
                indexNumIn2 = i
            } else if (item2.identifier == 3L) {
                indexNumIn3 = i
            } else if (item2.identifier == 4L) {
                indexNumIn4 = i

            } else if (item2.identifier == 5L) {
                indexNumIn5 = i
            } else if (item2.identifier == 6L) {
                indexNumIn6 = i

            } else if (item2.identifier == 7L) {
                indexNumIn7 = i
            }
            i += 1
        }

        var index = 0
        // Example: this team's header sits at position 5 and the player sorts second (index 1), so
        // it is inserted at 5 + 1 + 1 = 7. This holds only while the rows under each header follow
        // the list's userId order.
        if (team_destino == teamA) {
            new_team = ProfileHeader.availableTeams.TEAM_A

            playerListTeamA.add(player)
            // sortedWith returns a new list, so the field now points to a fresh ArrayList, not the
            // one just added to.
            playerListTeamA =
                ArrayList(playerListTeamA.sortedWith(compareBy { it.userId }))

            // If several entries share this userId, the index of the last one is kept.
            for ((i2, value) in playerListTeamA.withIndex()) {
                if (value?.userId!! == player.userId) {
                    index = i2
                }
            }

            //Add +1 para no pillar la posicion de identificar
            index = indexNumIn1 + 1 + index
        } else if (team_destino == teamB) {
            new_team = ProfileHeader.availableTeams.TEAM_B

            playerListTeamB.add(player)
            playerListTeamB =
                ArrayList(playerListTeamB.sortedWith(compareBy { it.userId }))

            for ((i2, value) in playerListTeamB.withIndex()) {
                if (value?.userId!! == player.userId) {
                    index = i2
                }
            }
            index = indexNumIn2 + 1 + index
        } else if (team_destino == teamC) {
            new_team = ProfileHeader.availableTeams.TEAM_C

            playerListTeamC.add(player)
            playerListTeamC =
                ArrayList(playerListTeamC.sortedWith(compareBy { it.userId }))

            for ((i2, value) in playerListTeamC.withIndex()) {
                if (value?.userId!! == player.userId) {
                    index = i2
                }
            }
            index = indexNumIn3 + 1 + index
        } else if (team_destino == teamD) {
            new_team = ProfileHeader.availableTeams.TEAM_D

            playerListTeamD.add(player)
            playerListTeamD =
                ArrayList(playerListTeamD.sortedWith(compareBy { it.userId }))

            for ((i2, value) in playerListTeamD.withIndex()) {
                if (value?.userId!! == player.userId) {
                    index = i2
                }
            }
            index = indexNumIn4 + 1 + index
        } else if (team_destino == teamE) {
            new_team = ProfileHeader.availableTeams.TEAM_E

            playerListTeamE.add(player)
            playerListTeamE =
                ArrayList(playerListTeamE.sortedWith(compareBy { it.userId }))

            for ((i2, value) in playerListTeamE.withIndex()) {
                if (value?.userId!! == player.userId) {
                    index = i2
                }
            }
            index = indexNumIn5 + 1 + index
        } else if (team_destino == teamF) {
            new_team = ProfileHeader.availableTeams.TEAM_F

            playerListTeamF.add(player)
            playerListTeamF =
                ArrayList(playerListTeamF.sortedWith(compareBy { it.userId }))

            for ((i2, value) in playerListTeamF.withIndex()) {
                if (value?.userId!! == player.userId) {
                    index = i2
                }
            }
            index = indexNumIn6 + 1 + index
        } else if (team_destino == teamBench) {
            new_team = ProfileHeader.availableTeams.TEAM_BANCO

            playerListTeamBench.add(player)
            playerListTeamBench =
                ArrayList(playerListTeamBench.sortedWith(compareBy { it.userId }))

            for ((i2, value) in playerListTeamBench.withIndex()) {
                if (value?.userId!! == player.userId) {
                    index = i2
                }
            }
            index = indexNumIn7 + 1 + index
        }

        // The row is rebuilt with new_team, so its team matches the list it now belongs to. A
        // later move reads that team to choose which list to remove from.
        playersInFastAdapter.add(
            index, MatchPlayersIn(
                context,
                player, new_team

            )
        )
    }

    private fun notConfirmedMatchPlayersWork(response: NotConfirmedPlayersModel) {
        // A null error flag throws here instead of counting as success.
        if (!response.error!!) {
            // All three adapters are cleared first, so each response replaces their rows instead
            // of appending to them.
            playersOutFastAdapter.clear()
            playersInvitedFastAdapter.clear()
            playersWaitFastAdapter.clear()

            for (player in response.playersOutside!!) {
                playersOutFastAdapter.add(
                    MatchPlayersOut(context, player)
                )
            }

            for (player in response.playersInvited!!) {
                playersInvitedFastAdapter.add(
                    MatchPlayersInvited(context, player)
                )
            }

            for (player in response.playersPending!!) {
                playersWaitFastAdapter.add(
                    MatchPlayersWait(context, player)
                )
            }

            // The counters use the sizes of the lists just added. The fragment's view must exist,
            // or the !! throws.
            val outNumber = view?.findViewById<TextView>(R.id.outNumber)
            outNumber!!.text = response.playersOutside!!.size.toString()
            val invitedNumber = view?.findViewById<TextView>(R.id.invitedNumber)
            invitedNumber!!.text = response.playersInvited!!.size.toString()

            val waitNumber = view?.findViewById<TextView>(R.id.waitNumber)
            waitNumber!!.text = response.playersPending!!.size.toString()

        } else {
            // On error only a toast is shown; the adapters and counters keep their previous
            // content.
            val toast = Toast.makeText(activity, response.message!!, Toast.LENGTH_SHORT)
            toast.show()
        }

    }

}
