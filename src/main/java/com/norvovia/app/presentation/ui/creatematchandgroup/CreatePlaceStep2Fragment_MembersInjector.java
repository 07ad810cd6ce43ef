/*
 * Populates a CreatePlaceStep2Fragment with a child fragment injector and a view-model factory,
 * both taken from providers that are stored when the injector is built. Nothing is read from the
 * providers until injectMembers runs. That method fills the DaggerFragment base field first
 * through its helper and then assigns the fragment's own viewModelFactory field. Unlike
 * CreatePlaceFragment, this fragment receives no GPSTracker.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class CreatePlaceStep2Fragment_MembersInjector implements MembersInjector<CreatePlaceStep2Fragment> {
  private final Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public CreatePlaceStep2Fragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CreatePlaceStep2Fragment> create(
      Provider<DispatchingAndroidInjector<Fragment>> childFragmentInjectorProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new CreatePlaceStep2Fragment_MembersInjector(childFragmentInjectorProvider, viewModelFactoryProvider);
  }

  /**
   * A plain assignment to the fragment's field, so a null factory would be stored without
   * complaint here.
   */
  public static void injectViewModelFactory(CreatePlaceStep2Fragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  @Override
  public void injectMembers(CreatePlaceStep2Fragment instance) {
    // Each provider's get is called once per injection, base-class field first.
    DaggerFragment_MembersInjector.injectChildFragmentInjector(instance, childFragmentInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }
}
