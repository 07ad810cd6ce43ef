/*
 * Orders players by fullName in ascending, case-sensitive order; both players need a non-null
 * fullName.
 */
package com.norvovia.app.presentation.ui.fragment

import com.norvovia.app.data.model.MatchPlayersModel

class MovePlayerTeamComparator4 : Comparator<MatchPlayersModel> {
    override fun compare(left: MatchPlayersModel?, right: MatchPlayersModel?): Int = compareValues(left?.fullName!!, right?.fullName!!)
}
