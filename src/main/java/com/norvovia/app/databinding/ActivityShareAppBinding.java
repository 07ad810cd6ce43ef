/*
 * Declares the data-binding class for the activity_share_app layout. It exposes the app bar,
 * toolbar, title and message text views and the invite-friends button as final fields, plus a
 * bindable ShareAppViewModel. Every inflate overload and bind resolves to ViewDataBinding with
 * R.layout.activity_share_app, filling in DataBindingUtil's default component when none is passed.
 */
package com.norvovia.app.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvovia.app.R;
import com.norvovia.app.presentation.ui.shareapp.ShareAppViewModel;

public abstract class ActivityShareAppBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AppCompatButton inviteFriends;

  @NonNull
  public final AppCompatTextView message;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Read by the invite-friends click callback in ActivityShareAppBindingImpl; while it is null, a
   * click does nothing.
   */
  @Bindable
  protected ShareAppViewModel shareAppViewModel;

  /**
   * The views arrive already cast from the layout's bindings array, in the order appBarLayout,
   * inviteFriends, message, title, toolbar.
   */
  protected ActivityShareAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, AppCompatButton inviteFriends, AppCompatTextView message,
      AppCompatTextView title, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.inviteFriends = inviteFriends;
    this.message = message;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Nullable
  public ShareAppViewModel getShareAppViewModelInView() {
    return shareAppViewModel;
  }

  /**
   * In ActivityShareAppBindingImpl, assigning the model also sends a property-change notice and
   * requests a rebind.
   */
  public abstract void setShareAppViewModelInView(@Nullable ShareAppViewModel shareAppViewModel);

  @NonNull
  public static ActivityShareAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityShareAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters and, when attachToRoot is true, becomes the parent of the
    // inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShareAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_share_app, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityShareAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout is inflated detached and without parent layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_share_app, null, false, component);
  }

  public static ActivityShareAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShareAppBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view that was inflated from activity_share_app.
    return (ActivityShareAppBinding)ViewDataBinding.bind(component, view, R.layout.activity_share_app);
  }
}
