/*
 * Runs the login screen, where a user signs in with a phone number, a Facebook account or a Google
 * account. Each path fills the shared `user` object and ends in `verifyLoginInformation`, which
 * asks the backend whether that user already exists. Existing phone users go on to SMS code
 * validation, and unknown users go to registration. Existing social users first register
 * `broadcastReceiver`, then request a connection token, and the receiver opens
 * `NavCentralActivity` when the token broadcast arrives. The loading dialog in `pd` is shown for
 * each backend check, and `onActivityResult` must forward results to both the Facebook and Google
 * sign-in flows.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.content.LocalBroadcastManager
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.ui.components.MaskWatcher
import com.norvovia.app.common.utils.AnalyticsUtils
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.KeyboardUtils
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.ExistUserModel
import com.norvovia.app.data.model.FacebookModel
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.register.model.User
import com.norvovia.app.presentation.ui.register.view.RegisterContainerActivity
import com.norvovia.app.presentation.ui.register.view.SMSCodeValidationContainerActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.gson.Gson
import com.hbb20.CountryCodePicker

import io.branch.referral.Branch

import kotlinx.android.synthetic.main.activity_login.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.jetbrains.anko.startActivity
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements `TextWatcher` so the activity can watch `phoneNumber` itself and enable the login
 * button only when the field holds text.
 */
class LoginActivity : CustomAppCompatActivity(), TextWatcher {

    private var userName: String? = null
    private var retrofit: RetrofitBuilder? = null
    /**
     * Held so `onDestroy` can cancel an existence check that is still in flight.
     */
    private var checkExistUserCall: Call<ExistUserModel>? = null
    /**
     * Shared profile that is built up by whichever login path runs, then passed on to the next
     * screen. The Facebook path writes it from a background thread.
     */
    private var user = User()
    private var pd: MaterialDialog? = null
    private var mAuth: FirebaseAuth? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private var callbackManager: CallbackManager? = null
    /**
     * Posts to the main looper, so the Facebook background thread can show a failure toast. A
     * message with `what` set to 1 means the account details could not be read.
     */
    internal var handler: Handler? = null

