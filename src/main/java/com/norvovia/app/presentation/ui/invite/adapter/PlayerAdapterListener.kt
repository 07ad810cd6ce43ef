/*
 * Callbacks for a player row: paid-state changes with the user ID, and config or team-change taps
 * with the whole item.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import com.norvovia.app.data.store.remote.dto.matchdetail.PlayersItem

interface PlayerAdapterListener {
    fun onPaidChanged(enabled: Boolean, userID: String)
    fun onConfigClicked(playersItem: PlayersItem)
    fun onChangeTeamClicked(playersItem: PlayersItem)
}
