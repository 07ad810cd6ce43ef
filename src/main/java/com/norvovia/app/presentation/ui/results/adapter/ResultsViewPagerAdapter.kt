/*
 * Supplies a fixed set of four result tabs to a view pager. Pages and titles are chosen by the
 * same position switch, so fragment order and title order must match. The caller's fragment list
 * must hold the score, goals, assists and saves pages in that order.
 */
package com.norvovia.app.presentation.ui.results.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.norvovia.app.R

/**
 * Results view pager adapter
 *
 * @param fragmentManager [android.support.v4.app.FragmentManager]
 * @param context [android.content.Context]
 * @param fragments List<[android.support.v4.app.Fragment]>
 */
class ResultsViewPagerAdapter(
        fragmentManager: FragmentManager,
        private val context: Context,
        private val fragments: List<Fragment>) :
        FragmentPagerAdapter(fragmentManager) {

    companion object {
        /**
         * The pager always reports this many pages, so the supplied fragment list needs at least
         * four entries or getItem throws for a missing index.
         */
        private const val NUMBER_OF_TABS: Int = 4
    }

    override fun getCount(): Int {
        return NUMBER_OF_TABS
    }

    /**
     * Each position from 0 to 3 returns the fragment at the same index in the list; any other
     * position returns null.
     */
    override fun getItem(position: Int): Fragment? {
        return when(position) {
            0 -> fragments[0]
            1 -> fragments[1]
            2 -> fragments[2]
            3 -> fragments[3]
            else -> null
        }
    }

    /**
     * Titles come from string resources in the same order as the fragments, so position 2 shows
     * the assists title over fragments[2].
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when(position) {
            0 -> context.getString(R.string.resultsTabScore)
            1 -> context.getString(R.string.resultsTabGoals)
            2 -> context.getString(R.string.resultsTabAssists)
            3 -> context.getString(R.string.resultsTabSaves)
            else -> null
        }
    }
}
