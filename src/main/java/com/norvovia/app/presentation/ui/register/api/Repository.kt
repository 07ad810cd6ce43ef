/*
 * Implements DataSource by forwarding each request to the injected Api and, where needed, wrapping
 * raw arguments into request bodies first. Every method follows the same path: it builds the Rx
 * stream, runs the request on the IO scheduler, switches delivery to the Android main thread, and
 * passes the emitted model to success or the error to failure. Methods return at once and results
 * arrive later through the callbacks, so callers must not expect a value on return. The api
 * reference is the only shared state, and no method depends on another having run first.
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state besides api, so one instance can serve many requests at once; each call builds
 * its own independent stream.
 */
class Repository(private val api: Api) : DataSource {

    override fun checkIfEmailIsUsed(
        email: String,
        success: (EmailAndNickModel) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // The first argument is a fixed label passed through unchanged. checkEmailPost wraps the
        // raw email into the body Api.checkEmail expects. subscribeOn(io) keeps the blocking
        // request off the main thread.
        api.checkEmail("RegisterStep1", checkEmailPost(email))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // observeOn moves delivery here to the main thread, so the callback can touch
                // views directly.
                success(it)
            }) {
                // Any upstream error arrives here instead of being thrown, so the stream ends
                // without crashing. Nothing is retried, and the caller decides what to show.
                failure(it)
            }

    }

    override fun addContactsFootbuddie(
        contacts: List<String>,
        success: (SyncContactsModel) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // The whole list goes through contactsPost in one request. Nothing here splits, filters or
        // deduplicates it, so an empty list or repeated numbers reach the helper as given.
        api.addContact("FindFriendsScreen", contactsPost(contacts))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success(it)
            }) {
                failure(it)
            }
    }

    override fun addFacebookFootbuddie(
        socialID: String,
        socialToken: String,
        success: (SyncContactsModel) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // facebookPost receives the token before the ID, the reverse of this method's parameter
        // order.
        api.addFacebookContacts(
                "FindFriendsScreen",
                facebookPost(socialToken, socialID)
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    success(it)
                }) {
                    failure(it)
                }
    }

    override fun checkIfNicknameIsValid(
        nickname: String,
        success: (EmailAndNickModel) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // Same flow as the email check. Only the helper and endpoint differ, and the result uses
        // the same EmailAndNickModel type.
        api.checkNickname("RegisterStep1", checkNicknamePost(nickname))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success(it)
            }) {
                failure(it)
            }
    }

    override fun checkIfPhoneIsValid(
        phone: String,
        success: (CheckPhoneModel) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // The phone string is wrapped as given, with no trimming or formatting here.
        api.checkPhone("RegisterStep1", checkPhonePost(phone))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success(it)
            }) {
                failure(it)
            }
    }

    override fun createAccount(
        createAccountPost: createAccountPost,
        success: (CreateAccountModel) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // Unlike the check methods, the caller builds the full request body, and it is sent
        // without changes.
        api.createAccount("SMSValidationScreen", createAccountPost)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success(it)
            }) {
                failure(it)
            }
    }

    override fun editUserAccount(
        editUserAccountPost: editUserAccountPost,
        success: (GenericResponse) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // The edit body is passed through untouched. success receives a GenericResponse rather
        // than a specific model.
        api.editUserAccount("EditAccountScreen", editUserAccountPost)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success(it)
            }) {
                failure(it)
            }
    }

    override fun getCountrys(
        success: (CountryWithTeamModel) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // Takes no input besides the label. The country list comes back in one
        // CountryWithTeamModel.
        api.getCountryWithTeams("SMSValidationScreen")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success(it)
            }) {
                failure(it)
            }
    }

    override fun getNationality(
        success: (NationalitiesModel) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        api.getNationalities("RegisterStep2")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success(it)
            }) {
                failure(it)
            }
    }

    override fun getTeamsByCountry(
        country: String,
        success: (TeamsByCountryModel) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // country travels as a separate argument rather than inside a wrapped body.
        api.getTeams("SMSValidationScreen", country)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success(it)
            }) {
                failure(it)
            }
    }

    override fun getTerms(
        success: (TermsAndConditions) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // Only the label is sent. The terms come back as a TermsAndConditions model.
        api.getTermsAndConditions("TermsActivity")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success(it)
            }) {
                failure(it)
            }
    }

    override fun getUserData( success: (GetUserDataModel) -> Unit, failure: (Throwable) -> Unit) {
        // No user identifier is passed here, so which user is returned depends on what Api adds to
        // the request.
        api.getUserData("FindFriendsScreen")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success(it)
            }) {
                failure(it)
            }
    }

    override fun sendEmailConfirmation(
        sendEmailCodeCreateAccountPost: SendEmailCodeCreateAccountPost,
        success: (ConfirmationCodeResponse) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // The body type is shared with sendEmailEdit. Only the Api endpoint separates the two
        // flows.
        api.sendEmailCodeCreateAccount("SMSValidationScreen", sendEmailCodeCreateAccountPost)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success(it)
            }) {
                failure(it)
            }
    }

    override fun sendEmailEdit(
        sendEmailCodeCreateAccountPost: SendEmailCodeCreateAccountPost,
        success: (ConfirmationCodeResponse) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // This method reuses SendEmailCodeCreateAccountPost but targets the edit endpoint, so a
        // change to that class affects both flows.
        api.sendEmailCodeEditAccount("SMSValidationScreen", sendEmailCodeCreateAccountPost)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success(it)
            }) {
                failure(it)
            }
    }

    override fun sendEmailLogin(
        sendEmailCodeLoginPost: SendEmailCodeLoginPost,
        success: (ConfirmationCodeResponse) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // The login variant takes its own SendEmailCodeLoginPost body type but returns the same
        // ConfirmationCodeResponse as the other email methods.
        api.sendEmailCodeLogin("SMSValidationScreen",sendEmailCodeLoginPost)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success(it)
            }) {
                failure(it)
            }
    }

    override fun sendSMSConfirmation(
        phone: String,
        success: (SMSModel) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // The phone is wrapped by smsCodePost. sendSMSLogin uses the same helper, so a change to
        // that helper affects both.
        api.sendSMSConfirmation("SMSValidationScreen",smsCodePost(phone))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success(it)
            }) {
                failure(it)
            }
    }

    override fun sendSMSLogin(
        phone: String,
        success: (SMSModel) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // This differs from sendSMSConfirmation only in the Api endpoint. Input and result types
        // are the same.
        api.sendSMSLogin("SMSValidationScreen",smsCodePost(phone))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success(it)
            }) {
                failure(it)
            }
    }

    override fun acceptTerms(
        userID: String,
        success: (GenericResponse) -> Unit,
        failure: (Throwable) -> Unit
    ) {
        // acceptPost wraps only the user ID. success gets a GenericResponse, and the repository
        // does not check its content.
        api.acceptTerms("TermsActivity", acceptPost(userID))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success(it)
            }) {
                failure(it)
            }
    }
}
