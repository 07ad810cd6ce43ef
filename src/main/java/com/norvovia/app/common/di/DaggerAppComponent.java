package com.norvovia.app.common.di;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.norvovia.app.MainApplication;
import com.norvovia.app.MainApplication_MembersInjector;
import com.norvovia.app.common.di.builder.ActivityBuilder_ProvideAddPlayerStatisticsActivity;
import com.norvovia.app.common.di.builder.ActivityBuilder_ProvideChangeOrganizerActivity;
import com.norvovia.app.common.di.builder.ActivityBuilder_ProvideEditMatchInformationActivity;
import com.norvovia.app.common.di.builder.ActivityBuilder_ProvideFilterActivity;
import com.norvovia.app.common.di.builder.ActivityBuilder_ProvideFilterLocationActivity;
import com.norvovia.app.common.di.builder.ActivityBuilder_ProvideMatchDetailActivity;
import com.norvovia.app.common.di.builder.ActivityBuilder_ProvideMatchResultsActivity;
import com.norvovia.app.common.di.builder.ActivityBuilder_ProvideNavCentralActivity;
import com.norvovia.app.common.di.builder.ActivityBuilder_ProvideNotificationListActivity;
import com.norvovia.app.common.di.builder.ActivityBuilder_ProvideOrganizerRatingActivity;
import com.norvovia.app.common.di.builder.ActivityBuilder_ProvideRankingActivity;
import com.norvovia.app.common.di.builder.ActivityBuilder_ProvideSelectMatchPlaceActivity;
import com.norvovia.app.common.di.builder.ActivityBuilder_ProvideShareAppActivity;
import com.norvovia.app.common.di.builder.ActivityBuilder_ProvideSideRightMenuActivity;
import com.norvovia.app.common.di.builder.ActivityBuilder_ProvideSortMatchTeamActivity;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvidContactsFragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvidCreateMatchStep2Fragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvidCreateOrSelectGroupFragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvidInviteFragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvidManualFragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvidMatchInfoFragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvidMatchPlayersFragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvidMatchStatisticsFragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvidMonthlyPlayersFragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvidNavCentralMatchesFragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvidRankOrganizerFragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvidRankPlaceFragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvidRankPlayersFragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvidRankStatisticsFragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvideCreatePlaceFragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvideCreatePlaceStep2Fragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvideSelectPlaceFragment;
import com.norvovia.app.common.di.builder.FragmentBuilder_ProvideSyncFriendsStep1Fragment;
import com.norvovia.app.common.di.factory.ViewModelFactory;
import com.norvovia.app.common.di.factory.ViewModelFactory_Factory;
import com.norvovia.app.common.di.module.ApplicationModule;
import com.norvovia.app.common.di.module.ApplicationModule_ProvideApplicationContextFactory;
import com.norvovia.app.common.di.module.ApplicationModule_ProvideApplicationFactory;
import com.norvovia.app.common.di.module.BranchModule;
import com.norvovia.app.common.di.module.BranchModule_ProvideBranchToolsFactory;
import com.norvovia.app.common.di.module.DaoModule;
import com.norvovia.app.common.di.module.DaoModule_ProvideSampleDaoFactory;
import com.norvovia.app.common.di.module.DataBaseModule;
import com.norvovia.app.common.di.module.DataBaseModule_ProvideLocalDatabaseFactory;
import com.norvovia.app.common.di.module.GPSModule;
import com.norvovia.app.common.di.module.GPSModule_ProvideGPSTrackerFactory;
import com.norvovia.app.common.di.module.GsonModule;
import com.norvovia.app.common.di.module.GsonModule_ProvidesGsonFactory;
import com.norvovia.app.common.di.module.NetworkModule;
import com.norvovia.app.common.di.module.NetworkModule_ProvideBasicValidTokenAuthInterceptorFactory;
import com.norvovia.app.common.di.module.NetworkModule_ProvidesGsonConverterFactory$app_releaseFactory;
import com.norvovia.app.common.di.module.NetworkModule_ProvidesHttpLoggingInterceptor$app_releaseFactory;
import com.norvovia.app.common.di.module.NetworkModule_ProvidesOkHttpCache$app_releaseFactory;
import com.norvovia.app.common.di.module.NetworkModule_ProvidesOkHttpClient$app_releaseFactory;
import com.norvovia.app.common.di.module.NetworkModule_ProvidesRetrofit$app_releaseFactory;
import com.norvovia.app.common.di.module.NetworkModule_ProvidesRxJava2CallAdapterFactory$app_releaseFactory;
import com.norvovia.app.common.di.module.NetworkServiceModule;
import com.norvovia.app.common.di.module.NetworkServiceModule_ProvidesCreateMatchServiceFactory;
import com.norvovia.app.common.di.module.NetworkServiceModule_ProvidesInviteServiceFactory;
import com.norvovia.app.common.di.module.NetworkServiceModule_ProvidesMatchDetailServiceFactory;
import com.norvovia.app.common.di.module.NetworkServiceModule_ProvidesRankingServiceFactory;
import com.norvovia.app.common.di.module.NetworkServiceModule_ProvidesSelectOrCreateGroupServiceFactory;
import com.norvovia.app.common.di.module.NetworkServiceModule_ProvidesSelectOrCreatePlaceServiceFactory;
import com.norvovia.app.common.di.module.NetworkServiceModule_ProvidesShareLinkServiceFactory;
import com.norvovia.app.common.di.module.NetworkServiceModule_ProvidesSideRightMenuServiceFactory;
import com.norvovia.app.common.di.module.NetworkServiceModule_ProvidesSyncFootbuddiesServiceFactory;
import com.norvovia.app.common.di.module.RepositoryModule;
import com.norvovia.app.common.di.module.RepositoryModule_ProvidesCreateOrSelectGroupRepositoryFactory;
import com.norvovia.app.common.di.module.RepositoryModule_ProvidesInviteRepositoryFactory;
import com.norvovia.app.common.di.module.RepositoryModule_ProvidesMatchDetailRepositoryFactory;
import com.norvovia.app.common.di.module.RepositoryModule_ProvidesShareAppRepositoryFactory;
import com.norvovia.app.common.di.module.RepositoryModule_ProvidesRankingRepositoryFactory;
import com.norvovia.app.common.di.module.RepositoryModule_ProvidesResultsRepositoryFactory;
import com.norvovia.app.common.di.module.RepositoryModule_ProvidesSelectOrCreatePlaceRepositoryFactory;
import com.norvovia.app.common.di.module.RepositoryModule_ProvidesSideRightMenuRepositoryFactory;
import com.norvovia.app.common.di.module.RepositoryModule_ProvidesSyncFootbuddiesRepositoryFactory;
import com.norvovia.app.common.di.module.SettingsModule;
import com.norvovia.app.common.di.module.SettingsModule_ProvideServerUrl$app_releaseFactory;
import com.norvovia.app.common.tools.BranchTools;
import com.norvovia.app.common.tools.GPSTracker;
import com.norvovia.app.data.store.local.room.dao.SampleDao;
import com.norvovia.app.data.store.local.room.database.RoomLocalDatabase;
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateMatchRepository_Factory;
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateOrSelectGroupRepository;
import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository;
import com.norvovia.app.data.store.remote.repository.invite.InviteRepository;
import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository;
import com.norvovia.app.data.store.remote.repository.ranking.RankingRepository;
import com.norvovia.app.data.store.remote.repository.results.ResultsRepository;
import com.norvovia.app.data.store.remote.repository.shareapp.ShareAppRepository;
import com.norvovia.app.data.store.remote.repository.shareapp.SyncFootbuddiesRepository;
import com.norvovia.app.data.store.remote.repository.siderightmenu.SideRightMenuRepository;
import com.norvovia.app.data.store.remote.service.CreateMatchService;
import com.norvovia.app.data.store.remote.service.InviteService;
import com.norvovia.app.data.store.remote.service.MatchDetailService;
import com.norvovia.app.data.store.remote.service.RankingService;
import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService;
import com.norvovia.app.data.store.remote.service.SelectOrCreatePlaceService;
import com.norvovia.app.data.store.remote.service.ShareLinkService;
import com.norvovia.app.data.store.remote.service.SideRightMenuService;
import com.norvovia.app.data.store.remote.service.SyncFootbuddiesService;
import com.norvovia.app.data.store.remote.tool.BasicValidTokenAuthInterceptor;
import com.norvovia.app.presentation.ui.activity.NavCentralActivity;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchStep2Fragment;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchStep2Fragment_MembersInjector;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchViewModel;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateMatchViewModel_Factory;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateOrSelectGroupFragment;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateOrSelectGroupFragment_MembersInjector;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateOrSelectGroupViewModel;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreateOrSelectGroupViewModel_Factory;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreatePlaceFragment;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreatePlaceFragment_MembersInjector;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreatePlaceStep2Fragment;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreatePlaceStep2Fragment_MembersInjector;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreatePlaceViewModel;
import com.norvovia.app.presentation.ui.creatematchandgroup.CreatePlaceViewModel_Factory;
import com.norvovia.app.presentation.ui.creatematchandgroup.SelectOrCreateMatchPlaceActivity;
import com.norvovia.app.presentation.ui.creatematchandgroup.SelectPlaceFragment;
import com.norvovia.app.presentation.ui.creatematchandgroup.SelectPlaceFragment_MembersInjector;
import com.norvovia.app.presentation.ui.creatematchandgroup.SelectPlaceViewModel;
import com.norvovia.app.presentation.ui.creatematchandgroup.SelectPlaceViewModel_Factory;
import com.norvovia.app.presentation.ui.editmatch.ChangeOrganizerActivity;
import com.norvovia.app.presentation.ui.editmatch.ChangeOrganizerActivity_MembersInjector;
import com.norvovia.app.presentation.ui.editmatch.ChangeOrganizerViewModel;
import com.norvovia.app.presentation.ui.editmatch.ChangeOrganizerViewModel_Factory;
import com.norvovia.app.presentation.ui.editmatch.EditMatchInformationActivity;
import com.norvovia.app.presentation.ui.editmatch.EditMatchInformationActivity_MembersInjector;
import com.norvovia.app.presentation.ui.editmatch.EditMatchViewModel;
import com.norvovia.app.presentation.ui.editmatch.EditMatchViewModel_Factory;
import com.norvovia.app.presentation.ui.fragment.NavCentralMatchesFragment;
import com.norvovia.app.presentation.ui.fragment.NavCentralMatchesFragment_MembersInjector;
import com.norvovia.app.presentation.ui.invite.ContactsFragment;
import com.norvovia.app.presentation.ui.invite.ContactsFragment_MembersInjector;
import com.norvovia.app.presentation.ui.invite.ContactsViewModel;
import com.norvovia.app.presentation.ui.invite.ContactsViewModel_Factory;
import com.norvovia.app.presentation.ui.invite.InviteFragment;
import com.norvovia.app.presentation.ui.invite.InviteFragment_MembersInjector;
import com.norvovia.app.presentation.ui.invite.InviteViewModel;
import com.norvovia.app.presentation.ui.invite.InviteViewModel_Factory;
import com.norvovia.app.presentation.ui.invite.ManualFragment;
import com.norvovia.app.presentation.ui.invite.ManualFragment_MembersInjector;
import com.norvovia.app.presentation.ui.invite.ManualViewModel;
import com.norvovia.app.presentation.ui.invite.ManualViewModel_Factory;
import com.norvovia.app.presentation.ui.invite.MonthlyPlayersFragment;
import com.norvovia.app.presentation.ui.invite.MonthlyPlayersFragment_MembersInjector;
import com.norvovia.app.presentation.ui.invite.MonthlyViewModel;
import com.norvovia.app.presentation.ui.invite.MonthlyViewModel_Factory;
import com.norvovia.app.presentation.ui.matchdetail.AddPlayerStatisticsActivity;
import com.norvovia.app.presentation.ui.matchdetail.AddPlayerStatisticsActivity_MembersInjector;
import com.norvovia.app.presentation.ui.matchdetail.AddStatisticsViewModel;
import com.norvovia.app.presentation.ui.matchdetail.AddStatisticsViewModel_Factory;
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity;
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity_MembersInjector;
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailInfoViewModel;
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailInfoViewModel_Factory;
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailPlayersViewModel;
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailPlayersViewModel_Factory;
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailStatisticsViewModel;
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailStatisticsViewModel_Factory;
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailViewModel;
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailViewModel_Factory;
import com.norvovia.app.presentation.ui.matchdetail.MatchInfoFragment;
import com.norvovia.app.presentation.ui.matchdetail.MatchInfoFragment_MembersInjector;
import com.norvovia.app.presentation.ui.matchdetail.MatchPlayersFragment;
import com.norvovia.app.presentation.ui.matchdetail.MatchPlayersFragment_MembersInjector;
import com.norvovia.app.presentation.ui.matchdetail.MatchStatisticsFragment;
import com.norvovia.app.presentation.ui.matchdetail.MatchStatisticsFragment_MembersInjector;
import com.norvovia.app.presentation.ui.matchdetail.OrganizerRatingActivity;
import com.norvovia.app.presentation.ui.matchdetail.OrganizerRatingActivity_MembersInjector;
import com.norvovia.app.presentation.ui.matchdetail.OrganizerRatingViewModel;
import com.norvovia.app.presentation.ui.matchdetail.OrganizerRatingViewModel_Factory;
import com.norvovia.app.presentation.ui.navcentral.FilterActivity;
import com.norvovia.app.presentation.ui.navcentral.FilterLocationActivity;
import com.norvovia.app.presentation.ui.navcentral.FilterLocationActivity_MembersInjector;
import com.norvovia.app.presentation.ui.ranking.RankOrganizerFragment;
import com.norvovia.app.presentation.ui.ranking.RankOrganizerFragment_MembersInjector;
import com.norvovia.app.presentation.ui.ranking.RankPlaceFragment;
import com.norvovia.app.presentation.ui.ranking.RankPlaceFragment_MembersInjector;
import com.norvovia.app.presentation.ui.ranking.RankPlayersFragment;
import com.norvovia.app.presentation.ui.ranking.RankPlayersFragment_MembersInjector;
import com.norvovia.app.presentation.ui.ranking.RankStatisticsFragment;
import com.norvovia.app.presentation.ui.ranking.RankStatisticsFragment_MembersInjector;
import com.norvovia.app.presentation.ui.ranking.RankingActivity;
import com.norvovia.app.presentation.ui.ranking.RankingOrganizerViewModel;
import com.norvovia.app.presentation.ui.ranking.RankingOrganizerViewModel_Factory;
import com.norvovia.app.presentation.ui.ranking.RankingPlaceViewModel;
import com.norvovia.app.presentation.ui.ranking.RankingPlaceViewModel_Factory;
import com.norvovia.app.presentation.ui.ranking.RankingPlayerViewModel;
import com.norvovia.app.presentation.ui.ranking.RankingPlayerViewModel_Factory;
import com.norvovia.app.presentation.ui.ranking.RankingStatisticsViewModel;
import com.norvovia.app.presentation.ui.ranking.RankingStatisticsViewModel_Factory;
import com.norvovia.app.presentation.ui.register.view.SyncFriendsStep1Fragment;
import com.norvovia.app.presentation.ui.register.view.SyncFriendsStep1Fragment_MembersInjector;
import com.norvovia.app.presentation.ui.register.viewmodel.SyncFootbuddiesStep1ViewModel;
import com.norvovia.app.presentation.ui.register.viewmodel.SyncFootbuddiesStep1ViewModel_Factory;
import com.norvovia.app.presentation.ui.results.MatchResultsActivity;
import com.norvovia.app.presentation.ui.results.MatchResultsActivity_MembersInjector;
import com.norvovia.app.presentation.ui.results.ResultsViewModel;
import com.norvovia.app.presentation.ui.results.ResultsViewModel_Factory;
import com.norvovia.app.presentation.ui.shareapp.ShareAppActivity;
import com.norvovia.app.presentation.ui.shareapp.ShareAppActivity_MembersInjector;
import com.norvovia.app.presentation.ui.shareapp.ShareAppViewModel;
import com.norvovia.app.presentation.ui.shareapp.ShareAppViewModel_Factory;
import com.norvovia.app.presentation.ui.siderightmenu.SideRightMenuActivity;
import com.norvovia.app.presentation.ui.siderightmenu.SideRightMenuActivity_MembersInjector;
import com.norvovia.app.presentation.ui.siderightmenu.SideRightMenuViewModel;
import com.norvovia.app.presentation.ui.siderightmenu.SideRightMenuViewModel_Factory;
import com.norvovia.app.presentation.ui.siderightmenu.notificationlist.NotificationListActivity;
import com.norvovia.app.presentation.ui.siderightmenu.notificationlist.NotificationListActivity_MembersInjector;
import com.norvovia.app.presentation.ui.siderightmenu.notificationlist.NotificationListViewModel;
import com.norvovia.app.presentation.ui.siderightmenu.notificationlist.NotificationListViewModel_Factory;
import com.norvovia.app.presentation.ui.sortteams.SortMatchTeamActivity;
import com.google.common.collect.ImmutableMap;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.gson.Gson;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements AppComponent with a private constructor, so instances come only from builder().
 * Everything it holds is a provider rather than a finished object, and initialize only wires
 * providers together, so each object is created lazily on its first get() call instead of when the
 * component is built.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Each of the 33 builder-provider fields from here through
   * syncFriendsStep1FragmentSubcomponentBuilderProvider is set once in initialize to an anonymous
   * Provider whose get returns a fresh subcomponent builder. getMapOfClassOfAndProviderOfFactoryOf
   * then files them under the screen class they inject, so a dispatching injector can pick one by
   * the runtime class of the activity or fragment it is asked to inject.
   */
  private Provider<ActivityBuilder_ProvideAddPlayerStatisticsActivity.AddPlayerStatisticsActivitySubcomponent.Builder>
      addPlayerStatisticsActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_ProvideChangeOrganizerActivity.ChangeOrganizerActivitySubcomponent.Builder>
      changeOrganizerActivitySubcomponentBuilderProvider;

  /**
   * Filed under ContactsFragment; the built subcomponent gives that fragment the outer
   * support-fragment injector as its child injector plus the shared ViewModelFactory, whose map
   * backs ContactsViewModel with the cached invite repository.
   */
  private Provider<FragmentBuilder_ProvidContactsFragment.ContactsFragmentSubcomponent.Builder>
      contactsFragmentSubcomponentBuilderProvider;

  private Provider<FragmentBuilder_ProvidCreateMatchStep2Fragment.CreateMatchStep2FragmentSubcomponent.Builder>
      createMatchStep2FragmentSubcomponentBuilderProvider;

  private Provider<FragmentBuilder_ProvidCreateOrSelectGroupFragment.CreateOrSelectGroupFragmentSubcomponent.Builder>
      createOrSelectGroupFragmentSubcomponentBuilderProvider;

  /**
   * Filed under CreatePlaceFragment, one of the three fragments whose subcomponent injects both
   * the ViewModelFactory and the shared GPSTracker; the other two are SelectPlaceFragment and
   * RankOrganizerFragment.
   */
  private Provider<FragmentBuilder_ProvideCreatePlaceFragment.CreatePlaceFragmentSubcomponent.Builder>
      createPlaceFragmentSubcomponentBuilderProvider;

  private Provider<FragmentBuilder_ProvideCreatePlaceStep2Fragment.CreatePlaceStep2FragmentSubcomponent.Builder>
      createPlaceStep2FragmentSubcomponentBuilderProvider;

  private Provider<ActivityBuilder_ProvideEditMatchInformationActivity.EditMatchInformationActivitySubcomponent.Builder>
      editMatchInformationActivitySubcomponentBuilderProvider;

  /**
   * Filed under FilterActivity; its subcomponent sets only the support and framework fragment
   * injectors and no screen dependency, the same as the ones for NavCentralActivity,
   * RankingActivity and SelectOrCreateMatchPlaceActivity.
   */
  private Provider<ActivityBuilder_ProvideFilterActivity.FilterActivitySubcomponent.Builder>
      filterActivitySubcomponentBuilderProvider;

  /**
   * Filed under FilterLocationActivity, the only activity subcomponent here that hands its
   * activity the GPSTracker, which it shares with four fragment subcomponents through one cached
   * provider.
   */
  private Provider<ActivityBuilder_ProvideFilterLocationActivity.FilterLocationActivitySubcomponent.Builder>
      filterLocationActivitySubcomponentBuilderProvider;

  private Provider<FragmentBuilder_ProvidInviteFragment.InviteFragmentSubcomponent.Builder>
      inviteFragmentSubcomponentBuilderProvider;

  private Provider<FragmentBuilder_ProvidManualFragment.ManualFragmentSubcomponent.Builder>
      manualFragmentSubcomponentBuilderProvider;

  private Provider<ActivityBuilder_ProvideMatchDetailActivity.MatchDetailActivitySubcomponent.Builder>
      matchDetailActivitySubcomponentBuilderProvider;

  private Provider<FragmentBuilder_ProvidMatchInfoFragment.MatchInfoFragmentSubcomponent.Builder>
      matchInfoFragmentSubcomponentBuilderProvider;

  private Provider<FragmentBuilder_ProvidMatchPlayersFragment.MatchPlayersFragmentSubcomponent.Builder>
      matchPlayersFragmentSubcomponentBuilderProvider;

  private Provider<ActivityBuilder_ProvideMatchResultsActivity.MatchResultsActivitySubcomponent.Builder>
      matchResultsActivitySubcomponentBuilderProvider;

  private Provider<FragmentBuilder_ProvidMatchStatisticsFragment.MatchStatisticsFragmentSubcomponent.Builder>
      matchStatisticsFragmentSubcomponentBuilderProvider;

  private Provider<FragmentBuilder_ProvidMonthlyPlayersFragment.MonthlyPlayersFragmentSubcomponent.Builder>
      monthlyPlayersFragmentSubcomponentBuilderProvider;

  private Provider<ActivityBuilder_ProvideNavCentralActivity.NavCentralActivitySubcomponent.Builder>
      navCentralActivitySubcomponentBuilderProvider;

  /**
   * Filed under NavCentralMatchesFragment, the one fragment subcomponent that receives the
   * GPSTracker without the ViewModelFactory.
   */
  private Provider<FragmentBuilder_ProvidNavCentralMatchesFragment.NavCentralMatchesFragmentSubcomponent.Builder>
      navCentralMatchesFragmentSubcomponentBuilderProvider;

  private Provider<ActivityBuilder_ProvideNotificationListActivity.NotificationListActivitySubcomponent.Builder>
      notificationListActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_ProvideOrganizerRatingActivity.OrganizerRatingActivitySubcomponent.Builder>
      organizerRatingActivitySubcomponentBuilderProvider;

  private Provider<FragmentBuilder_ProvidRankOrganizerFragment.RankOrganizerFragmentSubcomponent.Builder>
      rankOrganizerFragmentSubcomponentBuilderProvider;

  private Provider<FragmentBuilder_ProvidRankPlaceFragment.RankPlaceFragmentSubcomponent.Builder>
      rankPlaceFragmentSubcomponentBuilderProvider;

  private Provider<FragmentBuilder_ProvidRankPlayersFragment.RankPlayersFragmentSubcomponent.Builder>
      rankPlayersFragmentSubcomponentBuilderProvider;

  private Provider<FragmentBuilder_ProvidRankStatisticsFragment.RankStatisticsFragmentSubcomponent.Builder>
      rankStatisticsFragmentSubcomponentBuilderProvider;

  private Provider<ActivityBuilder_ProvideRankingActivity.RankingActivitySubcomponent.Builder>
      rankingActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_ProvideSelectMatchPlaceActivity.SelectOrCreateMatchPlaceActivitySubcomponent.Builder>
      selectOrCreateMatchPlaceActivitySubcomponentBuilderProvider;

  private Provider<FragmentBuilder_ProvideSelectPlaceFragment.SelectPlaceFragmentSubcomponent.Builder>
      selectPlaceFragmentSubcomponentBuilderProvider;

  /**
   * Filed under ShareAppActivity; its subcomponent is the only one in this class that injects
   * BranchTools, next to the shared ViewModelFactory.
   */
  private Provider<ActivityBuilder_ProvideShareAppActivity.ShareAppActivitySubcomponent.Builder>
      shareAppActivitySubcomponentBuilderProvider;

  private Provider<ActivityBuilder_ProvideSideRightMenuActivity.SideRightMenuActivitySubcomponent.Builder>
      sideRightMenuActivitySubcomponentBuilderProvider;

  /**
   * Filed under SortMatchTeamActivity; the subcomponent it yields has an empty inject, so
   * injecting a SortMatchTeamActivity leaves its fields as they were.
   */
  private Provider<ActivityBuilder_ProvideSortMatchTeamActivity.SortMatchTeamActivitySubcomponent.Builder>
      sortMatchTeamActivitySubcomponentBuilderProvider;

  /**
   * Last builder-provider field; it yields the subcomponent for SyncFriendsStep1Fragment, whose
   * view model is built from the sync-footbuddies repository through the view model map.
   */
  private Provider<FragmentBuilder_ProvideSyncFriendsStep1Fragment.SyncFriendsStep1FragmentSubcomponent.Builder>
      syncFriendsStep1FragmentSubcomponentBuilderProvider;

  /**
   * Single Gson for the component, cached by DoubleCheck in initialize; inside this class its one
   * consumer is the Gson converter factory handed to Retrofit.
   */
  private Provider<Gson> providesGsonProvider;

  /**
   * Converter factory built from providesGsonProvider; Retrofit receives it as one of its four
   * inputs in initialize.
   */
  private Provider<GsonConverterFactory> providesGsonConverterFactory$app_releaseProvider;

  /**
   * Application object taken from ApplicationModule; the OkHttp cache and the Room database both
   * take it, which is one reason build refuses to run without that module.
   */
  private Provider<Application> provideApplicationProvider;

  /**
   * OkHttp cache made from the Application; DoubleCheck makes the client and any later caller
   * share one Cache object.
   */
  private Provider<Cache> providesOkHttpCache$app_releaseProvider;

  /**
   * Logging interceptor needing only the network module; one of the three inputs to the OkHttp
   * client.
   */
  private Provider<HttpLoggingInterceptor> providesHttpLoggingInterceptor$app_releaseProvider;

  /**
   * Application Context, also from ApplicationModule; consumed by the token interceptor and by the
   * GPSTracker.
   */
  private Provider<Context> provideApplicationContextProvider;

  /**
   * Interceptor built from the Context; it joins the cache and the logging interceptor as the
   * third input to the client.
   */
  private Provider<BasicValidTokenAuthInterceptor> provideBasicValidTokenAuthInterceptorProvider;

  /**
   * One OkHttpClient combining the cache, the logging interceptor and the token interceptor;
   * because it is cached, every Retrofit service shares its connection pool and interceptors.
   */
  private Provider<OkHttpClient> providesOkHttpClient$app_releaseProvider;

  /**
   * RxJava 2 call adapter factory handed to Retrofit, independent of every other network piece.
   */
  private Provider<RxJava2CallAdapterFactory> providesRxJava2CallAdapterFactory$app_releaseProvider;

  /**
   * Base address String from SettingsModule, the fourth input to Retrofit.
   */
  private Provider<String> provideServerUrl$app_releaseProvider;

  /**
   * The one Retrofit instance; all nine service providers assigned in initialize are derived from
   * it.
   */
  private Provider<Retrofit> providesRetrofit$app_releaseProvider;

  /**
   * Share-link service built from Retrofit; its only consumer is the share app repository.
   */
  private Provider<ShareLinkService> providesShareLinkServiceProvider;

  /**
   * Cached ShareAppRepository read by the ShareAppViewModel factory.
   */
  private Provider<ShareAppRepository> providesShareAppRepositoryProvider;

  /**
   * Unlike the service and repository fields, this one holds the concrete factory type, not a
   * DoubleCheck provider, so each get builds a new ShareAppViewModel; the same holds for every
   * ViewModel_Factory field below.
   */
  private ShareAppViewModel_Factory shareAppViewModelProvider;

  /**
   * Side menu service from Retrofit; the repository built from it also draws on the local DAO.
   */
  private Provider<SideRightMenuService> providesSideRightMenuServiceProvider;

  /**
   * Room database made from the Application; DoubleCheck keeps one database object for the
   * component's lifetime.
   */
  private Provider<RoomLocalDatabase> provideLocalDatabaseProvider;

  /**
   * DAO taken from the cached database; within this component only the side menu repository uses
   * it.
   */
  private Provider<SampleDao> provideSampleDaoProvider;

  /**
   * Repository combining the side menu service with the DAO; because it is cached,
   * SideRightMenuViewModel and NotificationListViewModel are built over the same repository
   * object.
   */
  private Provider<SideRightMenuRepository> providesSideRightMenuRepositoryProvider;

  private SideRightMenuViewModel_Factory sideRightMenuViewModelProvider;

  /**
   * NotificationListViewModel factory reading the same cached repository as the side menu view
   * model factory.
   */
  private NotificationListViewModel_Factory notificationListViewModelProvider;

  /**
   * Service behind the friend-sync repository, derived from the shared Retrofit.
   */
  private Provider<SyncFootbuddiesService> providesSyncFootbuddiesServiceProvider;

  /**
   * Cached repository consumed by the SyncFootbuddiesStep1ViewModel factory.
   */
  private Provider<SyncFootbuddiesRepository> providesSyncFootbuddiesRepositoryProvider;

  private SyncFootbuddiesStep1ViewModel_Factory syncFootbuddiesStep1ViewModelProvider;

  /**
   * Place service feeding one repository used by both the select-place and create-place view
   * models.
   */
  private Provider<SelectOrCreatePlaceService> providesSelectOrCreatePlaceServiceProvider;

  /**
   * One cached SelectAndCreatePlaceRepository, read by both the SelectPlaceViewModel and
   * CreatePlaceViewModel factories.
   */
  private Provider<SelectAndCreatePlaceRepository> providesSelectOrCreatePlaceRepositoryProvider;

  private SelectPlaceViewModel_Factory selectPlaceViewModelProvider;

  private CreatePlaceViewModel_Factory createPlaceViewModelProvider;

  /**
   * Match creation service; the repository over it is the one left uncached.
   */
  private Provider<CreateMatchService> providesCreateMatchServiceProvider;

  /**
   * Repository factory held without DoubleCheck, the only repository here that is not cached, so
   * each get() on it constructs a new CreateMatchRepository around the cached service.
   */
  private CreateMatchRepository_Factory createMatchRepositoryProvider;

  private CreateMatchViewModel_Factory createMatchViewModelProvider;

  /**
   * Group service from Retrofit, read by the group repository.
   */
  private Provider<SelectOrCreateGroupService> providesSelectOrCreateGroupServiceProvider;

  /**
   * Cached group repository; only CreateOrSelectGroupViewModel reads it.
   */
  private Provider<CreateOrSelectGroupRepository> providesCreateOrSelectGroupRepositoryProvider;

  private CreateOrSelectGroupViewModel_Factory createOrSelectGroupViewModelProvider;

  /**
   * Invite service from Retrofit.
   */
  private Provider<InviteService> providesInviteServiceProvider;

  /**
   * Cached repository shared by four view model factories: invite, manual, monthly and contacts.
   */
  private Provider<InviteRepository> providesInviteRepositoryProvider;

  private InviteViewModel_Factory inviteViewModelProvider;

  private ManualViewModel_Factory manualViewModelProvider;

  private MonthlyViewModel_Factory monthlyViewModelProvider;

  private ContactsViewModel_Factory contactsViewModelProvider;

  /**
   * Match detail service, read only by the match detail repository.
   */
  private Provider<MatchDetailService> providesMatchDetailServiceProvider;

  /**
   * Cached MatchDetailRepository shared by eight view model factories, from MatchDetailViewModel
   * through ChangeOrganizerViewModel, so every match detail, statistics, rating and editing view
   * model holds one repository object.
   */
  private Provider<MatchDetailRepository> providesMatchDetailRepositoryProvider;

  private MatchDetailViewModel_Factory matchDetailViewModelProvider;

  private MatchDetailInfoViewModel_Factory matchDetailInfoViewModelProvider;

  private MatchDetailPlayersViewModel_Factory matchDetailPlayersViewModelProvider;

  private OrganizerRatingViewModel_Factory organizerRatingViewModelProvider;

  private MatchDetailStatisticsViewModel_Factory matchDetailStatisticsViewModelProvider;

  private AddStatisticsViewModel_Factory addStatisticsViewModelProvider;

  private EditMatchViewModel_Factory editMatchViewModelProvider;

  private ChangeOrganizerViewModel_Factory changeOrganizerViewModelProvider;

  /**
   * Ranking service; both the ranking repository and the results repository are created from it.
   */
  private Provider<RankingService> providesRankingServiceProvider;

  /**
   * Cached repository behind the four ranking view model factories.
   */
  private Provider<RankingRepository> providesRankingRepositoryProvider;

  private RankingPlaceViewModel_Factory rankingPlaceViewModelProvider;

  private RankingOrganizerViewModel_Factory rankingOrganizerViewModelProvider;

  private RankingPlayerViewModel_Factory rankingPlayerViewModelProvider;

  private RankingStatisticsViewModel_Factory rankingStatisticsViewModelProvider;

  /**
   * Cached results repository built from the ranking service; ResultsViewModel's factory reads it.
   */
  private Provider<ResultsRepository> providesResultsRepositoryProvider;

  private ResultsViewModel_Factory resultsViewModelProvider;

  /**
   * Map from view model class to that view model's provider, 25 entries in all; within this class
   * ViewModelFactory is its only consumer.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>>
      mapOfClassOfAndProviderOfViewModelProvider;

  /**
   * One ViewModelFactory for the component; every subcomponent that injects a factory gets this
   * same object.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * BranchTools built from BranchModule alone; ShareAppActivity is the only screen that receives
   * it.
   */
  private Provider<BranchTools> provideBranchToolsProvider;

  /**
   * One GPSTracker built from the application Context and shared by FilterLocationActivity and the
   * SelectPlace, CreatePlace, NavCentralMatches and RankOrganizer fragments, so they all hold the
   * same tracker instance.
   */
  private Provider<GPSTracker> provideGPSTrackerProvider;

  /**
   * Private, so only Builder.build calls it, passing the filled-in builder whose module fields
   * initialize reads. Every provider field is set before the constructor returns, so no inject
   * call can meet a null provider.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Entry point for creating the component: returns a fresh, empty builder on each call. A caller
   * must set both the application and the application module before build, or build throws
   * IllegalStateException.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Creates a new dispatching injector on every call from the shared class map, with the three
   * other maps passed empty. The map holds fragment classes as well; lookups go by the injected
   * object's own class, so for an activity only activity keys can match.
   */
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf(),
        ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
  }

  /**
   * Support-library Fragment counterpart of the activity injector, built from the same map. It is
   * handed to MainApplication, to every activity subcomponent as the support fragment injector,
   * and to every fragment subcomponent as the child fragment injector.
   */
  private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf(),
        ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
  }

  // Subcomponent builders keyed by the activity or fragment class they inject.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfFactoryOf() {
    // Rebuilt on every call, so each dispatching injector gets its own 33-entry map. The raw
    // Provider casts are needed because, under Java generics, a Provider of a concrete
    // subcomponent builder is not a Provider of AndroidInjector.Factory; the cast only silences
    // that check. ImmutableMap.Builder.build rejects duplicate keys with IllegalArgumentException,
    // so registering one class twice would fail when the first injector is built, not at compile
    // time.
    return ImmutableMap
        .<Class<?>, Provider<AndroidInjector.Factory<?>>>builder()
        .put(ShareAppActivity.class, (Provider) shareAppActivitySubcomponentBuilderProvider)
        .put(
            SideRightMenuActivity.class,
            (Provider) sideRightMenuActivitySubcomponentBuilderProvider)
        .put(
            NotificationListActivity.class,
            (Provider) notificationListActivitySubcomponentBuilderProvider)
        .put(
            SortMatchTeamActivity.class,
            (Provider) sortMatchTeamActivitySubcomponentBuilderProvider)
        .put(
            SelectOrCreateMatchPlaceActivity.class,
            (Provider) selectOrCreateMatchPlaceActivitySubcomponentBuilderProvider)
        .put(NavCentralActivity.class, (Provider) navCentralActivitySubcomponentBuilderProvider)
        .put(MatchDetailActivity.class, (Provider) matchDetailActivitySubcomponentBuilderProvider)
        .put(
            OrganizerRatingActivity.class,
            (Provider) organizerRatingActivitySubcomponentBuilderProvider)
        .put(
            AddPlayerStatisticsActivity.class,
            (Provider) addPlayerStatisticsActivitySubcomponentBuilderProvider)
        .put(
            EditMatchInformationActivity.class,
            (Provider) editMatchInformationActivitySubcomponentBuilderProvider)
        .put(
            ChangeOrganizerActivity.class,
            (Provider) changeOrganizerActivitySubcomponentBuilderProvider)
        .put(RankingActivity.class, (Provider) rankingActivitySubcomponentBuilderProvider)
        .put(MatchResultsActivity.class, (Provider) matchResultsActivitySubcomponentBuilderProvider)
        .put(FilterActivity.class, (Provider) filterActivitySubcomponentBuilderProvider)
        .put(
            FilterLocationActivity.class,
            (Provider) filterLocationActivitySubcomponentBuilderProvider)
        .put(
            SyncFriendsStep1Fragment.class,
            (Provider) syncFriendsStep1FragmentSubcomponentBuilderProvider)
        .put(SelectPlaceFragment.class, (Provider) selectPlaceFragmentSubcomponentBuilderProvider)
        .put(CreatePlaceFragment.class, (Provider) createPlaceFragmentSubcomponentBuilderProvider)
        .put(
            CreatePlaceStep2Fragment.class,
            (Provider) createPlaceStep2FragmentSubcomponentBuilderProvider)
        .put(
            CreateMatchStep2Fragment.class,
            (Provider) createMatchStep2FragmentSubcomponentBuilderProvider)
        .put(
            CreateOrSelectGroupFragment.class,
            (Provider) createOrSelectGroupFragmentSubcomponentBuilderProvider)
        .put(InviteFragment.class, (Provider) inviteFragmentSubcomponentBuilderProvider)
        .put(ManualFragment.class, (Provider) manualFragmentSubcomponentBuilderProvider)
        .put(
            MonthlyPlayersFragment.class,
            (Provider) monthlyPlayersFragmentSubcomponentBuilderProvider)
        .put(ContactsFragment.class, (Provider) contactsFragmentSubcomponentBuilderProvider)
        .put(
            NavCentralMatchesFragment.class,
            (Provider) navCentralMatchesFragmentSubcomponentBuilderProvider)
        .put(MatchInfoFragment.class, (Provider) matchInfoFragmentSubcomponentBuilderProvider)
        .put(MatchPlayersFragment.class, (Provider) matchPlayersFragmentSubcomponentBuilderProvider)
        .put(
            MatchStatisticsFragment.class,
            (Provider) matchStatisticsFragmentSubcomponentBuilderProvider)
        .put(RankPlaceFragment.class, (Provider) rankPlaceFragmentSubcomponentBuilderProvider)
        .put(
            RankOrganizerFragment.class, (Provider) rankOrganizerFragmentSubcomponentBuilderProvider)
        .put(
            RankStatisticsFragment.class,
            (Provider) rankStatisticsFragmentSubcomponentBuilderProvider)
        .put(RankPlayersFragment.class, (Provider) rankPlayersFragmentSubcomponentBuilderProvider)
        .build();
  }

  /**
   * Assigns every provider field exactly once; the unchecked suppression covers the raw Provider
   * casts in the view model map. Order matters: each factory's create keeps the provider objects
   * passed to it at that moment, so a provider must be assigned before any line that passes it on.
   * Moving the Retrofit assignment below a service, for instance, would hand that service a null
   * provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The 33 subcomponent builder providers come first because they capture no other field. Each
    // anonymous get() returns a new builder, so a seeded instance from one injection cannot carry
    // over into the next.
    this.shareAppActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_ProvideShareAppActivity.ShareAppActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_ProvideShareAppActivity.ShareAppActivitySubcomponent.Builder get() {
            // A builder starts with a null seedInstance, and its build throws
            // IllegalStateException until seedInstance has been given the ShareAppActivity.
            return new ShareAppActivitySubcomponentBuilder();
          }
        };
    this.sideRightMenuActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_ProvideSideRightMenuActivity.SideRightMenuActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_ProvideSideRightMenuActivity.SideRightMenuActivitySubcomponent.Builder
              get() {
            return new SideRightMenuActivitySubcomponentBuilder();
          }
        };
    this.notificationListActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_ProvideNotificationListActivity.NotificationListActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_ProvideNotificationListActivity.NotificationListActivitySubcomponent.Builder
              get() {
            return new NotificationListActivitySubcomponentBuilder();
          }
        };
    // SortMatchTeamActivity is registered like the others even though its subcomponent's inject
    // sets no fields, so a dispatching injector finds a factory for it rather than treating the
    // class as unmapped.
    this.sortMatchTeamActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_ProvideSortMatchTeamActivity.SortMatchTeamActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_ProvideSortMatchTeamActivity.SortMatchTeamActivitySubcomponent.Builder
              get() {
            return new SortMatchTeamActivitySubcomponentBuilder();
          }
        };
    this.selectOrCreateMatchPlaceActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_ProvideSelectMatchPlaceActivity.SelectOrCreateMatchPlaceActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_ProvideSelectMatchPlaceActivity.SelectOrCreateMatchPlaceActivitySubcomponent.Builder
              get() {
            return new SelectOrCreateMatchPlaceActivitySubcomponentBuilder();
          }
        };
    this.navCentralActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_ProvideNavCentralActivity.NavCentralActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_ProvideNavCentralActivity.NavCentralActivitySubcomponent.Builder
              get() {
            return new NavCentralActivitySubcomponentBuilder();
          }
        };
    this.matchDetailActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_ProvideMatchDetailActivity.MatchDetailActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_ProvideMatchDetailActivity.MatchDetailActivitySubcomponent.Builder
              get() {
            return new MatchDetailActivitySubcomponentBuilder();
          }
        };
    this.organizerRatingActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_ProvideOrganizerRatingActivity.OrganizerRatingActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_ProvideOrganizerRatingActivity.OrganizerRatingActivitySubcomponent.Builder
              get() {
            return new OrganizerRatingActivitySubcomponentBuilder();
          }
        };
    this.addPlayerStatisticsActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_ProvideAddPlayerStatisticsActivity.AddPlayerStatisticsActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_ProvideAddPlayerStatisticsActivity.AddPlayerStatisticsActivitySubcomponent.Builder
              get() {
            return new AddPlayerStatisticsActivitySubcomponentBuilder();
          }
        };
    this.editMatchInformationActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_ProvideEditMatchInformationActivity.EditMatchInformationActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_ProvideEditMatchInformationActivity.EditMatchInformationActivitySubcomponent.Builder
              get() {
            return new EditMatchInformationActivitySubcomponentBuilder();
          }
        };
    this.changeOrganizerActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_ProvideChangeOrganizerActivity.ChangeOrganizerActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_ProvideChangeOrganizerActivity.ChangeOrganizerActivitySubcomponent.Builder
              get() {
            return new ChangeOrganizerActivitySubcomponentBuilder();
          }
        };
    this.rankingActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_ProvideRankingActivity.RankingActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_ProvideRankingActivity.RankingActivitySubcomponent.Builder get() {
            return new RankingActivitySubcomponentBuilder();
          }
        };
    this.matchResultsActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_ProvideMatchResultsActivity.MatchResultsActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_ProvideMatchResultsActivity.MatchResultsActivitySubcomponent.Builder
              get() {
            return new MatchResultsActivitySubcomponentBuilder();
          }
        };
    this.filterActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_ProvideFilterActivity.FilterActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_ProvideFilterActivity.FilterActivitySubcomponent.Builder get() {
            return new FilterActivitySubcomponentBuilder();
          }
        };
    // The subcomponent this builder yields later reads provideGPSTrackerProvider, which is
    // assigned at the very end of initialize; that works because the read happens only inside
    // inject, after initialize has finished.
    this.filterLocationActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_ProvideFilterLocationActivity.FilterLocationActivitySubcomponent
            .Builder>() {
          @Override
          public ActivityBuilder_ProvideFilterLocationActivity.FilterLocationActivitySubcomponent
              .Builder
              get() {
            return new FilterLocationActivitySubcomponentBuilder();
          }
        };
    // From here on the providers return fragment subcomponent builders; they go into the same
    // class map as the activity ones and are reached through the support fragment injector.
    this.syncFriendsStep1FragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvideSyncFriendsStep1Fragment.SyncFriendsStep1FragmentSubcomponent.Builder>() {
          @Override
          public FragmentBuilder_ProvideSyncFriendsStep1Fragment.SyncFriendsStep1FragmentSubcomponent
                  .Builder
              get() {
            return new SyncFriendsStep1FragmentSubcomponentBuilder();
          }
        };
    this.selectPlaceFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvideSelectPlaceFragment.SelectPlaceFragmentSubcomponent
            .Builder>() {
          @Override
          public FragmentBuilder_ProvideSelectPlaceFragment.SelectPlaceFragmentSubcomponent.Builder
              get() {
            return new SelectPlaceFragmentSubcomponentBuilder();
          }
        };
    this.createPlaceFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvideCreatePlaceFragment.CreatePlaceFragmentSubcomponent
            .Builder>() {
          @Override
          public FragmentBuilder_ProvideCreatePlaceFragment.CreatePlaceFragmentSubcomponent.Builder
              get() {
            return new CreatePlaceFragmentSubcomponentBuilder();
          }
        };
    this.createPlaceStep2FragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvideCreatePlaceStep2Fragment.CreatePlaceStep2FragmentSubcomponent
            .Builder>() {
          @Override
          public FragmentBuilder_ProvideCreatePlaceStep2Fragment
              .CreatePlaceStep2FragmentSubcomponent
                  .Builder
              get() {
            return new CreatePlaceStep2FragmentSubcomponentBuilder();
          }
        };
    this.createMatchStep2FragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvidCreateMatchStep2Fragment.CreateMatchStep2FragmentSubcomponent
            .Builder>() {
          @Override
          public FragmentBuilder_ProvidCreateMatchStep2Fragment
              .CreateMatchStep2FragmentSubcomponent
                  .Builder
              get() {
            return new CreateMatchStep2FragmentSubcomponentBuilder();
          }
        };
    this.createOrSelectGroupFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvidCreateOrSelectGroupFragment
            .CreateOrSelectGroupFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBuilder_ProvidCreateOrSelectGroupFragment
              .CreateOrSelectGroupFragmentSubcomponent
                  .Builder
              get() {
            return new CreateOrSelectGroupFragmentSubcomponentBuilder();
          }
        };
    this.inviteFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvidInviteFragment.InviteFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBuilder_ProvidInviteFragment.InviteFragmentSubcomponent.Builder get() {
            return new InviteFragmentSubcomponentBuilder();
          }
        };
    this.manualFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvidManualFragment.ManualFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBuilder_ProvidManualFragment.ManualFragmentSubcomponent.Builder get() {
            return new ManualFragmentSubcomponentBuilder();
          }
        };
    this.monthlyPlayersFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvidMonthlyPlayersFragment.MonthlyPlayersFragmentSubcomponent
            .Builder>() {
          @Override
          public FragmentBuilder_ProvidMonthlyPlayersFragment.MonthlyPlayersFragmentSubcomponent
                  .Builder
              get() {
            return new MonthlyPlayersFragmentSubcomponentBuilder();
          }
        };
    this.contactsFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvidContactsFragment.ContactsFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBuilder_ProvidContactsFragment.ContactsFragmentSubcomponent.Builder get() {
            return new ContactsFragmentSubcomponentBuilder();
          }
        };
    this.navCentralMatchesFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvidNavCentralMatchesFragment
            .NavCentralMatchesFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBuilder_ProvidNavCentralMatchesFragment
              .NavCentralMatchesFragmentSubcomponent
                  .Builder
              get() {
            return new NavCentralMatchesFragmentSubcomponentBuilder();
          }
        };
    this.matchInfoFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvidMatchInfoFragment.MatchInfoFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBuilder_ProvidMatchInfoFragment.MatchInfoFragmentSubcomponent.Builder get() {
            return new MatchInfoFragmentSubcomponentBuilder();
          }
        };
    this.matchPlayersFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvidMatchPlayersFragment.MatchPlayersFragmentSubcomponent
            .Builder>() {
          @Override
          public FragmentBuilder_ProvidMatchPlayersFragment.MatchPlayersFragmentSubcomponent.Builder
              get() {
            return new MatchPlayersFragmentSubcomponentBuilder();
          }
        };
    this.matchStatisticsFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvidMatchStatisticsFragment.MatchStatisticsFragmentSubcomponent
            .Builder>() {
          @Override
          public FragmentBuilder_ProvidMatchStatisticsFragment.MatchStatisticsFragmentSubcomponent
                  .Builder
              get() {
            return new MatchStatisticsFragmentSubcomponentBuilder();
          }
        };
    this.rankPlaceFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvidRankPlaceFragment.RankPlaceFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBuilder_ProvidRankPlaceFragment.RankPlaceFragmentSubcomponent.Builder
              get() {
            return new RankPlaceFragmentSubcomponentBuilder();
          }
        };
    this.rankOrganizerFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvidRankOrganizerFragment.RankOrganizerFragmentSubcomponent
            .Builder>() {
          @Override
          public FragmentBuilder_ProvidRankOrganizerFragment.RankOrganizerFragmentSubcomponent
                  .Builder
              get() {
            return new RankOrganizerFragmentSubcomponentBuilder();
          }
        };
    this.rankStatisticsFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvidRankStatisticsFragment.RankStatisticsFragmentSubcomponent
            .Builder>() {
          @Override
          public FragmentBuilder_ProvidRankStatisticsFragment.RankStatisticsFragmentSubcomponent
                  .Builder
              get() {
            return new RankStatisticsFragmentSubcomponentBuilder();
          }
        };
    // Last builder provider; everything after it assembles the shared network, storage and view
    // model graph.
    this.rankPlayersFragmentSubcomponentBuilderProvider =
        new Provider<FragmentBuilder_ProvidRankPlayersFragment.RankPlayersFragmentSubcomponent
            .Builder>() {
          @Override
          public FragmentBuilder_ProvidRankPlayersFragment.RankPlayersFragmentSubcomponent.Builder
              get() {
            return new RankPlayersFragmentSubcomponentBuilder();
          }
        };
    // Network stack, services, repositories and view models, each scoped service cached once.
    this.providesGsonProvider =
        DoubleCheck.provider(GsonModule_ProvidesGsonFactory.create(builder.gsonModule));
    // Needs providesGsonProvider from the line above; create keeps the provider object it is
    // given, so had this line run first it would hold null.
    this.providesGsonConverterFactory$app_releaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesGsonConverterFactory$app_releaseFactory.create(
                builder.networkModule, providesGsonProvider));
    // The Application comes from the required ApplicationModule; the cache and the database read
    // it further down.
    this.provideApplicationProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationFactory.create(builder.applicationModule));
    // The OkHttp cache depends on the Application, so it must follow the application provider.
    this.providesOkHttpCache$app_releaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesOkHttpCache$app_releaseFactory.create(
                builder.networkModule, provideApplicationProvider));
    // Takes only the network module, so its position is free as long as it comes before the
    // client.
    this.providesHttpLoggingInterceptor$app_releaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesHttpLoggingInterceptor$app_releaseFactory.create(
                builder.networkModule));
    // Context provider; it must precede both the token interceptor below and the GPSTracker at the
    // end.
    this.provideApplicationContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationContextFactory.create(builder.applicationModule));
    // Token interceptor built from the Context assigned just above.
    this.provideBasicValidTokenAuthInterceptorProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideBasicValidTokenAuthInterceptorFactory.create(
                builder.networkModule, provideApplicationContextProvider));
    // Client assembled from the three providers above; DoubleCheck means its first get() builds it
    // and every later caller, Retrofit included, reuses that one client.
    this.providesOkHttpClient$app_releaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesOkHttpClient$app_releaseFactory.create(
                builder.networkModule,
                providesOkHttpCache$app_releaseProvider,
                providesHttpLoggingInterceptor$app_releaseProvider,
                provideBasicValidTokenAuthInterceptorProvider));
    // Call adapter for Retrofit, independent of the other network pieces.
    this.providesRxJava2CallAdapterFactory$app_releaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesRxJava2CallAdapterFactory$app_releaseFactory.create(
                builder.networkModule));
    // Server URL String from the default SettingsModule that build creates, since the builder
    // offers no way to supply a different SettingsModule.
    this.provideServerUrl$app_releaseProvider =
        DoubleCheck.provider(
            SettingsModule_ProvideServerUrl$app_releaseFactory.create(builder.settingsModule));
    // Retrofit needs all four providers set above, and every service provider below passes
    // providesRetrofit$app_releaseProvider, so this must be assigned before the first service.
    this.providesRetrofit$app_releaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesRetrofit$app_releaseFactory.create(
                builder.networkModule,
                providesGsonConverterFactory$app_releaseProvider,
                providesOkHttpClient$app_releaseProvider,
                providesRxJava2CallAdapterFactory$app_releaseProvider,
                provideServerUrl$app_releaseProvider));
    // First of the nine services derived from Retrofit; each is cached, so each service object is
    // created once per component.
    this.providesShareLinkServiceProvider =
        DoubleCheck.provider(
            NetworkServiceModule_ProvidesShareLinkServiceFactory.create(
                builder.networkServiceModule, providesRetrofit$app_releaseProvider));
    // ShareAppRepository, built from the share-link service.
    this.providesShareAppRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvidesShareAppRepositoryFactory.create(
                builder.repositoryModule, providesShareLinkServiceProvider));
    // ShareAppViewModel factory, left unscoped; the map near the end exposes it under
    // ShareAppViewModel.class.
    this.shareAppViewModelProvider =
        ShareAppViewModel_Factory.create(providesShareAppRepositoryProvider);
    // Side menu service, needed by the side menu repository three assignments down.
    this.providesSideRightMenuServiceProvider =
        DoubleCheck.provider(
            NetworkServiceModule_ProvidesSideRightMenuServiceFactory.create(
                builder.networkServiceModule, providesRetrofit$app_releaseProvider));
    // The database comes before the DAO, which takes the database provider as its input.
    this.provideLocalDatabaseProvider =
        DoubleCheck.provider(
            DataBaseModule_ProvideLocalDatabaseFactory.create(
                builder.dataBaseModule, provideApplicationProvider));
    // DAO taken from the database; its only consumer is the side menu repository.
    this.provideSampleDaoProvider =
        DoubleCheck.provider(
            DaoModule_ProvideSampleDaoFactory.create(builder.daoModule, provideLocalDatabaseProvider));
    // Repository built from the side menu service and the DAO, so both must be assigned above this
    // line.
    this.providesSideRightMenuRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvidesSideRightMenuRepositoryFactory.create(
                builder.repositoryModule,
                providesSideRightMenuServiceProvider,
                provideSampleDaoProvider));
    // This factory and the notification list one read the same cached repository.
    this.sideRightMenuViewModelProvider =
        SideRightMenuViewModel_Factory.create(providesSideRightMenuRepositoryProvider);
    // Shares the side menu repository, so both view models hold one repository object.
    this.notificationListViewModelProvider =
        NotificationListViewModel_Factory.create(providesSideRightMenuRepositoryProvider);
    // Friend-sync service from the shared Retrofit.
    this.providesSyncFootbuddiesServiceProvider =
        DoubleCheck.provider(
            NetworkServiceModule_ProvidesSyncFootbuddiesServiceFactory.create(
                builder.networkServiceModule, providesRetrofit$app_releaseProvider));
    // Cached repository over the friend-sync service.
    this.providesSyncFootbuddiesRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvidesSyncFootbuddiesRepositoryFactory.create(
                builder.repositoryModule, providesSyncFootbuddiesServiceProvider));
    // Step-one sync view model factory over the cached repository.
    this.syncFootbuddiesStep1ViewModelProvider =
        SyncFootbuddiesStep1ViewModel_Factory.create(providesSyncFootbuddiesRepositoryProvider);
    // Place service feeding the one repository used by two view models.
    this.providesSelectOrCreatePlaceServiceProvider =
        DoubleCheck.provider(
            NetworkServiceModule_ProvidesSelectOrCreatePlaceServiceFactory.create(
                builder.networkServiceModule, providesRetrofit$app_releaseProvider));
    // Repository cached so the select-place and create-place view models share it.
    this.providesSelectOrCreatePlaceRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvidesSelectOrCreatePlaceRepositoryFactory.create(
                builder.repositoryModule, providesSelectOrCreatePlaceServiceProvider));
    // Select-place view model factory over the shared place repository.
    this.selectPlaceViewModelProvider =
        SelectPlaceViewModel_Factory.create(providesSelectOrCreatePlaceRepositoryProvider);
    // Create-place view model factory over the same repository.
    this.createPlaceViewModelProvider =
        CreatePlaceViewModel_Factory.create(providesSelectOrCreatePlaceRepositoryProvider);
    // Match creation service from Retrofit.
    this.providesCreateMatchServiceProvider =
        DoubleCheck.provider(
            NetworkServiceModule_ProvidesCreateMatchServiceFactory.create(
                builder.networkServiceModule, providesRetrofit$app_releaseProvider));
    // Repository factory without DoubleCheck: each get constructs a new CreateMatchRepository,
    // though every one wraps the same cached service.
    this.createMatchRepositoryProvider =
        CreateMatchRepository_Factory.create(providesCreateMatchServiceProvider);
    // CreateMatchViewModel factory; it takes the unscoped repository factory above.
    this.createMatchViewModelProvider =
        CreateMatchViewModel_Factory.create(createMatchRepositoryProvider);
    // Group service from Retrofit.
    this.providesSelectOrCreateGroupServiceProvider =
        DoubleCheck.provider(
            NetworkServiceModule_ProvidesSelectOrCreateGroupServiceFactory.create(
                builder.networkServiceModule, providesRetrofit$app_releaseProvider));
    // Cached group repository over that service.
    this.providesCreateOrSelectGroupRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvidesCreateOrSelectGroupRepositoryFactory.create(
                builder.repositoryModule, providesSelectOrCreateGroupServiceProvider));
    // Group view model factory over the cached group repository.
    this.createOrSelectGroupViewModelProvider =
        CreateOrSelectGroupViewModel_Factory.create(providesCreateOrSelectGroupRepositoryProvider);
    // Invite service from Retrofit.
    this.providesInviteServiceProvider =
        DoubleCheck.provider(
            NetworkServiceModule_ProvidesInviteServiceFactory.create(
                builder.networkServiceModule, providesRetrofit$app_releaseProvider));
    // Cached invite repository, read by the next four view model factories.
    this.providesInviteRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvidesInviteRepositoryFactory.create(
                builder.repositoryModule, providesInviteServiceProvider));
    // Invite view model factory; this and the next three read the one cached InviteRepository.
    this.inviteViewModelProvider = InviteViewModel_Factory.create(providesInviteRepositoryProvider);
    // Manual-entry view model factory over the shared invite repository.
    this.manualViewModelProvider =
        ManualViewModel_Factory.create(providesInviteRepositoryProvider);
    // Monthly view model factory over the same repository.
    this.monthlyViewModelProvider =
        MonthlyViewModel_Factory.create(providesInviteRepositoryProvider);
    // Contacts view model factory, the last of the four invite-based ones.
    this.contactsViewModelProvider =
        ContactsViewModel_Factory.create(providesInviteRepositoryProvider);
    // Match detail service from Retrofit.
    this.providesMatchDetailServiceProvider =
        DoubleCheck.provider(
            NetworkServiceModule_ProvidesMatchDetailServiceFactory.create(
                builder.networkServiceModule, providesRetrofit$app_releaseProvider));
    // Cached match detail repository, the source for the next eight view model factories.
    this.providesMatchDetailRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvidesMatchDetailRepositoryFactory.create(
                builder.repositoryModule, providesMatchDetailServiceProvider));
    // First of eight view model factories, down to ChangeOrganizerViewModel, all reading the same
    // cached MatchDetailRepository.
    this.matchDetailViewModelProvider =
        MatchDetailViewModel_Factory.create(providesMatchDetailRepositoryProvider);
    // Match info view model factory over the shared match detail repository.
    this.matchDetailInfoViewModelProvider =
        MatchDetailInfoViewModel_Factory.create(providesMatchDetailRepositoryProvider);
    // Players view model factory over the same repository.
    this.matchDetailPlayersViewModelProvider =
        MatchDetailPlayersViewModel_Factory.create(providesMatchDetailRepositoryProvider);
    // Organizer rating view model factory over the same repository.
    this.organizerRatingViewModelProvider =
        OrganizerRatingViewModel_Factory.create(providesMatchDetailRepositoryProvider);
    // Statistics view model factory over the same repository.
    this.matchDetailStatisticsViewModelProvider =
        MatchDetailStatisticsViewModel_Factory.create(providesMatchDetailRepositoryProvider);
    // Add-statistics view model factory over the same repository.
    this.addStatisticsViewModelProvider =
        AddStatisticsViewModel_Factory.create(providesMatchDetailRepositoryProvider);
    // Edit match view model factory over the same repository.
    this.editMatchViewModelProvider =
        EditMatchViewModel_Factory.create(providesMatchDetailRepositoryProvider);
    // Change organizer view model factory, last of the eight.
    this.changeOrganizerViewModelProvider =
        ChangeOrganizerViewModel_Factory.create(providesMatchDetailRepositoryProvider);
    // Ranking service; two repositories read it.
    this.providesRankingServiceProvider =
        DoubleCheck.provider(
            NetworkServiceModule_ProvidesRankingServiceFactory.create(
                builder.networkServiceModule, providesRetrofit$app_releaseProvider));
    // Cached ranking repository for the four ranking view models.
    this.providesRankingRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvidesRankingRepositoryFactory.create(
                builder.repositoryModule, providesRankingServiceProvider));
    // Place ranking view model factory over the shared ranking repository.
    this.rankingPlaceViewModelProvider =
        RankingPlaceViewModel_Factory.create(providesRankingRepositoryProvider);
    // Organizer ranking view model factory over the same repository.
    this.rankingOrganizerViewModelProvider =
        RankingOrganizerViewModel_Factory.create(providesRankingRepositoryProvider);
    // Player ranking view model factory over the same repository.
    this.rankingPlayerViewModelProvider =
        RankingPlayerViewModel_Factory.create(providesRankingRepositoryProvider);
    // Statistics ranking view model factory over the same repository.
    this.rankingStatisticsViewModelProvider =
        RankingStatisticsViewModel_Factory.create(providesRankingRepositoryProvider);
    // Results repository built from providesRankingServiceProvider, the same cached service that
    // backs the ranking repository.
    this.providesResultsRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvidesResultsRepositoryFactory.create(
                builder.repositoryModule, providesRankingServiceProvider));
    // Results view model factory over the cached results repository.
    this.resultsViewModelProvider = ResultsViewModel_Factory.create(providesResultsRepositoryProvider);
    // Collects all 25 view model factories under their classes; the size hint 25 equals the number
    // of put calls below. The map holds providers, not view models, so no view model is built
    // until something calls get on an entry. The raw casts bridge each concrete factory type to
    // Provider<ViewModel>.
    this.mapOfClassOfAndProviderOfViewModelProvider =
        MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(25)
            .put(ShareAppViewModel.class, (Provider) shareAppViewModelProvider)
            .put(SideRightMenuViewModel.class, (Provider) sideRightMenuViewModelProvider)
            .put(NotificationListViewModel.class, (Provider) notificationListViewModelProvider)
            .put(SyncFootbuddiesStep1ViewModel.class, (Provider) syncFootbuddiesStep1ViewModelProvider)
            .put(SelectPlaceViewModel.class, (Provider) selectPlaceViewModelProvider)
            .put(CreatePlaceViewModel.class, (Provider) createPlaceViewModelProvider)
            .put(CreateMatchViewModel.class, (Provider) createMatchViewModelProvider)
            .put(CreateOrSelectGroupViewModel.class, (Provider) createOrSelectGroupViewModelProvider)
            .put(InviteViewModel.class, (Provider) inviteViewModelProvider)
            .put(ManualViewModel.class, (Provider) manualViewModelProvider)
            .put(MonthlyViewModel.class, (Provider) monthlyViewModelProvider)
            .put(ContactsViewModel.class, (Provider) contactsViewModelProvider)
            .put(MatchDetailViewModel.class, (Provider) matchDetailViewModelProvider)
            .put(MatchDetailInfoViewModel.class, (Provider) matchDetailInfoViewModelProvider)
            .put(MatchDetailPlayersViewModel.class, (Provider) matchDetailPlayersViewModelProvider)
            .put(OrganizerRatingViewModel.class, (Provider) organizerRatingViewModelProvider)
            .put(MatchDetailStatisticsViewModel.class, (Provider) matchDetailStatisticsViewModelProvider)
            .put(AddStatisticsViewModel.class, (Provider) addStatisticsViewModelProvider)
            .put(EditMatchViewModel.class, (Provider) editMatchViewModelProvider)
            .put(ChangeOrganizerViewModel.class, (Provider) changeOrganizerViewModelProvider)
            .put(RankingPlaceViewModel.class, (Provider) rankingPlaceViewModelProvider)
            .put(RankingOrganizerViewModel.class, (Provider) rankingOrganizerViewModelProvider)
            .put(RankingPlayerViewModel.class, (Provider) rankingPlayerViewModelProvider)
            .put(RankingStatisticsViewModel.class, (Provider) rankingStatisticsViewModelProvider)
            .put(ResultsViewModel.class, (Provider) resultsViewModelProvider)
            .build();
    // Wraps the map in one cached ViewModelFactory, so it must follow the map assignment.
    this.viewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    // BranchTools depends on nothing else assigned here.
    this.provideBranchToolsProvider =
        DoubleCheck.provider(BranchModule_ProvideBranchToolsFactory.create(builder.branchModule));
    // GPSTracker from the application Context; it is the last assignment, and it is read only
    // later inside inject methods.
    this.provideGPSTrackerProvider =
        DoubleCheck.provider(
            GPSModule_ProvideGPSTrackerFactory.create(
                builder.gPSModule, provideApplicationContextProvider));
  }

  /**
   * Sets MainApplication's activity injector and support fragment injector, each built fresh from
   * the current class map.
   */
  @CanIgnoreReturnValue
  private MainApplication injectMainApplication(MainApplication instance) {
    MainApplication_MembersInjector.injectDispatchingAndroidInjector(
        instance, getDispatchingAndroidInjectorOfActivity());
    // Uses the support android.support.v4.app.Fragment type, matching this class's Fragment
    // import, not android.app.Fragment.
    MainApplication_MembersInjector.injectFragmentInjector(
        instance, getDispatchingAndroidInjectorOfFragment());
    return instance;
  }

  /**
   * Public entry for the application object; the returned instance is discarded.
   */
  @Override
  public void inject(MainApplication application) {
    injectMainApplication(application);
  }

  /**
   * Collects the application and its module; build fills every other module with a default.
   */
  private static final class Builder implements AppComponent.Builder {
    /**
     * Must be set before build; build throws IllegalStateException naming MainApplication if it is
     * still null.
     */
    private MainApplication application;

    /**
     * This and the module fields below, except applicationModule, have no setter, so build always
     * creates them with their no-argument constructors.
     */
    private RepositoryModule repositoryModule;

    private NetworkServiceModule networkServiceModule;

    private NetworkModule networkModule;

    private GsonModule gsonModule;

    private ApplicationModule applicationModule;

    private SettingsModule settingsModule;

    private DaoModule daoModule;

    private DataBaseModule dataBaseModule;

    private BranchModule branchModule;

    private GPSModule gPSModule;

    /**
     * Preconditions.checkNotNull throws NullPointerException at once for null, so a null never
     * reaches build's own check; calling this again replaces the stored application.
     */
    @Override
    public Builder application(MainApplication application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    /**
     * Same null rule as application; this is the one module that build cannot create by default.
     */
    @Override
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Defaults are applied in field order, then the two required values are checked. Example:
     * builder().application(app).build() with no module throws IllegalStateException; if both the
     * application and the module are missing, the module check runs first, so the message names
     * ApplicationModule.
     */
    @Override
    public AppComponent build() {
      // Each of these null checks is true on every call, since nothing else assigns these fields.
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      if (networkServiceModule == null) {
        this.networkServiceModule = new NetworkServiceModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (gsonModule == null) {
        this.gsonModule = new GsonModule();
      }
      // ApplicationModule has no default here because the Application and Context bindings come
      // from it. An unset module fails with a message such as
      // "com.norvovia.app.common.di.module.ApplicationModule must be set".
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (settingsModule == null) {
        this.settingsModule = new SettingsModule();
      }
      if (daoModule == null) {
        this.daoModule = new DaoModule();
      }
      if (dataBaseModule == null) {
        this.dataBaseModule = new DataBaseModule();
      }
      if (branchModule == null) {
        this.branchModule = new BranchModule();
      }
      if (gPSModule == null) {
        this.gPSModule = new GPSModule();
      }
      // Checked last, after all defaults, so this message appears only when the module was
      // supplied.
      if (application == null) {
        throw new IllegalStateException(MainApplication.class.getCanonicalName() + " must be set");
      }
      // Hands this builder to the constructor; initialize reads the module fields from it
      // directly.
      return new DaggerAppComponent(this);
    }
  }

  /**
   * Builder for the ShareAppActivity subcomponent; AndroidInjector.Builder's create calls
   * seedInstance with the activity and then build.
   */
  private final class ShareAppActivitySubcomponentBuilder
      extends ActivityBuilder_ProvideShareAppActivity.ShareAppActivitySubcomponent.Builder {
    /**
     * Null until seedInstance runs; build refuses to proceed while it is null.
     */
    private ShareAppActivity seedInstance;

    /**
     * Throws IllegalStateException with the activity's canonical class name when no instance was
     * seeded; otherwise returns a new subcomponent.
     */
    @Override
    public ActivityBuilder_ProvideShareAppActivity.ShareAppActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ShareAppActivity.class.getCanonicalName() + " must be set");
      }
      return new ShareAppActivitySubcomponentImpl(this);
    }

    /**
     * Stores the activity; a null argument fails at once with NullPointerException from
     * checkNotNull.
     */
    @Override
    public void seedInstance(ShareAppActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Inner class, so it reaches the outer component's providers through DaggerAppComponent.this; it
   * keeps no state of its own.
   */
  private final class ShareAppActivitySubcomponentImpl
      implements ActivityBuilder_ProvideShareAppActivity.ShareAppActivitySubcomponent {
    private ShareAppActivitySubcomponentImpl(ShareAppActivitySubcomponentBuilder builder) {}

    /**
     * Injector for framework android.app.Fragment instances, built from the same class map as the
     * support injector; a new one is created on each call.
     */
    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfFactoryOf(),
          ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
    }

    /**
     * Sets four members: both fragment injectors from the DaggerAppCompatActivity base, then the
     * shared ViewModelFactory and the cached BranchTools.
     */
    @CanIgnoreReturnValue
    private ShareAppActivity injectShareAppActivity(ShareAppActivity instance) {
      // The support fragment injector comes from the outer component, not from this subcomponent.
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      // Every call returns the same ViewModelFactory because its provider is DoubleCheck-wrapped.
      ShareAppActivity_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      // BranchTools reaches this activity alone; its first get() creates it.
      ShareAppActivity_MembersInjector.injectBranchTools(
          instance, DaggerAppComponent.this.provideBranchToolsProvider.get());
      return instance;
    }

    /**
     * Called by the dispatching injector; the returned instance is discarded.
     */
    @Override
    public void inject(ShareAppActivity activity) {
      injectShareAppActivity(activity);
    }
  }

  /**
   * Same seed-then-build pattern as the share app builder, here for SideRightMenuActivity.
   */
  private final class SideRightMenuActivitySubcomponentBuilder
      extends ActivityBuilder_ProvideSideRightMenuActivity.SideRightMenuActivitySubcomponent
          .Builder {
    private SideRightMenuActivity seedInstance;

    /**
     * Fails with IllegalStateException naming SideRightMenuActivity when no activity was seeded.
     */
    @Override
    public ActivityBuilder_ProvideSideRightMenuActivity.SideRightMenuActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            SideRightMenuActivity.class.getCanonicalName() + " must be set");
      }
      return new SideRightMenuActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SideRightMenuActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  private final class SideRightMenuActivitySubcomponentImpl
      implements ActivityBuilder_ProvideSideRightMenuActivity.SideRightMenuActivitySubcomponent {
    private SideRightMenuActivitySubcomponentImpl(SideRightMenuActivitySubcomponentBuilder builder) {}

    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfFactoryOf(),
          ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
    }

    /**
     * Same two fragment injectors as the share app activity plus the ViewModelFactory, without
     * BranchTools.
     */
    @CanIgnoreReturnValue
    private SideRightMenuActivity injectSideRightMenuActivity(SideRightMenuActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      // The factory's map resolves SideRightMenuViewModel to a view model over the cached side
      // menu repository.
      SideRightMenuActivity_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(SideRightMenuActivity activity) {
      injectSideRightMenuActivity(activity);
    }
  }

  /**
   * Seeded builder for NotificationListActivity; seedInstance rejects null and build rejects an
   * unseeded builder.
   */
  private final class NotificationListActivitySubcomponentBuilder
      extends ActivityBuilder_ProvideNotificationListActivity.NotificationListActivitySubcomponent
          .Builder {
    private NotificationListActivity seedInstance;

    @Override
    public ActivityBuilder_ProvideNotificationListActivity.NotificationListActivitySubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            NotificationListActivity.class.getCanonicalName() + " must be set");
      }
      return new NotificationListActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(NotificationListActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  private final class NotificationListActivitySubcomponentImpl
      implements ActivityBuilder_ProvideNotificationListActivity.NotificationListActivitySubcomponent {
    private NotificationListActivitySubcomponentImpl(
        NotificationListActivitySubcomponentBuilder builder) {}

    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfFactoryOf(),
          ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
    }

    /**
     * Gives the activity both fragment injectors and the ViewModelFactory, whose
     * NotificationListViewModel entry shares the side menu repository.
     */
    @CanIgnoreReturnValue
    private NotificationListActivity injectNotificationListActivity(
        NotificationListActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      NotificationListActivity_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(NotificationListActivity activity) {
      injectNotificationListActivity(activity);
    }
  }

  /**
   * Seeded builder for SortMatchTeamActivity; it checks the seed like the others even though the
   * subcomponent it builds uses nothing from it.
   */
  private final class SortMatchTeamActivitySubcomponentBuilder
      extends ActivityBuilder_ProvideSortMatchTeamActivity.SortMatchTeamActivitySubcomponent
          .Builder {
    private SortMatchTeamActivity seedInstance;

    @Override
    public ActivityBuilder_ProvideSortMatchTeamActivity.SortMatchTeamActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            SortMatchTeamActivity.class.getCanonicalName() + " must be set");
      }
      return new SortMatchTeamActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SortMatchTeamActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  /**
   * Has no fragment injector method of its own, unlike the other activity subcomponents.
   */
  private final class SortMatchTeamActivitySubcomponentImpl
      implements ActivityBuilder_ProvideSortMatchTeamActivity.SortMatchTeamActivitySubcomponent {
    private SortMatchTeamActivitySubcomponentImpl(
        SortMatchTeamActivitySubcomponentBuilder builder) {}

    /**
     * Sets no fields on the activity, so this subcomponent gives it neither fragment injector nor
     * a view model factory.
     */
    @Override
    public void inject(SortMatchTeamActivity activity) {}
  }

  /**
   * Seeded builder for SelectOrCreateMatchPlaceActivity.
   */
  private final class SelectOrCreateMatchPlaceActivitySubcomponentBuilder
      extends ActivityBuilder_ProvideSelectMatchPlaceActivity
          .SelectOrCreateMatchPlaceActivitySubcomponent.Builder {
    private SelectOrCreateMatchPlaceActivity seedInstance;

    @Override
    public ActivityBuilder_ProvideSelectMatchPlaceActivity.SelectOrCreateMatchPlaceActivitySubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            SelectOrCreateMatchPlaceActivity.class.getCanonicalName() + " must be set");
      }
      return new SelectOrCreateMatchPlaceActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SelectOrCreateMatchPlaceActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  private final class SelectOrCreateMatchPlaceActivitySubcomponentImpl
      implements ActivityBuilder_ProvideSelectMatchPlaceActivity
          .SelectOrCreateMatchPlaceActivitySubcomponent {
    private SelectOrCreateMatchPlaceActivitySubcomponentImpl(
        SelectOrCreateMatchPlaceActivitySubcomponentBuilder builder) {}

    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfFactoryOf(),
          ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
    }

    /**
     * Sets only the two fragment injectors; fragment injection for this activity goes through the
     * support injector set here.
     */
    @CanIgnoreReturnValue
    private SelectOrCreateMatchPlaceActivity injectSelectOrCreateMatchPlaceActivity(
        SelectOrCreateMatchPlaceActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }

    @Override
    public void inject(SelectOrCreateMatchPlaceActivity activity) {
      injectSelectOrCreateMatchPlaceActivity(activity);
    }
  }

  /**
   * Seeded builder for NavCentralActivity.
   */
  private final class NavCentralActivitySubcomponentBuilder
      extends ActivityBuilder_ProvideNavCentralActivity.NavCentralActivitySubcomponent.Builder {
    private NavCentralActivity seedInstance;

    @Override
    public ActivityBuilder_ProvideNavCentralActivity.NavCentralActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            NavCentralActivity.class.getCanonicalName() + " must be set");
      }
      return new NavCentralActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(NavCentralActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  private final class NavCentralActivitySubcomponentImpl
      implements ActivityBuilder_ProvideNavCentralActivity.NavCentralActivitySubcomponent {
    private NavCentralActivitySubcomponentImpl(NavCentralActivitySubcomponentBuilder builder) {}

    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfFactoryOf(),
          ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
    }

    /**
     * Only the two fragment injectors; NavCentralActivity gets no view model factory from this
     * subcomponent.
     */
    @CanIgnoreReturnValue
    private NavCentralActivity injectNavCentralActivity(NavCentralActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }

    @Override
    public void inject(NavCentralActivity activity) {
      injectNavCentralActivity(activity);
    }
  }

  /**
   * Seeded builder for MatchDetailActivity.
   */
  private final class MatchDetailActivitySubcomponentBuilder
      extends ActivityBuilder_ProvideMatchDetailActivity.MatchDetailActivitySubcomponent.Builder {
    private MatchDetailActivity seedInstance;

    @Override
    public ActivityBuilder_ProvideMatchDetailActivity.MatchDetailActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            MatchDetailActivity.class.getCanonicalName() + " must be set");
      }
      return new MatchDetailActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MatchDetailActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  private final class MatchDetailActivitySubcomponentImpl
      implements ActivityBuilder_ProvideMatchDetailActivity.MatchDetailActivitySubcomponent {
    private MatchDetailActivitySubcomponentImpl(MatchDetailActivitySubcomponentBuilder builder) {}

    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfFactoryOf(),
          ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
    }

    /**
     * Both fragment injectors plus the ViewModelFactory, whose match detail entries share one
     * cached repository.
     */
    @CanIgnoreReturnValue
    private MatchDetailActivity injectMatchDetailActivity(MatchDetailActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      // The same ViewModelFactory object that the match info, players and statistics fragments
      // receive.
      MatchDetailActivity_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(MatchDetailActivity activity) {
      injectMatchDetailActivity(activity);
    }
  }

  /**
   * Seeded builder for OrganizerRatingActivity.
   */
  private final class OrganizerRatingActivitySubcomponentBuilder
      extends ActivityBuilder_ProvideOrganizerRatingActivity.OrganizerRatingActivitySubcomponent
          .Builder {
    private OrganizerRatingActivity seedInstance;

    @Override
    public ActivityBuilder_ProvideOrganizerRatingActivity.OrganizerRatingActivitySubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            OrganizerRatingActivity.class.getCanonicalName() + " must be set");
      }
      return new OrganizerRatingActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(OrganizerRatingActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  private final class OrganizerRatingActivitySubcomponentImpl
      implements ActivityBuilder_ProvideOrganizerRatingActivity.OrganizerRatingActivitySubcomponent {
    private OrganizerRatingActivitySubcomponentImpl(
        OrganizerRatingActivitySubcomponentBuilder builder) {}

    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfFactoryOf(),
          ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
    }

    /**
     * Both fragment injectors plus the ViewModelFactory; OrganizerRatingViewModel in its map reads
     * the match detail repository.
     */
    @CanIgnoreReturnValue
    private OrganizerRatingActivity injectOrganizerRatingActivity(OrganizerRatingActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      OrganizerRatingActivity_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(OrganizerRatingActivity activity) {
      injectOrganizerRatingActivity(activity);
    }
  }

  /**
   * Seeded builder for AddPlayerStatisticsActivity.
   */
  private final class AddPlayerStatisticsActivitySubcomponentBuilder
      extends ActivityBuilder_ProvideAddPlayerStatisticsActivity
          .AddPlayerStatisticsActivitySubcomponent.Builder {
    private AddPlayerStatisticsActivity seedInstance;

    @Override
    public ActivityBuilder_ProvideAddPlayerStatisticsActivity.AddPlayerStatisticsActivitySubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            AddPlayerStatisticsActivity.class.getCanonicalName() + " must be set");
      }
      return new AddPlayerStatisticsActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(AddPlayerStatisticsActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  private final class AddPlayerStatisticsActivitySubcomponentImpl
      implements ActivityBuilder_ProvideAddPlayerStatisticsActivity
          .AddPlayerStatisticsActivitySubcomponent {
    private AddPlayerStatisticsActivitySubcomponentImpl(
        AddPlayerStatisticsActivitySubcomponentBuilder builder) {}

    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfFactoryOf(),
          ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
    }

    /**
     * Both fragment injectors plus the ViewModelFactory; AddStatisticsViewModel reads the match
     * detail repository.
     */
    @CanIgnoreReturnValue
    private AddPlayerStatisticsActivity injectAddPlayerStatisticsActivity(
        AddPlayerStatisticsActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      AddPlayerStatisticsActivity_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(AddPlayerStatisticsActivity activity) {
      injectAddPlayerStatisticsActivity(activity);
    }
  }

  /**
   * Seeded builder for EditMatchInformationActivity.
   */
  private final class EditMatchInformationActivitySubcomponentBuilder
      extends ActivityBuilder_ProvideEditMatchInformationActivity
          .EditMatchInformationActivitySubcomponent.Builder {
    private EditMatchInformationActivity seedInstance;

    @Override
    public ActivityBuilder_ProvideEditMatchInformationActivity
            .EditMatchInformationActivitySubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            EditMatchInformationActivity.class.getCanonicalName() + " must be set");
      }
      return new EditMatchInformationActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(EditMatchInformationActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  private final class EditMatchInformationActivitySubcomponentImpl
      implements ActivityBuilder_ProvideEditMatchInformationActivity
          .EditMatchInformationActivitySubcomponent {
    private EditMatchInformationActivitySubcomponentImpl(
        EditMatchInformationActivitySubcomponentBuilder builder) {}

    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfFactoryOf(),
          ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
    }

    /**
     * Both fragment injectors plus the ViewModelFactory; EditMatchViewModel also reads the match
     * detail repository.
     */
    @CanIgnoreReturnValue
    private EditMatchInformationActivity injectEditMatchInformationActivity(
        EditMatchInformationActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      EditMatchInformationActivity_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(EditMatchInformationActivity activity) {
      injectEditMatchInformationActivity(activity);
    }
  }

  /**
   * Seeded builder for ChangeOrganizerActivity.
   */
  private final class ChangeOrganizerActivitySubcomponentBuilder
      extends ActivityBuilder_ProvideChangeOrganizerActivity.ChangeOrganizerActivitySubcomponent
          .Builder {
    private ChangeOrganizerActivity seedInstance;

    @Override
    public ActivityBuilder_ProvideChangeOrganizerActivity.ChangeOrganizerActivitySubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            ChangeOrganizerActivity.class.getCanonicalName() + " must be set");
      }
      return new ChangeOrganizerActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ChangeOrganizerActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  private final class ChangeOrganizerActivitySubcomponentImpl
      implements ActivityBuilder_ProvideChangeOrganizerActivity.ChangeOrganizerActivitySubcomponent {
    private ChangeOrganizerActivitySubcomponentImpl(
        ChangeOrganizerActivitySubcomponentBuilder builder) {}

    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfFactoryOf(),
          ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
    }

    /**
     * Both fragment injectors plus the ViewModelFactory; ChangeOrganizerViewModel is the last of
     * the eight view models over the match detail repository.
     */
    @CanIgnoreReturnValue
    private ChangeOrganizerActivity injectChangeOrganizerActivity(ChangeOrganizerActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      ChangeOrganizerActivity_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(ChangeOrganizerActivity activity) {
      injectChangeOrganizerActivity(activity);
    }
  }

  /**
   * Seeded builder for RankingActivity.
   */
  private final class RankingActivitySubcomponentBuilder
      extends ActivityBuilder_ProvideRankingActivity.RankingActivitySubcomponent.Builder {
    private RankingActivity seedInstance;

    @Override
    public ActivityBuilder_ProvideRankingActivity.RankingActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            RankingActivity.class.getCanonicalName() + " must be set");
      }
      return new RankingActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(RankingActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  private final class RankingActivitySubcomponentImpl
      implements ActivityBuilder_ProvideRankingActivity.RankingActivitySubcomponent {
    private RankingActivitySubcomponentImpl(RankingActivitySubcomponentBuilder builder) {}

    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfFactoryOf(),
          ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
    }

    /**
     * Only the two fragment injectors; the ranking view models reach the ranking fragments through
     * their own subcomponents.
     */
    @CanIgnoreReturnValue
    private RankingActivity injectRankingActivity(RankingActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }

    @Override
    public void inject(RankingActivity activity) {
      injectRankingActivity(activity);
    }
  }

  /**
   * Seeded builder for MatchResultsActivity.
   */
  private final class MatchResultsActivitySubcomponentBuilder
      extends ActivityBuilder_ProvideMatchResultsActivity.MatchResultsActivitySubcomponent.Builder {
    private MatchResultsActivity seedInstance;

    @Override
    public ActivityBuilder_ProvideMatchResultsActivity.MatchResultsActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            MatchResultsActivity.class.getCanonicalName() + " must be set");
      }
      return new MatchResultsActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MatchResultsActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  private final class MatchResultsActivitySubcomponentImpl
      implements ActivityBuilder_ProvideMatchResultsActivity.MatchResultsActivitySubcomponent {
    private MatchResultsActivitySubcomponentImpl(
        MatchResultsActivitySubcomponentBuilder builder) {}

    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfFactoryOf(),
          ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
    }

    /**
     * Both fragment injectors plus the ViewModelFactory.
     */
    @CanIgnoreReturnValue
    private MatchResultsActivity injectMatchResultsActivity(MatchResultsActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      // ResultsViewModel in this factory's map is backed by the results repository.
      MatchResultsActivity_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(MatchResultsActivity activity) {
      injectMatchResultsActivity(activity);
    }
  }

  /**
   * Seeded builder for FilterActivity.
   */
  private final class FilterActivitySubcomponentBuilder
      extends ActivityBuilder_ProvideFilterActivity.FilterActivitySubcomponent.Builder {
    private FilterActivity seedInstance;

    @Override
    public ActivityBuilder_ProvideFilterActivity.FilterActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(FilterActivity.class.getCanonicalName() + " must be set");
      }
      return new FilterActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(FilterActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  private final class FilterActivitySubcomponentImpl
      implements ActivityBuilder_ProvideFilterActivity.FilterActivitySubcomponent {
    private FilterActivitySubcomponentImpl(FilterActivitySubcomponentBuilder builder) {}

    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfFactoryOf(),
          ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
    }

    /**
     * Only the two fragment injectors, with no screen dependency.
     */
    @CanIgnoreReturnValue
    private FilterActivity injectFilterActivity(FilterActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      return instance;
    }

    @Override
    public void inject(FilterActivity activity) {
      injectFilterActivity(activity);
    }
  }

  /**
   * Seeded builder for FilterLocationActivity.
   */
  private final class FilterLocationActivitySubcomponentBuilder
      extends ActivityBuilder_ProvideFilterLocationActivity.FilterLocationActivitySubcomponent
          .Builder {
    private FilterLocationActivity seedInstance;

    @Override
    public ActivityBuilder_ProvideFilterLocationActivity.FilterLocationActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            FilterLocationActivity.class.getCanonicalName() + " must be set");
      }
      return new FilterLocationActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(FilterLocationActivity activity) {
      this.seedInstance = Preconditions.checkNotNull(activity);
    }
  }

  private final class FilterLocationActivitySubcomponentImpl
      implements ActivityBuilder_ProvideFilterLocationActivity.FilterLocationActivitySubcomponent {
    private FilterLocationActivitySubcomponentImpl(
        FilterLocationActivitySubcomponentBuilder builder) {}

    private DispatchingAndroidInjector<android.app.Fragment>
        getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
          DaggerAppComponent.this.getMapOfClassOfAndProviderOfFactoryOf(),
          ImmutableMap.of(), ImmutableMap.of(), ImmutableMap.of());
    }

    /**
     * Both fragment injectors plus the shared GPSTracker, and no ViewModelFactory.
     */
    @CanIgnoreReturnValue
    private FilterLocationActivity injectFilterLocationActivity(FilterLocationActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      // Same cached tracker instance that the place, matches and organizer ranking fragments
      // receive.
      FilterLocationActivity_MembersInjector.injectGpsTracker(
          instance, DaggerAppComponent.this.provideGPSTrackerProvider.get());
      return instance;
    }

    @Override
    public void inject(FilterLocationActivity activity) {
      injectFilterLocationActivity(activity);
    }
  }

  /**
   * First fragment builder: same seed-then-build rule, with the fragment as the seed.
   */
  private final class SyncFriendsStep1FragmentSubcomponentBuilder
      extends FragmentBuilder_ProvideSyncFriendsStep1Fragment.SyncFriendsStep1FragmentSubcomponent
          .Builder {
    private SyncFriendsStep1Fragment seedInstance;

    @Override
    public FragmentBuilder_ProvideSyncFriendsStep1Fragment.SyncFriendsStep1FragmentSubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            SyncFriendsStep1Fragment.class.getCanonicalName() + " must be set");
      }
      return new SyncFriendsStep1FragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SyncFriendsStep1Fragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  /**
   * Fragment subcomponents build no framework fragment injector; they only pass on the outer
   * support injector.
   */
  private final class SyncFriendsStep1FragmentSubcomponentImpl
      implements FragmentBuilder_ProvideSyncFriendsStep1Fragment.SyncFriendsStep1FragmentSubcomponent {
    private SyncFriendsStep1FragmentSubcomponentImpl(
        SyncFriendsStep1FragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child fragment injector and the shared ViewModelFactory.
     */
    @CanIgnoreReturnValue
    private SyncFriendsStep1Fragment injectSyncFriendsStep1Fragment(
        SyncFriendsStep1Fragment instance) {
      // The child fragment injector is the outer support-fragment dispatcher, so nested fragments
      // resolve through the same class map.
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      SyncFriendsStep1Fragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(SyncFriendsStep1Fragment fragment) {
      injectSyncFriendsStep1Fragment(fragment);
    }
  }

  /**
   * Seeded builder for SelectPlaceFragment.
   */
  private final class SelectPlaceFragmentSubcomponentBuilder
      extends FragmentBuilder_ProvideSelectPlaceFragment.SelectPlaceFragmentSubcomponent.Builder {
    private SelectPlaceFragment seedInstance;

    @Override
    public FragmentBuilder_ProvideSelectPlaceFragment.SelectPlaceFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            SelectPlaceFragment.class.getCanonicalName() + " must be set");
      }
      return new SelectPlaceFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(SelectPlaceFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class SelectPlaceFragmentSubcomponentImpl
      implements FragmentBuilder_ProvideSelectPlaceFragment.SelectPlaceFragmentSubcomponent {
    private SelectPlaceFragmentSubcomponentImpl(SelectPlaceFragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector, the ViewModelFactory and the shared GPSTracker.
     */
    @CanIgnoreReturnValue
    private SelectPlaceFragment injectSelectPlaceFragment(SelectPlaceFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      SelectPlaceFragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      // Same tracker object as FilterLocationActivity and the other GPS-using fragments.
      SelectPlaceFragment_MembersInjector.injectGpsTracker(
          instance, DaggerAppComponent.this.provideGPSTrackerProvider.get());
      return instance;
    }

    @Override
    public void inject(SelectPlaceFragment fragment) {
      injectSelectPlaceFragment(fragment);
    }
  }

  /**
   * Seeded builder for CreatePlaceFragment.
   */
  private final class CreatePlaceFragmentSubcomponentBuilder
      extends FragmentBuilder_ProvideCreatePlaceFragment.CreatePlaceFragmentSubcomponent.Builder {
    private CreatePlaceFragment seedInstance;

    @Override
    public FragmentBuilder_ProvideCreatePlaceFragment.CreatePlaceFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            CreatePlaceFragment.class.getCanonicalName() + " must be set");
      }
      return new CreatePlaceFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(CreatePlaceFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class CreatePlaceFragmentSubcomponentImpl
      implements FragmentBuilder_ProvideCreatePlaceFragment.CreatePlaceFragmentSubcomponent {
    private CreatePlaceFragmentSubcomponentImpl(CreatePlaceFragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector, the shared GPSTracker and the ViewModelFactory, whose
     * CreatePlaceViewModel shares the place repository with SelectPlaceViewModel.
     */
    @CanIgnoreReturnValue
    private CreatePlaceFragment injectCreatePlaceFragment(CreatePlaceFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      CreatePlaceFragment_MembersInjector.injectGpsTracker(
          instance, DaggerAppComponent.this.provideGPSTrackerProvider.get());
      CreatePlaceFragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(CreatePlaceFragment fragment) {
      injectCreatePlaceFragment(fragment);
    }
  }

  /**
   * Seeded builder for CreatePlaceStep2Fragment.
   */
  private final class CreatePlaceStep2FragmentSubcomponentBuilder
      extends FragmentBuilder_ProvideCreatePlaceStep2Fragment.CreatePlaceStep2FragmentSubcomponent
          .Builder {
    private CreatePlaceStep2Fragment seedInstance;

    @Override
    public FragmentBuilder_ProvideCreatePlaceStep2Fragment.CreatePlaceStep2FragmentSubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            CreatePlaceStep2Fragment.class.getCanonicalName() + " must be set");
      }
      return new CreatePlaceStep2FragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(CreatePlaceStep2Fragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class CreatePlaceStep2FragmentSubcomponentImpl
      implements FragmentBuilder_ProvideCreatePlaceStep2Fragment.CreatePlaceStep2FragmentSubcomponent {
    private CreatePlaceStep2FragmentSubcomponentImpl(
        CreatePlaceStep2FragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector and the ViewModelFactory, without the tracker that the first
     * create-place fragment receives.
     */
    @CanIgnoreReturnValue
    private CreatePlaceStep2Fragment injectCreatePlaceStep2Fragment(
        CreatePlaceStep2Fragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      CreatePlaceStep2Fragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(CreatePlaceStep2Fragment fragment) {
      injectCreatePlaceStep2Fragment(fragment);
    }
  }

  /**
   * Seeded builder for CreateMatchStep2Fragment.
   */
  private final class CreateMatchStep2FragmentSubcomponentBuilder
      extends FragmentBuilder_ProvidCreateMatchStep2Fragment.CreateMatchStep2FragmentSubcomponent
          .Builder {
    private CreateMatchStep2Fragment seedInstance;

    @Override
    public FragmentBuilder_ProvidCreateMatchStep2Fragment.CreateMatchStep2FragmentSubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            CreateMatchStep2Fragment.class.getCanonicalName() + " must be set");
      }
      return new CreateMatchStep2FragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(CreateMatchStep2Fragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class CreateMatchStep2FragmentSubcomponentImpl
      implements FragmentBuilder_ProvidCreateMatchStep2Fragment.CreateMatchStep2FragmentSubcomponent {
    private CreateMatchStep2FragmentSubcomponentImpl(
        CreateMatchStep2FragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector and the ViewModelFactory.
     */
    @CanIgnoreReturnValue
    private CreateMatchStep2Fragment injectCreateMatchStep2Fragment(
        CreateMatchStep2Fragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      // The map's CreateMatchViewModel entry uses the unscoped repository factory, so each new
      // CreateMatchViewModel is built over a fresh CreateMatchRepository.
      CreateMatchStep2Fragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(CreateMatchStep2Fragment fragment) {
      injectCreateMatchStep2Fragment(fragment);
    }
  }

  /**
   * Seeded builder for CreateOrSelectGroupFragment.
   */
  private final class CreateOrSelectGroupFragmentSubcomponentBuilder
      extends FragmentBuilder_ProvidCreateOrSelectGroupFragment.CreateOrSelectGroupFragmentSubcomponent
          .Builder {
    private CreateOrSelectGroupFragment seedInstance;

    @Override
    public FragmentBuilder_ProvidCreateOrSelectGroupFragment.CreateOrSelectGroupFragmentSubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            CreateOrSelectGroupFragment.class.getCanonicalName() + " must be set");
      }
      return new CreateOrSelectGroupFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(CreateOrSelectGroupFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class CreateOrSelectGroupFragmentSubcomponentImpl
      implements FragmentBuilder_ProvidCreateOrSelectGroupFragment
          .CreateOrSelectGroupFragmentSubcomponent {
    private CreateOrSelectGroupFragmentSubcomponentImpl(
        CreateOrSelectGroupFragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector and the ViewModelFactory; the group view model reads the cached
     * group repository.
     */
    @CanIgnoreReturnValue
    private CreateOrSelectGroupFragment injectCreateOrSelectGroupFragment(
        CreateOrSelectGroupFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      CreateOrSelectGroupFragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(CreateOrSelectGroupFragment fragment) {
      injectCreateOrSelectGroupFragment(fragment);
    }
  }

  /**
   * Seeded builder for InviteFragment.
   */
  private final class InviteFragmentSubcomponentBuilder
      extends FragmentBuilder_ProvidInviteFragment.InviteFragmentSubcomponent.Builder {
    private InviteFragment seedInstance;

    @Override
    public FragmentBuilder_ProvidInviteFragment.InviteFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(InviteFragment.class.getCanonicalName() + " must be set");
      }
      return new InviteFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(InviteFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class InviteFragmentSubcomponentImpl
      implements FragmentBuilder_ProvidInviteFragment.InviteFragmentSubcomponent {
    private InviteFragmentSubcomponentImpl(InviteFragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector and the ViewModelFactory; InviteViewModel reads the shared invite
     * repository.
     */
    @CanIgnoreReturnValue
    private InviteFragment injectInviteFragment(InviteFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      InviteFragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(InviteFragment fragment) {
      injectInviteFragment(fragment);
    }
  }

  /**
   * Seeded builder for ManualFragment.
   */
  private final class ManualFragmentSubcomponentBuilder
      extends FragmentBuilder_ProvidManualFragment.ManualFragmentSubcomponent.Builder {
    private ManualFragment seedInstance;

    @Override
    public FragmentBuilder_ProvidManualFragment.ManualFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ManualFragment.class.getCanonicalName() + " must be set");
      }
      return new ManualFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ManualFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class ManualFragmentSubcomponentImpl
      implements FragmentBuilder_ProvidManualFragment.ManualFragmentSubcomponent {
    private ManualFragmentSubcomponentImpl(ManualFragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector and the ViewModelFactory; ManualViewModel shares the invite
     * repository.
     */
    @CanIgnoreReturnValue
    private ManualFragment injectManualFragment(ManualFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      ManualFragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(ManualFragment fragment) {
      injectManualFragment(fragment);
    }
  }

  /**
   * Seeded builder for MonthlyPlayersFragment.
   */
  private final class MonthlyPlayersFragmentSubcomponentBuilder
      extends FragmentBuilder_ProvidMonthlyPlayersFragment.MonthlyPlayersFragmentSubcomponent
          .Builder {
    private MonthlyPlayersFragment seedInstance;

    @Override
    public FragmentBuilder_ProvidMonthlyPlayersFragment.MonthlyPlayersFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            MonthlyPlayersFragment.class.getCanonicalName() + " must be set");
      }
      return new MonthlyPlayersFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MonthlyPlayersFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class MonthlyPlayersFragmentSubcomponentImpl
      implements FragmentBuilder_ProvidMonthlyPlayersFragment.MonthlyPlayersFragmentSubcomponent {
    private MonthlyPlayersFragmentSubcomponentImpl(
        MonthlyPlayersFragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector and the ViewModelFactory; MonthlyViewModel shares the invite
     * repository.
     */
    @CanIgnoreReturnValue
    private MonthlyPlayersFragment injectMonthlyPlayersFragment(MonthlyPlayersFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      MonthlyPlayersFragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(MonthlyPlayersFragment fragment) {
      injectMonthlyPlayersFragment(fragment);
    }
  }

  /**
   * Seeded builder for ContactsFragment.
   */
  private final class ContactsFragmentSubcomponentBuilder
      extends FragmentBuilder_ProvidContactsFragment.ContactsFragmentSubcomponent.Builder {
    private ContactsFragment seedInstance;

    @Override
    public FragmentBuilder_ProvidContactsFragment.ContactsFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(ContactsFragment.class.getCanonicalName() + " must be set");
      }
      return new ContactsFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ContactsFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class ContactsFragmentSubcomponentImpl
      implements FragmentBuilder_ProvidContactsFragment.ContactsFragmentSubcomponent {
    private ContactsFragmentSubcomponentImpl(ContactsFragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector and the ViewModelFactory; ContactsViewModel is the fourth view model
     * over the invite repository.
     */
    @CanIgnoreReturnValue
    private ContactsFragment injectContactsFragment(ContactsFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      ContactsFragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(ContactsFragment fragment) {
      injectContactsFragment(fragment);
    }
  }

  /**
   * Seeded builder for NavCentralMatchesFragment.
   */
  private final class NavCentralMatchesFragmentSubcomponentBuilder
      extends FragmentBuilder_ProvidNavCentralMatchesFragment.NavCentralMatchesFragmentSubcomponent
          .Builder {
    private NavCentralMatchesFragment seedInstance;

    @Override
    public FragmentBuilder_ProvidNavCentralMatchesFragment.NavCentralMatchesFragmentSubcomponent
        build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            NavCentralMatchesFragment.class.getCanonicalName() + " must be set");
      }
      return new NavCentralMatchesFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(NavCentralMatchesFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class NavCentralMatchesFragmentSubcomponentImpl
      implements FragmentBuilder_ProvidNavCentralMatchesFragment.NavCentralMatchesFragmentSubcomponent {
    private NavCentralMatchesFragmentSubcomponentImpl(
        NavCentralMatchesFragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector and the GPSTracker only, with no ViewModelFactory.
     */
    @CanIgnoreReturnValue
    private NavCentralMatchesFragment injectNavCentralMatchesFragment(
        NavCentralMatchesFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      // Shared tracker from the component's cached provider, the same object other GPS users
      // receive.
      NavCentralMatchesFragment_MembersInjector.injectGpsTracker(
          instance, DaggerAppComponent.this.provideGPSTrackerProvider.get());
      return instance;
    }

    @Override
    public void inject(NavCentralMatchesFragment fragment) {
      injectNavCentralMatchesFragment(fragment);
    }
  }

  /**
   * Seeded builder for MatchInfoFragment.
   */
  private final class MatchInfoFragmentSubcomponentBuilder
      extends FragmentBuilder_ProvidMatchInfoFragment.MatchInfoFragmentSubcomponent.Builder {
    private MatchInfoFragment seedInstance;

    @Override
    public FragmentBuilder_ProvidMatchInfoFragment.MatchInfoFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            MatchInfoFragment.class.getCanonicalName() + " must be set");
      }
      return new MatchInfoFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MatchInfoFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class MatchInfoFragmentSubcomponentImpl
      implements FragmentBuilder_ProvidMatchInfoFragment.MatchInfoFragmentSubcomponent {
    private MatchInfoFragmentSubcomponentImpl(MatchInfoFragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector and the ViewModelFactory; MatchDetailInfoViewModel reads the match
     * detail repository.
     */
    @CanIgnoreReturnValue
    private MatchInfoFragment injectMatchInfoFragment(MatchInfoFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      MatchInfoFragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(MatchInfoFragment fragment) {
      injectMatchInfoFragment(fragment);
    }
  }

  /**
   * Seeded builder for MatchPlayersFragment.
   */
  private final class MatchPlayersFragmentSubcomponentBuilder
      extends FragmentBuilder_ProvidMatchPlayersFragment.MatchPlayersFragmentSubcomponent.Builder {
    private MatchPlayersFragment seedInstance;

    @Override
    public FragmentBuilder_ProvidMatchPlayersFragment.MatchPlayersFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            MatchPlayersFragment.class.getCanonicalName() + " must be set");
      }
      return new MatchPlayersFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MatchPlayersFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class MatchPlayersFragmentSubcomponentImpl
      implements FragmentBuilder_ProvidMatchPlayersFragment.MatchPlayersFragmentSubcomponent {
    private MatchPlayersFragmentSubcomponentImpl(
        MatchPlayersFragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector and the ViewModelFactory; MatchDetailPlayersViewModel reads the
     * match detail repository.
     */
    @CanIgnoreReturnValue
    private MatchPlayersFragment injectMatchPlayersFragment(MatchPlayersFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      MatchPlayersFragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(MatchPlayersFragment fragment) {
      injectMatchPlayersFragment(fragment);
    }
  }

  /**
   * Seeded builder for MatchStatisticsFragment.
   */
  private final class MatchStatisticsFragmentSubcomponentBuilder
      extends FragmentBuilder_ProvidMatchStatisticsFragment.MatchStatisticsFragmentSubcomponent
          .Builder {
    private MatchStatisticsFragment seedInstance;

    @Override
    public FragmentBuilder_ProvidMatchStatisticsFragment.MatchStatisticsFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            MatchStatisticsFragment.class.getCanonicalName() + " must be set");
      }
      return new MatchStatisticsFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MatchStatisticsFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class MatchStatisticsFragmentSubcomponentImpl
      implements FragmentBuilder_ProvidMatchStatisticsFragment.MatchStatisticsFragmentSubcomponent {
    private MatchStatisticsFragmentSubcomponentImpl(
        MatchStatisticsFragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector and the ViewModelFactory; MatchDetailStatisticsViewModel reads the
     * match detail repository.
     */
    @CanIgnoreReturnValue
    private MatchStatisticsFragment injectMatchStatisticsFragment(
        MatchStatisticsFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      MatchStatisticsFragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(MatchStatisticsFragment fragment) {
      injectMatchStatisticsFragment(fragment);
    }
  }

  /**
   * Seeded builder for RankPlaceFragment.
   */
  private final class RankPlaceFragmentSubcomponentBuilder
      extends FragmentBuilder_ProvidRankPlaceFragment.RankPlaceFragmentSubcomponent.Builder {
    private RankPlaceFragment seedInstance;

    @Override
    public FragmentBuilder_ProvidRankPlaceFragment.RankPlaceFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(RankPlaceFragment.class.getCanonicalName() + " must be set");
      }
      return new RankPlaceFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(RankPlaceFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class RankPlaceFragmentSubcomponentImpl
      implements FragmentBuilder_ProvidRankPlaceFragment.RankPlaceFragmentSubcomponent {
    private RankPlaceFragmentSubcomponentImpl(RankPlaceFragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector and the ViewModelFactory; RankingPlaceViewModel reads the ranking
     * repository.
     */
    @CanIgnoreReturnValue
    private RankPlaceFragment injectRankPlaceFragment(RankPlaceFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      RankPlaceFragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(RankPlaceFragment fragment) {
      injectRankPlaceFragment(fragment);
    }
  }

  /**
   * Seeded builder for RankOrganizerFragment.
   */
  private final class RankOrganizerFragmentSubcomponentBuilder
      extends FragmentBuilder_ProvidRankOrganizerFragment.RankOrganizerFragmentSubcomponent
          .Builder {
    private RankOrganizerFragment seedInstance;

    @Override
    public FragmentBuilder_ProvidRankOrganizerFragment.RankOrganizerFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            RankOrganizerFragment.class.getCanonicalName() + " must be set");
      }
      return new RankOrganizerFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(RankOrganizerFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class RankOrganizerFragmentSubcomponentImpl
      implements FragmentBuilder_ProvidRankOrganizerFragment.RankOrganizerFragmentSubcomponent {
    private RankOrganizerFragmentSubcomponentImpl(
        RankOrganizerFragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector, the ViewModelFactory and the shared GPSTracker, the only ranking
     * fragment given the tracker.
     */
    @CanIgnoreReturnValue
    private RankOrganizerFragment injectRankOrganizerFragment(RankOrganizerFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      RankOrganizerFragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      // The tracker comes from the same cached provider used by the place fragments.
      RankOrganizerFragment_MembersInjector.injectGpsTracker(
          instance, DaggerAppComponent.this.provideGPSTrackerProvider.get());
      return instance;
    }

    @Override
    public void inject(RankOrganizerFragment fragment) {
      injectRankOrganizerFragment(fragment);
    }
  }

  /**
   * Seeded builder for RankStatisticsFragment.
   */
  private final class RankStatisticsFragmentSubcomponentBuilder
      extends FragmentBuilder_ProvidRankStatisticsFragment.RankStatisticsFragmentSubcomponent
          .Builder {
    private RankStatisticsFragment seedInstance;

    @Override
    public FragmentBuilder_ProvidRankStatisticsFragment.RankStatisticsFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            RankStatisticsFragment.class.getCanonicalName() + " must be set");
      }
      return new RankStatisticsFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(RankStatisticsFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class RankStatisticsFragmentSubcomponentImpl
      implements FragmentBuilder_ProvidRankStatisticsFragment.RankStatisticsFragmentSubcomponent {
    private RankStatisticsFragmentSubcomponentImpl(
        RankStatisticsFragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector and the ViewModelFactory; RankingStatisticsViewModel reads the
     * ranking repository.
     */
    @CanIgnoreReturnValue
    private RankStatisticsFragment injectRankStatisticsFragment(RankStatisticsFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      RankStatisticsFragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(RankStatisticsFragment fragment) {
      injectRankStatisticsFragment(fragment);
    }
  }

  /**
   * Seeded builder for RankPlayersFragment, the last subcomponent in the class map.
   */
  private final class RankPlayersFragmentSubcomponentBuilder
      extends FragmentBuilder_ProvidRankPlayersFragment.RankPlayersFragmentSubcomponent.Builder {
    private RankPlayersFragment seedInstance;

    @Override
    public FragmentBuilder_ProvidRankPlayersFragment.RankPlayersFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(RankPlayersFragment.class.getCanonicalName() + " must be set");
      }
      return new RankPlayersFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(RankPlayersFragment fragment) {
      this.seedInstance = Preconditions.checkNotNull(fragment);
    }
  }

  private final class RankPlayersFragmentSubcomponentImpl
      implements FragmentBuilder_ProvidRankPlayersFragment.RankPlayersFragmentSubcomponent {
    private RankPlayersFragmentSubcomponentImpl(RankPlayersFragmentSubcomponentBuilder builder) {}

    /**
     * Sets the child injector and the ViewModelFactory; RankingPlayerViewModel reads the ranking
     * repository.
     */
    @CanIgnoreReturnValue
    private RankPlayersFragment injectRankPlayersFragment(RankPlayersFragment instance) {
      DaggerFragment_MembersInjector.injectChildFragmentInjector(
          instance, DaggerAppComponent.this.getDispatchingAndroidInjectorOfFragment());
      RankPlayersFragment_MembersInjector.injectViewModelFactory(
          instance, DaggerAppComponent.this.viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Called by the support fragment dispatcher for RankPlayersFragment; the returned instance is
     * discarded.
     */
    @Override
    public void inject(RankPlayersFragment fragment) {
      injectRankPlayersFragment(fragment);
    }
  }
}
