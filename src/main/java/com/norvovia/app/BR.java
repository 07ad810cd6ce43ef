/*
 * Integer IDs for bindable variables, mapped back to their names by DataBinderMapperImpl.
 */
package com.norvovia.app;

public class BR {
  public static final int _all = 0;

  public static final int notificationListViewModelInView = 3;

  public static final int shareAppViewModelInView = 2;

  public static final int sideRightMenuViewModelInView = 1;
}
