/*
 * Request body for Api.addFacebookContacts, holding a nullable socialToken and socialKey.
 */
package com.norvovia.app.presentation.ui.register.api

class facebookPost(val socialToken: String?,
                   val socialKey: String?)
