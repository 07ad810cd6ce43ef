/*
 * Keeps the repository passed to init for registration step 3, and exposes no LiveData or actions.
 */
package com.norvovia.app.presentation.ui.register.viewmodel

import android.arch.lifecycle.ViewModel

import com.norvovia.app.presentation.ui.register.api.Repository

class RegisterStep3ViewModel : ViewModel() {
    private lateinit var repository: Repository

    fun init(repository: Repository) {
        this.repository = repository
    }
}
