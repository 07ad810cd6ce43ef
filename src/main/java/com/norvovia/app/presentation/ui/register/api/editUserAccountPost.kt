/*
 * Request body for Api.editUserAccount. It holds the profile fields of createAccountPost without
 * the social-login or attack, defense, skill and strength fields, and every field is nullable.
 */
package com.norvovia.app.presentation.ui.register.api

class editUserAccountPost(val fullName: String?,
                          val nickname: String?,
                          val email: String?,
                          val position: String?,
                          val pictureBase64: String?,
                          val pictureUrl: String?,
                          val phone: String?,
                          val smsCode: String?,
                          val gender: String?,
                          val nationalityID: String?,
                          val birthDate: String?,
                          val acceptTerms: Boolean?,
                          val supportedTeamID: Int?)