    /**
     * Registered only after the backend confirms that a social user exists, and listens for the
     * `tokenBroadcastListener` action. Intents without `tokenBroadcastExtra` are ignored, so the
     * receiver stays registered until the real token broadcast arrives.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("tokenBroadcastExtra")) {

                runOnUiThread {
                    pd?.dismiss()
                    // The `!!` requires `AppConstants.connectionId` to be set before the token
                    // broadcast is sent; if it is null, this throws.
                    Branch.getInstance().setIdentity(AppConstants.connectionId!!)

                    AnalyticsUtils.identifyUser(this@LoginActivity, this@LoginActivity, AppConstants.email, AppConstants.fullname, AppConstants.nickname, AppConstants.phoneNumber, AppConstants.level,"")
                    Toast.makeText(this@LoginActivity, resources.getString(R.string.welcomeBack)+ " " + AppConstants.getFirstName(user.name) + "!", Toast.LENGTH_SHORT).show()
                }

                // Unregistering here stops a second token broadcast from opening the main screen
                // again.
                LocalBroadcastManager.getInstance(this@LoginActivity).unregisterReceiver(this)
                startActivity(Intent(this@LoginActivity, NavCentralActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra("anonymous", false)
                })
                // Closes this activity and any below it in the task, so Back from the main screen
                // does not return to login.
                finishAffinity()
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Plays the slide-down exit only when the activity is really closing, not when it is
        // merely covered by another screen. This mirrors the slide-up entry in `onCreate`.
        if (isFinishing) overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.slide_in_up, R.anim.no_anim)

        // Must come before any synthetic view access below, since those views come from this
        // layout.
        setContentView(R.layout.activity_login)

        KeyboardUtils(this, layoutPhone)

        retrofit = RetrofitBuilder.getInstance(this)

        setupListeners()

        // Returning false lets the picker still handle the touch after the keyboard is hidden.
        ccp.setOnTouchListener { v, event ->
            AppConstants.hideKeyboard(this@LoginActivity, phoneNumber)
            false
        }

        ccp.registerCarrierNumberEditText(phoneNumber)

        // The mask and a 15-character limit apply from the start, while picker auto-formatting is
        // off so the two do not both reformat the text.
        val phoneMask = MaskWatcher.buildBrazilPhoneMaskWithDDD()
        ccp.setNumberAutoFormattingEnabled(false)
        ccp.setHintExampleNumberEnabled(false)
        phoneNumber.addTextChangedListener(phoneMask)
        phoneNumber.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))

        // Leaving Brazil removes the mask and its 15-character filter and lets the picker format
        // instead.
        ccp.setOnCountryChangeListener{
            if (ccp.selectedCountryEnglishName == "Brazil") {
                ccp.setNumberAutoFormattingEnabled(false)
                ccp.setHintExampleNumberEnabled(false)
                phoneNumber.removeTextChangedListener(phoneMask)
                // Removing before adding keeps the mask from being attached twice when the country
                // is reselected.
                phoneNumber.addTextChangedListener(phoneMask)
                phoneNumber.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
            } else {
                phoneNumber.removeTextChangedListener(phoneMask)
                phoneNumber.filters = arrayOf<InputFilter>()
                ccp.setNumberAutoFormattingEnabled(true)
                ccp.setHintExampleNumberType(CountryCodePicker.PhoneNumberType.MOBILE)
            }
        }

        // `callOnClick` runs the button's listener even while the button is disabled. The
        // listener's own emptiness check guards that case, and returning true consumes the
        // keyboard action.
        phoneNumber.setOnEditorActionListener { textView, i, keyEvent ->
            enterLogin.callOnClick()
            true
        }

        setupFacebookLogin()

        setupGoogleSignIn()

        // Created after `setupListeners`, which is safe because the listeners touch `pd` only when
        // clicked.
        pd = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), this@LoginActivity)

        handler = object : Handler(Looper.getMainLooper()) {

            override fun handleMessage(message: Message) {
                if (message.what == 1) {
                    Toast.makeText(this@LoginActivity, R.string.failureGetAccountDetail, Toast.LENGTH_SHORT).show()
                }
                // Any other `what` value is passed to the default handling without a toast.
                super.handleMessage(message)
            }
        }

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    /**
     * Logs out any earlier Facebook session, then registers the callback on `fbLogin`. A
     * successful login fetches the profile through the Graph API and, on a background thread,
     * copies it into `user` before the backend check. Any exception during setup is only printed.
     */
    private fun setupFacebookLogin() {
        LoginManager.getInstance().logOut()
        try {
            // This manager only receives results if `onActivityResult` forwards them to it.
            callbackManager = CallbackManager.Factory.create()
            fbLogin.setReadPermissions("email", "public_profile", "user_friends")
            fbLogin.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {

                    val token = AccessToken.getCurrentAccessToken()
                    Log.d("NORVOVIA_LOG", "onSuccess: ACCESS TOKEN: $token")

                    // A missing or expired token is treated as a failed login: a toast is shown
                    // and the session is logged out.
                    if (token != null && !token.isExpired) {

                        val request = GraphRequest.newMeRequest(token) { jsonObject, response ->

                            val thread = Thread({
                                if (jsonObject != null) {
                                    Log.d("NORVOVIA_LOG", "run: " + jsonObject.toString())

                                    val gson = Gson()
                                    val data = gson.fromJson(jsonObject.toString(), FacebookModel::class.java)

                                    val userName = data.first_name
                                    val userLastName = data.last_name
                                    val userEmail = data.email
                                    val imageUrl = "https://graph.facebook.com/" + data.id + "/picture?height=900&width=900"


                                    // The last name is added only when present. For example, first
                                    // "Ana" and last "Silva" give "Ana Silva", while first "Ana"
                                    // with no last name gives "Ana".
                                    if (userName != null) {
                                        if (userLastName != null) {
                                            user.name = "$userName $userLastName".trim()
                                        } else user.name = userName.trim()
                                    }
                                    if (imageUrl != null) {
                                        user.picURL = imageUrl
                                    }

                                    if (userEmail != null) {
                                        user.email = userEmail
                                    }

                                    user.logintype = "FAC"
                                    user.networkToken = token.token
                                    // The `!!` requires the Graph response to include `id`; the
                                    // same value becomes the social key.
                                    user.networkKey = data.id!!
                                    // Facebook login counts as a social check, so lookup is by
                                    // email when one was returned and by Facebook id otherwise.
                                    verifyLoginInformation(true)
                                } else {
                                    Log.d("NORVOVIA_LOG", "run: OBJECT NULL")
                                    // Hands the failure toast to `handler` on the main thread,
                                    // since this code runs on a worker thread.
                                    val message = Message()
                                    message.what = 1
                                    if (handler != null) {
                                        handler?.sendMessage(message)
                                    }
                                    LoginManager.getInstance().logOut()
                                }
                            })
                            thread.start()
                        }

                        val parameters = Bundle()
                        // Limits the Graph fields to the ones `FacebookModel` is parsed from.
                        parameters.putString("fields", "id, first_name, last_name, email, gender")
                        request.parameters = parameters
                        request.executeAsync()
                    } else {
                        Log.d("NORVOVIA_LOG", "onCancel: LOGIN CANCELED")
                        Toast.makeText(this@LoginActivity, R.string.tokenInvalid, Toast.LENGTH_SHORT).show()
                        LoginManager.getInstance().logOut()
                    }


                }

                override fun onCancel() {
                    Log.d("NORVOVIA_LOG", "onCancel: LOGIN CANCELED")
                    Toast.makeText(this@LoginActivity, R.string.loginCanceled, Toast.LENGTH_SHORT).show()
                    LoginManager.getInstance().logOut()
                }

                override fun onError(exception: FacebookException) {
                    Log.d("NORVOVIA_LOG", "onError: " + exception.toString())
                    // Shows the exception text in a toast and clears the session so the next
                    // attempt starts fresh.
                    Toast.makeText(this@LoginActivity, "2131755285 $exception", Toast.LENGTH_SHORT).show()
                    LoginManager.getInstance().logOut()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Signs out of Firebase first so each attempt re-authenticates. The ID token requested here is
     * what `firebaseAuthWithGoogle` later exchanges for a Firebase credential.
     */
    private fun setupGoogleSignIn() {
        FirebaseAuth.getInstance().signOut()

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_googleSignIn_token))
                .requestEmail()
                .requestProfile()
                .requestId()
                .build()

        // `enableAutoManage` ties the client's connect and disconnect to this activity's
        // lifecycle. Connection failures only log and show a toast.
        mGoogleApiClient = GoogleApiClient.Builder(this@LoginActivity)
                .enableAutoManage(this, GoogleApiClient.OnConnectionFailedListener { connectionResult ->
                    Log.d("NORVOVIA_LOG", "onConnectionFailed: $connectionResult")
                    Toast.makeText(this@LoginActivity, "2131755286: $connectionResult", Toast.LENGTH_SHORT).show()
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()

        mAuth = FirebaseAuth.getInstance()

    }

    /**
     * The result comes back through `onActivityResult` under `RC_SIGN_IN`.
     */
    private fun signIn() {
        val signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient)
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result is offered to the Facebook manager first, since it ignores request codes it
        // did not start.
        if (callbackManager != null) callbackManager?.onActivityResult(requestCode, resultCode, data)

        // A result with no data intent is dropped without any message.
        if (data != null) {
            if (requestCode == RC_SIGN_IN) {
                val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
                if (result.isSuccess) {
                    firebaseAuthWithGoogle(result.signInAccount)
                } else {
                    Log.d("NORVOVIA_LOG", "onActivityResult: Failure: $result")
                    Toast.makeText(this, R.string.failureGetAccountDetail, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase sign-in. On success it fills `user` from the
     * Google account and the Firebase user, and runs the social existence check. Failure only
     * shows a toast.
     */
    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount?) {
        Log.d("NORVOVIA_LOG", "firebaseAuthWithGoogle:" + acct?.id)

        val credential = GoogleAuthProvider.getCredential(acct?.idToken, null)
        if (mAuth != null) {
            mAuth?.signInWithCredential(credential)!!
                    .addOnCompleteListener(this@LoginActivity, OnCompleteListener<AuthResult> { task ->
                        if (task.isSuccessful) {
                            Log.d("NORVOVIA_LOG", "signInWithCredential:success")
                            val currentUser = mAuth?.currentUser
                            // Each `!!` here requires Google and Firebase to supply the id, token,
                            // display name and email; any that is missing throws inside the
                            // listener.
                            user.networkKey = acct?.id!!
                            user.networkToken = acct?.idToken!!
                            user.logintype = "GOO"
                            user.name = currentUser?.displayName!!
                            user.email = currentUser.email!!

                            // The `?sz=900` suffix is appended to request a larger photo.
                            if (currentUser.photoUrl != null) user.picURL = currentUser.photoUrl.toString() + "?sz=900"

                            // The second argument is not used on the social path. Lookup there
                            // depends only on `user.email`, or on `user.networkKey` when the email
                            // is empty.
                            verifyLoginInformation(true, user.email)
                        } else {

                            Log.d("NORVOVIA_LOG", "signInWithCredential:failure - " + task.exception)
                            Toast.makeText(this@LoginActivity, "2131755285 ${task.exception}", Toast.LENGTH_SHORT).show()
                        }
                    })
        }
    }

    /**
     * Opens registration with the collected profile. The boolean tells that screen whether the
     * data came from a social login.
     */
    private fun startNextActivity(registerWithSocial: Boolean) {
        val intent = Intent(this@LoginActivity, RegisterContainerActivity::class.java)
        intent.putExtra("com.norvovia.app.Utils.PROFILE", user)
        intent.putExtra("com.norvovia.app.Utils.SCREEN_TYPE", registerWithSocial)
        startActivity(intent)
    }


    /**
     * Posts a one-key JSON lookup chosen by login type. A social login with an email sends
     * `{"email":…}`. A social login without one sends `socialNetwork` plus `socialKey`, for
     * example `{"socialNetwork":"FAC","socialKey":"123"}`. A phone login sends
     * `{"phone":"5511912345678"}`. The result then routes to the token broadcast, SMS validation,
     * registration, or a toast.
     */
    private fun verifyLoginInformation(loginWithSocial: Boolean, phone: String? = null) {

        val checkNetwork = NetworkUtils.isNetworkAvailable(this)
        if (checkNetwork) {

            // Marshalled to the UI thread because the Facebook path calls this method from a
            // worker thread.
            runOnUiThread { pd?.show() }

            AppConstants.hideKeyboard(this, phoneNumber)

            val service = retrofit?.retrofit?.create(GenericService::class.java)

            val jsonParam = HashMap<String, String?>()

            val field: String?
            val key: String

            if (loginWithSocial) {

                if (user.email.isNotEmpty()) {
                    key = "email"
                    field = user.email
                } else {
                    jsonParam["socialNetwork"] = user.logintype
                    key = "socialKey"
                    field = user.networkKey
                }
            } else {
                key = "phone"
                // The phone path requires a non-null `phone`; the button listener always supplies
                // one.
                field = phone!!
            }

            jsonParam[key]  = field

            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(jsonParam).toString())

            checkExistUserCall = service!!.checkExistUser(LoginActivity::class.java.name, body)

            checkExistUserCall?.enqueue(object : Callback<ExistUserModel?> {
                override fun onFailure(call: Call<ExistUserModel?>, t: Throwable) {
                    runOnUiThread { pd?.dismiss() }
                    NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this@LoginActivity)
                    Log.d("onFailure", t.toString())
                }

                override fun onResponse(call: Call<ExistUserModel?>, response: Response<ExistUserModel?>) {
                    runOnUiThread { pd?.dismiss() }

                    if (response.isSuccessful) {
                        val data = response.body()

                        // The `!!` expects a body with `error` set; an empty body throws here.
                        if (data?.error!!) {
                            Toast.makeText(this@LoginActivity, data.message!!, Toast.LENGTH_SHORT).show()
                        } else {

                            if (data.exists!!) {

                                if (loginWithSocial) {

                                    // The receiver is registered before the token is requested, so
                                    // the broadcast cannot arrive before anyone is listening.
                                    LocalBroadcastManager.getInstance(this@LoginActivity).registerReceiver(broadcastReceiver, IntentFilter("tokenBroadcastListener"))
                                    NetworkUtils.generateConnectionToken(this@LoginActivity, user.email, "", user.logintype, user.networkKey, user.networkToken)
                                } else {
                                    user.logintype = "EML"
                                    // Existing phone users are tagged `EML` and sent to SMS code
                                    // validation. Here the screen type is a string marker rather
                                    // than the boolean used for registration.
                                    startActivity<SMSCodeValidationContainerActivity>(Pair("com.norvovia.app.Utils.PROFILE", user), Pair("com.norvovia.app.Utils.SCREEN_TYPE", "com.norvovia.app.base.activity.login"))

                                }
                            } else {

                                // Social users keep the `FAC` or `GOO` type set by their login
                                // path.
                                if (!loginWithSocial) {
                                    user.logintype = "EML"
                                }

                                startNextActivity(loginWithSocial)
                            }
                        }
                    } else {

                        // Among failed HTTP responses, only the reason phrase "Unauthorized" (in
                        // any case) gets a message; other failures show nothing.
                        if (response.message().equals("Unauthorized", true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, this@LoginActivity)
                        }

                    }

                }
            })

        } else {
            // Offline is checked before any request, so no dialog is shown in that case.
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this@LoginActivity)
        }
    }


    /**
     * Trimming means a field holding only spaces leaves the button disabled.
     */
    override fun afterTextChanged(s: Editable?) {
        enableButton(s.toString().trim().isNotEmpty())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Dims a disabled button to half opacity so its state is visible.
     */
    private fun enableButton(condition: Boolean) {
        if (!condition) {
            enterLogin.isEnabled = false
            enterLogin.alpha = 0.5f
        } else {
            enterLogin.isEnabled = true
            enterLogin.alpha = 1.0f
        }
    }

    fun setupListeners() {
        enterLogin.setOnClickListener {
            if (!phoneNumber.text.isNullOrEmpty()) {

                // Strips mask characters and prefixes the country code without a plus. For
                // example, code "55" and text "(11) 91234-5678" give "5511912345678".
                val phone = ccp.selectedCountryCode + phoneNumber.text.toString().replace("(", "").replace(")", "").replace("-", "").replace(" ", "")

                Log.d("NORVOVIA_LOG", "onClick: phone $phone")

                user.phone = phone
                user.phoneDDI = ccp.selectedCountryCodeWithPlus
                // Keeps the masked text as typed, while `user.phone` holds the digits only.
                user.phoneWithoutDDI = phoneNumber.text.toString()

                verifyLoginInformation(false, phone)
            }
        }


        connectFacebook.setOnClickListener {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Logs out before triggering `fbLogin`, so the callback registered in
                // `setupFacebookLogin` always handles a fresh login.
                LoginManager.getInstance().logOut()
                fbLogin.callOnClick()
            } else {
                NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this@LoginActivity)
            }
        }


        connectGoogle.setOnClickListener {

            if (NetworkUtils.isNetworkAvailable(this)) {
                signIn()
            } else {
                NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this@LoginActivity)
            }
        }

        // `enableButton` runs only after a text change, so before the first edit the button keeps
        // the state set in the layout.
        phoneNumber.addTextChangedListener(this)
    }

    override fun onDestroy() {
        // Cancelling stops the existence-check callbacks from running against a destroyed
        // activity.
        checkExistUserCall?.cancel()
        // `LocalBroadcastManager` ignores receivers that are not registered, so this is harmless
        // when no social login ran or the receiver already unregistered itself.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    companion object {
        /**
         * Request code that `signIn` uses and `onActivityResult` matches to find the Google
         * result.
         */
        private var RC_SIGN_IN = 9001
		private var SCREEN_NAME_GA = "screen_login"
    }
}
