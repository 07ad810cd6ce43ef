/*
 * Runs the SMS-code steps of login and account creation for the UI. Most methods first post a
 * loading state, then call the Repository with a success callback and a failure callback. Each
 * outcome is posted to its own LiveData, wrapped in a SingleLiveEvent. init must be called before
 * any other method. For SMS and email codes, the screenType string picks between the login
 * endpoints and the confirmation endpoints.
 */
package com.norvovia.app.presentation.ui.register.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.SendEmailCodeCreateAccountPost
import com.norvovia.app.data.model.SendEmailCodeLoginPost
import com.norvovia.app.presentation.ui.register.api.Repository
import com.norvovia.app.presentation.ui.register.api.createAccountPost
import com.norvovia.app.presentation.ui.register.api.editUserAccountPost
import com.norvovia.app.presentation.ui.register.model.CreateAccountModel

class ValidateSMSCodeViewModel : ViewModel() {

    /**
     * Set only by init; calling any other method first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var repository: Repository

    val smsSended = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()
    val createAccountResult = MutableLiveData<SingleLiveEvent<Resource<CreateAccountModel>>>()
    val phoneCheck = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()
    val editAccountResult = MutableLiveData<SingleLiveEvent<Resource<GenericResponse>>>()

    /**
     * On success this carries the email address returned by the server; otherwise it carries the
     * error message.
     */
    val emailSended = MutableLiveData<SingleLiveEvent<Resource<String>>>()

    fun init(repository: Repository) {
        this.repository = repository
    }

    fun createAccount(post: createAccountPost) {
        createAccountResult.value = SingleLiveEvent(Resource.loading())
        repository.createAccount(post, {
            createAccountResult.value = SingleLiveEvent(Resource.success(it))
        }, {
            createAccountResult.value = SingleLiveEvent(Resource.error(it.message))
        })
    }


    fun editAccount(post: editUserAccountPost) {
        editAccountResult.value = SingleLiveEvent(Resource.loading())
        repository.editUserAccount(post, {
            editAccountResult.value = SingleLiveEvent(Resource.success(it))
        }, {
            editAccountResult.value = SingleLiveEvent(Resource.error(it.message))
        })
    }

    fun checkPhone(phone: String) {
        phoneCheck.value = SingleLiveEvent(Resource.loading())
        repository.checkIfPhoneIsValid(phone, {
            // The success value is inverted: a phone that already exists posts success(false), and
            // an unused phone posts success(true). A reply flagged isError becomes an error with
            // its message.
            if (!it.isError) {
                if (it.isExists) {
                    phoneCheck.value = SingleLiveEvent(Resource.success(false))
                } else {
                    phoneCheck.value = SingleLiveEvent(Resource.success(true))
                }
            } else {
                phoneCheck.value = SingleLiveEvent(Resource.error(it.message))

            }
        }, {
            // Unlike the other failure paths, this one posts the failure's toString() instead of
            // its message.
            phoneCheck.value = SingleLiveEvent(Resource.error(it.toString()))
        })
    }

    /**
     * No loading state is posted before the request. Any screenType other than the exact login
     * string, including an empty one, goes to the confirmation endpoint.
     */
    fun sendSMS(screenType : String, phone: String) {
        when (screenType) {
            "com.norvovia.app.base.activity.login" -> {
                repository.sendSMSLogin(phone, {
                    // The reply must contain both error and invalidPhone, because !! throws on
                    // null.
                    if (it.error!!) {
                        smsSended.value = SingleLiveEvent(Resource.error(it.message))
                    } else {
                        // The value posted is true when the phone is not marked invalid, so
                        // invalidPhone=false posts success(true).
                        smsSended.value = SingleLiveEvent(Resource.success(it.invalidPhone!!.not()))
                    }
                }, {
                    smsSended.value = SingleLiveEvent(Resource.error(it.message))
                })
            }
            else -> {
                repository.sendSMSConfirmation(phone, {
                    if (it.error!!) {
                        smsSended.value = SingleLiveEvent(Resource.error(it.message))
                    } else {
                        smsSended.value = SingleLiveEvent(Resource.success(it.invalidPhone!!.not()))
                    }
                }, {
                    smsSended.value = SingleLiveEvent(Resource.error(it.message))
                })
            }
        }
    }

    /**
     * The login branch sends only the phone and ignores email. The other branch sends both, with
     * email first.
     */
    fun sendSmsByEmail(screenType : String, phone: String, email: String) {
        emailSended.value = SingleLiveEvent(Resource.loading())


        when (screenType) {
            "com.norvovia.app.base.activity.login" -> {
                repository.sendEmailLogin(SendEmailCodeLoginPost(phone), {
                    // A single event is built from either success with the returned email or error
                    // with the message, depending on the reply's error flag.
                    emailSended.value = SingleLiveEvent(if (!it.error) {
                        Resource.success(it.email)
                    } else {
                        Resource.error(it.message)
                    })
                }, {
                    emailSended.value = SingleLiveEvent(Resource.error(it.message))
                })
            }
            else -> {

                repository.sendEmailConfirmation(SendEmailCodeCreateAccountPost(email,phone), {
                    emailSended.value = SingleLiveEvent(if (!it.error) {
                        Resource.success(it.email)
                    } else {
                        Resource.error(it.message)
                    })
                }, {
                    emailSended.value = SingleLiveEvent(Resource.error(it.message))
                })
            }
        }


    }



}
