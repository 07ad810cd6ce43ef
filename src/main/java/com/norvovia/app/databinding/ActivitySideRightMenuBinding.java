/*
 * Holds typed references to the views of the activity_side_right_menu layout, plus a bindable
 * view-model slot, and offers static factories that inflate that layout or attach to an existing
 * view. The overloads without a component pass DataBindingUtil.getDefaultComponent() to the
 * deprecated overloads. Those hand the layout id to ViewDataBinding.inflateInternal or bind, which
 * return the concrete subclass. The subclass fills every final field through the protected
 * constructor. The view-model setter is abstract, so the subclass decides how a new model is
 * stored; the getter only reads the protected field.
 */
package com.norvovia.app.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.presentation.ui.siderightmenu.SideRightMenuViewModel;

public abstract class ActivitySideRightMenuBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once in the constructor, so a binding instance always
   * points at the views of the one layout hierarchy it was built from.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView appitoIcon;

  @NonNull
  public final AppCompatTextView appitoVersion;

  @NonNull
  public final ImageView blogImage;

  @NonNull
  public final AppCompatTextView blogLabel;

  @NonNull
  public final TextView config;

  @NonNull
  public final ImageView facebookImage;

  @NonNull
  public final AppCompatTextView facebookLabel;

  @NonNull
  public final AppCompatTextView followUsLabel;

  @NonNull
  public final HorizontalScrollView followUsLayout;

  /**
   * Plain View typed fields such as this one receive no widget-specific cast, so any view type in
   * the layout with this id fits.
   */
  @NonNull
  public final View followUsView;

  @NonNull
  public final TextView help;

  @NonNull
  public final ImageView instagramImage;

  @NonNull
  public final AppCompatTextView instagramLabel;

  @NonNull
  public final TextView logout;

  @NonNull
  public final AppCompatTextView messagesEmpty;

  @NonNull
  public final AppCompatTextView messagesLabel;

  @NonNull
  public final RecyclerView messagesList;

  @NonNull
  public final ProgressBar messagesLoader;

  @NonNull
  public final ScrollView nestedSideRight;

  @NonNull
  public final AppCompatTextView notificationEmpty;

  @NonNull
  public final AppCompatTextView notificationLabel;

  @NonNull
  public final RecyclerView notificationList;

  @NonNull
  public final ProgressBar notificationsLoader;

  @NonNull
  public final ImageView rateUsImage;

  @NonNull
  public final AppCompatTextView rateUsLabel;

  @NonNull
  public final AppCompatTextView seeAllMessages;

  @NonNull
  public final AppCompatTextView seeAllNotification;

  @NonNull
  public final ImageView sendTalkToUs;

  @NonNull
  public final ImageView siteImage;

  @NonNull
  public final AppCompatTextView siteLabel;

  @NonNull
  public final EditText talkToUs;

  @NonNull
  public final AppCompatTextView talkToUsLabel;

  @NonNull
  public final FrameLayout talkToUsLayout;

  @NonNull
  public final AppCompatTextView talkToUsMessage;

  @NonNull
  public final View talkTousView;

  @NonNull
  public final TextView terms;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View viewAppito;

  @NonNull
  public final View viewConfig;

  @NonNull
  public final View viewHelp;

  @NonNull
  public final View viewLogout;

  @NonNull
  public final View viewTerms;

  /**
   * Written only through the subclass setter and read by the getter; it stays null until a model
   * is set.
   */
  @Bindable
  protected SideRightMenuViewModel sideRightMenuViewModel;

  /**
   * The parameters run in alphabetical order of field name, and the subclass must pass views in
   * exactly this order. Several neighbours share a type (ImageView, AppCompatTextView, View), so
   * swapping two of them still compiles but wires the wrong view to a field. _localFieldCount is
   * forwarded to ViewDataBinding unchanged; the subclass passes 0.
   */
  protected ActivitySideRightMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, ImageView appitoIcon, AppCompatTextView appitoVersion,
      ImageView blogImage, AppCompatTextView blogLabel, TextView config, ImageView facebookImage,
      AppCompatTextView facebookLabel, AppCompatTextView followUsLabel,
      HorizontalScrollView followUsLayout, View followUsView, TextView help,
      ImageView instagramImage, AppCompatTextView instagramLabel, TextView logout,
      AppCompatTextView messagesEmpty, AppCompatTextView messagesLabel, RecyclerView messagesList,
      ProgressBar messagesLoader, ScrollView nestedSideRight, AppCompatTextView notificationEmpty,
      AppCompatTextView notificationLabel, RecyclerView notificationList,
      ProgressBar notificationsLoader, ImageView rateUsImage, AppCompatTextView rateUsLabel,
      AppCompatTextView seeAllMessages, AppCompatTextView seeAllNotification,
      ImageView sendTalkToUs, ImageView siteImage, AppCompatTextView siteLabel, EditText talkToUs,
      AppCompatTextView talkToUsLabel, FrameLayout talkToUsLayout,
      AppCompatTextView talkToUsMessage, View talkTousView, TextView terms, Toolbar toolbar,
      View viewAppito, View viewConfig, View viewHelp, View viewLogout, View viewTerms) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.appitoIcon = appitoIcon;
    this.appitoVersion = appitoVersion;
    this.blogImage = blogImage;
    this.blogLabel = blogLabel;
    this.config = config;
    this.facebookImage = facebookImage;
    this.facebookLabel = facebookLabel;
    this.followUsLabel = followUsLabel;
    this.followUsLayout = followUsLayout;
    this.followUsView = followUsView;
    this.help = help;
    this.instagramImage = instagramImage;
    this.instagramLabel = instagramLabel;
    this.logout = logout;
    this.messagesEmpty = messagesEmpty;
    this.messagesLabel = messagesLabel;
    this.messagesList = messagesList;
    this.messagesLoader = messagesLoader;
    this.nestedSideRight = nestedSideRight;
    this.notificationEmpty = notificationEmpty;
    this.notificationLabel = notificationLabel;
    this.notificationList = notificationList;
    this.notificationsLoader = notificationsLoader;
    this.rateUsImage = rateUsImage;
    this.rateUsLabel = rateUsLabel;
    this.seeAllMessages = seeAllMessages;
    this.seeAllNotification = seeAllNotification;
    this.sendTalkToUs = sendTalkToUs;
    this.siteImage = siteImage;
    this.siteLabel = siteLabel;
    this.talkToUs = talkToUs;
    this.talkToUsLabel = talkToUsLabel;
    this.talkToUsLayout = talkToUsLayout;
    this.talkToUsMessage = talkToUsMessage;
    this.talkTousView = talkTousView;
    this.terms = terms;
    this.toolbar = toolbar;
    this.viewAppito = viewAppito;
    this.viewConfig = viewConfig;
    this.viewHelp = viewHelp;
    this.viewLogout = viewLogout;
    this.viewTerms = viewTerms;
  }

  /**
   * Left abstract so the subclass controls storage and any rebinding; the argument may be null.
   */
  public abstract void setSideRightMenuViewModelInView(
      @Nullable SideRightMenuViewModel sideRightMenuViewModel);

  /**
   * Returns whatever the subclass setter last stored, or null if it was never called.
   */
  @Nullable
  public SideRightMenuViewModel getSideRightMenuViewModelInView() {
    return sideRightMenuViewModel;
  }

  /**
   * Inflates with no parent, so the returned root is detached and its layout params are not
   * resolved against any container.
   */
  @NonNull
  public static ActivitySideRightMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySideRightMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attach flag are passed, matching the single-argument overload above.
    return ViewDataBinding.<ActivitySideRightMenuBinding>inflateInternal(inflater, R.layout.activity_side_right_menu, null, false, component);
  }

  /**
   * When root is non-null and attachToRoot is true, the inflated hierarchy is added to root;
   * otherwise root only supplies layout params.
   */
  @NonNull
  public static ActivitySideRightMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySideRightMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySideRightMenuBinding>inflateInternal(inflater, R.layout.activity_side_right_menu, root, attachToRoot, component);
  }

  /**
   * Meant for a view already inflated from activity_side_right_menu; the default component is
   * supplied here.
   */
  public static ActivitySideRightMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySideRightMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind result is cast to this type, which depends on the layout id
    // mapping to this binding class.
    return (ActivitySideRightMenuBinding)bind(component, view, R.layout.activity_side_right_menu);
  }
}
