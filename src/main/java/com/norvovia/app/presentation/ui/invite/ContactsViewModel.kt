package com.norvovia.app.presentation.ui.invite

import com.norvovia.app.data.store.remote.repository.invite.InviteRepository
import com.norvovia.app.presentation.base.BaseViewModel
import javax.inject.Inject

/**
 * Bound for ContactsFragment by ViewModelBuilder; the contacts themselves come from the phone.
 */
class ContactsViewModel @Inject constructor(private val inviteRepository: InviteRepository) : BaseViewModel()
