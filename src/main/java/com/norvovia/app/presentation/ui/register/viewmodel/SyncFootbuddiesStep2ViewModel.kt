/*
 * Sends phone contacts or a Facebook identity to the repository to add footbuddies. Each result is
 * reported on its own LiveData as a one-shot loading, success or error Resource. init must supply
 * the repository before either sync call. Success is posted with whatever model the repository
 * returns, with no check of an error flag. A failure posts the throwable's message, which Kotlin
 * types as nullable.
 */
package com.norvovia.app.presentation.ui.register.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.SyncContactsModel
import com.norvovia.app.presentation.ui.register.api.Repository

class SyncFootbuddiesStep2ViewModel : ViewModel() {
    private lateinit var repository: Repository

    /**
     * Separate streams let Facebook and contact syncs be observed on their own, so one sync's
     * state never overwrites the other's.
     */
    val facebookResult = MutableLiveData<SingleLiveEvent<Resource<SyncContactsModel>>>()

    val contactsResult = MutableLiveData<SingleLiveEvent<Resource<SyncContactsModel>>>()

    fun init(repository: Repository) {
        this.repository = repository
    }

    /**
     * The list is passed on as given. An empty list still posts loading and makes the repository
     * call.
     */
    fun syncContacts(contacts: List<String>) {
        contactsResult.value = SingleLiveEvent(Resource.loading())
        repository.addContactsFootbuddie(contacts,
            {
                contactsResult.value = SingleLiveEvent(Resource.success(it))
            },
            {
                contactsResult.value = SingleLiveEvent(Resource.error(it.message))
            }
        )
    }

    fun syncFacebook(socialID: String, socialToken: String) {
        facebookResult.value = SingleLiveEvent(Resource.loading())
        repository.addFacebookFootbuddie(
            socialID,
            socialToken,
            {
                facebookResult.value = SingleLiveEvent(Resource.success(it))
            },
            {
                facebookResult.value = SingleLiveEvent(Resource.error(it.message))
            }
        )
    }
}
