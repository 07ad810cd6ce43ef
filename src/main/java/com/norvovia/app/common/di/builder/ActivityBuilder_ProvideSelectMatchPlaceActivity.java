/*
 * Declares, as a Dagger module, the subcomponent that injects SelectOrCreateMatchPlaceActivity.
 * The module name and the activity name differ, so search by the activity type. The class itself
 * is never instantiated.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.creatematchandgroup.SelectOrCreateMatchPlaceActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ActivityBuilder_ProvideSelectMatchPlaceActivity.SelectOrCreateMatchPlaceActivitySubcomponent.class)
public abstract class ActivityBuilder_ProvideSelectMatchPlaceActivity {

    private ActivityBuilder_ProvideSelectMatchPlaceActivity() {}

    @ActivityScope
    @Subcomponent
    public interface SelectOrCreateMatchPlaceActivitySubcomponent extends AndroidInjector<SelectOrCreateMatchPlaceActivity> {

        /**
         * seedInstance binds the activity being injected into the subcomponent.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<SelectOrCreateMatchPlaceActivity> {

        }

    }
}
