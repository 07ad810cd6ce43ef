/*
 * Orders players alphabetically by fullName, case-sensitively; neither the player nor fullName may
 * be null.
 */
package com.norvovia.app.presentation.ui.fragment

import com.norvovia.app.data.model.MatchPlayersModel

class MovePlayerTeamComparator1 : Comparator<MatchPlayersModel> {
    override fun compare(left: MatchPlayersModel?, right: MatchPlayersModel?): Int = compareValues(left?.fullName!!, right?.fullName!!)
}
