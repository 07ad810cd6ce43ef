/*
 * Dagger module that declares the subcomponent injecting NavCentralActivity; including it in a
 * component makes that subcomponent available. The class holds no bindings and is never
 * instantiated.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.activity.NavCentralActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ActivityBuilder_ProvideNavCentralActivity.NavCentralActivitySubcomponent.class)
public abstract class ActivityBuilder_ProvideNavCentralActivity {

    private ActivityBuilder_ProvideNavCentralActivity() {}

    @ActivityScope
    @Subcomponent
    public interface NavCentralActivitySubcomponent extends AndroidInjector<NavCentralActivity> {

        /**
         * seedInstance, inherited here, binds the activity instance before Dagger builds the
         * subcomponent.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<NavCentralActivity> {

        }

    }
}
