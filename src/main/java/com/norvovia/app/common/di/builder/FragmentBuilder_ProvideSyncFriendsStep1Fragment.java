/*
 * Registers a subcomponent whose only job is member injection on SyncFriendsStep1Fragment, so a
 * component that includes this module can create one to inject such a fragment.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.register.view.SyncFriendsStep1Fragment;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = FragmentBuilder_ProvideSyncFriendsStep1Fragment.SyncFriendsStep1FragmentSubcomponent.class)
public abstract class FragmentBuilder_ProvideSyncFriendsStep1Fragment {

    /**
     * The private constructor keeps this holder from being instantiated or subclassed elsewhere,
     * because Dagger reads only its annotations.
     */
    private FragmentBuilder_ProvideSyncFriendsStep1Fragment() {}

    @ActivityScope
    @Subcomponent
    public interface SyncFriendsStep1FragmentSubcomponent extends AndroidInjector<SyncFriendsStep1Fragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<SyncFriendsStep1Fragment> {

        }
    }

}
