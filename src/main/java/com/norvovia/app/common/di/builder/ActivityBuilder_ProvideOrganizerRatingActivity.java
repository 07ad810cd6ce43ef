/*
 * Dagger module whose annotation declares the OrganizerRatingActivity injector subcomponent for
 * any component that includes it. The abstract class with a private constructor is never
 * instantiated.
 */
package com.norvovia.app.common.di.builder;

import com.norvovia.app.common.di.annotation.ActivityScope;
import com.norvovia.app.presentation.ui.matchdetail.OrganizerRatingActivity;

import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = ActivityBuilder_ProvideOrganizerRatingActivity.OrganizerRatingActivitySubcomponent.class)
public abstract class ActivityBuilder_ProvideOrganizerRatingActivity {

    private ActivityBuilder_ProvideOrganizerRatingActivity() {}

    /**
     * With ActivityScope, scoped bindings exist once per subcomponent, that is, once per activity
     * instance.
     */
    @ActivityScope
    @Subcomponent
    public interface OrganizerRatingActivitySubcomponent  extends AndroidInjector<OrganizerRatingActivity> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<OrganizerRatingActivity> {

        }
    }
}
