/*
 * Declares, for Dagger, a subcomponent that injects NotificationListActivity, created from any
 * component including this module. The module holds no bindings; the private constructor prevents
 * instances.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.siderightmenu.notificationlist.NotificationListActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ActivityBuilder_ProvideNotificationListActivity.NotificationListActivitySubcomponent.class)
public abstract class ActivityBuilder_ProvideNotificationListActivity {

    private ActivityBuilder_ProvideNotificationListActivity() {}

    @ActivityScope
    @Subcomponent
    public interface NotificationListActivitySubcomponent extends AndroidInjector<NotificationListActivity> {

        /**
         * Dagger generates this builder, and seedInstance from AndroidInjector.Builder puts the
         * activity into the subcomponent's graph.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<NotificationListActivity> {

        }
    }
}
