/*
 * Hosts the SMS code validation screens. On a fresh start it reads the user and screen type from
 * the launching intent and shows ValidateSMSCodeFragment with them, without adding a back-stack
 * entry. Later fragments arrive through moveToFragment and are stacked, so back steps through
 * them. The user and screen type are written to the saved state and read back on recreation, and a
 * new empty User is used when none was passed.
 */
package com.norvovia.app.presentation.ui.register.view

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.WindowManager
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.presentation.ui.register.model.User
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack

class SMSCodeValidationContainerActivity : CustomAppCompatActivity(),
    FragmentControllerCallBack {

    /**
     * Null only until onCreate fills it from the intent or the saved state; the first fragment is
     * built with user!!, so getIntentExtra must run before it.
     */
    private var user: User? = null
    private var screenType: String = ""
    var email: String = ""
    var resendEmail: Boolean = false
    var resendSMS: Boolean = false

    /**
     * When the profile extra is missing, screenType keeps its empty default.
     */
    private fun getIntentExtra(){
        if (intent.hasExtra("com.norvovia.app.Utils.PROFILE")) {
            user = intent.getParcelableExtra("com.norvovia.app.Utils.PROFILE")
            screenType = intent.getStringExtra("com.norvovia.app.Utils.SCREEN_TYPE")
        }else{
            //FABRICATE USER TO COMPLY AVOID NULLABLE OBJECTS
            user = User()
        }
    }

    /**
     * The user argument is not used, so the fragment must carry any data itself. Each call adds a
     * back-stack entry that onBackPressed pops.
     */
    override fun moveToFragment(fragment: Fragment, user: User?) {
        supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(android.support.design.R.id.container, fragment)
                .addToBackStack(null)
                .commit()
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0){
            supportFragmentManager.popBackStack()
        }else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_smscode_validation)

        setupToolbar()

        //WINDOW HANDLING FOR STATUS BAR TRANSPARENCY
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppConstants.setSystemBarTheme(this, false)
        }


        val actionBar = supportActionBar
        actionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black)
        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        toolbar.setTitle(R.string.smsCodeTitle)

        // Only a fresh start adds the first fragment, because on recreation the fragment manager
        // restores its own fragments and only the fields need reloading.
        if (savedInstanceState == null) {
            getIntentExtra()
            val ft = supportFragmentManager.beginTransaction()
                    .setCustomAnimations(0, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            ft.replace(android.support.design.R.id.container, ValidateSMSCodeFragment.newInstance(user!!, screenType)).commitNow()
        } else {
            if (savedInstanceState.containsKey("com.norvovia.app.Utils.PROFILE")) {
                user = savedInstanceState.getParcelable("com.norvovia.app.Utils.PROFILE")
                screenType = savedInstanceState.getString("com.norvovia.app.Utils.SCREEN_TYPE")
            }else {
                //FABRICATE USER TO COMPLY AVOID NULLABLE OBJECTS
                user = User()
                // Without saved data, the screen type falls back to the login value.
                screenType = "com.norvovia.app.base.activity.login"
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putParcelable("com.norvovia.app.Utils.PROFILE", user)
        outState?.putString("com.norvovia.app.Utils.SCREEN_TYPE", screenType)
        super.onSaveInstanceState(outState)
    }
}
