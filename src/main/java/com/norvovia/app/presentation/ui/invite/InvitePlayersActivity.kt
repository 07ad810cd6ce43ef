/*
 * Hosts the invite flow in one container. onCreate picks the first fragment from the screen mode;
 * later steps are pushed over it through moveToFragment and popped by back or the home button. The
 * mode, ids, referral values and referral link are kept here and exposed through getters. They
 * come from the launch intent on a fresh start and from the saved state after recreation, under
 * the same keys. Picked players reach the invite list through addNewManualPlayerToList and
 * addNewContactPlayerToList, which forward to the attached InviteFragment when there is one.
 */
package com.norvovia.app.presentation.ui.invite

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.MenuItem
import android.view.WindowManager

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.data.store.remote.dto.invite.GroupMembersItem

/**
 * Hosts the invite steps. Screen modes: 1 and 2 invite to a match, 3 (monthly) and 4 (one-off)
 * to a group, 5 (in) and 6 (waiting list) add a guest player to a match and 7 to a group. Modes 5
 * to 7 open straight on ManualFragment, the others on InviteFragment.
 */
class InvitePlayersActivity : CustomAppCompatActivity(), InviteFragmentControllerCallBack {

    /**
     * Stays 1 when the intent carries no mode.
     */
    private var screenMode: Int = 1
    private var groupID: String? = null
    private var matchID: String? = null
    private var referralCode: String? = null
    private var referralName: String? = null
    /**
     * Not one of the launch extras. It is set through setReferralLink and kept across recreation
     * under SAVED_INSTANCE_REFERRAL_LINK.
     */
    private var referralLink: String? = null
    /**
     * Not written to the saved state, so after recreation it starts empty until setMonthlyMembers
     * is called again.
     */
    private var monthlyMembers: ArrayList<GroupMembersItem> = ArrayList()

    companion object MATCH_TYPE {
        private const val INTENT_EXTRA_SCREEN_MODE = "INTENT_EXTRA_SCREEN_MODE"
        private const val INTENT_EXTRA_GROUP_ID = "INTENT_EXTRA_GROUP_ID"
        private const val INTENT_EXTRA_MATCH_ID = "INTENT_EXTRA_MATCH_ID"
        private const val INTENT_EXTRA_REFERRAL_CODE = "INTENT_EXTRA_REFERRAL_CODE"
        private const val INTENT_EXTRA_REFERRAL_NAME = "INTENT_EXTRA_REFERRAL_NAME"
        private const val SAVED_INSTANCE_REFERRAL_LINK = "SAVED_INSTANCE_REFERRAL_LINK"

        // Every extra is put even when null, and setupIntentExtra reads the same keys back.
        fun provideInviteIntent(context: Context, screenMode: Int, groupID: String?, matchID: String?,
                                referralCode: String?, referralName: String?): Intent {
            val retval = Intent(context, InvitePlayersActivity::class.java)
            retval.putExtra(INTENT_EXTRA_SCREEN_MODE, screenMode)
            retval.putExtra(INTENT_EXTRA_GROUP_ID, groupID)
            retval.putExtra(INTENT_EXTRA_MATCH_ID, matchID)
            retval.putExtra(INTENT_EXTRA_REFERRAL_CODE, referralCode)
            retval.putExtra(INTENT_EXTRA_REFERRAL_NAME, referralName)
            return retval
        }
    }

    fun getScreenMode(): Int = screenMode

    fun getGroupID(): String? = groupID

    fun getMatchID(): String? = matchID

    fun getReferralCode(): String? = referralCode

    fun getReferralName(): String? = referralName

    fun getReferralLink(): String? = referralLink

    fun setReferralLink(link: String) {
        referralLink = link
    }

    fun getMonthlyMembers(): ArrayList<GroupMembersItem> = monthlyMembers

    fun setMonthlyMembers(members: ArrayList<GroupMembersItem>) {
        monthlyMembers = members
    }

    fun setToolbarTitle(title: String) {
        toolbar.title = title
    }

