/*
 * Dagger module that wraps the service bindings from NetworkServiceModule in repository objects,
 * one singleton per repository type. Each repository takes its service as its only constructor
 * argument, except SideRightMenuRepository, which also takes SampleDao from DaoModule and so needs
 * the Room database too. Requesting a repository makes Dagger build its service first, and through
 * it the shared Retrofit and OkHttpClient.
 */
package com.norvovia.app.common.di.module

import com.norvovia.app.data.store.local.room.dao.SampleDao
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateOrSelectGroupRepository
import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository
import com.norvovia.app.data.store.remote.repository.invite.InviteRepository
import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository
import com.norvovia.app.data.store.remote.repository.ranking.RankingRepository
import com.norvovia.app.data.store.remote.repository.results.ResultsRepository
import com.norvovia.app.data.store.remote.repository.shareapp.ShareAppRepository
import com.norvovia.app.data.store.remote.repository.shareapp.SyncFootbuddiesRepository
import com.norvovia.app.data.store.remote.repository.siderightmenu.SideRightMenuRepository
import com.norvovia.app.data.store.remote.service.InviteService
import com.norvovia.app.data.store.remote.service.MatchDetailService
import com.norvovia.app.data.store.remote.service.RankingService
import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService
import com.norvovia.app.data.store.remote.service.SelectOrCreatePlaceService
import com.norvovia.app.data.store.remote.service.ShareLinkService
import com.norvovia.app.data.store.remote.service.SideRightMenuService
import com.norvovia.app.data.store.remote.service.SyncFootbuddiesService

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class RepositoryModule {

    /**
     * The bound type is CreateOrSelectGroupRepository while its service is
     * SelectOrCreateGroupService; injection sites must ask for the repository by the name written
     * here.
     */
    @Provides
    @Singleton
    fun providesCreateOrSelectGroupRepository(selectOrCreateGroupService: SelectOrCreateGroupService): CreateOrSelectGroupRepository {
        return CreateOrSelectGroupRepository(
            selectOrCreateGroupService
        )
    }

    @Provides
    @Singleton
    fun providesInviteRepository(inviteService: InviteService): InviteRepository {
        return InviteRepository(
            inviteService
        )
    }

    @Provides
    @Singleton
    fun providesMatchDetailRepository(matchDetailService: MatchDetailService): MatchDetailRepository {
        return MatchDetailRepository(
            matchDetailService
        )
    }

    @Provides
    @Singleton
    fun providesShareAppRepository(shareLinkService: ShareLinkService): ShareAppRepository {
        return ShareAppRepository(
            shareLinkService
        )
    }

    @Provides
    @Singleton
    fun providesRankingRepository(rankingService: RankingService): RankingRepository {
        return RankingRepository(
            rankingService
        )
    }

    /**
     * ResultsRepository takes RankingService, the same singleton service instance that
     * RankingRepository receives.
     */
    @Provides
    @Singleton
    fun providesResultsRepository(rankingService: RankingService): ResultsRepository {
        return ResultsRepository(
            rankingService
        )
    }

    /**
     * The bound type is SelectAndCreatePlaceRepository while its service is
     * SelectOrCreatePlaceService; injection sites must ask for the repository by the name written
     * here.
     */
    @Provides
    @Singleton
    fun providesSelectOrCreatePlaceRepository(selectOrCreatePlaceService: SelectOrCreatePlaceService): SelectAndCreatePlaceRepository {
        return SelectAndCreatePlaceRepository(
            selectOrCreatePlaceService
        )
    }

    @Provides
    @Singleton
    fun providesSideRightMenuRepository(
        sideRightMenuService: SideRightMenuService,
        sampleDao: SampleDao
    ): SideRightMenuRepository {
        // This is the one repository that takes both a remote and a local source; the service and
        // SampleDao are passed positionally, in that order.
        return SideRightMenuRepository(
            sideRightMenuService,
            sampleDao
        )
    }

    @Provides
    @Singleton
    fun providesSyncFootbuddiesRepository(syncFootbuddiesService: SyncFootbuddiesService): SyncFootbuddiesRepository {
        // SyncFootbuddiesRepository is imported from the shareapp package, beside
        // ShareAppRepository, but it wraps its own SyncFootbuddiesService.
        return SyncFootbuddiesRepository(
            syncFootbuddiesService
        )
    }
}
