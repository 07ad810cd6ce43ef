/*
 * Groups registration fields such as level, SMS code, phone, email and status with error and
 * message fields; all fourteen properties are nullable, default to null, and take part in
 * data-class equality.
 */
package com.norvovia.app.presentation.ui.register.model

data class CreateAccountModel(
    val level: Int? = null,
    val smsCode: String? = null,
    val fullName: String? = null,
    val error: Boolean? = null,
    val message: String? = null,
    val socialKey: String? = null,
    val existingUser: Boolean? = null,
    val phone: String? = null,
    val smsCodeNotFound: Boolean? = null,
    val simpleData: String? = null,
    val nickname: String? = null,
    val id: String? = null,
    val email: String? = null,
    val status: String? = null
)
