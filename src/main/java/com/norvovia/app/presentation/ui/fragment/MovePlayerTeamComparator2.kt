/*
 * Sorts players by fullName in natural String order; a null player or name cannot be compared.
 */
package com.norvovia.app.presentation.ui.fragment

import com.norvovia.app.data.model.MatchPlayersModel

class MovePlayerTeamComparator2 : Comparator<MatchPlayersModel> {
    override fun compare(left: MatchPlayersModel?, right: MatchPlayersModel?): Int = compareValues(left?.fullName!!, right?.fullName!!)
}
