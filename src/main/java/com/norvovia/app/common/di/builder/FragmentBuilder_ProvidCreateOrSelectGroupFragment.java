/*
 * Registers with Dagger an injector subcomponent for CreateOrSelectGroupFragment: the module names
 * it in subcomponents, and the subcomponent extends AndroidInjector for that fragment type.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateOrSelectGroupFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvidCreateOrSelectGroupFragment.CreateOrSelectGroupFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvidCreateOrSelectGroupFragment {

    private FragmentBuilder_ProvidCreateOrSelectGroupFragment() {}

    /**
     * Scoped bindings inside this subcomponent exist once per subcomponent instance, which
     * dagger.android creates for each fragment it injects.
     */
    @ActivityScope
    @Subcomponent
    public interface CreateOrSelectGroupFragmentSubcomponent extends AndroidInjector<CreateOrSelectGroupFragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<CreateOrSelectGroupFragment> {

        }
    }

}
