package com.norvovia.app;

public final class Manifest {
  /**
   * The name is the application id followed by ".permission.C2D_MESSAGE".
   */
  public static final class permission {
    /**
     * Permission Name for Google Cloud Messaging.
     */
    public static final String C2D_MESSAGE = "com.norvovia.app.permission.C2D_MESSAGE";
  }
}
