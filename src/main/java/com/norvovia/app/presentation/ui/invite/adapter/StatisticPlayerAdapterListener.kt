/*
 * Declares one callback that receives the StaticPlayersItem for a clicked player entry.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import com.norvovia.app.data.store.remote.dto.matchdetail.StaticPlayersItem

interface StatisticPlayerAdapterListener {
    fun onPlayerClickListener(item:StaticPlayersItem)
}
