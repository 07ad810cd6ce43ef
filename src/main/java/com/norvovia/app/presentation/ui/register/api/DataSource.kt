/*
 * Describes the register flow's remote operations in callback form. Each method takes its plain
 * inputs, a success function that receives the response model and a failure function that receives
 * a Throwable, and it returns nothing. The names and response types line up with the endpoints in
 * Api, which wraps the same inputs in request objects. Nothing here ties the two together, so an
 * implementation decides how the calls map and on which thread the callbacks run.
 */
package com.norvovia.app.presentation.ui.register.api

import com.norvovia.app.data.model.CheckPhoneModel
import com.norvovia.app.data.model.ConfirmationCodeResponse
import com.norvovia.app.data.model.EmailAndNickModel
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.NationalitiesModel
import com.norvovia.app.data.model.SendEmailCodeCreateAccountPost
import com.norvovia.app.data.model.SendEmailCodeLoginPost
import com.norvovia.app.data.model.SyncContactsModel
import com.norvovia.app.data.model.TermsAndConditions
import com.norvovia.app.presentation.ui.register.model.CountryWithTeamModel
import com.norvovia.app.presentation.ui.register.model.CreateAccountModel
import com.norvovia.app.presentation.ui.register.model.GetUserDataModel
import com.norvovia.app.presentation.ui.register.model.SMSModel
import com.norvovia.app.presentation.ui.register.model.TeamsByCountryModel

/**
 * Every method returns Unit, so callers learn the outcome only through the success or failure
 * lambda they pass.
 */
interface DataSource {

    fun getNationality(success: (NationalitiesModel) -> Unit,
                       failure: (Throwable) -> Unit)

    fun getCountrys(success: (CountryWithTeamModel) -> Unit,
                    failure: (Throwable) -> Unit)

    /**
     * country is a String, the same type Api.getTeams takes for its NationalityID query.
     */
    fun getTeamsByCountry(country: String,
                          success: (TeamsByCountryModel) -> Unit,
                          failure: (Throwable) -> Unit)

    fun checkIfNicknameIsValid(nickname: String,
                               success: (EmailAndNickModel) -> Unit,
                               failure: (Throwable) -> Unit)

    fun checkIfEmailIsUsed(email: String,
                           success: (EmailAndNickModel) -> Unit,
                           failure: (Throwable) -> Unit)

    fun checkIfPhoneIsValid(phone: String,
                            success: (CheckPhoneModel) -> Unit,
                            failure: (Throwable) -> Unit)

    /**
     * Takes two separate strings, whereas Api.addFacebookContacts takes a single facebookPost
     * body.
     */
    fun addFacebookFootbuddie(socialID: String,
                              socialToken: String,
                              success: (SyncContactsModel) -> Unit,
                              failure: (Throwable) -> Unit)

    /**
     * contacts is a List<String>, the element type contactsPost carries, and this signature does
     * not reject an empty list.
     */
    fun addContactsFootbuddie(contacts: List<String>,
                              success: (SyncContactsModel) -> Unit,
                              failure: (Throwable) -> Unit)

    fun sendSMSLogin(phone: String,
                     success: (SMSModel) -> Unit,
                     failure: (Throwable) -> Unit)

    fun sendSMSConfirmation(phone: String,
                            success: (SMSModel) -> Unit,
                            failure: (Throwable) -> Unit)

    /**
     * createAccount and editUserAccount take the request objects directly, unlike most methods
     * here, which take plain strings.
     */
    fun createAccount(createAccountPost: createAccountPost,
                      success: (CreateAccountModel) -> Unit,
                      failure: (Throwable) -> Unit)

    fun getTerms(success: (TermsAndConditions) -> Unit,
                 failure: (Throwable) -> Unit)

    fun getUserData(success: (GetUserDataModel) -> Unit,
                    failure: (Throwable) -> Unit)

    /**
     * userID is non-null here, although acceptPost allows a null userID.
     */
    fun acceptTerms(userID: String,
                    success: (GenericResponse) -> Unit,
                    failure: (Throwable) -> Unit)

    fun editUserAccount(editUserAccountPost: editUserAccountPost,
                        success: (GenericResponse) -> Unit,
                        failure: (Throwable) -> Unit)

    fun sendEmailLogin(sendEmailCodeLoginPost: SendEmailCodeLoginPost,
                       success: (ConfirmationCodeResponse) -> Unit,
                       failure: (Throwable) -> Unit)

    fun sendEmailConfirmation(sendEmailCodeCreateAccountPost: SendEmailCodeCreateAccountPost,
                              success: (ConfirmationCodeResponse) -> Unit,
                              failure: (Throwable) -> Unit)

    /**
     * sendEmailConfirmation and sendEmailEdit share the SendEmailCodeCreateAccountPost input type,
     * as their Api endpoints do.
     */
    fun sendEmailEdit(sendEmailCodeCreateAccountPost: SendEmailCodeCreateAccountPost,
                      success: (ConfirmationCodeResponse) -> Unit,
                      failure: (Throwable) -> Unit)
}
