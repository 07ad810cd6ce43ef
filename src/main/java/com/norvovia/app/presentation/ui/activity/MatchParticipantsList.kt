/*
 * Shows a match's participants as swipeable tabs, one page per player group. onCreate loads four
 * values: the confirmed players, the not-confirmed players, the public-match flag and the starting
 * tab. It takes them from the saved Bundle when the activity is recreated, or otherwise from the
 * launching intent, and onSaveInstanceState writes the same four values back under the same keys.
 * setupViewPager then turns whatever arrived into pages of the inner ViewPagerAdapter and binds
 * that adapter to the ViewPager and tab strip. It reads the fields directly, so it has to run
 * after they are loaded.
 */
package com.norvovia.app.presentation.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.norvovia.app.R
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.ConfirmedPlayersModel
import com.norvovia.app.data.model.NotConfirmedPlayersModel
import com.norvovia.app.presentation.ui.fragment.DetailMatchPlayersListInFragment
import com.norvovia.app.presentation.ui.fragment.DetailMatchPlayersListInvitedFragment
import com.norvovia.app.presentation.ui.fragment.DetailMatchPlayersListWaitFragment

import kotlinx.android.synthetic.main.activity_match_participants_list.*

class MatchParticipantsList : CustomAppCompatActivity() {

    // Stays null when neither the intent nor the saved state supplies it, and then no In tab is
    // built.
    private var playersConfirmed: ConfirmedPlayersModel? = null
    // While null, neither the waiting-list tab nor the invited tab is built, since both are
    // created only inside its null check.
    private var playersNotConfirmed: NotConfirmedPlayersModel? = null
    // Defaults to false, which leaves out the invited tab.
    private var publicMatch: Boolean = false

    // Index of the page shown first, 0 unless the intent or saved state gives another value.
    // Nothing updates it from the pager, so a recreated screen reopens at this index rather than
    // at the page last viewed.
    private var tabToOpen = 0
    private val SCREEN_NAME_GA = "screen_match_list"


    // Copies each extra only when its key is present, so a missing key leaves the field at its
    // default.
    private fun setupIntentExtras() {
        intent.apply {
            if (hasExtra("com.norvovia.app.AppConstants.PLAYERS_CONFIRMED")) {
                playersConfirmed =
                        extras.getParcelable("com.norvovia.app.AppConstants.PLAYERS_CONFIRMED")
            }

            if (hasExtra("com.norvovia.app.AppConstants.PLAYERS_NOT_CONFIRMED")) {
                playersNotConfirmed =
                        extras.getParcelable("com.norvovia.app.AppConstants.PLAYERS_NOT_CONFIRMED")

            }

            if (hasExtra("com.norvovia.app.AppConstants.PUBLIC_MATCH")) {
                publicMatch =
                        extras.getBoolean("com.norvovia.app.AppConstants.PUBLIC_MATCH")
            }

            if (hasExtra("com.norvovia.app.Fragment.EXTRA_TAB_TO_OPEN")) {
                tabToOpen = getIntExtra("com.norvovia.app.Fragment.EXTRA_TAB_TO_OPEN", 0)
            }
        }
    }

