/*
 * Fills the injected fields of a ShareAppActivity from four providers. The two fragment injectors
 * go into fields inherited from DaggerAppCompatActivity. The ViewModelProvider.Factory and the
 * BranchTools go into the activity's own properties. Each value comes from a fresh get() on its
 * provider when injection runs, and the inherited fields are written first. The static create and
 * the two static inject methods let callers build the injector or set single fields.
 */
package com.norvovia.app.presentation.ui.shareapp;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import com.norvovia.app.common.tools.BranchTools;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class ShareAppActivity_MembersInjector implements MembersInjector<ShareAppActivity> {
  /**
   * Source of the support-library fragment injector for the activity's DaggerAppCompatActivity
   * part.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  /**
   * Source of the framework fragment injector for the same base part.
   */
  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
      frameworkFragmentInjectorProvider;

  /**
   * Source of the factory that onCreate uses to obtain ShareAppViewModel.
   */
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  /**
   * Source of the BranchTools that the generateLink observer uses to build the short link.
   */
  private final Provider<BranchTools> branchToolsProvider;

  public ShareAppActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<BranchTools> branchToolsProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.branchToolsProvider = branchToolsProvider;
  }

  public static MembersInjector<ShareAppActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<BranchTools> branchToolsProvider) {
    // Same as the constructor, offered as a static entry point.
    return new ShareAppActivity_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, viewModelFactoryProvider, branchToolsProvider);
  }

  @Override
  public void injectMembers(ShareAppActivity instance) {
    // The inherited fields are delegated to the base class's injector before any of the activity's
    // own fields are set.
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
        instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
        instance, frameworkFragmentInjectorProvider.get());
    // viewModelFactory is set before branchTools, and both are set by the time the method returns.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectBranchTools(instance, branchToolsProvider.get());
  }

  /**
   * Writes the property directly, so the activity must keep viewModelFactory non-private.
   */
  public static void injectViewModelFactory(ShareAppActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * Writes the property directly, so the activity must keep branchTools non-private.
   */
  public static void injectBranchTools(ShareAppActivity instance, BranchTools branchTools) {
    instance.branchTools = branchTools;
  }
}
