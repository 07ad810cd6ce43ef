/*
 * Loads the terms and conditions and records the user's acceptance, both through a repository that
 * init must set first. Each operation posts loading, then success or error on its own LiveData.
 * Terms are not cached, so every loadTerms call asks the repository again.
 */
package com.norvovia.app.presentation.ui.register.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.TermsAndConditions
import com.norvovia.app.presentation.ui.register.api.Repository

class TermsViewModel : ViewModel() {
    private lateinit var repository: Repository
    val terms = MutableLiveData<SingleLiveEvent<Resource<TermsAndConditions>>>()
    val accept = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()

    fun acceptTerms(userID: String) {
        accept.value = SingleLiveEvent(Resource.loading())
        repository.acceptTerms(userID, {
            // A delivered response can still be a failure. When error is true, the server's
            // message is posted as an error instead of success(true).
            if (!it.error) {
                accept.value = SingleLiveEvent(Resource.success(true))
            } else {
                accept.value = SingleLiveEvent(Resource.error(it.message))
            }
        }, {
            // Transport failures use the throwable's message. Because that value is nullable, the
            // error text can be null.
            accept.value = SingleLiveEvent(Resource.error(it.message))
        })
    }

    fun loadTerms() {
        terms.value = SingleLiveEvent(Resource.loading())
        repository.getTerms({
            terms.value = SingleLiveEvent(Resource.success(it))
        }, {
            terms.value = SingleLiveEvent(Resource.error(it.message))
        })
    }

    fun init(repository: Repository) {
        this.repository = repository
    }

}
