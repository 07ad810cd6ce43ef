/*
 * Links the user's friends to their account from one of two sources, chosen by an integer extra:
 * Facebook (0) or the phone's contact book (1). For Facebook, an existing access token and profile
 * id are posted directly. Without a token, the login button is clicked in code, and after login a
 * Graph "me" request fetches the id on a worker thread before posting. For contacts, READ_CONTACTS
 * is requested through the generated permission wrapper, then the phone numbers are collected and
 * posted. Every finished request hides the loader, shows the footer and sets the message view to a
 * friend count or an error, and the screen type is saved so a recreated activity takes the same
 * path.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.ContactsContract
import android.util.Log
import android.view.View
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.FacebookModel
import com.norvovia.app.data.model.SyncContactsModel
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_sync_friends.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

/**
 * The permissions library generates startProcessWithContactsWithPermissionCheck and the
 * two-argument onRequestPermissionsResult used below, which route to the annotated methods
 * depending on the user's answer.
 */
@RuntimePermissions
class SyncFriendsActivity : CustomAppCompatActivity() {

    /**
     * Selects the sync path: 0 for Facebook, 1 for contacts; -1 only until onCreate reads the
     * saved state or intent extra. Any other value matches neither branch in setupScreen, so no
     * request is made.
     */
    private var screen_type: Int = -1
    private var retrofit: RetrofitBuilder? = null
    private val SCREEN_NAME_GA: String = "screen_connect_friends"

    /**
     * Created in setupFacebookLogin and fed from onActivityResult; it stays null on the contacts
     * path, where the ?. call skips it.
     */
    private var callbackManager: CallbackManager? = null

