/*
 * Orders players alphabetically by fullName; both the players and their names must be non-null.
 */
package com.norvovia.app.presentation.ui.fragment

import com.norvovia.app.data.model.MatchPlayersModel

class MovePlayerTeamComparator6 : Comparator<MatchPlayersModel> {
    override fun compare(left: MatchPlayersModel?, right: MatchPlayersModel?): Int = compareValues(left?.fullName!!, right?.fullName!!)
}
