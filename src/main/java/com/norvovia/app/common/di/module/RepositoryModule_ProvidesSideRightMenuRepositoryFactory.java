/*
 * Produces a SideRightMenuRepository that combines a remote SideRightMenuService with a local
 * SampleDao, using RepositoryModule.providesSideRightMenuRepository. The two providers are held
 * from construction and resolved only when get() runs. provideInstance asks the service provider
 * first and the DAO provider second, and passes both to the proxy method. The proxy calls the
 * module and turns a null result into an exception. No instance is cached here, so every get()
 * builds the dependencies again through their providers.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.local.room.dao.SampleDao;
import com.norvovia.app.data.store.remote.repository.siderightmenu.SideRightMenuRepository;
import com.norvovia.app.data.store.remote.service.SideRightMenuService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesSideRightMenuRepositoryFactory
    implements Factory<SideRightMenuRepository> {
  private final RepositoryModule module;

  /**
   * Provider for the remote side of the repository; resolved before the DAO in each request.
   */
  private final Provider<SideRightMenuService> sideRightMenuServiceProvider;

  /**
   * Provider for the local DAO the repository receives alongside the service.
   */
  private final Provider<SampleDao> sampleDaoProvider;

  public RepositoryModule_ProvidesSideRightMenuRepositoryFactory(
      RepositoryModule module,
      Provider<SideRightMenuService> sideRightMenuServiceProvider,
      Provider<SampleDao> sampleDaoProvider) {
    this.module = module;
    this.sideRightMenuServiceProvider = sideRightMenuServiceProvider;
    this.sampleDaoProvider = sampleDaoProvider;
  }

  @Override
  public SideRightMenuRepository get() {
    // Delegates to the static path so injected and direct callers share one code path.
    return provideInstance(module, sideRightMenuServiceProvider, sampleDaoProvider);
  }

  public static SideRightMenuRepository provideInstance(
      RepositoryModule module,
      Provider<SideRightMenuService> sideRightMenuServiceProvider,
      Provider<SampleDao> sampleDaoProvider) {
    // Java evaluates arguments from left to right, so the service is always obtained before the
    // DAO; a failure in the service provider means the DAO provider is never asked.
    return proxyProvidesSideRightMenuRepository(
        module, sideRightMenuServiceProvider.get(), sampleDaoProvider.get());
  }

  public static RepositoryModule_ProvidesSideRightMenuRepositoryFactory create(
      RepositoryModule module,
      Provider<SideRightMenuService> sideRightMenuServiceProvider,
      Provider<SampleDao> sampleDaoProvider) {
    // Takes both providers unresolved, so creating the factory does no database or network setup.
    return new RepositoryModule_ProvidesSideRightMenuRepositoryFactory(
        module, sideRightMenuServiceProvider, sampleDaoProvider);
  }

  public static SideRightMenuRepository proxyProvidesSideRightMenuRepository(
      RepositoryModule instance,
      SideRightMenuService sideRightMenuService,
      SampleDao sampleDao) {
    // Calls the module with both concrete dependencies and fails with NullPointerException and
    // this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.providesSideRightMenuRepository(sideRightMenuService, sampleDao),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
