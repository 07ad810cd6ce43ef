/*
 * Holds a phone contact's name and number for the invite list.
 */
package com.norvovia.app.data.store.remote.dto.invite

/**
 * isFirstInitial is the only mutable field and starts as false.
 */
data class ContactsItem(

        val name: String? = null,

        val number: String? = null,
        var isFirstInitial: Boolean = false
)
