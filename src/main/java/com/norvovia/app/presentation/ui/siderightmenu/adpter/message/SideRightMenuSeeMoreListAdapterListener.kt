package com.norvovia.app.presentation.ui.siderightmenu.adpter.message

/**
 * Receives taps on the "see more" row that ends a list.
 */
interface SideRightMenuSeeMoreListAdapterListener {

    fun onSeeMoreClick()

}
