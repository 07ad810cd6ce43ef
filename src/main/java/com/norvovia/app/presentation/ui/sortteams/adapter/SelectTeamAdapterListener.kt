/*
 * Receives team-button taps by row position and the confirm button's enabled state.
 */
package com.norvovia.app.presentation.ui.sortteams.adapter

interface SelectTeamAdapterListener {

    fun onSelectTeamClick(position: Int)

    fun onEnableButtonListener(enable: Boolean)
}
