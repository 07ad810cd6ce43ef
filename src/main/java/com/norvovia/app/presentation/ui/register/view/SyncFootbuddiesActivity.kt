/*
 * Hosts the friend-sync flow, which starts at SyncFriendsStep1Fragment and stacks each fragment
 * passed to moveToFragment. Back never closes the activity: it unwinds the whole back stack to the
 * first fragment, and it does nothing when already there. Activity results are forwarded to every
 * attached fragment. The two public Boolean flags are state kept on the activity, so the fragments
 * hosted here can read and set them.
 */
package com.norvovia.app.presentation.ui.register.view

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.FrameLayout
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.presentation.ui.register.model.User
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack

class SyncFootbuddiesActivity : CustomAppCompatActivity(),
        FragmentControllerCallBack{

    var facebookSyncked = false
    var contactsSyncked = false

    override fun moveToFragment(fragment: Fragment, user: User?) {
        supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(android.support.design.R.id.container, fragment)
                .addToBackStack(null)
                .commit()
    }

    /**
     * Every fragment in the manager gets the result whatever its request code, so each one must
     * check requestCode itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (fragment in supportFragmentManager.fragments){
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0){
            returnToFirst()
        }
        //BACK NEVER LEAVES THIS ACTIVITY, IT ONLY RETURNS TO THE FIRST FRAGMENT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sync_footbuddies)

        findViewById<FrameLayout>(R.id.container).setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)

        if (savedInstanceState == null) {
            val ft = supportFragmentManager.beginTransaction()
                    .setCustomAnimations(0, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            ft.replace(android.support.design.R.id.container, SyncFriendsStep1Fragment.newInstance()).commitNow()
        }
    }

    /**
     * Pops once for each entry counted now. For example, with three entries it queues three pops,
     * which empties the stack and leaves the first fragment showing.
     */
    fun returnToFirst() {
        val c = supportFragmentManager.backStackEntryCount
        for (i in 0 until c) {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * Gives fragments a public entry to the same back handling.
     */
    fun setOnBackPressed() {
        onBackPressed()
    }

    companion object {
        val TYPE_FACEBOOK = "TYPE_FACEBOOK"
        val TYPE_CONTACTS = "TYPE_CONTACTS"
    }
}
