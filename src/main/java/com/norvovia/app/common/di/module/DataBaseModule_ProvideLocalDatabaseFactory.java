/*
 * Builds the RoomLocalDatabase by taking an Application from its provider and passing it to
 * DataBaseModule.provideLocalDatabase. Every get() repeats both steps, and this class holds no
 * instance. Any reuse depends on how the factory is wrapped by whatever creates it.
 */
package com.norvovia.app.common.di.module;

import android.app.Application;

import com.norvovia.app.data.store.local.room.database.RoomLocalDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataBaseModule_ProvideLocalDatabaseFactory
    implements Factory<RoomLocalDatabase> {
  private final DataBaseModule module;

  /**
   * Resolved lazily on each get(), not in the constructor, so the Application binding only has to
   * be ready by the time the database is first requested.
   */
  private final Provider<Application> applicationProvider;

  public DataBaseModule_ProvideLocalDatabaseFactory(DataBaseModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public RoomLocalDatabase get() {
    return provideInstance(module, applicationProvider);
  }

  public static RoomLocalDatabase provideInstance(DataBaseModule module,
      Provider<Application> applicationProvider) {
    // Java evaluates applicationProvider.get() before the module call, so a failing provider means
    // no database is built.
    return proxyProvideLocalDatabase(module, applicationProvider.get());
  }

  public static DataBaseModule_ProvideLocalDatabaseFactory create(DataBaseModule module,
      Provider<Application> applicationProvider) {
    return new DataBaseModule_ProvideLocalDatabaseFactory(module, applicationProvider);
  }

  public static RoomLocalDatabase proxyProvideLocalDatabase(DataBaseModule instance,
      Application application) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideLocalDatabase(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
