/*
 * Receives the user id of each player removed by a tap, and a call when the selection becomes
 * empty.
 */
package com.norvovia.app.presentation.ui.invite.adapter

interface SelectedListAdapterListener {
    fun userRemovedCallBack(userID: String?)
    fun emptySelectedListCallBack()
}
