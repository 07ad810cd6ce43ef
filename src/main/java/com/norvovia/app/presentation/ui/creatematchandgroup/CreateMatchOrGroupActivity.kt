/*
 * Hosts a multi-screen flow inside one activity for creating a match, or for creating or editing a
 * group. Callers build the launch intent with a companion provide* method, which stores a creation
 * mode plus optional group, booking, establishment, match and match-type extras. On first
 * creation, onCreate copies those extras into public properties, picks the first fragment from the
 * mode and match type, and seeds matchInformations with the group, place and booking ids. After
 * recreation the properties come from the saved bundle instead. Later screens are pushed through
 * moveToFragment and popped by onBackPressed.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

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
import com.norvovia.app.data.model.Booking
import com.norvovia.app.data.model.Establishment
import com.norvovia.app.data.model.GroupDetailModel
import com.norvovia.app.data.store.remote.dto.creatematch.CreateMatchDTO

class CreateMatchOrGroupActivity : CustomAppCompatActivity(), CreateMatchFragmentControllerCallBack {

    var creationMode: Int = 0

    var groupID: String? = null

    var establishmentDetail: Establishment? = null

    var bookingDetail: Booking? = null

    var groupDetail: GroupDetailModel? = null

    var matchID: String? = null

    var matchType: Int = 0

    var matchInformations: CreateMatchDTO? = CreateMatchDTO()

    /**
     * The groups of constants reuse the same numbers: CREATE_MATCH equals SINGLE, CREATE_GROUP
     * equals RECURRENT, and EDIT_GROUP equals RECURRENT_NO_GROUP. They never clash because the
     * creation mode and the match type travel under separate keys, so a value only has meaning
     * together with the key it was read from.
     */
    companion object MATCH_TYPE {

        const val NOT_SELECTED = 0
        const val SINGLE = 1
        const val RECURRENT = 2
        const val RECURRENT_NO_GROUP = 3
        const val CREATE_MATCH = 1

        const val CREATE_GROUP = 2
        const val EDIT_GROUP = 3

        const val FRIENDS_OF_FRIENDS: String = "O"
        const val FRIENDS: String = "F"
        const val PUBLIC: String = "P"
        const val GUEST: String = "G"

        private const val SAVED_INSTANCE_CREATION_MODE: String = "SAVED_INSTANCE_CREATION_MODE"
        private const val SAVED_INSTANCE_MATCH_TYPE: String = "SAVED_INSTANCE_MATCH_TYPE"
        private const val SAVED_INSTANCE_MATCH_INFORMATION: String = "SAVED_INSTANCE_MATCH_INFORMATION"

        private const val INTENT_EXTRA_GROUP_ID: String = "INTENT_EXTRA_GROUP_ID"
        private const val INTENT_EXTRA_GROUP: String = "INTENT_EXTRA_GROUP"
        private const val INTENT_EXTRA_BOOKING: String = "INTENT_EXTRA_BOOKING"
        private const val INTENT_EXTRA_ESTABLISHMENT: String = "INTENT_EXTRA_ESTABLISHMENT"
        private const val INTENT_EXTRA_MATCH_ID: String = "INTENT_EXTRA_MATCH_ID"

        const val ACTIVITY_RESULT_CODE = 987

        // The SAVED_INSTANCE_* keys also serve as intent extra keys, and the INTENT_EXTRA_* keys
        // also serve as saved-state keys, so renaming one changes both paths. A null or empty
        // matchID is left out of the intent, which leaves matchID null in the activity.
        fun provideCreateGroupIntent(context: Context, matchID: String? = null): Intent {
            val retval = Intent(context, CreateMatchOrGroupActivity::class.java)
            retval.putExtra(SAVED_INSTANCE_CREATION_MODE, MATCH_TYPE.CREATE_GROUP)
            if (!matchID.isNullOrEmpty()) {
                retval.putExtra(INTENT_EXTRA_MATCH_ID, matchID)
            }
            return retval
        }

        fun provideEditGroupIntent(context: Context, groupDetail: GroupDetailModel): Intent {
            val retval = Intent(context, CreateMatchOrGroupActivity::class.java)
            retval.putExtra(SAVED_INSTANCE_CREATION_MODE, MATCH_TYPE.EDIT_GROUP)
            retval.putExtra(INTENT_EXTRA_GROUP, groupDetail)
            return retval
        }

        fun provideCreateMatchIntentForBooking(context: Context, bookingDetail: Booking): Intent {
            val retval = Intent(context, CreateMatchOrGroupActivity::class.java)
            retval.putExtra(SAVED_INSTANCE_CREATION_MODE, MATCH_TYPE.CREATE_MATCH)
            retval.putExtra(INTENT_EXTRA_BOOKING, bookingDetail)
            // A booking whose bookingType is 1 makes onCreate open CreateMatchStep1Fragment
            // directly. Any other type stores NOT_SELECTED, which falls through to
            // CreateMatchSelectorFragment.
            retval.putExtra(SAVED_INSTANCE_MATCH_TYPE, if (bookingDetail.bookingType == 1) MATCH_TYPE.SINGLE else MATCH_TYPE.NOT_SELECTED)
            return retval
        }

        fun provideCreateMatchIntentForEstablishment(context: Context, establishmentDetail: Establishment): Intent {
            val retval = Intent(context, CreateMatchOrGroupActivity::class.java)
            retval.putExtra(SAVED_INSTANCE_CREATION_MODE, MATCH_TYPE.CREATE_MATCH)
            retval.putExtra(INTENT_EXTRA_ESTABLISHMENT, establishmentDetail)
            return retval
        }

        fun provideCreateMatchIntentForSelector(context: Context): Intent {
            val retval = Intent(context, CreateMatchOrGroupActivity::class.java)
            retval.putExtra(SAVED_INSTANCE_CREATION_MODE, MATCH_TYPE.CREATE_MATCH)
            return retval
        }

        // An empty groupID is not stored, so groupID stays null and matchInformations gets no
        // group. Without a matchType the activity keeps 0 (NOT_SELECTED) and starts on the
        // selector. Passing RECURRENT_NO_GROUP, for example, starts on
        // CreateOrSelectGroupFragment.
        fun provideCreateMatchIntentForGroup(context: Context, groupID: String, matchType: Int? = null): Intent {
            val retval = Intent(context, CreateMatchOrGroupActivity::class.java)
            retval.putExtra(SAVED_INSTANCE_CREATION_MODE, MATCH_TYPE.CREATE_MATCH)
            if (groupID.isNotEmpty()) {
                retval.putExtra(INTENT_EXTRA_GROUP_ID, groupID)
            }
            if (matchType != null) {
                retval.putExtra(SAVED_INSTANCE_MATCH_TYPE, matchType)
            }
            return retval
        }
    }

    /**
     * Each property is overwritten only when its extra is present, so missing extras keep the
     * defaults. With no creation-mode extra, creationMode stays 0; that matches no branch in
     * onCreate, so no first fragment is added.
     */
    private fun setupIntentExtra() {
        if (intent.hasExtra(SAVED_INSTANCE_CREATION_MODE)) {
            this.creationMode = intent.getIntExtra(SAVED_INSTANCE_CREATION_MODE, MATCH_TYPE.CREATE_MATCH)
        }
        if (intent.hasExtra(INTENT_EXTRA_BOOKING)) {
            this.bookingDetail = intent.getParcelableExtra(INTENT_EXTRA_BOOKING)
        }
        if (intent.hasExtra(INTENT_EXTRA_ESTABLISHMENT)) {
            this.establishmentDetail = intent.getParcelableExtra(INTENT_EXTRA_ESTABLISHMENT)
        }
        if (intent.hasExtra(INTENT_EXTRA_GROUP_ID)) {
            this.groupID = intent.getStringExtra(INTENT_EXTRA_GROUP_ID)
        }
        if (intent.hasExtra(INTENT_EXTRA_GROUP)) {
            this.groupDetail = intent.getParcelableExtra(INTENT_EXTRA_GROUP)
        }
        if (intent.hasExtra(INTENT_EXTRA_MATCH_ID)) {
            this.matchID = intent.getStringExtra(INTENT_EXTRA_MATCH_ID)
        }
        if (intent.hasExtra(SAVED_INSTANCE_MATCH_TYPE)) {
            this.matchType = intent.getIntExtra(SAVED_INSTANCE_MATCH_TYPE, MATCH_TYPE.NOT_SELECTED)
        }
    }

    /**
     * Replaces the container's fragment and records the transaction with addToBackStack, so
     * onBackPressed can pop back to the previous screen. The arrow icon is set because any pushed
     * screen has another screen beneath it. The four animations cover entering and exiting, and
     * the reverse of both when popped.
     */
    override fun moveToFragment(fragment: Fragment) {
        // By default all fragment in the stack should request back navigation
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black)
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit()
    }

    fun setToolbarTitle(title: String) {
        // Set title of the activity
        toolbar.title = title
    }

    /**
     * Passes every result to each fragment the support fragment manager currently holds. A
     * fragment therefore receives results for requests it did not start and has to check
     * requestCode itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { currentFragment ->
            currentFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Pops one pushed screen while any remain; only when the back stack is empty does the default
     * behaviour finish the activity. The first fragment is committed without addToBackStack, so
     * backing out of it closes the flow.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            // Change the button
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black)
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_create_match)
        setupToolbar()

        // FLAG_LAYOUT_NO_LIMITS lets content draw under the status bar, which is why the toolbar
        // is padded down by the status bar height below.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppConstants.setSystemBarTheme(this, false)
        }

        // Set the left button for this activity
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black)

        // Offset style for device with a status bar present
        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)

        toolbar.setTitle(R.string.createMatchToolbarTitle)

        // Fragments are added only on first creation. After recreation the fragment manager
        // restores its own fragments and back stack, so only the properties are reloaded.
        // commitNow runs synchronously, and enter animation 0 shows the first screen without
        // sliding it in.
        if (savedInstanceState == null) {
            setupIntentExtra()
            // Show the first fragment for the creation mode
            when (creationMode) {
                MATCH_TYPE.CREATE_MATCH -> {
                    // SINGLE or RECURRENT goes straight to step 1 and RECURRENT_NO_GROUP goes to
                    // group selection. Anything else, including NOT_SELECTED, goes to the
                    // match-type selector.
                    if (matchType == MATCH_TYPE.SINGLE || matchType == MATCH_TYPE.RECURRENT) {
                        supportFragmentManager.beginTransaction()
                                .setCustomAnimations(0, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                .replace(R.id.container, CreateMatchStep1Fragment.newInstance())
                                .commitNow()
                    } else if (matchType == MATCH_TYPE.RECURRENT_NO_GROUP) {
                        supportFragmentManager.beginTransaction()
                                .setCustomAnimations(0, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                .replace(R.id.container, CreateOrSelectGroupFragment.newInstance())
                                .commitNow()
                    } else {
                        supportFragmentManager.beginTransaction()
                                .setCustomAnimations(0, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                .replace(R.id.container, CreateMatchSelectorFragment.newInstance())
                                .commitNow()
                    }
                }
                MATCH_TYPE.CREATE_GROUP -> {
                    supportFragmentManager.beginTransaction()
                            .setCustomAnimations(0, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.container, CreateOrSelectGroupFragment.newInstance())
                            .commitNow()
                }
                MATCH_TYPE.EDIT_GROUP -> {
                    supportFragmentManager.beginTransaction()
                            .setCustomAnimations(0, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.container, CreateOrSelectGroupFragment.newInstance())
                            .commitNow()
                }
            }
        } else {
            // Reads back the keys written in onSaveInstanceState; missing ints come back as 0 and
            // missing objects as null. matchInformations keeps whatever the user filled in before
            // recreation instead of starting as a fresh CreateMatchDTO.
            this.creationMode = savedInstanceState.getInt(SAVED_INSTANCE_CREATION_MODE)
            this.matchType = savedInstanceState.getInt(SAVED_INSTANCE_MATCH_TYPE)
            this.groupID = savedInstanceState.getString(INTENT_EXTRA_GROUP_ID)
            this.groupDetail = savedInstanceState.getParcelable(INTENT_EXTRA_GROUP)
            this.bookingDetail = savedInstanceState.getParcelable(INTENT_EXTRA_BOOKING)
            this.establishmentDetail = savedInstanceState.getParcelable(INTENT_EXTRA_ESTABLISHMENT)
            this.matchID = savedInstanceState.getString(INTENT_EXTRA_MATCH_ID)
            this.matchInformations = savedInstanceState.getParcelable(SAVED_INSTANCE_MATCH_INFORMATION)
        }

        if (!this.groupID.isNullOrEmpty()) {
            matchInformations?.groupID = groupID
        }
        // An establishment takes precedence over a booking: when both are set, only the
        // establishment's placeId is copied and bookingID stays unset. With only a booking, both
        // its id and its placeID are copied. These assignments also run again after a restore.
        if (establishmentDetail != null) {
            matchInformations?.placeID = establishmentDetail?.placeId
        } else if (bookingDetail != null) {
            matchInformations?.bookingID = bookingDetail?.id
            matchInformations?.placeID = bookingDetail?.placeID
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Routes the toolbar's home button through onBackPressed, so it pops a screen or closes
        // the flow just like the back key. True is returned for every item, marking each one as
        // handled.
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }

    /**
     * Each key written here must match a read in onCreate's restore branch. outState is
     * null-checked, so with a null bundle nothing is saved.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putInt(SAVED_INSTANCE_CREATION_MODE, this.creationMode)
        outState?.putString(INTENT_EXTRA_GROUP_ID, this.groupID)
        outState?.putParcelable(INTENT_EXTRA_BOOKING, this.bookingDetail)
        outState?.putParcelable(INTENT_EXTRA_ESTABLISHMENT, this.establishmentDetail)
        outState?.putParcelable(INTENT_EXTRA_GROUP, this.groupDetail)
        outState?.putString(INTENT_EXTRA_MATCH_ID, this.matchID)
        outState?.putInt(SAVED_INSTANCE_MATCH_TYPE, this.matchType)
        outState?.putParcelable(SAVED_INSTANCE_MATCH_INFORMATION, this.matchInformations)
    }

}
