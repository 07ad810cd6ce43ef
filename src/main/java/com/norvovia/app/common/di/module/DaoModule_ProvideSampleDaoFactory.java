/*
 * Builds a SampleDao by pulling a RoomLocalDatabase from its provider and passing it to
 * DaoModule.provideSampleDao. Nothing is resolved at construction. Each get() first asks the
 * provider for the database and then calls the module, so the provider's own scoping decides
 * whether the DAOs share one database instance.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.data.store.local.room.dao.SampleDao;
import com.norvovia.app.data.store.local.room.database.RoomLocalDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaoModule_ProvideSampleDaoFactory
    implements Factory<SampleDao> {
  private final DaoModule module;

  /**
   * Read only inside provideInstance, so creating this factory does not force the database to be
   * built.
   */
  private final Provider<RoomLocalDatabase> localDatabaseProvider;

  public DaoModule_ProvideSampleDaoFactory(DaoModule module,
      Provider<RoomLocalDatabase> localDatabaseProvider) {
    this.module = module;
    this.localDatabaseProvider = localDatabaseProvider;
  }

  @Override
  public SampleDao get() {
    return provideInstance(module, localDatabaseProvider);
  }

  public static SampleDao provideInstance(DaoModule module,
      Provider<RoomLocalDatabase> localDatabaseProvider) {
    // The database is fetched before the module is called. If the provider throws,
    // provideSampleDao never runs.
    return proxyProvideSampleDao(module, localDatabaseProvider.get());
  }

  public static DaoModule_ProvideSampleDaoFactory create(DaoModule module,
      Provider<RoomLocalDatabase> localDatabaseProvider) {
    return new DaoModule_ProvideSampleDaoFactory(module, localDatabaseProvider);
  }

  public static SampleDao proxyProvideSampleDao(DaoModule instance,
      RoomLocalDatabase localDatabase) {
    // A null DAO from the module fails here with NullPointerException.
    return Preconditions.checkNotNull(
        instance.provideSampleDao(localDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
