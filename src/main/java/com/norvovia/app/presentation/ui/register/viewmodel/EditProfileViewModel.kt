/*
 * Backs a profile-editing screen: it loads the user's profile, checks an edited email, nickname
 * and phone against the server, decides whether SMS verification is needed, submits the edit, and
 * serves country, nationality and team lists. Each request posts a loading, success or error
 * Resource, wrapped in a SingleLiveEvent, into its own MutableLiveData. The checks run as a chain
 * of callbacks (email, then nickname, then phone), and the first conflict or failure ends the
 * chain with one result. init must run before any request, and getProfileData must succeed before
 * profileDataBackup is read.
 */
package com.norvovia.app.presentation.ui.register.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.NationalitiesModel
import com.norvovia.app.presentation.ui.register.api.Repository
import com.norvovia.app.presentation.ui.register.api.editUserAccountPost
import com.norvovia.app.presentation.ui.register.model.CountryWithTeamModel
import com.norvovia.app.presentation.ui.register.model.GetUserDataModel
import com.norvovia.app.presentation.ui.register.model.TeamsByCountryModel

class EditProfileViewModel: ViewModel() {

    private lateinit var repository: Repository
    /**
     * Gets loading first, then either the server's GenericResponse or the error callback's
     * message.
     */
    val editAccountResult = MutableLiveData<SingleLiveEvent<Resource<GenericResponse>>>()

    /**
     * canContinue gets results from checkDataAndContinue and checkData gets results from
     * checkData; the checks are the same and only the target differs, chosen by checkForContinue.
     */
    val canContinue = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()
    val checkData = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()
    val userData = MutableLiveData<SingleLiveEvent<Resource<GetUserDataModel>>>()

    /**
     * Each flag is set to false only when the server reports the value as already existing. Server
     * errors and steps the chain never reaches leave the flag as it was. Only checkDataAndContinue
     * resets the flags to true.
     */
    var validEmail = true
    var validNickname = true
    var validPhone = true
    /**
     * Starts true and is reset to true at the start of each checkDataAndContinue call, which sets
     * it to false when any account data differs from the loaded profile.
     */
    var continueWithoutSMS = true

    /**
     * Set by checkIfNameHasChanged and read by checkDataAndContinue only when the email and
     * nickname both match the loaded profile.
     */
    var nameChanged = false

    /**
     * Assigned only by a successful getProfileData. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profileDataBackup: GetUserDataModel

    /**
     * Starts the chain. success(false) means a value is taken, success(true) is posted only by the
     * last step reached, and error carries the server message or the throwable text.
     */
    private fun checkEmail(email: String, nickname: String, phone: String?, checkForContinue: Boolean = true) {
        repository.checkIfEmailIsUsed(
            email,
            {
                // isError is a server-side failure that carries a message. The second lambda
                // handles a failed call and reports it.toString() instead.
                if (!it.isError) {
                    if (it.isExists) {
                        validEmail = false

                        if (checkForContinue) {
                            canContinue.value =
                                SingleLiveEvent(Resource.success(false))
                        } else {
                            checkData.value =
                                SingleLiveEvent(Resource.success(false))
                        }
                    } else {
                        validEmail = true
                        // The email is free, so the chain moves on; nickname and phone are passed
                        // through for the later steps.
                        checkNickname(nickname, phone, checkForContinue)
                    }
                } else {
                    if (checkForContinue) {
                        canContinue.value = SingleLiveEvent(Resource.error(it.message))
                    } else {
                        checkData.value =
                            SingleLiveEvent(Resource.error(it.message))
                    }
                }
            },
            {
                if (checkForContinue) {
                    canContinue.value = SingleLiveEvent(Resource.error(it.toString()))
                } else {
                    checkData.value = SingleLiveEvent(Resource.error(it.toString()))
                }
            }
        )
    }

