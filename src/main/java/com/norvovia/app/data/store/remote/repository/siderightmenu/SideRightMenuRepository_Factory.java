/*
 * Builds SideRightMenuRepository objects for Dagger from two providers, one for the remote
 * SideRightMenuService and one for the local SampleDao. create wraps the providers in a factory.
 * get defers to provideInstance, which pulls a value from each provider at call time.
 * newSideRightMenuRepository builds the repository directly from objects the caller already has.
 */
package com.norvovia.app.data.store.remote.repository.siderightmenu;

import com.norvovia.app.data.store.local.room.dao.SampleDao;
import com.norvovia.app.data.store.remote.service.SideRightMenuService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SideRightMenuRepository_Factory implements Factory<SideRightMenuRepository> {
  private final Provider<SideRightMenuService> sideRightMenuServiceProvider;

  private final Provider<SampleDao> sampleDaoProvider;

  public SideRightMenuRepository_Factory(Provider<SideRightMenuService> sideRightMenuServiceProvider,
      Provider<SampleDao> sampleDaoProvider) {
    this.sideRightMenuServiceProvider = sideRightMenuServiceProvider;
    this.sampleDaoProvider = sampleDaoProvider;
  }

  @Override
  public SideRightMenuRepository get() {
    // Each call resolves both providers again, so whether repositories share a service or DAO
    // depends on how those providers are scoped.
    return provideInstance(sideRightMenuServiceProvider, sampleDaoProvider);
  }

  public static SideRightMenuRepository_Factory create(
      Provider<SideRightMenuService> sideRightMenuServiceProvider,
      Provider<SampleDao> sampleDaoProvider) {
    return new SideRightMenuRepository_Factory(sideRightMenuServiceProvider, sampleDaoProvider);
  }

  public static SideRightMenuRepository provideInstance(
      Provider<SideRightMenuService> sideRightMenuServiceProvider,
      Provider<SampleDao> sampleDaoProvider) {
    return new SideRightMenuRepository(sideRightMenuServiceProvider.get(), sampleDaoProvider.get());
  }

  public static SideRightMenuRepository newSideRightMenuRepository(
      SideRightMenuService sideRightMenuService, SampleDao sampleDao) {
    return new SideRightMenuRepository(sideRightMenuService, sampleDao);
  }
}
