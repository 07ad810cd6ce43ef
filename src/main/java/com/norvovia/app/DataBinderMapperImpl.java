/*
 * Connects three activity layouts to their generated data-binding classes and translates binding
 * IDs in both directions. getDataBinder turns an Android layout resource ID into a local constant
 * through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the expected
 * "layout/..._0" string and constructs the matching binding. getLayoutId maps a tag back to a
 * layout ID, and convertBrIdToString maps BR IDs to variable names. Layouts outside the three give
 * null or 0, and collectDependencies returns the base adapters mapper as the single dependency.
 */
package com.norvovia.app;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.norvovia.app.databinding.ActivityNotificationListBindingImpl;
import com.norvovia.app.databinding.ActivityShareAppBindingImpl;
import com.norvovia.app.databinding.ActivitySideRightMenuBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYNOTIFICATIONLIST = 1;

  private static final int LAYOUT_ACTIVITYSHAREAPP = 2;

  private static final int LAYOUT_ACTIVITYSIDERIGHTMENU = 3;

  /**
   * Local constants start at 1, so SparseIntArray's default of 0 for a missing key marks a layout
   * this mapper does not handle.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norvovia.app.R.layout.activity_notification_list, LAYOUT_ACTIVITYNOTIFICATIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norvovia.app.R.layout.activity_share_app, LAYOUT_ACTIVITYSHAREAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norvovia.app.R.layout.activity_side_right_menu, LAYOUT_ACTIVITYSIDERIGHTMENU);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A zero result means the layout is not one of the three handled here, and the method returns
    // null.
    if(localizedLayoutId > 0) {
      // A known layout must have a tagged root; a missing tag throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYNOTIFICATIONLIST: {
          // Only the "_0" tag variant is accepted for each layout; any other tag on a known layout
          // raises IllegalArgumentException.
          if ("layout/activity_notification_list_0".equals(tag)) {
            return new ActivityNotificationListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notification_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHAREAPP: {
          if ("layout/activity_share_app_0".equals(tag)) {
            return new ActivityShareAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_app is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSIDERIGHTMENU: {
          if ("layout/activity_side_right_menu_0".equals(tag)) {
            return new ActivitySideRightMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_side_right_menu is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // For multiple roots, a null or empty array yields null; for a known layout only the first
    // view's tag is checked, and the result is still null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, the same value used for "no layout" above.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // IDs 0 to 3 mirror the constants in BR; any other ID yields null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * These tables sit in nested classes, so they are built only when the class is first loaded on
   * first lookup.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "sideRightMenuViewModelInView");
      sKeys.put(2, "shareAppViewModelInView");
      sKeys.put(3, "notificationListViewModelInView");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_notification_list_0", com.norvovia.app.R.layout.activity_notification_list);
      sKeys.put("layout/activity_share_app_0", com.norvovia.app.R.layout.activity_share_app);
      sKeys.put("layout/activity_side_right_menu_0", com.norvovia.app.R.layout.activity_side_right_menu);
    }
  }
}
