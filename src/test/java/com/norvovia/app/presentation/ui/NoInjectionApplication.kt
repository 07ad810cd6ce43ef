package com.norvovia.app.presentation.ui

import android.app.Activity
import android.app.Application
import android.support.v4.app.Fragment
import dagger.android.AndroidInjector
import dagger.android.HasActivityInjector
import dagger.android.support.HasSupportFragmentInjector

/** For screens whose own code is under test and that inject nothing it needs: their injection does nothing. */
class NoInjectionApplication : Application(), HasActivityInjector, HasSupportFragmentInjector {
    override fun activityInjector() = AndroidInjector<Activity> { }
    override fun supportFragmentInjector() = AndroidInjector<Fragment> { }
}
