/*
 * Request body for Api.createAccount, gathering every registration field in one object, and
 * DataSource.createAccount takes it directly.
 */
package com.norvovia.app.presentation.ui.register.api

/**
 * attack, defense, skill, strength and supportedTeamID are Ints, acceptTerms is a Boolean and all
 * other fields are Strings. Any field may be null, so nothing here enforces which fields are
 * required.
 */
class createAccountPost(val fullName: String?,
                        val nickname: String?,
                        val email: String?,
                        val position: String?,
                        val pictureBase64: String?,
                        val pictureUrl: String?,
                        val phone: String?,
                        val socialNetwork: String?,
                        val socialToken: String?,
                        val socialKey: String?,
                        val smsCode: String?,
                        val gender: String?,
                        val nationalityID: String?,
                        val birthDate: String?,
                        val attack: Int?,
                        val defense: Int?,
                        val skill: Int?,
                        val strength: Int?,
                        val acceptTerms: Boolean?,
                        val supportedTeamID: Int?)
