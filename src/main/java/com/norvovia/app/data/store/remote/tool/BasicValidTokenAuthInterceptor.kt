/*
 * Adds an Authorization header and client/device headers to every outgoing request, first
 * refreshing the connection token whenever AppConstants reports it invalid. The refresh uses its
 * own Retrofit client and calls getConnectionToken synchronously. It sends either the stored
 * last-login record or an anonymous "TKN" request. On success the new token and profile fields are
 * written both to AppConstants and to the SQLite store. The refresh has to finish before the
 * headers are built, because the Authorization header reads AppConstants.connectionToken at that
 * moment.
 */
package com.norvovia.app.data.store.remote.tool

import android.content.Context

import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.constant.ServerSetting
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.service.GenericService

import java.io.IOException
import java.util.Calendar
import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Singleton
class BasicValidTokenAuthInterceptor(context: Context) : Interceptor {

    /**
     * Needed by the token-validity check and to open the SQLite connection during a refresh.
     */
    var context: Context

    init {
        this.context = context
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()

        // Runs on the calling OkHttp thread and can block it for a full network round trip, up to
        // the 90 s timeouts below, before this request is sent.
        generateNewToken()

        // header() replaces any value the caller already set under the same name, so these values
        // always win.
        return chain.proceed(
                request.newBuilder()
                        .header("Authorization", AppConstants.connectionToken)
                        .header("Content-Language", AppConstants.currentLanguage)
                        .header("Content-Type", "application/json")
                        .header("OSVersion", NetworkUtils.OS_VERSION)
                        .header("OSModel", NetworkUtils.OS_MODEL)
                        .header("AppVersion", AppConstants.appVersion)
                        .header("Platform", "Android")
                        .header("UserHostAddress", RetrofitBuilder.getLocalIpAddress())
                        .header("Language", AppConstants.currentLanguage)
                        .build())


    }

