/*
 * Callback fired when a "see more" row is tapped.
 */
package com.norvovia.app.presentation.ui.invite.adapter

interface MonthlyListAdapterListener {
    fun onSeeMoreClicked()
}
