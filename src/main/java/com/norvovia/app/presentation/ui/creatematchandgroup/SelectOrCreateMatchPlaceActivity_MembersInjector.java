/*
 * Prepares a SelectOrCreateMatchPlaceActivity for dependency injection by filling two fragment
 * injectors kept by DaggerAppCompatActivity. One serves support-library fragments and the other
 * serves framework fragments. The activity itself receives no fields of its own. The constructor
 * and create only store the providers, and injectMembers reads each of them once per call.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup;

import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class SelectOrCreateMatchPlaceActivity_MembersInjector implements MembersInjector<SelectOrCreateMatchPlaceActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  /**
   * Uses the fully qualified android.app.Fragment because the import of Fragment already refers to
   * the support-library type.
   */
  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  public SelectOrCreateMatchPlaceActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
  }

  public static MembersInjector<SelectOrCreateMatchPlaceActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider) {
    return new SelectOrCreateMatchPlaceActivity_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider);
  }

  @Override
  public void injectMembers(SelectOrCreateMatchPlaceActivity instance) {
    // Both values go through DaggerAppCompatActivity's helper methods rather than direct writes,
    // because the fields belong to that base class.
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
  }
}
