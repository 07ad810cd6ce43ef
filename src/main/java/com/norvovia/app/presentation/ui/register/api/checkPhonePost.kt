/*
 * Request body for Api.checkPhone, holding one nullable phone string.
 */
package com.norvovia.app.presentation.ui.register.api

class checkPhonePost(val phone: String?)
