/*
 * Declares the data-binding class for the activity_notification_list layout. It exposes the app
 * bar, toolbar, notification RecyclerView and Lottie progress view as final fields, and holds a
 * bindable NotificationListViewModel. All inflate and bind helpers route to ViewDataBinding with
 * R.layout.activity_notification_list, supplying DataBindingUtil's default component when none is
 * given. The subclass implements the view-model setter.
 */
package com.norvovia.app.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.norvovia.app.R;
import com.norvovia.app.presentation.ui.siderightmenu.notificationlist.NotificationListViewModel;

public abstract class ActivityNotificationListBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RecyclerView notificationList;

  @NonNull
  public final LottieAnimationView progress;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Assigned only through the abstract setter and read back by the getter; it stays null until a
   * view model is set.
   */
  @Bindable
  protected NotificationListViewModel notificationListViewModel;

  /**
   * The views arrive already resolved from the inflated layout; _localFieldCount tells the base
   * class how many observable fields it tracks.
   */
  protected ActivityNotificationListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBarLayout, RecyclerView notificationList,
      LottieAnimationView progress, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.notificationList = notificationList;
    this.progress = progress;
    this.toolbar = toolbar;
  }

  @Nullable
  public NotificationListViewModel getNotificationListViewModelInView() {
    return notificationListViewModel;
  }

  /**
   * ActivityNotificationListBindingImpl implements this by storing the value, with no rebind.
   */
  public abstract void setNotificationListViewModelInView(
      @Nullable NotificationListViewModel notificationListViewModel);

  @NonNull
  public static ActivityNotificationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNotificationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters and, when attachToRoot is true, becomes the parent of the
    // inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNotificationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_notification_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityNotificationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout is inflated detached and without parent layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_notification_list, null, false, component);
  }

  public static ActivityNotificationListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNotificationListBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that already comes from activity_notification_list.
    return (ActivityNotificationListBinding)ViewDataBinding.bind(component, view, R.layout.activity_notification_list);
  }
}
