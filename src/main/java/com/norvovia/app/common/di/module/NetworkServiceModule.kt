/*
 * Dagger module that turns each remote service interface into a Retrofit-built implementation from
 * the one shared Retrofit instance. Every service therefore uses the same base URL, OkHttpClient,
 * Gson converter and RxJava2 call adapter from NetworkModule. Each implementation is created once
 * per singleton scope and handed to the repositories built in RepositoryModule.
 */
package com.norvovia.app.common.di.module

import com.norvovia.app.data.store.remote.service.BookingService
import com.norvovia.app.data.store.remote.service.CreateMatchService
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

import retrofit2.Retrofit

@Module
class NetworkServiceModule {

    @Provides
    @Singleton
    fun providesCreateMatchService(retrofit: Retrofit): CreateMatchService {
        // retrofit.create returns a proxy that turns each interface method call into an HTTP
        // request described by that method's annotations; it throws if the class is not an
        // interface.
        return retrofit.create(CreateMatchService::class.java)
    }

    @Provides
    @Singleton
    fun providesInviteService(retrofit: Retrofit): InviteService {
        return retrofit.create(InviteService::class.java)
    }

    @Provides
    @Singleton
    fun providesMatchDetailService(retrofit: Retrofit): MatchDetailService {
        return retrofit.create(MatchDetailService::class.java)
    }

    @Provides
    @Singleton
    fun providesNetworkBookingService(retrofit: Retrofit): BookingService {
        // The method is named providesNetworkBookingService but binds BookingService; Dagger keys
        // bindings on the return type, so the method name does not affect injection.
        return retrofit.create(BookingService::class.java)
    }

    @Provides
    @Singleton
    fun providesRankingService(retrofit: Retrofit): RankingService {
        return retrofit.create(RankingService::class.java)
    }

    @Provides
    @Singleton
    fun providesSelectOrCreateGroupService(retrofit: Retrofit): SelectOrCreateGroupService {
        return retrofit.create(SelectOrCreateGroupService::class.java)
    }

    @Provides
    @Singleton
    fun providesSelectOrCreatePlaceService(retrofit: Retrofit): SelectOrCreatePlaceService {
        return retrofit.create(SelectOrCreatePlaceService::class.java)
    }

    @Provides
    @Singleton
    fun providesShareLinkService(retrofit: Retrofit): ShareLinkService {
        return retrofit.create(ShareLinkService::class.java)
    }

    @Provides
    @Singleton
    fun providesSideRightMenuService(retrofit: Retrofit): SideRightMenuService {
        return retrofit.create(SideRightMenuService::class.java)
    }

    @Provides
    @Singleton
    fun providesSyncFootbuddiesService(retrofit: Retrofit): SyncFootbuddiesService {
        // The Rx types returned by these service methods are adapted by the
        // RxJava2CallAdapterFactory set on the shared Retrofit instance.
        return retrofit.create(SyncFootbuddiesService::class.java)
    }
}
