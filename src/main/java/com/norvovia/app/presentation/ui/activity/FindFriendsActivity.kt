/*
 * Runs the friend-finding screen. It uploads either the device's phone numbers or a Facebook id
 * and access token to the backend, then lists the friends the server matched. A tap on either sync
 * row shows a loading label and disables that row. Contacts go through a READ_CONTACTS check
 * generated by PermissionsDispatcher before addContact reads the phone book; Facebook uses the
 * saved access token or falls back to the login button. Both uploads enqueue a Retrofit call, and
 * each failure branch of its callback restores the row's label, colour and clickability. Close,
 * skip, done and back all leave for NavCentralActivity with the task cleared.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.ContactsContract
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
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
import com.norvovia.app.presentation.ui.item.Header
import com.norvovia.app.presentation.ui.item.ProfileOthersFootbuddies
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.gson.Gson
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

import kotlinx.android.synthetic.main.activity_find_friends.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.jetbrains.anko.startActivity
import org.json.JSONObject

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * PermissionsDispatcher generates addContactWithPermissionCheck and a two-argument
 * onRequestPermissionsResult for this class from the annotated methods below.
 */
@RuntimePermissions
class FindFriendsActivity : CustomAppCompatActivity() {

    /**
     * Set in onCreate; both upload methods create GenericService from its retrofit instance, so no
     * call is enqueued while it is null.
     */
    private var retrofit: RetrofitBuilder? = null
    /**
     * Created in setupFacebookLogin and fed by onActivityResult; without it the login button's
     * callback never receives the login result.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Main-looper handler that lets the Graph request's background thread show a toast; message
     * code 1 is the only case it handles.
     */
    internal var handler: Handler? = null

    /**
     * Screen name sent to analytics once, at the end of onCreate.
     */
    private val SCREEN_NAME_GA = "screen_connect_friends"

    private fun setupListener() {
        close.setOnClickListener {
            // RETURN_TO = FINDFRIENDS rides along to NavCentralActivity. CLEAR_TASK with NEW_TASK
            // empties the back stack, so this screen cannot be returned to with back.
            val intentMainMenuActivity = Intent(this, NavCentralActivity::class.java)
            intentMainMenuActivity.putExtra("com.norvovia.app.Utils.RETURN_TO", "FINDFRIENDS")
            intentMainMenuActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intentMainMenuActivity)
            finish()
        }

