/*
 * Supplies a view pager with four match-detail tabs, pairing each of the first four fragments in
 * the given list with a localized title for the same position; positions outside 0 to 3 give null
 * for both fragment and title.
 */
package com.norvovia.app.presentation.ui.matchdetail.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.norvovia.app.R

class MatchDetailViewPagerAdapter(fragmentManager: FragmentManager, private val context: Context, private val fragments: List<Fragment>) : FragmentPagerAdapter(fragmentManager) {


    /**
     * The list must hold at least four fragments, since indexes 0 to 3 are read directly; extra
     * entries are never shown because the count is fixed at four.
     */
    override fun getItem(position: Int): Fragment? = when (position) {
        0 -> fragments[0]
        1 -> fragments[1]
        2 -> fragments[2]
        3 -> fragments[3]
        else -> null
    }

    override fun getPageTitle(position: Int): CharSequence? = when (position) {
        0 -> context.getString(R.string.matchDetailTabInfo)
        1 -> context.getString(R.string.matchDetailTabPlayers)
        2 -> context.getString(R.string.matchDetailTabStatistics)
        3 -> context.getString(R.string.matchDetailTabWall)
        else -> null
    }

    override fun getCount(): Int = NUMBER_OF_TABS

    companion object {
        private const val NUMBER_OF_TABS = 4
    }

}
