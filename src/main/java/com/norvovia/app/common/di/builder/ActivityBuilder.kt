/*
 * Registers each listed activity with dagger.android: for every abstract method,
 * @ContributesAndroidInjector makes Dagger generate a subcomponent plus an AndroidInjector
 * factory. It adds that factory to the map read by the dispatching injector from
 * AndroidSupportInjectionModule. Because this module is installed in AppComponent, each generated
 * subcomponent is a child of it and sees all its singleton bindings. Injecting an activity creates
 * a fresh subcomponent, so @ActivityScope bindings last for that one activity instance.
 */
package com.norvovia.app.common.di.builder

import com.norvovia.app.common.di.annotation.ActivityScope
import com.norvovia.app.presentation.ui.activity.NavCentralActivity
import com.norvovia.app.presentation.ui.creatematchandgroup.SelectOrCreateMatchPlaceActivity
import com.norvovia.app.presentation.ui.editmatch.ChangeOrganizerActivity
import com.norvovia.app.presentation.ui.editmatch.EditMatchInformationActivity
import com.norvovia.app.presentation.ui.matchdetail.AddPlayerStatisticsActivity
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity
import com.norvovia.app.presentation.ui.matchdetail.OrganizerRatingActivity
import com.norvovia.app.presentation.ui.navcentral.FilterActivity
import com.norvovia.app.presentation.ui.navcentral.FilterLocationActivity
import com.norvovia.app.presentation.ui.ranking.RankingActivity
import com.norvovia.app.presentation.ui.results.MatchResultsActivity
import com.norvovia.app.presentation.ui.shareapp.ShareAppActivity
import com.norvovia.app.presentation.ui.siderightmenu.SideRightMenuActivity
import com.norvovia.app.presentation.ui.siderightmenu.notificationlist.NotificationListActivity
import com.norvovia.app.presentation.ui.sortteams.SortMatchTeamActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The methods are never called; Dagger reads only their return types and annotations, so names
 * carry no meaning and reordering them changes nothing.
 */
@Module
abstract class ActivityBuilder {

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideNavCentralActivity(): NavCentralActivity

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideSideRightMenuActivity(): SideRightMenuActivity

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideSelectMatchPlaceActivity(): SelectOrCreateMatchPlaceActivity

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideMatchDetailActivity(): MatchDetailActivity

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideAddPlayerStatisticsActivity(): AddPlayerStatisticsActivity

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideOrganizerRatingActivity(): OrganizerRatingActivity

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideFilterActivity(): FilterActivity

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideFilterLocationActivity(): FilterLocationActivity

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideRankingActivity(): RankingActivity

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideMatchResultsActivity(): MatchResultsActivity

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideNotificationListActivity(): NotificationListActivity

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideShareAppActivity(): ShareAppActivity

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideEditMatchInformationActivity(): EditMatchInformationActivity

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideChangeOrganizerActivity(): ChangeOrganizerActivity

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideSortMatchTeamActivity(): SortMatchTeamActivity
}
