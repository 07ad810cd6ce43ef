/*
 * Supplies BranchTools by calling BranchModule.provideBranchTools each time get() runs, with no
 * caching here. The path runs get() to provideInstance to proxyProvideBranchTools, and create
 * wraps a module in a new factory.
 */
package com.norvovia.app.common.di.module;

import com.norvovia.app.common.tools.BranchTools;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BranchModule_ProvideBranchToolsFactory
    implements Factory<BranchTools> {
  private final BranchModule module;

  public BranchModule_ProvideBranchToolsFactory(BranchModule module) {
    this.module = module;
  }

  @Override
  public BranchTools get() {
    return provideInstance(module);
  }

  public static BranchTools provideInstance(BranchModule module) {
    return proxyProvideBranchTools(module);
  }

  public static BranchModule_ProvideBranchToolsFactory create(BranchModule module) {
    return new BranchModule_ProvideBranchToolsFactory(module);
  }

  public static BranchTools proxyProvideBranchTools(BranchModule instance) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideBranchTools(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
