/*
 * Request body shared by Api.sendSMSLogin and sendSMSConfirmation, holding one nullable phone.
 */
package com.norvovia.app.presentation.ui.register.api

class smsCodePost(val phone: String?)
