/*
 * Compares players only by fullName in natural String order, so the same names compare equal.
 */
package com.norvovia.app.presentation.ui.fragment

import com.norvovia.app.data.model.MatchPlayersModel

class MovePlayerTeamComparator7 : Comparator<MatchPlayersModel> {
    override fun compare(left: MatchPlayersModel?, right: MatchPlayersModel?): Int = compareValues(left?.fullName!!, right?.fullName!!)
}
