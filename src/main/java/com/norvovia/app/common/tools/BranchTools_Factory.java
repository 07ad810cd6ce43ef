/*
 * Creates BranchTools with its no-argument constructor. The factory has no state, so create()
 * hands back one shared instance while get() still builds a new BranchTools every time.
 */
package com.norvovia.app.common.tools;

import dagger.internal.Factory;

public final class BranchTools_Factory implements Factory<BranchTools> {
  /**
   * Shared because the factory has no fields, so one instance can serve every caller.
   */
  private static final BranchTools_Factory INSTANCE = new BranchTools_Factory();

  @Override
  public BranchTools get() {
    return provideInstance();
  }

  public static BranchTools provideInstance() {
    // Each call returns a distinct object; the shared factory does not make BranchTools a
    // singleton.
    return new BranchTools();
  }

  public static BranchTools_Factory create() {
    return INSTANCE;
  }

  public static BranchTools newBranchTools() {
    return new BranchTools();
  }
}
