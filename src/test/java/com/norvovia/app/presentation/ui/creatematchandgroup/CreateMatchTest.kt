package com.norvovia.app.presentation.ui.creatematchandgroup

import android.content.Context
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.ObjectIDPost
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.creatematch.CreateMatchDTO
import com.norvovia.app.data.store.remote.dto.createorselectgroup.CreateAndEditGroupDTO
import com.norvovia.app.data.store.remote.dto.createselectplace.CreateNewPlaceDTO
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateMatchRepository
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateOrSelectGroupRepository
import com.norvovia.app.data.store.remote.repository.createorselectplace.SelectAndCreatePlaceRepository
import com.norvovia.app.data.store.remote.repository.matchdetail.MatchDetailRepository
import com.norvovia.app.data.store.remote.service.CreateMatchService
import com.norvovia.app.data.store.remote.service.MatchDetailService
import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService
import com.norvovia.app.data.store.remote.service.SelectOrCreatePlaceService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.TestMatches
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate

/** Match creation (job 25): CreateMatchViewModel sends the body the steps build to CreateNewMatch_v2, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CreateMatchTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val retrofit by lazy { RetrofitApiCreator.getConfiguredRetrofit(context) }
    private val day = LocalDate.now().plusDays(2)

    @Before
    fun setUp() {
        StandIn.setUp()
        RxAndroidPlugins.reset()
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    private fun <T> direct(call: () -> T): T = TestMatches.blocking(call)

    private fun create(match: CreateMatchDTO): Resource<*> {
        val viewModel = CreateMatchViewModel(CreateMatchRepository(retrofit.create(CreateMatchService::class.java)))
        viewModel.createNewMatch(match)
        StandIn.waitFor { viewModel.createMatch.value!!.peekContent().status != Resource.Status.LOADING }
        return viewModel.createMatch.value!!.peekContent()
    }

    @Test
    fun aGroupsWeeklyMatchIsSentWithEveryFieldTheStepsFilled() {
        StandIn.signUp(context, "duda")
        val (place, group) = direct {
            SelectAndCreatePlaceRepository(retrofit.create(SelectOrCreatePlaceService::class.java))
                    .createNewPlace(CreateNewPlaceDTO(name = "Arena Norte", latitude = "-23.5", longitude = "-46.6")).blockingGet().id!! to
                    CreateOrSelectGroupRepository(retrofit.create(SelectOrCreateGroupService::class.java))
                            .editOrSaveNewGroup(CreateAndEditGroupDTO("Sunday crew", null, null, null)).blockingGet().id!!
        }
        // As the steps leave it for match type 2: the day in recurrentDate, a monthly price, the group.
        val answer = create(CreateMatchDTO(recurrentDate = day.toString(), finishTimeMinutes = 90, gender = "X", matchType = "7x7",
                hideToNoShowPlayers = true, groupID = group, placeID = place, privacy = "F", priceMonthly = 50, intensity = "C", maxAge = 60,
                price = 15, minAge = 10, name = "Sunday football", spots = 14, organizerPhoneLocked = false, startTime = "20:30", fieldType = "S"))

        assertEquals(Resource.Status.SUCCESS, answer.status)
        val created = answer.data as GenericResponse
        val match = direct { MatchDetailRepository(retrofit.create(MatchDetailService::class.java)).getMatchDetail(ObjectIDPost(created.id)).blockingGet() }
        assertEquals(listOf("Sunday football", place, group, day.toString(), "20:30", 90, "S", "7x7", "X", 14, "F", "C", 15.0, 50.0, 10, 60, true, true),
                listOf(match.name, match.placeID, match.groupID, match.date, match.startTime, match.finishTimeMinutes, match.fieldType, match.matchType,
                        match.gender, match.spots, match.privacy, match.intensity, match.price, match.priceMonthly, match.minAge, match.maxAge,
                        match.hideToNoShowPlayers, match.isRecurrent))
        assertEquals(match.referralCode, created.simpleData)
    }

    @Test
    fun aRefusedMatchComesBackAsTheServersMessage() {
        StandIn.signUp(context, "edu")
        val answer = create(CreateMatchDTO(name = "No place", date = day.toString(), startTime = "20:00", finishTimeMinutes = 60))
        assertEquals(listOf(Resource.Status.ERROR, "Choose a place"), listOf(answer.status, answer.error))
    }
}
