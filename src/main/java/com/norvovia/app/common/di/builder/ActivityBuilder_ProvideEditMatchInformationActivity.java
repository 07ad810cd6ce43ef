/*
 * Dagger module whose only job is to declare the EditMatchInformationActivity injector
 * subcomponent for any including component. The private constructor keeps the class from being
 * instantiated.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.editmatch.EditMatchInformationActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ActivityBuilder_ProvideEditMatchInformationActivity.EditMatchInformationActivitySubcomponent.class)
public abstract class ActivityBuilder_ProvideEditMatchInformationActivity {

    private ActivityBuilder_ProvideEditMatchInformationActivity() {}

    /**
     * ActivityScope makes scoped bindings single within one injector, that is, one activity
     * instance.
     */
    @ActivityScope
    @Subcomponent
    public interface EditMatchInformationActivitySubcomponent extends AndroidInjector<EditMatchInformationActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<EditMatchInformationActivity> {

        }

    }
}
