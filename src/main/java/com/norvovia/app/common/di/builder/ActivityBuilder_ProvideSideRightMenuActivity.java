/*
 * Declares, for Dagger, the subcomponent that injects SideRightMenuActivity within any component
 * that includes this module. The class holds no bindings and is never instantiated.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.siderightmenu.SideRightMenuActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ActivityBuilder_ProvideSideRightMenuActivity.SideRightMenuActivitySubcomponent.class)
public abstract class ActivityBuilder_ProvideSideRightMenuActivity {

    private ActivityBuilder_ProvideSideRightMenuActivity() {}

    @ActivityScope
    @Subcomponent
    public interface SideRightMenuActivitySubcomponent extends AndroidInjector<SideRightMenuActivity> {

        /**
         * Dagger generates this builder; seedInstance binds the activity instance before build.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<SideRightMenuActivity> {

        }
    }
}
