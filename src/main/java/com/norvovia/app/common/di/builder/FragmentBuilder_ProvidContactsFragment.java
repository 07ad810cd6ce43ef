/*
 * Dagger module that declares a subcomponent injecting ContactsFragment, created from any
 * component including this module. It is scoped with ActivityScope like the activity modules.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.invite.ContactsFragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvidContactsFragment.ContactsFragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvidContactsFragment {

    private FragmentBuilder_ProvidContactsFragment() {}

    @ActivityScope
    @Subcomponent
    public interface ContactsFragmentSubcomponent extends AndroidInjector<ContactsFragment> {

        /**
         * seedInstance binds the fragment instance being injected into the subcomponent's graph.
         */
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<ContactsFragment> {

        }
    }

}
