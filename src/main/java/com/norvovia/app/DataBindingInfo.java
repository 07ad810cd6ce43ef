/*
 * Empty public class with a no-argument constructor and no state.
 */
package com.norvovia.app;

public class DataBindingInfo {
  public DataBindingInfo() {
  }
}
