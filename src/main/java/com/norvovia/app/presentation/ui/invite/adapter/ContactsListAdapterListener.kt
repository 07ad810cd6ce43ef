/*
 * Callback the contacts adapter uses to report a tapped contact.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import com.norvovia.app.data.store.remote.dto.invite.ContactsItem

interface ContactsListAdapterListener {
    fun onItemListClick(item: ContactsItem)
}
