/*
 * Declares, for Dagger, the subcomponent that performs member injection on FilterLocationActivity
 * within any component including this module. The class is never instantiated and carries no
 * bindings.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.navcentral.FilterLocationActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ActivityBuilder_ProvideFilterLocationActivity.FilterLocationActivitySubcomponent.class)
public abstract class ActivityBuilder_ProvideFilterLocationActivity {

    private ActivityBuilder_ProvideFilterLocationActivity() {}

    /**
     * Bindings marked ActivityScope are created once per subcomponent instance.
     */
    @ActivityScope
    @Subcomponent
    public interface FilterLocationActivitySubcomponent extends AndroidInjector<FilterLocationActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<FilterLocationActivity> {

        }

    }
}
