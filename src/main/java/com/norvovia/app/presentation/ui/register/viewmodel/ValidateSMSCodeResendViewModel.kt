/*
 * Requests that a verification code be sent by email, choosing one of three repository calls from
 * the screen type string, and reports the result through a LiveData of event wrappers. init must
 * run before sendSmsByEmail, because the repository field is lateinit and is not set until then.
 * Each request first posts a loading state, then success with the returned email or an error with
 * a message.
 */
package com.norvovia.app.presentation.ui.register.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.SendEmailCodeCreateAccountPost
import com.norvovia.app.data.model.SendEmailCodeLoginPost
import com.norvovia.app.presentation.ui.register.api.Repository

class ValidateSMSCodeResendViewModel : ViewModel() {
    private lateinit var repository: Repository

    val emailSended: MutableLiveData<SingleLiveEvent<Resource<String>>> = MutableLiveData()

    fun init(repository: Repository){
        this.repository = repository
    }


    fun sendSmsByEmail(screenType: String, phone: String, email: String){
        emailSended.value = SingleLiveEvent(Resource.loading())
        // Only the exact login and creation strings are matched; any other screen type goes to the
        // edit request, which sends both email and phone.
        when (screenType) {
            "com.norvovia.app.base.activity.login" ->                 repository.sendEmailLogin(
                SendEmailCodeLoginPost(phone),
                {
                    // A response whose error flag is set is reported as an error with its message,
                    // even though the call itself completed.
                    if (!it.error)
                        emailSended.value = SingleLiveEvent(Resource.success(it.email))
                    else
                        emailSended.value = SingleLiveEvent(Resource.error(it.message))
                },
                {
                    // A failure in the call itself also ends in an error state, replacing the
                    // loading state set before the call.
                    emailSended.value = SingleLiveEvent(Resource.error(it.message))
                }
            )
            "com.norvovia.app.base.activity.creation" ->                 repository.sendEmailConfirmation(
                SendEmailCodeCreateAccountPost(email, phone),
                {
                    // Same success and error handling as the login branch, but the request carries
                    // both email and phone.
                    if (!it.error)
                        emailSended.value = SingleLiveEvent(Resource.success(it.email))
                    else
                        emailSended.value = SingleLiveEvent(Resource.error(it.message))
                },
                {
                    emailSended.value = SingleLiveEvent(Resource.error(it.message))
                }
            )
            else ->                 repository.sendEmailEdit(
                SendEmailCodeCreateAccountPost(email, phone),
                {
                    if (!it.error)
                        emailSended.value = SingleLiveEvent(Resource.success(it.email))
                    else
                        emailSended.value = SingleLiveEvent(Resource.error(it.message))
                },
                {
                    emailSended.value = SingleLiveEvent(Resource.error(it.message))
                }
            )
        }
    }
}
