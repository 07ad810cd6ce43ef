/*
 * Sets up app-wide services when the process starts. attachBaseContext installs MultiDex before
 * onCreate runs, and onCreate then calls init, which builds the Dagger component and injects the
 * two dispatching injectors into this instance. After that, init configures vector support,
 * Fabric, Branch, Analytics, EasyImage and Places in that order. Activities and support fragments
 * get their injectors from activityInjector and supportFragmentInjector, which return the injected
 * fields. getDefaultTracker lazily builds one shared tracker from the analytics instance that init
 * stores.
 */
package com.norvovia.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import android.support.v7.app.AppCompatDelegate
import com.norvovia.app.common.di.DaggerAppComponent
import com.norvovia.app.common.di.module.ApplicationModule
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.android.libraries.places.api.Places
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import dagger.android.support.HasSupportFragmentInjector
import io.branch.referral.Branch
import io.fabric.sdk.android.Fabric
import pl.aprilapps.easyphotopicker.EasyImage
import javax.inject.Inject

class MainApplication : Application(), HasActivityInjector, HasSupportFragmentInjector {

    /**
     * Filled only by inject(this) in initDagger, so reading it before onCreate has run throws
     * because the property is lateinit.
     */
    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Activity>

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<android.support.v4.app.Fragment>

    /**
     * Set only by initGoogleAnalytics, and getDefaultTracker needs it to be non-null.
     */
    private var sAnalytics: GoogleAnalytics? = null
    private var sTracker: Tracker? = null

    override fun onCreate() {
        super.onCreate()
        init()
    }

    override fun activityInjector(): AndroidInjector<Activity> {
        return dispatchingAndroidInjector
    }

    override fun supportFragmentInjector(): AndroidInjector<android.support.v4.app.Fragment> {
        return fragmentInjector
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in the secondary dex files can be loaded by everything
        // that init touches.
        MultiDex.install(this)
    }

    private fun init() {
        // Dagger runs first so that the injected fields are ready before any later setup step or
        // any activity asks for an injector.
        initDagger()
        initConfigs()
        initFabric()
        initBranch()
        initGoogleAnalytics()
        initEasyImage()
        initPlaces()
    }

    private fun initBranch() {
        // Branch object initialization
        Branch.setPlayStoreReferrerCheckTimeout(1000)
        // The referrer timeout is set on the line above, before the auto instance is created.
        Branch.getAutoInstance(this)
    }

    private fun initConfigs() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    private fun initDagger() {
        DaggerAppComponent.builder()
                .application(this)
                .applicationModule(ApplicationModule(this))
                .build()
                .inject(this)
    }

    private fun initEasyImage() {
        // apply sets every option on the configuration object that EasyImage returns for this
        // context.
        EasyImage.configuration(this).apply {
            setImagesFolderName("appitoImage")
            setCopyTakenPhotosToPublicGalleryAppFolder(true)
            setCopyPickedImagesToPublicGalleryAppFolder(true)
            setAllowMultiplePickInGallery(true)
        }

    }

    private fun initFabric() {
        Fabric.with(this, Answers(), Crashlytics())
    }

    private fun initGoogleAnalytics() {
        sAnalytics = GoogleAnalytics.getInstance(this)
    }

    private fun initPlaces() {
        Places.initialize(applicationContext, getString(R.string.places_key))
        // Places.initialize must come before createClient, and the client returned here is not
        // kept.
        Places.createClient(this)
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker, while sAnalytics!!
     * throws if onCreate has not run yet.
     */
    @Synchronized
    fun getDefaultTracker(): Tracker? {
        if (sTracker == null) {
            sTracker = sAnalytics!!.newTracker(R.xml.global_tracker)
            // Enable advertising identifier collection
            sTracker!!.enableAdvertisingIdCollection(true)

        }
        return sTracker
    }
}
