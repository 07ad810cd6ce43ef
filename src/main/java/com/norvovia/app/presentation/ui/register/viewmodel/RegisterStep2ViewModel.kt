/*
 * Supplies registration step 2 with countries, nationalities and teams, each posted as a one-shot
 * event that wraps a loading, success or error Resource. init must set the repository before any
 * load method is called. Countries and nationalities are cached after the first successful
 * response, so later calls re-emit the cached model without a loading state or a repository call.
 * Teams are fetched again on every call. Each request posts loading first, then either success or
 * error based on the response's error flag, or an error built from the throwable's text when the
 * call fails.
 */
package com.norvovia.app.presentation.ui.register.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.NationalitiesModel
import com.norvovia.app.presentation.ui.register.api.Repository
import com.norvovia.app.presentation.ui.register.model.CountryWithTeamModel
import com.norvovia.app.presentation.ui.register.model.TeamsByCountryModel

class RegisterStep2ViewModel : ViewModel() {
    private lateinit var repository: Repository

    val canContinue = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()

    val nationality = MutableLiveData<SingleLiveEvent<Resource<NationalitiesModel>>>()

    val countryAvailable = MutableLiveData<SingleLiveEvent<Resource<CountryWithTeamModel>>>()

    val teams = MutableLiveData<SingleLiveEvent<Resource<TeamsByCountryModel>>>()

    /**
     * Set only when a response arrives with error false, and left null after an error, so the next
     * call asks the repository again.
     */
    private var nationalityModel: NationalitiesModel? = null
    private var countryModel: CountryWithTeamModel? = null



    fun getCountryWithTeams() {
        // A cached model is posted straight away as success, so observers never see a loading
        // state on repeat visits.
        if(countryModel != null) {
            countryAvailable.value = SingleLiveEvent(Resource.success(countryModel!!))
        } else {
            countryAvailable.value = SingleLiveEvent(Resource.loading())
            repository.getCountrys({
                if(!it.error!!) {
                    countryModel = it
                    countryAvailable.value = SingleLiveEvent(Resource.success(it))
                } else {
                    countryAvailable.value = SingleLiveEvent(Resource.error(it.message))
                }

            },{
                countryAvailable.value = SingleLiveEvent(Resource.error(it.toString()))
            })
        }

    }

    fun loadNationality() {
        if(nationalityModel != null) {
            nationality.value = SingleLiveEvent(Resource.success(nationalityModel!!))
        } else {
            nationality.value = SingleLiveEvent(Resource.loading())
            repository.getNationality({
                if(!it.error!!) {
                    nationalityModel = it
                    nationality.value = SingleLiveEvent(Resource.success(it))
                } else {
                    nationality.value = SingleLiveEvent(Resource.error(it.message))
                }

            },{
                nationality.value = SingleLiveEvent(Resource.error(it.toString()))
            })
        }
    }

    /**
     * Not cached. If calls for different countries overlap, whichever callback runs last sets the
     * final teams value.
     */
    fun getTeamsByCountry(country: String) {
        teams.value = SingleLiveEvent(Resource.loading())
        repository.getTeamsByCountry(
            country,
            {
                if(!it.error!!) {
                    teams.value = SingleLiveEvent(Resource.success(it))
                } else {
                    teams.value = SingleLiveEvent(Resource.error(it.message))
                }
            },
            {
                teams.value = SingleLiveEvent(Resource.error(it.toString()))
            })
    }

    /**
     * Must run before any load method, because reading the lateinit repository earlier throws
     * UninitializedPropertyAccessException.
     */
    fun init(repository: Repository) {
        this.repository = repository
    }
}