    /**
     * Does nothing while the stored token is still valid. On a failed or error response it returns
     * without replacing the stored token or the last login record. Every client builds its own
     * interceptor, so the refresh is locked on the class: one refresh runs at a time app-wide.
     */
    fun generateNewToken(): Unit = synchronized(BasicValidTokenAuthInterceptor::class.java) {


        // The rest of the method is skipped entirely while the token is valid, so most requests
        // pay only for this check.
        if (!AppConstants.checkIsValidToken(context)) {
            val dbLiteConnection = DBLiteConnection.getInstance(context)

            val lastLoginInformation = dbLiteConnection.lastLoginInformation

            val logging = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)

            // This client deliberately leaves out BasicValidTokenAuthInterceptor, so the token
            // request itself does not re-enter this refresh.
            val httpClient = OkHttpClient.Builder().addInterceptor(logging)
                    .readTimeout(90, TimeUnit.SECONDS)
                    .writeTimeout(90, TimeUnit.SECONDS)
                    .connectTimeout(90, TimeUnit.SECONDS)

            val builder = Retrofit.Builder()
                    .baseUrl(ServerSetting.url("https://api.service.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())

            // These values are written back as the new last-login record at the end. Fields a
            // branch never fills stay as empty strings; the anonymous branch sets only tokenType.
            var phoneOrEmail: String? = ""
            var oldSMSCode: String? = ""
            var tokenType: String? = ""
            var networkType: String? = ""
            var accessToken: String? = ""

            val genericService = builder.build().create(GenericService::class.java)

            if (lastLoginInformation != null) {

                // execute() is synchronous, which is why the lock is held for the whole network
                // call.
                val response = genericService.getConnectionToken(AuthorizationHeader.getInstance(dbLiteConnection.context).completeHeader, lastLoginInformation.phoneOrNumber, lastLoginInformation.smsCode, lastLoginInformation.tokenType, lastLoginInformation.networkId, lastLoginInformation.networkToken).execute()

                if (response != null && response.isSuccessful) {

                    val result = response.body()

                    // error must be non-null here, since !! throws otherwise; the refresh counts
                    // as a success only when error is false.
                    if (result != null && !result.error!!)
                    {
                        // The stored header value is "<token_type> <access_token>", for example
                        // "Bearer abc123".
                        val nw_token = result.token_type + " " + result.access_token

                        AppConstants.resetSmsCodeInvalid()
                        AppConstants.connectionToken = nw_token
                        AppConstants.connectionTokenType = lastLoginInformation.tokenType
                        AppConstants.connectionId = result.id
                        AppConstants.phoneNumber = result.phone
                        AppConstants.email = result.email
                        AppConstants.fullname = result.fullname
                        AppConstants.nickname = result.nickname
                        AppConstants.level = result.level!!.toString()

                        // A missing expires_in becomes 0.
                        val expires_in: Int = result.expires_in ?: 0

                        val expiresDate = Calendar.getInstance()
                        // The stored expiry is set 60 s early. With expires_in 3600 it is now +
                        // 3540 s; with 0 it is now − 60 s, already in the past.
                        expiresDate.add(Calendar.SECOND, expires_in - 60)

                        // The old token is removed before the new one is inserted.
                        dbLiteConnection.removeConnectionToken()
                        dbLiteConnection.insertConnectionToken(nw_token, expires_in, expiresDate.timeInMillis, lastLoginInformation.tokenType, result.id, result.phone, result.email, result.fullname, result.nickname, result.level!!.toString())

                        // The login record is removed here and re-inserted at the end with the SMS
                        // code the server just returned, so the next refresh sends that code.
                        dbLiteConnection.removeLastLoginInformation()

                        phoneOrEmail = lastLoginInformation.phoneOrNumber
                        oldSMSCode = result.SMSCode

                        tokenType = lastLoginInformation.tokenType

                        networkType = lastLoginInformation.networkId
                        accessToken = lastLoginInformation.networkToken
                    } else {
                        // When the server reports the SMS code as not found, stored state is
                        // cleared and the refresh is retried. The class monitor is reentrant, so
                        // the nested call does not block on the lock held here.
                        if (result != null && result.error!! && result.SMSCodeNotFound == true) {
                            AppConstants.clearTokenAndRestartApp(context)
                            generateNewToken()
                        }
                        // On any failure nothing is stored, and the request then goes out with
                        // whatever token AppConstants already holds.
                        return
                    }
                } else {
                    return
                }
            } else {
                // Without a last-login record, the method asks for an anonymous token: empty
                // credentials and token type "TKN".
                val response = genericService.getConnectionToken(AuthorizationHeader.getInstance(dbLiteConnection.context).completeHeader, "", "", "TKN", "", "").execute()
                // body() is null for unsuccessful responses, and that case falls into the early
                // return below.
                val result = response.body()

                if (result != null && !result.error!!){

                    val nw_token = result.token_type + " " + result.access_token

                    AppConstants.connectionToken = nw_token
                    AppConstants.connectionTokenType = "TKN"
                    AppConstants.connectionId = result.id
                    AppConstants.phoneNumber = result.phone
                    AppConstants.email = result.email
                    AppConstants.fullname = result.fullname
                    AppConstants.nickname = result.nickname
                    AppConstants.level = result.level!!.toString()

                    val expires_in: Int = result.expires_in ?: 0

                    val expiresDate = Calendar.getInstance()
                    expiresDate.add(Calendar.SECOND, expires_in - 60)

                    dbLiteConnection.removeConnectionToken()
                    dbLiteConnection.insertConnectionToken(nw_token, expires_in, expiresDate.timeInMillis, "TKN", result.id, result.phone, result.email, result.fullname, result.nickname, result.level!!.toString())

                    dbLiteConnection.removeLastLoginInformation()

                    tokenType = "TKN"
                } else {
                    return
                }
            }

            // Reached only after a successful refresh in either branch.
            dbLiteConnection.insertLastLoginInformation(phoneOrEmail, oldSMSCode, tokenType, networkType, accessToken)
        }


    }

}
