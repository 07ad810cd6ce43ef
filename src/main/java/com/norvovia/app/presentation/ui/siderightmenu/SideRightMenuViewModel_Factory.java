/*
 * Builds SideRightMenuViewModel for Dagger. get() takes a SideRightMenuRepository from the held
 * provider at call time and passes it to a new SideRightMenuViewModel, so each call returns a new
 * instance. The static create builds the factory from a provider. The static
 * newSideRightMenuViewModel builds a view model straight from a repository without any provider.
 */
package com.norvovia.app.presentation.ui.siderightmenu;

import com.norvovia.app.data.store.remote.repository.siderightmenu.SideRightMenuRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SideRightMenuViewModel_Factory implements Factory<SideRightMenuViewModel> {
  private final Provider<SideRightMenuRepository> sideRightMenuRepositoryProvider;

  public SideRightMenuViewModel_Factory(Provider<SideRightMenuRepository> sideRightMenuRepositoryProvider) {
    this.sideRightMenuRepositoryProvider = sideRightMenuRepositoryProvider;
  }

  @Override
  public SideRightMenuViewModel get() {
    return provideInstance(sideRightMenuRepositoryProvider);
  }

  public static SideRightMenuViewModel provideInstance(Provider<SideRightMenuRepository> sideRightMenuRepositoryProvider) {
    // Whether successive view models share one repository depends on the provider's binding, not
    // on this factory.
    return new SideRightMenuViewModel(sideRightMenuRepositoryProvider.get());
  }

  public static SideRightMenuViewModel_Factory create(Provider<SideRightMenuRepository> sideRightMenuRepositoryProvider) {
    return new SideRightMenuViewModel_Factory(sideRightMenuRepositoryProvider);
  }

  public static SideRightMenuViewModel newSideRightMenuViewModel(SideRightMenuRepository sideRightMenuRepository) {
    return new SideRightMenuViewModel(sideRightMenuRepository);
  }
}