    private fun checkNickname(nickname: String, phone: String?, checkForContinue: Boolean) {
        repository.checkIfNicknameIsValid(
            nickname,
            {
                if (!it.isError) {
                    if(it.isExists){
                        validNickname = false

                        if (checkForContinue) {
                            canContinue.value = SingleLiveEvent(Resource.success(false))
                        } else {
                            checkData.value = SingleLiveEvent(Resource.success(false))
                        }
                    }else {
                        validNickname = true
                        // A null or empty phone ends the chain here with success(true).
                        // checkData's default "" takes this path, so phone-less checks never call
                        // checkIfPhoneIsValid.
                        if (phone.isNullOrEmpty()) {
                            if (checkForContinue) {
                                canContinue.value = SingleLiveEvent(Resource.success(true))
                            } else {
                                checkData.value = SingleLiveEvent(Resource.success(true))
                            }
                        } else {
                            checkPhone(phone, checkForContinue)
                        }
                    }
                }else {
                    if (checkForContinue) {
                        canContinue.value = SingleLiveEvent(Resource.error(it.message))
                    } else {
                        checkData.value = SingleLiveEvent(Resource.error(it.message))
                    }
                }
            },
            {
                if (checkForContinue) {
                    canContinue.value = SingleLiveEvent(Resource.error(it.toString()))
                } else {
                    checkData.value = SingleLiveEvent(Resource.error(it.toString()))
                }
            }
        )
    }

    /**
     * The last step of the chain: its outcome is the final result for whichever LiveData
     * checkForContinue selects.
     */
    private fun checkPhone(phone: String, checkForContinue: Boolean) {
        repository.checkIfPhoneIsValid(
            phone,
            {
                if(!it.isError) {
                    if (it.isExists) {
                        validPhone = false

                        if (checkForContinue) {
                            canContinue.value = SingleLiveEvent(Resource.success(false))
                        } else {
                            checkData.value =
                                SingleLiveEvent(Resource.success(false))
                        }
                    } else {
                        validPhone = true
                        if (checkForContinue) {
                            canContinue.value = SingleLiveEvent(Resource.success(true))
                        } else {
                            checkData.value = SingleLiveEvent(Resource.success(true))
                        }
                    }
                }else {
                    if (checkForContinue) {
                        canContinue.value = SingleLiveEvent(Resource.error(it.message))
                    } else {
                        checkData.value = SingleLiveEvent(Resource.error(it.message))
                    }
                }
            },
            {
                if (checkForContinue) {
                    canContinue.value = SingleLiveEvent(Resource.error(it.toString()))
                } else {
                    checkData.value = SingleLiveEvent(Resource.error(it.toString()))
                }
            }
        )
    }

    /**
     * Posts no loading state and resets no valid flags, so flags from earlier runs stay until the
     * chain overwrites them.
     */
    fun checkData(email: String, nickname: String, phone: String = "") {
        checkEmail(email, nickname, phone, false)
    }

    /**
     * continueWithoutSMS is decided synchronously, before the asynchronous checks start, so an
     * observer of canContinue can read it when the result arrives. Example: email and nickname
     * unchanged, phone "555" against a stored "555" and nameChanged false keeps it true, while a
     * stored "556" makes it false.
     */
    fun checkDataAndContinue(email: String, nickname: String, phone: String = ""){
        canContinue.value = SingleLiveEvent(Resource.loading())

        validEmail = true
        validNickname = true
        validPhone = true
        continueWithoutSMS = true

        // Any change to the account data requires SMS verification
        if(email == profileDataBackup.email){
            if(nickname == profileDataBackup.nickname){
                // Also true when the phone is left at its "" default but the loaded profile has a
                // phone, because "" differs from it.
                if(phone != profileDataBackup.phone || nameChanged){
                    continueWithoutSMS = false
                }
            }else {
                continueWithoutSMS = false
            }
        }else {
            continueWithoutSMS = false
        }

        // All three values are sent to the server even when unchanged; only continueWithoutSMS
        // depends on the comparison above.
        checkEmail(email, nickname, phone)
    }

