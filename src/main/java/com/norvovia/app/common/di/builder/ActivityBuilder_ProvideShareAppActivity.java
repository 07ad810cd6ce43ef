/*
 * Dagger module that declares a subcomponent injecting ShareAppActivity, available to any
 * component that includes this module. The private constructor keeps it annotation-only.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.shareapp.ShareAppActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ActivityBuilder_ProvideShareAppActivity.ShareAppActivitySubcomponent.class)
public abstract class ActivityBuilder_ProvideShareAppActivity {

    private ActivityBuilder_ProvideShareAppActivity() {}

    /**
     * ActivityScope makes scoped bindings live as long as one subcomponent, that is, one activity
     * instance.
     */
    @ActivityScope
    @Subcomponent
    public interface ShareAppActivitySubcomponent extends AndroidInjector<ShareAppActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<ShareAppActivity> {

        }
    }

}
