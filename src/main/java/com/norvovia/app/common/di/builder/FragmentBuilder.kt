/*
 * Does for fragments what ActivityBuilder does for activities: each method makes Dagger generate a
 * fragment injector subcomponent and register its factory for dispatch through dagger.android.
 * These subcomponents are installed directly on AppComponent, not inside any activity
 * subcomponent. A fragment therefore sees the singleton graph and itself, but never bindings
 * scoped to its host activity. Each fragment injection builds a new subcomponent, so
 * @ActivityScope here means one instance per fragment, not per activity.
 */
package com.norvovia.app.common.di.builder

import com.norvovia.app.common.di.annotation.ActivityScope
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchStep2Fragment
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateOrSelectGroupFragment
import com.norvovia.app.presentation.ui.creatematchandgroup.CreatePlaceFragment
import com.norvovia.app.presentation.ui.creatematchandgroup.CreatePlaceStep2Fragment
import com.norvovia.app.presentation.ui.creatematchandgroup.SelectPlaceFragment
import com.norvovia.app.presentation.ui.fragment.NavCentralMatchesFragment
import com.norvovia.app.presentation.ui.invite.ContactsFragment
import com.norvovia.app.presentation.ui.invite.InviteFragment
import com.norvovia.app.presentation.ui.invite.ManualFragment
import com.norvovia.app.presentation.ui.invite.MonthlyPlayersFragment
import com.norvovia.app.presentation.ui.matchdetail.MatchInfoFragment
import com.norvovia.app.presentation.ui.matchdetail.MatchPlayersFragment
import com.norvovia.app.presentation.ui.matchdetail.MatchStatisticsFragment
import com.norvovia.app.presentation.ui.ranking.RankOrganizerFragment
import com.norvovia.app.presentation.ui.ranking.RankPlaceFragment
import com.norvovia.app.presentation.ui.ranking.RankPlayersFragment
import com.norvovia.app.presentation.ui.ranking.RankStatisticsFragment
import com.norvovia.app.presentation.ui.register.view.SyncFriendsStep1Fragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * Dagger uses only the return types; the method names, including their spelling, have no effect on
 * the generated code.
 */
@Module
abstract class FragmentBuilder {

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun providNavCentralMatchesFragment(): NavCentralMatchesFragment

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun providMatchInfoFragment(): MatchInfoFragment

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun providMatchPlayersFragment(): MatchPlayersFragment

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun providMatchStatisticsFragment(): MatchStatisticsFragment

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun providRankOrganizerFragment(): RankOrganizerFragment

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun providRankPlaceFragment(): RankPlaceFragment

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun providRankPlayersFragment(): RankPlayersFragment

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun providRankStatisticsFragment(): RankStatisticsFragment

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun providCreateOrSelectGroupFragment(): CreateOrSelectGroupFragment

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun providContactsFragment(): ContactsFragment

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun providInviteFragment(): InviteFragment

    /**
     * Registered like the others; a fragment missing from this class gets IllegalArgumentException
     * from dagger.android when injection is requested.
     */
    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideSyncFriendsStep1Fragment(): SyncFriendsStep1Fragment

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun providManualFragment(): ManualFragment

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun providMonthlyPlayersFragment(): MonthlyPlayersFragment

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun providCreateMatchStep2Fragment(): CreateMatchStep2Fragment

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideCreatePlaceFragment(): CreatePlaceFragment

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideCreatePlaceStep2Fragment(): CreatePlaceStep2Fragment

    /**
     * A new fragment type must be added here before it can be injected, and declaring the same
     * fragment class twice fails compilation with a duplicate map key.
     */
    @ActivityScope
    @ContributesAndroidInjector
    abstract fun provideSelectPlaceFragment(): SelectPlaceFragment
}
