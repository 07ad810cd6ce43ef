/*
 * A Dagger module that installs a subcomponent able to inject an InviteFragment; the module holds
 * no bindings of its own and only carries the subcomponents entry.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.invite.InviteFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvidInviteFragment.InviteFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvidInviteFragment {

    private FragmentBuilder_ProvidInviteFragment() {}

    @ActivityScope
    @Subcomponent
    public interface InviteFragmentSubcomponent extends AndroidInjector<InviteFragment> {

        /**
         * Dagger implements this builder; AndroidInjector.Builder takes the fragment instance and
         * builds the injector.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<InviteFragment> {

        }
    }

}
