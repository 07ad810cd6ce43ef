/*
 * Request body for Api.checkEmail, holding one nullable email string.
 */
package com.norvovia.app.presentation.ui.register.api

class checkEmailPost(val email: String?)
