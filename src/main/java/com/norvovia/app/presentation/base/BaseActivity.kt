/*
 * Base for the app's activities. Both the system back press and the toolbar Up button go through
 * one finish path, which plays the exit animation recorded by BaseAnimationsForActivity. The
 * launch helpers go through the same object, so they record the matching exit animations. On
 * start, the connection token is reloaded from SQLite into AppConstants when the in-memory copy is
 * missing.
 */
package com.norvovia.app.presentation.base

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection

import dagger.android.support.DaggerAppCompatActivity

import io.branch.referral.R

open class BaseActivity : DaggerAppCompatActivity() {

    /**
     * Every launch helper and finishActivity go through this instance, so enter and exit
     * animations stay paired.
     */
    private val baseAnimations = BaseAnimationsForActivity()

    private fun backPressed() {
        finishActivity()
    }

    protected fun initDefaultToolbar() {
        // When the layout has no view with this id, the method does nothing.
        val toolbar: Toolbar? = findViewById(R.id.toolbar)

        if (toolbar != null) {
            setSupportActionBar(toolbar)
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.setDisplayShowTitleEnabled(false)
            }
        }
    }

    protected fun initToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }
    }

    /**
     * Open so subclasses can change what closing does; both back and Up end up here.
     */
    open fun finishActivity() {
        baseAnimations.finish(this)
    }

    /**
     * super is not called, so the activity closes only through finishActivity and its animation.
     */
    override fun onBackPressed() {
        backPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                backPressed()
                // Returning true marks Up as handled, so the framework does not also navigate.
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()

        // The token is reloaded only when either value is null. connectionId is refreshed along
        // with them even though it is not part of the check.
        if (AppConstants.connectionToken == null || AppConstants.connectionTokenType == null) {
            val dbLiteConnection = DBLiteConnection.getInstance(applicationContext)
            AppConstants.connectionToken = dbLiteConnection.connectionToken
            AppConstants.connectionTokenType = dbLiteConnection.tokenType
            AppConstants.connectionId = dbLiteConnection.id
        }
    }

    fun startActivityForResultDefaultAnimation(intent: Intent, requestCode: Int) {
        baseAnimations.launchActivityForResult(this, intent, requestCode)
    }

    fun startActivityForResultWithCustomAnimation(intent: Intent, requestCode: Int, animation: Int) {
        baseAnimations.launchActivityForResult(this, intent, requestCode, animation)
    }

    fun startActivityWithCustomAnimation(intent: Intent, animation: Int) {
        baseAnimations.launchActivity(this, intent, animation)
    }

    fun startActivityWithDefaultAnimation(intent: Intent) {
        baseAnimations.launchActivity(this, intent)
    }

}
