/*
 * Callback through which the adapter reports each toggled, not-yet-invited friend.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import com.norvovia.app.data.store.remote.dto.invite.FriendsItem

interface FriendsListAdapterListener {
    fun onItemListClick(item: FriendsItem)
}