    /**
     * Receives the what == 1 message that the Graph callback's worker thread posts when the
     * response has no JSON object.
     */
    internal var handler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_up, R.anim.no_anim)
        setContentView(R.layout.activity_sync_friends)
        AnalyticsUtils2.sendScreenViewGA(this@SyncFriendsActivity, SCREEN_NAME_GA)
        appitoLogo.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)

        // Bound to the main looper, so handleMessage already runs on the UI thread and
        // runOnUiThread executes its block immediately.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == 1) {
                    this@SyncFriendsActivity.runOnUiThread {
                        val text = getString(R.string.failureGetAccountDetail)
                        val duration = Toast.LENGTH_SHORT
                        val toast = Toast.makeText(this@SyncFriendsActivity, text, duration)
                        toast.show()
                    }
                }
                super.handleMessage(msg)
            }
        }

        // On recreation the saved value wins over the intent; the key is the same one used by the
        // intent extra and onSaveInstanceState.
        if (savedInstanceState != null) {
            screen_type = savedInstanceState.getInt("com.norvovia.app.Utils.SYNC_TYPE")
        } else {
            setupIntentExtra()
        }

        // Runs on every creation, so a recreated activity starts its sync request again.
        setupScreen()
    }

    private fun setupIntentExtra() {
        // Defaults to 0 when the extra is missing, so such an intent runs the Facebook path.
        screen_type = (intent.getIntExtra("com.norvovia.app.Utils.SYNC_TYPE", 0))

    }

    private fun setupScreen() {
        // Must be set before either branch, because both request methods build their service from
        // it.
        retrofit = RetrofitBuilder.getInstance(this)

        // 0: sync through Facebook, 1: sync through the phone contacts
        when (screen_type) {
            0 -> {
                AnalyticsUtils2.footbuddieSyncFace(this, this)
                titleMessage.text = getString(R.string.syncFriendsFacebookTitle)
                socialImage.imageResource = R.drawable.ic_facebook_sync

                // The callback must be registered before startProccessWithFacebook, which may
                // click the login button immediately, and whose result returns through
                // callbackManager.
                setupFacebookLogin()
                startProccessWithFacebook()
            }
            1 -> {
                AnalyticsUtils2.footbuddieSyncContacts(this, this)
                titleMessage.text = getString(R.string.syncFriendsContactTitle)
                socialImage.imageResource = R.drawable.ic_contacts_sync
                // The generated wrapper calls startProcessWithContacts directly if READ_CONTACTS
                // is already granted; otherwise it asks the user and continues from
                // onRequestPermissionsResult.
                startProcessWithContactsWithPermissionCheck()
            }
        }

        footer.setOnClickListener {
            finish()
        }
    }

    /**
     * With a token and a profile id, it posts at once. With a token but no profile, it shows an
     * error and stops. With no token, it starts login only when the network is available,
     * otherwise it shows the offline text.
     */
    private fun startProccessWithFacebook() {
        AnalyticsUtils2.createProfileStep5Facebook(this@SyncFriendsActivity, this@SyncFriendsActivity)
        val accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken != null) {
            if (Profile.getCurrentProfile() != null && Profile.getCurrentProfile().id != null) {
                val facebookID = Profile.getCurrentProfile().id
                addContactWithFacebook(facebookID!!, accessToken.token.toString())
            } else {
                loader.visibility = View.GONE
                footer.visibility = View.VISIBLE
                message.text = getString(R.string.error_sync_friends_facebook)
                message.visibility = View.VISIBLE
            }
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // The login flow's outcome arrives in the callback registered in
                // setupFacebookLogin.
                loginButton.callOnClick()
            } else {
                loader.visibility = View.GONE
                footer.visibility = View.VISIBLE
                message.text = getString(R.string.offline)
                message.visibility = View.VISIBLE
            }
        }
    }

    private fun setupFacebookLogin() {
        callbackManager = CallbackManager.Factory.create()

        loginButton.setReadPermissions("email", "public_profile", "user_friends")
        loginButton.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            // Success does not post directly: it first asks the Graph API for the user's id, then
            // posts that id together with the new token.
            override fun onSuccess(loginResult: LoginResult) {
                val accessToken = loginResult.accessToken.token
                Log.d("NORVOVIA_LOG", "onSuccess: ACCESS TOKEN received")
                val request = GraphRequest.newMeRequest(
                        loginResult.accessToken
                ) { jsonObject, response ->
                    object : Thread() {
                        // Parsing runs on a new thread, so addContactWithFacebook, which touches
                        // views, is moved back with runOnUiThread; a model without an id leads to
                        // no request and no message.
                        override fun run() {
                            if (jsonObject != null) {
                                val strResult = jsonObject.toString()
                                Log.d("NORVOVIA_LOG", "run: $jsonObject")
                                val gson = Gson()
                                val fbModel = gson.fromJson(strResult, FacebookModel::class.java)
                                if (fbModel != null && fbModel.id != null) {
                                    this@SyncFriendsActivity.runOnUiThread { addContactWithFacebook(fbModel.id!!, accessToken) }
                                }
                            } else {
                                // A null JSON object ends the attempt: the toast is raised through
                                // handler because this thread does not show it itself, and the
                                // session is logged out so the next attempt logs in again.
                                Log.d("NORVOVIA_LOG", "run: OBJECT NULL")
                                val msg = Message()
                                msg.what = 1
                                if (handler != null) {
                                    handler?.sendMessage(msg)
                                }
                                LoginManager.getInstance().logOut()
                            }
                        }
                    }.start()
                }
                val bundle = Bundle()
                // Sent as the Graph "fields" parameter; only id is read afterwards, through
                // FacebookModel.
                bundle.putString("fields", "id, first_name, last_name, email, gender")
                request.parameters = bundle
                // executeAsync returns immediately; the lambda above runs when the response
                // arrives.
                request.executeAsync()
            }

            // Cancel and error both log out and reset the screen to the footer with a message,
            // leaving the user to close the screen.
            override fun onCancel() {
                Log.d("NORVOVIA_LOG", "onCancel: LOGIN CANCELED")
                LoginManager.getInstance().logOut()
                loader.visibility = View.GONE
                footer.visibility = View.VISIBLE
                message.text = getString(R.string.loginCanceled)
                message.visibility = View.VISIBLE
            }

            override fun onError(error: FacebookException) {
                Log.d("NORVOVIA_LOG", "onError: " + error.toString())
                LoginManager.getInstance().logOut()
                loader.visibility = View.GONE
                footer.visibility = View.VISIBLE
                message.text = getString(R.string.connectionError) + " " + error.toString()
                message.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Posts the token and id as a JSON body; every response outcome ends with the loader hidden,
     * the footer shown and a message visible. Example: a successful body with isError false and
     * five friends fills the syncConnected format with 5.
     */
    private fun addContactWithFacebook(UID: String, TOKEN: String) {
        val service = retrofit?.retrofit?.create(GenericService::class.java)
        val hashMap = HashMap<String, Any>()
        hashMap["socialToken"] = TOKEN
        hashMap["socialKey"] = UID
        // JSONObject(map) serialises the two entries as a flat JSON object with keys socialToken
        // and socialKey.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(hashMap).toString())

        // If retrofit or its service is null, caller is null and neither a request nor a message
        // follows.
        val caller = service?.addFacebookContacts(EditAccountActivity::class.java.name, requestBody)
        caller?.enqueue(object : Callback<SyncContactsModel> {
            override fun onFailure(call: Call<SyncContactsModel>, t: Throwable) {
                Log.d("onFailure", t.toString())

                loader.visibility = View.GONE
                footer.visibility = View.VISIBLE
                message.text = getString(R.string.connectionError)
                message.visibility = View.VISIBLE
            }

            override fun onResponse(call: Call<SyncContactsModel>, response: Response<SyncContactsModel>) {
                if (response.isSuccessful) {
                    try {
                        val response = response.body()
                        // A null body falls into the else branch, where message.text becomes null.
                        if (response != null && !response.isError) {
                            loader.visibility = View.GONE
                            footer.visibility = View.VISIBLE
                            message.text = String.format(resources.getString(R.string.syncConnected), response.friends.size)
                        } else {
                            loader.visibility = View.GONE
                            footer.visibility = View.VISIBLE
                            message.text = response?.message
                        }
                        message.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        e.printStackTrace()
                        loader.visibility = View.GONE
                        footer.visibility = View.VISIBLE
                        message.text = e.toString()
                        message.visibility = View.VISIBLE
                    }

                } else if (response.message().equals("Unauthorized", ignoreCase = true)) {
                    loader.visibility = View.GONE
                    footer.visibility = View.VISIBLE
                    message.text = getString(R.string.tokenInvalid)
                    message.visibility = View.VISIBLE
                } else {
                    loader.visibility = View.GONE
                    footer.visibility = View.VISIBLE
                    message.text = getString(R.string.connectionError)
                    message.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Reached only once the permission is granted; the contact list is read on the calling thread
     * before the request is queued.
     */
    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    internal fun startProcessWithContacts() {
        val service = retrofit?.retrofit?.create(GenericService::class.java)
        val hashMap = HashMap<String, Any>()
        // JSONObject converts the list into a JSON array of number strings under the contactsList
        // key.
        hashMap["contactsList"] = getContactsList()
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(hashMap).toString())

        val caller = service?.addContact(FindFriendsActivity::class.java.name, requestBody)
        caller?.enqueue(object : Callback<SyncContactsModel> {
            override fun onFailure(call: Call<SyncContactsModel>, t: Throwable) {
                Log.d("onFailure", t.toString())

                loader.visibility = View.GONE
                footer.visibility = View.VISIBLE
                message.text = getString(R.string.connectionError)
                message.visibility = View.VISIBLE
            }

            override fun onResponse(call: Call<SyncContactsModel>, response: Response<SyncContactsModel>) {
                if (response.isSuccessful) {
                    try {
                        // A null body throws here and is reported by the catch block with the
                        // exception text.
                        val model = response.body()!!
                        if (!model.isError) {
                            loader.visibility = View.GONE
                            footer.visibility = View.VISIBLE
                            message.visibility = View.VISIBLE
                            // For example, three matched friends fill the syncFriendsMessage
                            // format with 3.
                            message.text = String.format(resources.getString(R.string.syncFriendsMessage), model.friends.size)
                        } else {
                            loader.visibility = View.GONE
                            footer.visibility = View.VISIBLE
                            message.text = model.message
                            message.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        loader.visibility = View.GONE
                        footer.visibility = View.VISIBLE
                        message.text = e.toString()
                        message.visibility = View.VISIBLE
                    }

                } else if (response.message().equals("Unauthorized", ignoreCase = true)) {
                    loader.visibility = View.GONE
                    footer.visibility = View.VISIBLE
                    message.text = getString(R.string.tokenInvalid)
                    message.visibility = View.VISIBLE
                } else {
                    loader.visibility = View.GONE
                    footer.visibility = View.VISIBLE
                    message.text = getString(R.string.connectionError)
                    message.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Returns phone numbers as stored, one entry per phone row, so a contact with two numbers adds
     * two, and numbers repeated across contacts are kept. With no contacts the list is empty.
     */
    private fun getContactsList(): List<String> {
        val listOfContactsNumber: MutableList<String> = ArrayList()
        var phoneNumber: String? = null
        var contactsCount: Cursor? = null
        val contentResolver = contentResolver
        contactsCount = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)
        if (contactsCount.count > 0) {
            while (contactsCount.moveToNext()) {
                val contactId = contactsCount.getString(contactsCount.getColumnIndex(ContactsContract.Contacts._ID))

                // HAS_PHONE_NUMBER is checked first so the per-contact phone query runs only for
                // contacts that have a number.
                if (contactsCount.getInt(contactsCount.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    // One query per contact, filtered on CONTACT_ID with a bound argument rather
                    // than string concatenation of the id.
                    val cursorPhone = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(contactId), null
                    )
                    while (cursorPhone.moveToNext()) {
                        phoneNumber = cursorPhone.getString(cursorPhone.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER))
                        listOfContactsNumber.add(phoneNumber)
                    }
                    // Each per-contact cursor is closed inside the loop; the outer cursor is
                    // closed after the loop.
                    cursorPhone.close()
                }

            }
        }
        contactsCount.close()
        return listOfContactsNumber
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The generated overload dispatches to startProcessWithContacts,
        // onContactsPermissionDenied or onContactsNeverAskAgain depending on grantResults.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are not passed to callbackManager.
        if (data != null) {
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * A single denial only shows the message; the activity stays open and the footer closes it.
     */
    @OnPermissionDenied(Manifest.permission.READ_CONTACTS)
    internal fun onContactsPermissionDenied() {
        loader.visibility = View.GONE
        footer.visibility = View.VISIBLE
        message.text = getString(R.string.profile_contacts_permission_denied)
        message.visibility = View.VISIBLE
    }

    /**
     * Permanent denial opens PermissionContactsNeverAskAgainActivity and finishes this one, so the
     * message set here is left behind with it.
     */
    @OnNeverAskAgain(Manifest.permission.READ_CONTACTS)
    internal fun onContactsNeverAskAgain() {
        loader.visibility = View.GONE
        footer.visibility = View.VISIBLE
        message.text = getString(R.string.profile_contacts_permission_denied)
        message.visibility = View.VISIBLE
        startActivity<PermissionContactsNeverAskAgainActivity>()
        finish()
    }

    /**
     * Writes screen_type under the key that onCreate reads back on recreation.
     */
    override fun onSaveInstanceState(bundle: Bundle?) {
        bundle?.putInt("com.norvovia.app.Utils.SYNC_TYPE", screen_type)
        super.onSaveInstanceState(bundle)
    }

    override fun onPause() {
        super.onPause()
        // The slide-down exit runs only when the activity is actually closing, pairing with the
        // slide-in set in onCreate; a plain pause keeps the default transition.
        if (isFinishing) {
            overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down)
        }
    }
}
