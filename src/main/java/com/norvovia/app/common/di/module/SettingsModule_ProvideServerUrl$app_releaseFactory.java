/*
 * Exposes the server URL string from SettingsModule as an injectable value. get() calls the
 * module's provideServerUrl$app_release each time and rejects null, so injected code always
 * receives a non-null String.
 */
package com.norvovia.app.common.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsModule_ProvideServerUrl$app_releaseFactory
    implements Factory<String> {
  /**
   * The only dependency: the URL comes entirely from this module, with no providers involved.
   */
  private final SettingsModule module;

  public SettingsModule_ProvideServerUrl$app_releaseFactory(SettingsModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance(module);
  }

  public static String provideInstance(SettingsModule module) {
    // Reads from the module on every call, so a module that returns different values gives each
    // injection the current one.
    return proxyProvideServerUrl$app_release(module);
  }

  public static SettingsModule_ProvideServerUrl$app_releaseFactory create(
      SettingsModule module) {
    return new SettingsModule_ProvideServerUrl$app_releaseFactory(module);
  }

  public static String proxyProvideServerUrl$app_release(SettingsModule instance) {
    // A null URL fails here with NullPointerException instead of reaching the code that uses it.
    return Preconditions.checkNotNull(
        instance.provideServerUrl$app_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
