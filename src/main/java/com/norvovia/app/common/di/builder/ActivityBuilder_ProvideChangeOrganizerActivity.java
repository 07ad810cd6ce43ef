/*
 * Declares, as a Dagger module, the subcomponent that injects ChangeOrganizerActivity into
 * whichever component includes it. Dagger reads only the annotation, so the class is abstract and
 * cannot be instantiated.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.editmatch.ChangeOrganizerActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ActivityBuilder_ProvideChangeOrganizerActivity.ChangeOrganizerActivitySubcomponent.class)
public abstract class ActivityBuilder_ProvideChangeOrganizerActivity {

    private ActivityBuilder_ProvideChangeOrganizerActivity() {}

    @ActivityScope
    @Subcomponent
    public interface ChangeOrganizerActivitySubcomponent  extends AndroidInjector<ChangeOrganizerActivity> {

        /**
         * AndroidInjector.Builder supplies seedInstance, which Dagger uses to bind the activity
         * instance before building.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<ChangeOrganizerActivity> {

        }
    }
}
