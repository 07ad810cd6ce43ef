/*
 * Request body for Api.addContact, carrying a nullable list of contact strings.
 */
package com.norvovia.app.presentation.ui.register.api

class contactsPost(val contactsList: List<String>?)
