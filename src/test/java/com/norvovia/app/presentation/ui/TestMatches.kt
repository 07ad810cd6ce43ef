package com.norvovia.app.presentation.ui

import android.content.Context
import android.os.Looper
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.data.model.ChangePlayerStatePost
import com.norvovia.app.data.model.ObjectIDPost
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.creatematch.CreateMatchDTO
import com.norvovia.app.data.store.remote.dto.createselectplace.CreateNewPlaceDTO
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateMatchRepository
import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository
import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository
import com.norvovia.app.data.store.remote.service.CreateMatchService
import com.norvovia.app.data.store.remote.service.MatchDetailService
import com.norvovia.app.data.store.remote.service.SelectOrCreatePlaceService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.time.LocalDateTime

/** Matches on the stand-in server for the screens' tests, made through the app's own repositories. */
object TestMatches {

    /** Runs [block] with the main-thread scheduler on the calling thread, so that repositories can be read blocking. */
    fun <T> blocking(block: () -> T): T {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        try {
            return block()
        } finally {
            RxAndroidPlugins.reset()
        }
    }

    fun matchDetail(context: Context) =
            MatchDetailRepository(RetrofitApiCreator.getConfiguredRetrofit(context).create(MatchDetailService::class.java))

    /**
     * A match of the organizer, who is logged in again at the end, with [players] other players in it and one spot left; its id.
     * [start] earlier than now makes a match that can be tracked and finished.
     */
    fun matchWithPlayers(context: Context, players: Int, start: LocalDateTime = LocalDateTime.now().plusDays(1), name: String = "Thursday game"): Pair<String, StandIn.Account> = blocking {
        val organizer = StandIn.signUp(context, "org")
        val retrofit = RetrofitApiCreator.getConfiguredRetrofit(context)
        val place = SelectAndCreatePlaceRepository(retrofit.create(SelectOrCreatePlaceService::class.java))
                .createNewPlace(CreateNewPlaceDTO(name = "Campo do Parque", address = "Rua 1", latitude = "-23.5", longitude = "-46.6")).blockingGet()
        val id = CreateMatchRepository(retrofit.create(CreateMatchService::class.java)).createNewMatch(CreateMatchDTO(
                name = name, date = start.toLocalDate().toString(), startTime = start.toLocalTime().withNano(0).toString().substring(0, 5),
                finishTimeMinutes = 120, placeID = place.id, spots = players + 1, privacy = "P", fieldType = "S", matchType = "5x5", gender = "X", price = 10, intensity = "M")).blockingGet().id!!
        repeat(players) {
            StandIn.signUp(context, "p$it")
            matchDetail(context).changePlayerState(ChangePlayerStatePost(1, id)).blockingGet()
        }
        StandIn.logIn(context, organizer)
        id to organizer
    }

    /** The confirmed players of a match, counted by team. */
    fun teams(context: Context, match: String): Map<String?, Int> = blocking {
        matchDetail(context).getConfirmedPlayers(match).blockingGet().teams!!
                .filter { !it.players.isNullOrEmpty() }.associate { it.team to it.players!!.size }
    }

    fun details(context: Context, match: String) = blocking { matchDetail(context).getMatchDetail(ObjectIDPost(match)).blockingGet() }

    /**
     * The match detail (on [tab]) once the match's details fill it. As on a device, where the first frame comes before any
     * answer, a frame passes (the pager attaches its pages) before it asks for the details.
     */
    fun detail(context: Context, match: String, tab: Int = 0): ActivityController<MatchDetailActivity> {
        val screen = Robolectric.buildActivity(MatchDetailActivity::class.java, MatchDetailActivity.provideMatchIntent(context, match, tab))
                .create().start().postCreate(null).visible()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        screen.resume()
        StandIn.waitFor { screen.get().findViewById<View>(R.id.touchBlocker).visibility == View.GONE }
        return screen
    }

    /** A new account that joins [match], and stays logged in. */
    fun joined(context: Context, match: String, nickname: String): StandIn.Account = blocking {
        StandIn.signUp(context, nickname).also { matchDetail(context).changePlayerState(ChangePlayerStatePost(1, match)).blockingGet() }
    }
}
