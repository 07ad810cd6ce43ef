/*
 * Callback the group list uses to report the id of a selected group.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup.adapter

interface GroupListAdapterListener {
  fun onItemListClick(groupID: String)
}
