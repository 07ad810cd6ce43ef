/*
 * Supplies the app's ViewModelProvider.Factory and a multibound map from ViewModel class to
 * ViewModel. @Binds aliases ViewModelFactory to the factory interface. Each @IntoMap method
 * contributes one entry whose key comes from @ViewModelKey and whose value is the ViewModel bound
 * by the method parameter. Dagger assembles the entries into both Map<Class<out ViewModel>,
 * ViewModel> and Map<Class<out ViewModel>, Provider<ViewModel>>, either of which can be injected.
 */
package com.norvovia.app.common.di.builder

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.norvovia.app.common.di.annotation.ViewModelKey
import com.norvovia.app.common.di.factory.ViewModelFactory
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchViewModel
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateOrSelectGroupViewModel
import com.norvovia.app.presentation.ui.creatematchandgroup.CreatePlaceViewModel
import com.norvovia.app.presentation.ui.creatematchandgroup.SelectPlaceViewModel
import com.norvovia.app.presentation.ui.editmatch.ChangeOrganizerViewModel
import com.norvovia.app.presentation.ui.editmatch.EditMatchViewModel
import com.norvovia.app.presentation.ui.invite.ContactsViewModel
import com.norvovia.app.presentation.ui.invite.InviteViewModel
import com.norvovia.app.presentation.ui.invite.ManualViewModel
import com.norvovia.app.presentation.ui.invite.MonthlyViewModel
import com.norvovia.app.presentation.ui.matchdetail.AddStatisticsViewModel
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailInfoViewModel
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailPlayersViewModel
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailStatisticsViewModel
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailViewModel
import com.norvovia.app.presentation.ui.matchdetail.OrganizerRatingViewModel
import com.norvovia.app.presentation.ui.ranking.RankingOrganizerViewModel
import com.norvovia.app.presentation.ui.ranking.RankingPlaceViewModel
import com.norvovia.app.presentation.ui.ranking.RankingPlayerViewModel
import com.norvovia.app.presentation.ui.ranking.RankingStatisticsViewModel
import com.norvovia.app.presentation.ui.register.viewmodel.SyncFootbuddiesStep1ViewModel
import com.norvovia.app.presentation.ui.results.ResultsViewModel
import com.norvovia.app.presentation.ui.shareapp.ShareAppViewModel
import com.norvovia.app.presentation.ui.siderightmenu.SideRightMenuViewModel
import com.norvovia.app.presentation.ui.siderightmenu.notificationlist.NotificationListViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelBuilder {

    /**
     * Anyone injecting ViewModelProvider.Factory receives ViewModelFactory, which must itself be
     * constructible by Dagger or the graph fails to compile.
     */
    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    /**
     * Every entry follows this pattern, and the key class and parameter type should name the same
     * class, or a lookup by one class returns an instance of another. Example: looking up
     * ContactsViewModel::class.java in the provider map and calling get() builds a
     * ContactsViewModel through its own binding.
     */
    @Binds
    @IntoMap
    @ViewModelKey(ContactsViewModel::class)
    abstract fun bindContactsViewModel(contactsViewModel: ContactsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(InviteViewModel::class)
    abstract fun bindInviteViewModel(inviteViewModel: InviteViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ManualViewModel::class)
    abstract fun bindManualViewModel(manualViewModel: ManualViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MonthlyViewModel::class)
    abstract fun bindMonthlyViewModel(monthlyViewModel: MonthlyViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(RankingPlayerViewModel::class)
    abstract fun bindRankingPlayerViewModel(rankingPlayerViewModel: RankingPlayerViewModel): ViewModel

    /**
     * No scope is declared on these methods, so any scoping comes from the ViewModel class's own
     * binding; through the Provider map, an unscoped ViewModel is rebuilt on each get().
     */
    @Binds
    @IntoMap
    @ViewModelKey(SideRightMenuViewModel::class)
    abstract fun bindSideRightMenuViewModel(sideRightMenuViewModel: SideRightMenuViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(NotificationListViewModel::class)
    abstract fun bindNotificationListViewModel(notificationListViewModel: NotificationListViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(RankingOrganizerViewModel::class)
    abstract fun bindRankingOrganizerViewModel(rankingOrganizerViewModel: RankingOrganizerViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(RankingPlaceViewModel::class)
    abstract fun bindRankingPlaceViewModel(rankingPlaceViewModel: RankingPlaceViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(RankingStatisticsViewModel::class)
    abstract fun bindRankingStatisticsViewModel(rankingStatisticsViewModel: RankingStatisticsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ShareAppViewModel::class)
    abstract fun bindShareAppViewModel(shareAppViewModel: ShareAppViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CreateOrSelectGroupViewModel::class)
    abstract fun bindCreateOrSelectGroupViewModel(createOrSelectGroupViewModel: CreateOrSelectGroupViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SyncFootbuddiesStep1ViewModel::class)
    abstract fun bindSyncFootbuddiesStep1ViewModel(syncFootbuddiesStep1ViewModel: SyncFootbuddiesStep1ViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ResultsViewModel::class)
    abstract fun bindResultsViewModel(resultsViewModel: ResultsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(OrganizerRatingViewModel::class)
    abstract fun bindOrganizerRatingViewModel(organizerRatingViewModel: OrganizerRatingViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CreateMatchViewModel::class)
    abstract fun bindCreateMatchViewModel(createMatchViewModel: CreateMatchViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CreatePlaceViewModel::class)
    abstract fun bindCreatePlaceViewModel(createPlaceViewModel: CreatePlaceViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SelectPlaceViewModel::class)
    abstract fun bindSelectPlaceViewModel(selectPlaceViewModel: SelectPlaceViewModel): ViewModel

    /**
     * Dependencies of these ViewModels resolve from AppComponent's modules, since this module is
     * installed there; activity-scoped bindings from the injector subcomponents are not visible
     * here.
     */
    @Binds
    @IntoMap
    @ViewModelKey(MatchDetailInfoViewModel::class)
    abstract fun bindMatchDetailInfoViewModel(matchDetailInfoViewModel: MatchDetailInfoViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MatchDetailPlayersViewModel::class)
    abstract fun bindMatchDetailPlayersViewModel(matchDetailPlayersViewModel: MatchDetailPlayersViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MatchDetailStatisticsViewModel::class)
    abstract fun bindMatchDetailStatisticsViewModel(matchDetailStatisticsViewModel: MatchDetailStatisticsViewModel): ViewModel

    /**
     * MatchDetailViewModel is keyed apart from MatchDetailInfoViewModel,
     * MatchDetailPlayersViewModel and MatchDetailStatisticsViewModel, so each of the four is
     * looked up by its own class.
     */
    @Binds
    @IntoMap
    @ViewModelKey(MatchDetailViewModel::class)
    abstract fun bindMatchDetailViewModel(matchDetailViewModel: MatchDetailViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AddStatisticsViewModel::class)
    abstract fun bindAddStatisticsViewModel(addStatisticsViewModel: AddStatisticsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(EditMatchViewModel::class)
    abstract fun bindEditMatchViewModel(editMatchViewModel: EditMatchViewModel): ViewModel

    /**
     * A new ViewModel needs a method like this one; without an entry its class is absent from the
     * map.
     */
    @Binds
    @IntoMap
    @ViewModelKey(ChangeOrganizerViewModel::class)
    abstract fun bindChangeOrganizerViewModel(changeOrganizerViewModel: ChangeOrganizerViewModel): ViewModel

}
