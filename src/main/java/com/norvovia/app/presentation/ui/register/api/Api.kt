/*
 * Declares the register flow's HTTP endpoints as a Retrofit interface, and Factory.create turns it
 * into a working client through the Retrofit instance that RetrofitApiCreator configures for a
 * Context. Every method sends a "View" header taken from its first argument. Each POST sends one
 * of the small request classes in this package, or a data-model class, as its body. Each call
 * returns an RxJava Observable of the matching response model, so the caller subscribes to run the
 * request and handles the result or the error there.
 */
package com.norvovia.app.presentation.ui.register.api

import android.content.Context

import com.norvovia.app.data.model.CheckPhoneModel
import com.norvovia.app.data.model.ConfirmationCodeResponse
import com.norvovia.app.data.model.EmailAndNickModel
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.NationalitiesModel
import com.norvovia.app.data.model.SendEmailCodeCreateAccountPost
import com.norvovia.app.data.model.SendEmailCodeLoginPost
import com.norvovia.app.data.model.SyncContactsModel
import com.norvovia.app.data.model.TermsAndConditions
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.register.model.CountryWithTeamModel
import com.norvovia.app.presentation.ui.register.model.CreateAccountModel
import com.norvovia.app.presentation.ui.register.model.GetUserDataModel
import com.norvovia.app.presentation.ui.register.model.SMSModel
import com.norvovia.app.presentation.ui.register.model.TeamsByCountryModel

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations, and each method's
 * annotation picks the HTTP verb and a path resolved against the configured base URL.
 */
interface Api {

    /**
     * A path without a leading slash is appended to the base URL, including any path segment the
     * base URL carries.
     */
    @GET("Profile/GetNationalities")
    fun getNationalities(@Header("View") view: String): Observable<NationalitiesModel>

    @GET("Profile/GetNationalitiesWithSupportedTeams")
    fun getCountryWithTeams(@Header("View") view: String): Observable<CountryWithTeamModel>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, and nationalityID
     * goes into the query string, so an argument of "12" becomes ?NationalityID=12.
     */
    @GET("/Profile/GetSupportedTeams")
    fun getTeams(@Header("View") view: String,
                 @Query("NationalityID") nationalityID: String)
            : Observable<TeamsByCountryModel>

    /**
     * checkNickname and checkEmail both answer with EmailAndNickModel, so one response type serves
     * either check.
     */
    @POST("Profile/CheckNickname_v2")
    fun checkNickname(@Header("View") view: String,
                      @Body nickname: checkNicknamePost)
            : Observable<EmailAndNickModel>

    @POST("Profile/CheckEmail_v2")
    fun checkEmail(@Header("View") view: String,
                   @Body email: checkEmailPost)
            : Observable<EmailAndNickModel>

    @POST("Profile/AddFacebookContacts")
    fun addFacebookContacts(@Header("View") view: String,
                            @Body socialToken: facebookPost)
            : Observable<SyncContactsModel>

    @POST("Profile/AddContacts")
    fun addContact(@Header("View") view: String,
                   @Body contactsList: contactsPost)
            : Observable<SyncContactsModel>

    @POST("Profile/CheckPhone_v2")
    fun checkPhone(@Header("View") view: String,
                   @Body phone: checkPhonePost)
            : Observable<CheckPhoneModel>

    /**
     * sendSMSLogin and sendSMSConfirmation take the same smsCodePost body and return SMSModel, and
     * only their paths differ.
     */
    @POST("Profile/SendSmsLogin")
    fun sendSMSLogin(@Header("View") view: String,
                     @Body phone: smsCodePost)
            : Observable<SMSModel>

    @POST("Profile/SendSmsConfirmationAccount")
    fun sendSMSConfirmation(@Header("View") view: String,
                            @Body phone: smsCodePost)
            : Observable<SMSModel>

    /**
     * Every field of createAccountPost is nullable, so how unset fields are written depends on the
     * Retrofit converter.
     */
    @POST("Profile/CreateAccount_v2")
    fun createAccount(@Header("View") view: String,
                      @Body body: createAccountPost)
            : Observable<CreateAccountModel>

    @GET("Profile/GetTermsAndConditions_v2")
    fun getTermsAndConditions(@Header("View") view: String)
            : Observable<TermsAndConditions>

    @GET("Profile/GetProfile_v2")
    fun getUserData(@Header("View") view: String)
            : Observable<GetUserDataModel>

    /**
     * Sends only the user ID, wrapped in acceptPost, and gets back a GenericResponse.
     */
    @POST("Profile/AcceptTermsAndConditions")
    fun acceptTerms(@Header("View") view: String,
                    @Body body: acceptPost)
            : Observable<GenericResponse>

    @POST("Profile/EditUserAccount_v2")
    fun editUserAccount(@Header("View") view: String,
                        @Body body: editUserAccountPost)
            : Observable<GenericResponse>

    @POST("Profile/SendEmailCodeLogin")
    fun sendEmailCodeLogin(@Header("View") view: String,
                           @Body body: SendEmailCodeLoginPost)
            : Observable<ConfirmationCodeResponse>

    @POST("Profile/SendEmailCodeCreateAccount")
    fun sendEmailCodeCreateAccount(@Header("View") view: String,
                                   @Body body: SendEmailCodeCreateAccountPost)
            : Observable<ConfirmationCodeResponse>

    /**
     * The edit-account code request reuses SendEmailCodeCreateAccountPost, the create-account body
     * type.
     */
    @POST("Profile/SendEmailCodeEditAccount")
    fun sendEmailCodeEditAccount(@Header("View") view: String,
                                 @Body body: SendEmailCodeCreateAccountPost)
            : Observable<ConfirmationCodeResponse>

    companion object Factory {
        // Each call asks Retrofit for a new proxy implementing Api, so a caller that keeps one
        // instance avoids rebuilding it.
        fun create(context: Context): Api =
            RetrofitApiCreator.getConfiguredRetrofit(context).create(Api::class.java)
    }
}
