package com.norvovia.app.presentation.ui.siderightmenu.adpter.message

/**
 * Receives the adapter position of a message row.
 */
interface SideRightMenuMessageListAdapterListener {

    fun onItemMessageListClick(position: Int)

}