    fun checkIfNameHasChanged(name: String) {
        // Compares against fullName, so the comparison is exact and case-sensitive. Call it after
        // getProfileData, and before checkDataAndContinue if a name edit should count.
        nameChanged = name != profileDataBackup.fullName
    }

    fun editAccount(post: editUserAccountPost) {
        editAccountResult.value = SingleLiveEvent(Resource.loading())

        repository.editUserAccount(
            post,
            { editAccountResult.value = SingleLiveEvent(Resource.success(it)) },
            { editAccountResult.value = SingleLiveEvent(Resource.error(it.message)) }
        )
    }

    val countryAvailable = MutableLiveData<SingleLiveEvent<Resource<CountryWithTeamModel>>>()
    /**
     * Filled only by a successful response, so after an error the next call fetches again.
     */
    private var countryModel: CountryWithTeamModel? = null

    /**
     * After one successful load, later calls post the cached model at once without a loading
     * state. The response's error flag must be non-null, because it is read with !!.
     */
    fun getCountryWithTeams(){

        if(countryModel != null){
            countryAvailable.value = SingleLiveEvent(Resource.success(countryModel!!))
        }else {
            countryAvailable.value = SingleLiveEvent(Resource.loading())

            repository.getCountrys({
                when (it.error!!) {
                    true -> {
                        countryAvailable.value = SingleLiveEvent(Resource.error(it.message))
                    }
                    false -> {
                        countryModel = it

                        countryAvailable.value = SingleLiveEvent(Resource.success(it))
                    }
                }
            }, {
                countryAvailable.value = SingleLiveEvent(Resource.error(it.toString()))
            })
        }
    }

    val nationality = MutableLiveData<SingleLiveEvent<Resource<NationalitiesModel>>>()
    /**
     * Filled only by a successful response, so after an error the next call fetches again.
     */
    private var nationalityModel: NationalitiesModel? = null

    /**
     * Follows the same cache-or-fetch steps as getCountryWithTeams, for nationalities; its error
     * flag is also read with !!.
     */
    fun getNationality_2(){

        if(nationalityModel != null){
            nationality.value = SingleLiveEvent(Resource.success(nationalityModel!!))
        }else {
            nationality.value = SingleLiveEvent(Resource.loading())

            repository.getNationality({
                when (it.error!!) {
                    true -> {
                        nationality.value = SingleLiveEvent(Resource.error(it.message))
                    }
                    false -> {
                        nationalityModel = it

                        nationality.value = SingleLiveEvent(Resource.success(it))
                    }
                }
            }, {
                nationality.value = SingleLiveEvent(Resource.error(it.toString()))
            })
        }
    }

    /**
     * Each call refetches and replaces profileDataBackup on success; on error the previous backup,
     * if any, stays.
     */
    fun getProfileData() {
        userData.value = SingleLiveEvent(Resource.loading())

        repository.getUserData(
            {
                // Stored before the value is posted, so an observer reacting to success can
                // already call checkIfNameHasChanged or checkDataAndContinue.
                profileDataBackup = it

                userData.value = SingleLiveEvent(Resource.success(it))
            },
            { userData.value = SingleLiveEvent(Resource.error(it.message)) }
        )
    }

    val teams = MutableLiveData<SingleLiveEvent<Resource<TeamsByCountryModel>>>()

    /**
     * Unlike countries and nationalities, teams are not cached: each call posts loading and
     * fetches for the given country.
     */
    fun getTeamsByCountry(country: String){
        teams.value = SingleLiveEvent(Resource.loading())

        repository.getTeamsByCountry(country, {
            when (it.error!!) {
                true -> {
                    teams.value = SingleLiveEvent(Resource.error(it.message))
                }
                false -> {
                    teams.value = SingleLiveEvent(Resource.success(it))
                }
            }
        }, {
            teams.value = SingleLiveEvent(Resource.error(it.toString()))
        })
    }

    /**
     * Must be called before any other method, since every request goes through the lateinit
     * repository.
     */
    fun init(repository: Repository){
        this.repository = repository
    }
}