    /**
     * Null when no InviteFragment is attached, as when the flow opened on ManualFragment.
     */
    private fun inviteFragment(): InviteFragment? =
            supportFragmentManager.fragments.filterIsInstance<InviteFragment>().firstOrNull()

    /**
     * A guest typed in ManualFragment (modes 1 to 4) joins the selection of the invite list below
     * it.
     */
    fun addNewManualPlayerToList(name: String, position: String, image: String) {
        // Does nothing when no InviteFragment is attached.
        inviteFragment()?.addManualPlayerToList(name, position, image)
    }

    /**
     * A phone contact picked in ContactsFragment joins the selection as a guest under the contact's
     * name; the number tells the selected contacts apart.
     */
    fun addNewContactPlayerToList(name: String, number: String) {
        // The contact name fills both of the first two arguments, and the number comes last.
        inviteFragment()?.addContactPlayerToList(name, name, "", "", number)
    }

    /**
     * Steps are added over the invite list, not put in its place, so the list keeps its view and
     * its selection while a step is open.
     */
    override fun moveToFragment(fragment: Fragment) {
        // Inside a step the home icon becomes a back arrow. onBackPressed sets the close icon
        // again when the step is popped.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black)
        // The first two animations play on the push, and the reverse pair plays when the back
        // stack pops.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .add(R.id.container, fragment)
                .addToBackStack(null)
                .commit()
    }

    override fun onBackPressed() {
        // After a pop, the title is reset to invitePlayersTitle whatever fragment is now shown.
        // With nothing on the back stack, the activity closes.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black)
            setToolbarTitle(getString(R.string.invitePlayersTitle))
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    private fun setupIntentExtra(extras: Bundle?) {
        // Null extras keep the field defaults.
        extras ?: return
        screenMode = extras.getInt(INTENT_EXTRA_SCREEN_MODE, 1)
        groupID = extras.getString(INTENT_EXTRA_GROUP_ID)
        matchID = extras.getString(INTENT_EXTRA_MATCH_ID)
        referralCode = extras.getString(INTENT_EXTRA_REFERRAL_CODE)
        referralName = extras.getString(INTENT_EXTRA_REFERRAL_NAME)
        // The launch intent never carries this key, so referralLink starts null on a fresh start
        // and is restored only from saved state.
        referralLink = extras.getString(SAVED_INSTANCE_REFERRAL_LINK)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_players)
        setupToolbar()

        // The layout draws under the status bar; the toolbar is padded by its height below.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppConstants.setSystemBarTheme(this, false)
        }
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black)
        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        toolbar.setTitle(R.string.invitePlayersTitle)

        // The first fragment is added only on a fresh start. After recreation the fragment manager
        // restores the fragments itself, and only the fields are reloaded from the saved bundle.
        if (savedInstanceState == null) {
            setupIntentExtra(intent.extras)
            val first = when (screenMode) {
                // Example: mode 6 opens on ManualFragment, and mode 3 opens on InviteFragment.
                5, 6, 7 -> ManualFragment.newInstance()
                else -> InviteFragment.newInstance()
            }
            // commitNow attaches the fragment before onCreate returns, so inviteFragment can find
            // it straight away.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, first)
                    .commitNow()
        } else {
            setupIntentExtra(savedInstanceState)
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Home goes through onBackPressed, so an open step is popped before the activity closes.
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Every menu item is reported as handled.
        return true
    }

    /**
     * Writes the keys setupIntentExtra reads, so onCreate restores all six fields through it after
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putInt(INTENT_EXTRA_SCREEN_MODE, screenMode)
        outState?.putString(INTENT_EXTRA_GROUP_ID, groupID)
        outState?.putString(INTENT_EXTRA_MATCH_ID, matchID)
        outState?.putString(INTENT_EXTRA_REFERRAL_CODE, referralCode)
        outState?.putString(INTENT_EXTRA_REFERRAL_NAME, referralName)
        outState?.putString(SAVED_INSTANCE_REFERRAL_LINK, referralLink)
    }
}
