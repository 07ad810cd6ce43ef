/*
 * Request body for accepting the terms, carrying only a nullable user ID.
 */
package com.norvovia.app.presentation.ui.register.api

class acceptPost(val userID: String?)
