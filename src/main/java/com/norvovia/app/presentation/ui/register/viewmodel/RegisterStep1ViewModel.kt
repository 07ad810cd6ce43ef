/*
 * Validates step 1 of registration by asking the repository whether the email, the nickname and
 * optionally the phone are already taken, then reports the outcome through canContinue. init must
 * supply the repository before checkDataAndContinue runs. Each check's success callback records
 * its flag and starts the next check, so the calls run strictly in sequence. The last check turns
 * the flags into success(true) or success(false), while any error result or failed call stops the
 * chain with an error.
 */
package com.norvovia.app.presentation.ui.register.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.presentation.ui.register.api.Repository

class RegisterStep1ViewModel : ViewModel() {

    /**
     * Public so callers can see which field was rejected after a run; each run resets all three to
     * true first.
     */
    var validEmail = true
    var validNickname = true
    var validPhone = true

    /**
     * Each run emits loading and then exactly one success or error, each wrapped in
     * SingleLiveEvent.
     */
    val canContinue = MutableLiveData<SingleLiveEvent<Resource<Boolean>>>()

    private lateinit var repository: Repository

    fun init(repository: Repository) {
        this.repository = repository
    }

    /**
     * phone defaults to empty, which skips the phone check entirely.
     */
    fun checkDataAndContinue(email: String, nickname: String, phone: String = "") {
        canContinue.value = SingleLiveEvent(Resource.loading())
        validEmail = true
        validNickname = true
        validPhone = true

        checkEmail(email, nickname, phone)
    }

    /**
     * Example: a free email and a taken nickname with no phone give validNickname false and
     * therefore success(false), not an error.
     */
    private fun checkIfCanContinue() {
        canContinue.value = if (validEmail && validNickname && validPhone) {
            SingleLiveEvent(Resource.success(true))
        } else {
            SingleLiveEvent(Resource.success(false))
        }
    }

    private fun checkEmail(email: String, nickname: String, phone: String) {
        repository.checkIfEmailIsUsed(
            email,
            {
                if (!it.isError) {
                    // A taken email only clears its flag; the chain still goes on to the nickname,
                    // so every field gets checked.
                    validEmail = !it.isExists
                    checkNickname(nickname, phone)
                } else {
                    canContinue.value = SingleLiveEvent(Resource.error(it.message))
                }
            },
            {
                // The second callback handles a failed call, and its toString text becomes the
                // error message.
                canContinue.value = SingleLiveEvent(Resource.error(it.toString()))
            }
        )
    }

    private fun checkNickname(nickname: String, phone: String) {
        repository.checkIfNicknameIsValid(
            nickname,
            {
                if (!it.isError) {
                    validNickname = !it.isExists
                    // Because phone is a non-null String, this acts as isEmpty; an empty phone
                    // ends the chain right after the nickname check.
                    if (phone.isNullOrEmpty()) {
                        checkIfCanContinue()
                    } else {
                        checkPhone(phone)
                    }
                } else {
                    canContinue.value = SingleLiveEvent(Resource.error(it.message))
                }
            },
            {
                canContinue.value = SingleLiveEvent(Resource.error(it.toString()))
            }
        )
    }

    private fun checkPhone(phone: String) {
        repository.checkIfPhoneIsValid(
            phone,
            {
                if (!it.isError) {
                    validPhone = !it.isExists
                    checkIfCanContinue()
                } else {
                    canContinue.value = SingleLiveEvent(Resource.error(it.message))
                }
            },
            {
                canContinue.value = SingleLiveEvent(Resource.error(it.toString()))
            }
        )
    }
}