        // Skip leaves exactly as close does.
        skip.setOnClickListener {
            val intentMainMenuActivity = Intent(this, NavCentralActivity::class.java)
            intentMainMenuActivity.putExtra("com.norvovia.app.Utils.RETURN_TO", "FINDFRIENDS")
            intentMainMenuActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intentMainMenuActivity)
            finish()
        }

        // The loading text and the disabled row stop a second tap from sending a duplicate request
        // while one is pending.
        syncFacebook.setOnClickListener {
            AnalyticsUtils2.createProfileStep5Facebook(this, this)
            facebookSync.setText(R.string.loadingSync)
            facebookSync.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
            syncFacebook.isClickable = false
            // A stored token skips the login flow and uploads right away.
            if (AccessToken.getCurrentAccessToken() != null) {
                val token = AccessToken.getCurrentAccessToken()
                // Profile can still be null with a valid token; its id is the socialKey the server
                // expects.
                if (Profile.getCurrentProfile() != null && Profile.getCurrentProfile().id != null) {
                    addContactWithFacebook(Profile.getCurrentProfile().id, token.token.toString())
                    return@setOnClickListener
                }
                Toast.makeText(this, getString(R.string.error_sync_friends_facebook), Toast.LENGTH_LONG).show()
            } else if (NetworkUtils.isNetworkAvailable(this)) {
                // With no token but a network, the login button is clicked in code; the result
                // comes back through the callback registered in setupFacebookLogin.
                loginButton.callOnClick()
                return@setOnClickListener
            }
            // Paths that did not return end here: no token while offline, or a token without a
            // profile id after its error toast. Both show the offline dialog and re-enable the
            // row.
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
            facebookSync.setText(R.string.connectWithFacebook)
            facebookSync.setTextColor(ContextCompat.getColor(this, R.color.colorBlackOpacity50))
            syncFacebook.isClickable = true
        }

        syncContact.setOnClickListener {
            AnalyticsUtils2.createProfileStep5Contacts(this, this)
            contactSync.setText(R.string.loadingSync)
            contactSync.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorAccent))
            syncContact.isClickable = false
            // The 50 ms delay lets the frame showing the loading label draw before the permission
            // check and the synchronous contacts query run.
            Handler().postDelayed({
                addContactWithPermissionCheck()
            }, 50L)
        }

        done.setOnClickListener {
            val intentMainMenuActivity = Intent(this, NavCentralActivity::class.java)
            intentMainMenuActivity.putExtra("com.norvovia.app.Utils.RETURN_TO", "FINDFRIENDS")
            intentMainMenuActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intentMainMenuActivity)
            finish()
        }

    }

    /**
     * Reached only once READ_CONTACTS is granted, through the generated check or the permission
     * result. Reading contactsList here runs the whole phone-book query on the main thread before
     * anything is sent.
     */
    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    fun addContact() {

        val service = retrofit?.retrofit?.create(GenericService::class.java)

        val parameters = HashMap<String, Any>()
        // org.json turns the list into a JSON array: two stored numbers give a two-string array,
        // and an empty phone book gives [].
        parameters["contactsList"] = contactsList

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(parameters as Map<*, *>).toString())

        // The first argument is this class's fully qualified name,
        // com.norvovia.app.presentation.ui.activity.FindFriendsActivity.
        val call: Call<SyncContactsModel>? = service?.addContact(FindFriendsActivity::class.java.name, body)
        // Retrofit delivers these callbacks on the Android main thread, which is why the views are
        // updated directly.
        call?.enqueue(object : Callback<SyncContactsModel> {
            override fun onFailure(call: Call<SyncContactsModel>, t: Throwable) {
                Log.d("onFailure", t.toString())
                contactSync.setText(R.string.connectWithContacts)
                contactSync.setTextColor(ContextCompat.getColor(this@FindFriendsActivity, R.color.colorBlackOpacity50))
                syncContact.isClickable = true
            }

            override fun onResponse(call: Call<SyncContactsModel>, response: Response<SyncContactsModel>) {
                if (response.isSuccessful) {
                    try {
                        // A null body makes this cast throw; the catch below then resets the row.
                        val data = response.body() as SyncContactsModel
                        if (!data.isError) {
                            // The friend count fills the syncConnected format: 3 matches put 3
                            // into the label. A count of 0 is still shown, but the list is left
                            // unchanged.
                            contactSync.text = String.format(resources.getString(R.string.syncConnected), data.friends.size)
                            if (data.friends.size > 0) {
                                friendsList.visibility = View.VISIBLE
                                friendsList.isNestedScrollingEnabled = false
                                // use a linear layout manager
                                friendsList.layoutManager = LinearLayoutManager(this@FindFriendsActivity, LinearLayoutManager.VERTICAL, false)
                                // A new adapter is built on every successful sync, so a later sync
                                // replaces the earlier list instead of appending to it.
                                val mFooterFriendsAdapter = FastItemAdapter<IItem<*, *>>()
                                mFooterFriendsAdapter.setHasStableIds(true)
                                mFooterFriendsAdapter.withSelectable(false)
                                // create one ItemAdapter for our footerAdapter
                                val footerAdapter = ItemAdapter<IItem<*, *>>()
                                // addAdapter registers the extra ItemAdapter at order 0 and
                                // returns the FastAdapter that the list displays; the rows below
                                // go into mFooterFriendsAdapter's own item list.
                                friendsList.adapter = mFooterFriendsAdapter.addAdapter(0, footerAdapter)
                                // friends header
                                mFooterFriendsAdapter.add(Header(getString(R.string.contactsFriends), "", this@FindFriendsActivity).withIdentifier(1))
                                mFooterFriendsAdapter.add(Header(getString(R.string.friendsFound), getString(R.string.friendsLevel), this@FindFriendsActivity).withIdentifier(2))
                                // One row per matched friend, in server order, with initials
                                // derived from fullName.
                                for (footbuddy: SyncContactsModel.FriendsBean in data.friends) {
                                    mFooterFriendsAdapter.add(
                                            ProfileOthersFootbuddies("com.norvovia.app.Utils.LIGHT").withName(footbuddy.fullName)
                                                    .withPosition(footbuddy.position)
                                                    .withInitial(AppConstants.getNameInitials(footbuddy.fullName))
                                                    .withPictureHash(footbuddy.pictureHash)
                                                    .withUserId(footbuddy.userID)
                                                    .withContext(this@FindFriendsActivity)
                                    )
                                }
                            }
                        } else {
                            // The server answered but flagged an error; its message is shown and
                            // the row becomes tappable again.
                            Toast.makeText(this@FindFriendsActivity, data.message, Toast.LENGTH_SHORT).show()
                            contactSync.setText(R.string.connectWithContacts)
                            contactSync.setTextColor(ContextCompat.getColor(this@FindFriendsActivity, R.color.colorBlackOpacity50))
                            syncContact.isClickable = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        contactSync.setText(R.string.connectWithContacts)
                        contactSync.setTextColor(ContextCompat.getColor(this@FindFriendsActivity, R.color.colorBlackOpacity50))
                        syncContact.isClickable = true
                    }

                } else if (response.message().equals("Unauthorized", ignoreCase = true)) {
                    // The HTTP reason phrase is compared without case; "Unauthorized" opens the
                    // invalid-token dialog before the reset.
                    NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, this@FindFriendsActivity)
                    contactSync.setText(R.string.connectWithContacts)
                    contactSync.setTextColor(ContextCompat.getColor(this@FindFriendsActivity, R.color.colorBlackOpacity50))
                    syncContact.isClickable = true
                } else {
                    // Other HTTP errors only reset the row, with no message.
                    contactSync.setText(R.string.connectWithContacts)
                    contactSync.setTextColor(ContextCompat.getColor(this@FindFriendsActivity, R.color.colorBlackOpacity50))
                    syncContact.isClickable = true
                }
            }
        })
    }

    /**
     * Called from the click handler on the main thread or from the Graph request's background
     * thread. enqueue is asynchronous either way, and the callback below runs on the main thread.
     */
    private fun addContactWithFacebook(profileID: String, token: String) {

        val service = retrofit?.retrofit?.create(GenericService::class.java)

        val parameters = HashMap<String, Any>()
        // The backend receives the raw access token as socialToken and the Facebook user id as
        // socialKey.
        parameters["socialToken"] = token
        parameters["socialKey"] = profileID

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(parameters as Map<*, *>).toString())

        var call: Call<SyncContactsModel>? = null

        // The class name is passed the same way as in addContact.
        call = service?.addFacebookContacts(FindFriendsActivity::class.java.name, body)

        call?.enqueue(object : Callback<SyncContactsModel> {
            override fun onFailure(call: Call<SyncContactsModel>, t: Throwable) {
                Log.d("onFailure", t.toString())
                facebookSync.setText(R.string.connectWithFacebook)
                facebookSync.setTextColor(ContextCompat.getColor(this@FindFriendsActivity, R.color.colorBlackOpacity50))
                syncFacebook.isClickable = true
            }

            override fun onResponse(call: Call<SyncContactsModel>, response: Response<SyncContactsModel>) {
                if (response.isSuccessful) {
                    try {
                        val data = response.body() as SyncContactsModel
                        if (!data.isError) {
                            // Same count format as the contacts path: 5 matches show 5 in the
                            // Facebook label.
                            facebookSync.text = String.format(resources.getString(R.string.syncConnected), data.friends.size)
                            if (data.friends.size > 0) {
                                friendsList.visibility = View.VISIBLE
                                friendsList.isNestedScrollingEnabled = false
                                // use a linear layout manager
                                friendsList.layoutManager = LinearLayoutManager(this@FindFriendsActivity, LinearLayoutManager.VERTICAL, false)
                                val mFooterFriendsAdapter = FastItemAdapter<IItem<*, *>>()
                                mFooterFriendsAdapter.setHasStableIds(true)
                                mFooterFriendsAdapter.withSelectable(false)
                                // create one ItemAdapter for our footerAdapter
                                val footerAdapter = ItemAdapter<IItem<*, *>>()
                                friendsList.adapter = mFooterFriendsAdapter.addAdapter(0, footerAdapter)

                                // Headers 3 and 4 keep their ids distinct from the contact
                                // headers; here the second header has an empty subtitle.
                                mFooterFriendsAdapter.add(Header(getString(R.string.facebookFriends), "", this@FindFriendsActivity).withIdentifier(3))
                                mFooterFriendsAdapter.add(Header(getString(R.string.friendsFound), "", this@FindFriendsActivity).withIdentifier(4))

                                // Rows are built exactly as in addContact.
                                for (footbuddy: SyncContactsModel.FriendsBean in data.friends) {
                                    mFooterFriendsAdapter.add(
                                            ProfileOthersFootbuddies("com.norvovia.app.Utils.LIGHT").withName(footbuddy.fullName)
                                                    .withPosition(footbuddy.position)
                                                    .withInitial(AppConstants.getNameInitials(footbuddy.fullName))
                                                    .withPictureHash(footbuddy.pictureHash)
                                                    .withUserId(footbuddy.userID)
                                                    .withContext(this@FindFriendsActivity)
                                    )
                                }
                            }
                        } else {
                            Toast.makeText(this@FindFriendsActivity, data.message, Toast.LENGTH_SHORT).show()
                            facebookSync.setText(R.string.connectWithFacebook)
                            facebookSync.setTextColor(ContextCompat.getColor(this@FindFriendsActivity, R.color.colorBlackOpacity50))
                            syncFacebook.isClickable = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        facebookSync.setText(R.string.connectWithFacebook)
                        facebookSync.setTextColor(ContextCompat.getColor(this@FindFriendsActivity, R.color.colorBlackOpacity50))
                        syncFacebook.isClickable = true
                    }
                } else if (response.message().equals("Unauthorized", ignoreCase = true)) {
                    NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, this@FindFriendsActivity)
                    facebookSync.setText(R.string.connectWithFacebook)
                    facebookSync.setTextColor(ContextCompat.getColor(this@FindFriendsActivity, R.color.colorBlackOpacity50))
                    syncFacebook.isClickable = true
                } else {
                    facebookSync.setText(R.string.connectWithFacebook)
                    facebookSync.setTextColor(ContextCompat.getColor(this@FindFriendsActivity, R.color.colorBlackOpacity50))
                    syncFacebook.isClickable = true
                }
            }
        })
    }

    /**
     * Recomputed on every access: one query for all contacts, then one phone query for each
     * contact flagged as having a number.
     */
    private val contactsList: List<String>
        get() {
            val phoneContact = ArrayList<String>()
            val cr = contentResolver
            val cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null)
            // A null cursor or zero contacts leaves the list empty, and an empty array is
            // uploaded.
            if (cur != null && cur.count > 0) {
                while (cur.moveToNext()) {
                    val id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID))

                    // Contacts without HAS_PHONE_NUMBER are skipped without a second query.
                    if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                        val pCur = cr.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                arrayOf(id), null)
                        // Every phone row is appended as stored, duplicates included: a contact
                        // with two numbers adds two entries, and one number saved under two
                        // contacts appears twice.
                        while (pCur!!.moveToNext()) {
                            val phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            phoneContact.add(phoneNo)
                        }
                        // Each per-contact cursor is closed before the next contact is read.
                        pCur.close()
                    }
                }
            }
            cur?.close()
            return phoneContact
        }


    /**
     * The user refused this time: a toast explains why and the contacts row is reset so it can be
     * tapped again.
     */
    @OnPermissionDenied(Manifest.permission.READ_CONTACTS)
    internal fun onContactsPermissionDenied() {
        Toast.makeText(applicationContext, getString(R.string.profile_contacts_permission_denied), Toast.LENGTH_LONG).show()
        contactSync.setText(R.string.connectWithContacts)
        contactSync.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorBlackOpacity50))
        syncContact.isClickable = true
    }

    /**
     * With "never ask again" set, no system dialog can appear, so the row is reset and a separate
     * explanation screen is opened.
     */
    @OnNeverAskAgain(Manifest.permission.READ_CONTACTS)
    internal fun onContactsNeverAskAgain() {
        contactSync.setText(R.string.connectWithContacts)
        contactSync.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorBlackOpacity50))
        syncContact.isClickable = true
        startActivity<PermissionContactsNeverAskAgainActivity>()
    }

    private val MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1

    /**
     * Must run after setContentView, because it configures loginButton, and before any login,
     * because callbackManager has to exist when onActivityResult arrives.
     */
    private fun setupFacebookLogin() {
        callbackManager = CallbackManager.Factory.create()

        // The login asks for email, public profile and the friend list.
        loginButton.setReadPermissions("email", "public_profile", "user_friends")
        loginButton.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // The token string is captured here so the background thread below can send it
                // with the id.
                val mAccessToken = loginResult.accessToken.token
                Log.d("NORVOVIA_LOG", "onSuccess")
                // After login, a Graph "me" request fetches the user; its callback hands the
                // parsing and upload to a new thread.
                val request = GraphRequest.newMeRequest(
                        loginResult.accessToken
                ) { `object`, response ->
                    object : Thread() {
                        // Runs off the main thread, so UI feedback has to go through the handler.
                        override fun run() {
                            if (`object` != null) {
                                Log.d("NORVOVIA_LOG", "run: " + `object`.toString())

                                // The Graph JSON is mapped onto FacebookModel; without an id
                                // nothing is uploaded.
                                val mFacebook = Gson().fromJson(`object`.toString(), FacebookModel::class.java)
                                if (mFacebook != null && mFacebook.id != null) {
                                    addContactWithFacebook(mFacebook.id, mAccessToken)
                                }
                            } else {
                                Log.d("NORVOVIA_LOG", "run: OBJECT NULL")
                                // Message code 1 makes the main-looper handler show the
                                // account-detail failure toast.
                                val message = Message()
                                message.what = 1
                                if (handler != null) {
                                    handler?.sendMessage(message)
                                }
                                // Logging out clears the stored token, so the next tap on the
                                // Facebook row goes through login again.
                                LoginManager.getInstance().logOut()
                            }
                        }
                    }.start()
                }

                // Limits the Graph response to the listed fields; only id is used here.
                val parameters = Bundle()
                parameters.putString("fields", "id, first_name, last_name, email, gender")
                request.parameters = parameters
                request.executeAsync()
            }

            // Cancel logs out and resets the Facebook row, so the flow can start over.
            override fun onCancel() {
                Log.d("NORVOVIA_LOG", "onCancel: LOGIN CANCELED")
                Toast.makeText(this@FindFriendsActivity, R.string.loginCanceled, Toast.LENGTH_SHORT).show()
                LoginManager.getInstance().logOut()
                facebookSync.setText(R.string.connectWithFacebook)
                facebookSync.setTextColor(ContextCompat.getColor(this@FindFriendsActivity, R.color.colorBlackOpacity50))
                syncFacebook.isClickable = true
            }

            // The exception text is shown in the toast; as with cancel, the session is dropped and
            // the row re-enabled.
            override fun onError(exception: FacebookException) {
                Log.d("NORVOVIA_LOG", "onError: " + exception.toString())
                Toast.makeText(this@FindFriendsActivity, "2131755285 " + exception.toString(), Toast.LENGTH_SHORT).show()
                LoginManager.getInstance().logOut()
                facebookSync.setText(R.string.connectWithFacebook)
                facebookSync.setTextColor(ContextCompat.getColor(this@FindFriendsActivity, R.color.colorBlackOpacity50))
                syncFacebook.isClickable = true
            }
        })
    }

    /**
     * The Facebook login activity returns its result here. Forwarding it to callbackManager is
     * what triggers onSuccess, onCancel or onError; a null intent is not forwarded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && callbackManager != null)
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The layout has to be set before setupListener and setupFacebookLogin touch the synthetic
     * views, and handler has to exist before any login can post to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_friends)
        setupListener()
        retrofit = RetrofitBuilder.getInstance(this)
        // Bound to the main looper, so messages sent from the Graph thread are handled on the UI
        // thread.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    1 -> {
                        Toast.makeText(this@FindFriendsActivity, R.string.failureGetAccountDetail, Toast.LENGTH_SHORT).show()
                    }
                }
                // The superclass call runs after every message, including codes with no case.
                super.handleMessage(msg)
            }
        }
        setupFacebookLogin()
        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    /**
     * Back leaves to the main screen the same way as close, instead of returning to the previous
     * activity.
     */
    override fun onBackPressed() {
        val intentMainMenuActivity = Intent(this, NavCentralActivity::class.java)
        intentMainMenuActivity.putExtra("com.norvovia.app.Utils.RETURN_TO", "FINDFRIENDS")
        intentMainMenuActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intentMainMenuActivity)
        finish()
    }

    /**
     * Forwards to the generated two-argument overload, which calls addContact on a grant, or
     * onContactsPermissionDenied or onContactsNeverAskAgain.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

}
