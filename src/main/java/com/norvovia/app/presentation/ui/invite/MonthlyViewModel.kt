package com.norvovia.app.presentation.ui.invite

import com.norvovia.app.data.store.remote.repository.invite.InviteRepository
import com.norvovia.app.presentation.base.BaseViewModel
import javax.inject.Inject

/**
 * Bound for MonthlyPlayersFragment by ViewModelBuilder; the members come with the invite screen's footbuddies.
 */
class MonthlyViewModel @Inject constructor(private val inviteRepository: InviteRepository) : BaseViewModel()