    // Tab order follows the checks below: In, then Waiting list, then Invited, so an index shifts
    // with what is present. With no confirmed players, for example, the waiting list becomes tab
    // 0. A title gets a count prefix when its list exists and is the bare label otherwise.
    private fun setupViewPager(){
        val adapter = ViewPagerAdapter(supportFragmentManager)

        if(playersConfirmed != null){
            if(playersConfirmed!!.teams != null){
                // Sums the players across all teams; teams of 5 and 6 players give the title "11 "
                // followed by the In label.
                var totalRivals = 0
                playersConfirmed?.teams?.forEach {
                    totalRivals += it.players?.size!!
                }
                adapter.addFragment(DetailMatchPlayersListInFragment.newInstance(playersConfirmed?.teams), totalRivals.toString() + " " + getString(R.string.labelIn))
            }else{
                adapter.addFragment(DetailMatchPlayersListInFragment.newInstance(null), getString(R.string.labelIn))
            }
        }
        if(playersNotConfirmed != null){

            if(playersNotConfirmed!!.playersPending != null){

                // A pending list of 3 turns into "3", so the title reads "3 " followed by the
                // waiting-list label.
                val tabTitle = playersNotConfirmed!!.playersPending?.size.toString() + " " + getString(R.string.labelWaitingList)

                adapter.addFragment(
                        DetailMatchPlayersListWaitFragment.newInstance(playersNotConfirmed?.playersPending),
                        tabTitle)
            }else{
                adapter.addFragment(
                        DetailMatchPlayersListWaitFragment.newInstance(null),
                        getString(R.string.labelWaitingList))
            }

            // Only public matches get an invited tab, and only when the not-confirmed model
            // exists.
            if(publicMatch){
                /* INVITED */

                if(playersNotConfirmed?.playersInvited != null){

                    val tabTitle = playersNotConfirmed!!.playersInvited?.size.toString() + " " + getString(R.string.labelInvitedFootbuddies)

                    adapter.addFragment(
                            DetailMatchPlayersListInvitedFragment.newInstance(playersNotConfirmed?.playersInvited),
                            tabTitle)
                }else{
                    adapter.addFragment(
                            DetailMatchPlayersListInvitedFragment.newInstance(null),
                            getString(R.string.labelInvitedFootbuddies))
                }
            }
        }

        // The pager gets its pages first, then tabToOpen picks the starting page, and only then is
        // the tab strip bound to the pager.
        viewPager.adapter = adapter
        viewPager.currentItem = tabToOpen
        tabLayoutDetailMatch.setupWithViewPager(viewPager)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_participants_list)

        setupToolbar()

        // A non-null Bundle means the activity is being recreated, so the saved values are used
        // and the intent is not read at all.
        if (savedInstanceState != null) {
            playersConfirmed = savedInstanceState.getParcelable("com.norvovia.app.AppConstants.PLAYERS_CONFIRMED")
            playersNotConfirmed = savedInstanceState.getParcelable("com.norvovia.app.AppConstants.PLAYERS_NOT_CONFIRMED")
            publicMatch = savedInstanceState.getBoolean("com.norvovia.app.AppConstants.PUBLIC_MATCH")
            tabToOpen = savedInstanceState.getInt("com.norvovia.app.Fragment.EXTRA_TAB_TO_OPEN")
        } else {
            setupIntentExtras()
        }

        setupViewPager()

        toolbar.setTitle(R.string.participantList)

        // Sends a screen view under the fixed screen name on every onCreate, so a recreation
        // reports it again.
        AnalyticsUtils2.sendScreenViewGA(this,SCREEN_NAME_GA)
    }

    // Uses the same keys that setupIntentExtras reads, so onCreate can restore the fields without
    // the intent.
    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.apply {
            putParcelable("com.norvovia.app.AppConstants.PLAYERS_CONFIRMED", playersConfirmed)
        }
        outState?.apply {
            putParcelable("com.norvovia.app.AppConstants.PLAYERS_NOT_CONFIRMED", playersNotConfirmed)
        }
        outState?.apply {
            putBoolean("com.norvovia.app.AppConstants.PUBLIC_MATCH", publicMatch)
        }
        outState?.apply {
            putInt("com.norvovia.app.Fragment.EXTRA_TAB_TO_OPEN", tabToOpen)
        }

        super.onSaveInstanceState(outState)
    }

    // Keeps the fragments and their titles in two parallel lists; one position indexes both, so
    // the lists must always grow together.
    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        /**
         * A fragment that is already added to a host is skipped, and neither list changes, so the
         * indices stay aligned.
         */
        fun addFragment(fragment: Fragment, title: String) {
            if(!fragment.isAdded){
                mFragmentList.add(fragment)
                mFragmentTitleList.add(title)
            }
        }

        /**
         * Uses the same index as getItem, so each tab title matches its page.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }
}
