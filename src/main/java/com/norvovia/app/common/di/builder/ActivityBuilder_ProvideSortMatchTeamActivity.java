/*
 * Dagger module declaring the SortMatchTeamActivity injector subcomponent for any including
 * component. The abstract class with a private constructor exists only for its annotation.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.sortteams.SortMatchTeamActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ActivityBuilder_ProvideSortMatchTeamActivity.SortMatchTeamActivitySubcomponent.class)
public abstract class ActivityBuilder_ProvideSortMatchTeamActivity {

    private ActivityBuilder_ProvideSortMatchTeamActivity() {}

    /**
     * Scoped bindings are created once per subcomponent, that is, once per activity instance.
     */
    @ActivityScope
    @Subcomponent
    public interface SortMatchTeamActivitySubcomponent extends AndroidInjector<SortMatchTeamActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<SortMatchTeamActivity> {

        }

    }
}
