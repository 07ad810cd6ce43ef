/*
 * Hands out a SyncFootbuddiesRepository made from a SyncFootbuddiesService by
 * RepositoryModule.providesSyncFootbuddiesRepository. get() forwards to provideInstance, which
 * pulls one service from the provider and passes it to the proxy method. The proxy invokes the
 * module and guarantees the result is not null. The factory holds only the module and the
 * provider, so repeated get() calls each ask the module for a repository again.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.remote.repository.shareapp.SyncFootbuddiesRepository;
import com.norvovia.app.data.store.remote.service.SyncFootbuddiesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesSyncFootbuddiesRepositoryFactory
    implements Factory<SyncFootbuddiesRepository> {
  private final RepositoryModule module;

  /**
   * Resolved on every get(); the factory itself never stores a service instance.
   */
  private final Provider<SyncFootbuddiesService> syncFootbuddiesServiceProvider;

  public RepositoryModule_ProvidesSyncFootbuddiesRepositoryFactory(
      RepositoryModule module,
      Provider<SyncFootbuddiesService> syncFootbuddiesServiceProvider) {
    this.module = module;
    this.syncFootbuddiesServiceProvider = syncFootbuddiesServiceProvider;
  }

  @Override
  public SyncFootbuddiesRepository get() {
    // No caching here: each call goes back through provideInstance and the module method.
    return provideInstance(module, syncFootbuddiesServiceProvider);
  }

  public static SyncFootbuddiesRepository provideInstance(
      RepositoryModule module,
      Provider<SyncFootbuddiesService> syncFootbuddiesServiceProvider) {
    // The service provider is read at this point, so it has to be able to build a service whenever
    // a repository is requested.
    return proxyProvidesSyncFootbuddiesRepository(
        module, syncFootbuddiesServiceProvider.get());
  }

  public static RepositoryModule_ProvidesSyncFootbuddiesRepositoryFactory create(
      RepositoryModule module,
      Provider<SyncFootbuddiesService> syncFootbuddiesServiceProvider) {
    // Takes the module as given; a null module fails only later, when get() calls a method on it.
    return new RepositoryModule_ProvidesSyncFootbuddiesRepositoryFactory(
        module, syncFootbuddiesServiceProvider);
  }

  public static SyncFootbuddiesRepository proxyProvidesSyncFootbuddiesRepository(
      RepositoryModule instance, SyncFootbuddiesService syncFootbuddiesService) {
    // Rejects a null repository with a NullPointerException that carries this message.
    return Preconditions.checkNotNull(
        instance.providesSyncFootbuddiesRepository(syncFootbuddiesService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
