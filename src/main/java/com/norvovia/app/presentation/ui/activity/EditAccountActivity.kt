/*
 * Lets the user edit their account profile (name, nickname, email, phone, gender, position and
 * picture) and link contacts from the device address book or from Facebook friends. The profile
 * comes from the saved state, from an intent extra, or from a getProfile request, and fillFields
 * copies it into the form. When a field loses focus it is checked locally and, if changed, checked
 * remotely for uniqueness, and the result is written into one of four OK flags that the confirm
 * button reads. A changed phone opens ValidateSmsCodeFragment instead of saving; editAccountApi
 * and setSmsCode are public, and editAccountApi needs smsCode set whenever the phone differs from
 * the saved one. A new picture goes from the bottom sheet through the gallery or camera into the
 * Crop library, and the cropped bitmap is held as imageBase64 until the save.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.ImageUtil
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.CheckPhoneModel
import com.norvovia.app.data.model.EmailAndNickModel
import com.norvovia.app.data.model.FacebookModel
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.Profile
import com.norvovia.app.data.model.SyncContactsModel
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.fragment.NewPhoneNumberFragment
import com.norvovia.app.presentation.ui.fragment.ValidateSmsCodeFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.flipboard.bottomsheet.commons.ImagePickerSheetView
import com.google.gson.Gson
import com.soundcloud.android.crop.Crop

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_edit_account.*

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

@RuntimePermissions
class EditAccountActivity : CustomAppCompatActivity() {
    /**
     * The four validation flags start true, so a field the user never touches does not block
     * saving. Focus listeners and the eligibility checks overwrite them, and the confirm button
     * only proceeds when all four are true at the moment it reads them.
     */
    private var playerNameOK: Boolean = true
    private var nicknameOK: Boolean = true
    private var phoneNumberOK: Boolean = true
    private var emailOK: Boolean = true
    /**
     * Created in setupFacebookLogin and fed every result in onActivityResult. Without that
     * forwarding the login button's callback would never fire.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * The single-letter gender codes are compared with profile.gender in fillFields and are sent
     * unchanged as the "gender" field of the edit request.
     */
    private val MALE = "M"
    private val FEMALE = "F"
    private val MIXED = "X"
    private var profile: Profile? = null
    /**
     * Stays MIXED unless fillFields or a gender tap changes it. A profile whose gender matches
     * none of the three codes is therefore saved as MIXED.
     */
    private var currentGender: String = MIXED
    private var retrofit: RetrofitBuilder? = null
    /**
     * Empty means no new picture was cropped in this session. handleCrop fills it, and
     * editAccountApi adds it as pictureBase64 only when it is not blank.
     */
    private var imageBase64: String = ""
    /**
     * Holds the position id taken from the positionIDs array, and this id is what gets sent.
     * selectedPosition_Position is the picker's 1-based index into the same arrays, so index 3
     * maps to ids[2].
     */
    private var selectedPosition: String = ""
    private var selectedPosition_Position: Int = 0
    /**
     * Assigned only when confirm is pressed with a phone that differs from the saved one. Until
     * then, reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var validateSmsFragment: ValidateSmsCodeFragment
    private val SCREEN_NAME_GA: String = "screen_account"
    /**
     * Read by editAccountApi only when the phone changed. It must be set through setSmsCode first,
     * or that read throws.
     */
    private lateinit var smsCode: String
    /**
     * Local store that is updated with phone, name, nickname and email after a successful save.
     */
    private var dbl: DBLiteConnection? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_account)

        // retrofit and dbl must be assigned before any profile fetch, because getProfileDetail
        // creates its service from retrofit.
        retrofit = RetrofitBuilder.getInstance(this)
        dbl = DBLiteConnection.getInstance(this.applicationContext)

        this.bottomsheet.setPeekOnDismiss(true)

        // On recreation the saved profile is reused and no fetch happens. If no profile was saved,
        // it is fetched again.
        if (savedInstanceState != null) {
            if (savedInstanceState.getParcelable<Profile>("com.norvovia.app.Utils.PROFILE") != null) {
                profile = savedInstanceState.getParcelable("com.norvovia.app.Utils.PROFILE") as Profile?
                pb_loading_indicator.visibility = View.GONE
                coordinatorSelectAdmin.visibility = View.VISIBLE
                fillFields()

            } else {
                pb_loading_indicator.visibility = View.VISIBLE
                coordinatorSelectAdmin.visibility = View.GONE
                getProfileDetail()
            }
        } else {
            // A first launch takes the profile from the intent extra, or fetches it when no extra
            // was passed.
            setupIntentExtras()
        }

        // Listeners are attached after any synchronous fillFields call. When the profile is
        // fetched instead, fillFields runs later in the network callback.
        setupToolbar()
        setupListeners()
        setupFacebookLogin()

        toolbar.setTitle(R.string.edit_account)
        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    /**
     * Update the phone number text field and start an URL validation in order to verify if the phone number
     * is already taken
     */
    fun updatePhoneNumber(value: String) {
        //Update phone number field
        editPhone.setText(value)

        // The remote check runs only when a saved phone exists and the new value differs. For
        // example, saved "111" and new "222" triggers the check, while new "111" clears the error.
        // If the profile has no phone, any value is accepted with no check.
        if (profile?.phone != null && profile?.phone != value) {
            checkPhoneEligibility(value)
        } else {
            editPhoneLayout.isErrorEnabled = false
            phoneNumberOK = true
        }
    }

    /**
     * Must be called before editAccountApi runs with a changed phone, since that method reads this
     * lateinit field.
     */
    fun setSmsCode(smsCode: String) {
        this.smsCode = smsCode
    }

    /**
     * Method to clear different focus for the text fields and execute the underlying configuration when
     * the edit profile button is clicked
     */
    private fun setupListeners() {
        (editPhone).setOnClickListener {
            // The fragment is added over android.R.id.content and pushed on the back stack, so
            // Back removes it and returns to the form. commitAllowingStateLoss lets the commit go
            // through even after the state has been saved, and the transaction may then be lost.
            AppConstants.hideKeyboard(this, currentFocus)

            val fm = supportFragmentManager
            val fragment = NewPhoneNumberFragment.newInstance()

            fm.beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_up, R.anim.slide_out_down,
                            R.anim.slide_in_up, R.anim.slide_out_down)
                    .add(android.R.id.content, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
        }

        (editPosition).setOnClickListener {
            // Opens the position picker dialog; the position field itself is not typed into.
            openPositionPicker()

        }

        (confirmEditAccount as FloatingActionButton).setOnClickListener {

            // Clearing focus fires the focus listener of whichever field was focused, so its
            // validation runs before the delayed read of the flags.
            AppConstants.hideKeyboard(this, confirmEditAccount)
            editPlayerName!!.clearFocus()
            editNickName!!.clearFocus()
            editPhone!!.clearFocus()
            editEmail!!.clearFocus()
            editPosition!!.clearFocus()

            //We delay the validation functionality until the focus disappears and the error icon disappears with it
            Handler().postDelayed({
                // Remote checks started by the focus loss may not have answered within the delay,
                // so the flags hold whatever was last set. Any false flag silently does nothing;
                // the field's error text is the only feedback.
                if (emailOK && (playerNameOK && (nicknameOK && phoneNumberOK))) {
                    // savedPhone equals profile?.phone in every case, and it is null when the
                    // profile or its phone is null.
                    val savedPhone: String? = if (profile?.phone != null) profile?.phone else null
                    val newPhone = editPhone!!.text.toString()

                    // With saved "111" and typed "111" the account is saved directly. With typed
                    // "222", or with no saved phone at all, the SMS validation fragment is shown
                    // and no save is sent from here.
                    if (savedPhone == newPhone) {
                        editAccountApi()
                    } else {

                        val fm = supportFragmentManager
                        // The fragment receives the typed phone and email plus two boolean flags,
                        // and it is kept in validateSmsFragment so later callbacks can call
                        // enableEdit on it.
                        validateSmsFragment = ValidateSmsCodeFragment.newInstance(editPhone!!.text.toString(),
                                editEmail!!.text.toString(), true, false)

                        fm.beginTransaction()
                                .setCustomAnimations(
                                        R.anim.slide_in_up, R.anim.slide_out_down,
                                        R.anim.slide_in_up, R.anim.slide_out_down)
                                .add(android.R.id.content, validateSmsFragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss()
                    }

                }
            }, 500)
        }


        (syncFacebook).setOnClickListener {
            //Updates the text to "Loading" and disables the click
            facebookSync.setText(R.string.loadingSync)
            // The button is made unclickable to avoid duplicate syncs. Every failure path below
            // restores the text, the colour and the clickability.
            facebookSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorAccent))
            syncFacebook.isClickable = false

            // If an access token and a profile are already cached, no login is needed and the
            // backend call goes straight out with the cached id and token.
            if (AccessToken.getCurrentAccessToken() != null && com.facebook.Profile.getCurrentProfile() != null) {
                val token: AccessToken = AccessToken.getCurrentAccessToken()!!
                val profileFacebook = com.facebook.Profile.getCurrentProfile()
                addContactWithFacebook(profileFacebook.id, token.token.toString())
            } else {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // Triggers the Facebook login flow. The result comes back through
                    // onActivityResult into callbackManager and then to the callback registered in
                    // setupFacebookLogin.
                    loginButton.callOnClick()
                } else {
                    NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)

                    // Offline: restore the idle state of the Facebook row so the user can retry.
                    facebookSync.setText(R.string.connectWithFacebook)
                    facebookSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorBlackOpacity50))
                    syncFacebook.isClickable = true
                }
            }
        }

        (syncContact).setOnClickListener {
            //Updates the text to "Loading" and disables the click
            contactSync.setText(R.string.loadingSync)
            contactSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorAccent))
            syncContact.isClickable = false

            // addContactWithPermissionCheck runs addContact when READ_CONTACTS is granted.
            // Otherwise it requests the permission and later calls onContactsPermissionDenied or
            // onContactsNeverAskAgain.
            Handler().postDelayed({
                addContactWithPermissionCheck()
            }, 50)
        }

        male.setOnClickListener {
            // Tapping the already selected gender does nothing, so the icons are not restyled.
            if (currentGender.equals(MALE, ignoreCase = true)) {
                //Do nothing
            } else {
                changeuserGender(currentGender, MALE)
            }
        }

        female.setOnClickListener {
            if (currentGender.equals(FEMALE, ignoreCase = true)) {
                //Do nothing
            } else {
                changeuserGender(currentGender, FEMALE)
            }
        }

        mixed.setOnClickListener {
            if (currentGender.equals(MIXED, ignoreCase = true)) {
                //Do nothing
            } else {
                changeuserGender(currentGender, MIXED)
            }
        }

        profileImageClick.setOnClickListener {
            AppConstants.hideKeyboard(this, editPlayerName)

            // This wrapper asks for storage and camera permissions before startBottomSheet runs. A
            // refusal shows a toast or opens the never-ask-again screen.
            startBottomSheetWithPermissionCheck()
        }

        //region ---> FOCUS CHANGE LISTENERS
        (editEmail).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            val email = editEmail!!.text.toString()

            // Runs only on focus loss. A blank email gets past the first test and then fails with
            // the empty error. A malformed one gets the invalid error. An email equal to the saved
            // one passes without network. Any other email goes to checkEmailEligibility, which
            // sets emailOK asynchronously.
            if (!hasFocus) {
                if (email.trim { it <= ' ' }.isEmpty() || AppConstants.isEmailValid(email)) {
                    if (!email.isEmpty()) {
                        // With no profile loaded, profile?.email is null, so every non-empty valid
                        // email is checked remotely.
                        if (profile?.email != email) {
                            checkEmailEligibility(email)
                        } else {
                            editEmailLayout.isErrorEnabled = false
                            emailOK = true
                        }
                    } else {
                        editEmailLayout.error = getString(R.string.email_cant_be_empty)
                        emailOK = false
                    }
                } else {
                    editEmailLayout.error = getString(R.string.invalidEmail)
                    emailOK = false
                }
            }
        }

        (editPlayerName).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            val playerName = editPlayerName!!.text.toString()

            if (!hasFocus) {
                // trim { it <= ' ' } strips spaces and control characters, so a name of only
                // spaces counts as empty.
                if (playerName.trim { it <= ' ' }.isEmpty()) {
                    editPlayerNameLayout.error = getString(R.string.name_cant_be_empty)
                    playerNameOK = false
                } else {
                    editPlayerNameLayout.isErrorEnabled = false
                    playerNameOK = true
                }
            }
        }

        (editNickName).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            val nickName = editNickName!!.text.toString()

            if (!hasFocus) {
                // A blank nickname fails locally. A non-blank one is checked remotely only when
                // the profile has a nickname and the value differs from it. With no saved
                // nickname, any non-blank value is accepted without a check.
                if (nickName.trim { it <= ' ' }.isEmpty()) {
                    editNickNameLayout.error = getString(R.string.nickname_cant_be_empty)
                    nicknameOK = false
                } else {
                    if (profile?.nickname != null) {
                        if (profile?.nickname != nickName) {
                            checkNicknameEligibility(nickName)
                        } else {
                            editNickNameLayout.isErrorEnabled = false
                            nicknameOK = true
                        }
                    } else {
                        editNickNameLayout.isErrorEnabled = false
                        nicknameOK = true
                    }
                }
            }
        }
        //endregion
    }

    /**
     * Helper function to change the styling depending on the user gender
     */
    private fun changeuserGender(pastGender: String, newGender: String) {
        //Store the newly selected gender
        currentGender = newGender

        //Reset the icon of the previous gender and highlight the new one
        if (pastGender == MALE) {
            // Only the icon of pastGender is reset and only the icon of newGender is highlighted.
            // Switching from MALE to FEMALE turns male black and female highlighted, and mixed is
            // left as it was.
            male.setImageResource(R.drawable.ic_gender_male_black)
        } else if (pastGender == FEMALE) {
            female.setImageResource(R.drawable.ic_gender_female_black)
        } else if (pastGender == MIXED) {
            mixed.setImageResource(R.drawable.ic_gender_mixed_black)
        }

        if (newGender == MALE) {
            male!!.setImageResource(R.drawable.ic_gender_male)
        } else if (newGender == FEMALE) {
            female!!.setImageResource(R.drawable.ic_gender_female)
        } else if (newGender == MIXED) {
            mixed!!.setImageResource(R.drawable.ic_gender_mixed)
        }
    }

    /**CHECKS PHONE NUMBER ELIGIBILITY (if it's already in use in the platform)*/
    private fun checkPhoneEligibility(value: String) {
        // Offline marks the phone invalid, so confirm stays blocked until a later check passes.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
            phoneNumberOK = false
            return
        }

        // A GenericService is created from the shared builder on each call. If retrofit is null,
        // apiCall is null and nothing is sent.
        val apiService = retrofit?.retrofit?.create(GenericService::class.java)

        val jsonObject = HashMap<String, String>()
        jsonObject["phone"] = value

        // The map becomes a JSON body such as {"phone":"222"}, sent as UTF-8 JSON.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(jsonObject as Map<*, *>).toString())
        // The activity's class name is passed as the first argument of every GenericService call
        // in this class.
        val apiCall: Call<CheckPhoneModel>? = apiService?.checkPhone(EditAccountActivity::class.java.name, body)

        apiCall?.enqueue(object : Callback<CheckPhoneModel> {
            override fun onResponse(call: Call<CheckPhoneModel>, response: Response<CheckPhoneModel>) {
                // A successful body with isError false sets the flag from isExists: taken gives an
                // error and false, free gives true. A body with isError true shows the server
                // message and sets false.
                if (response.isSuccessful) {
                    try {
                        //Analyse the response to check whether the phone number is already in use
                        val message = response.body()

                        if (message != null) {
                            if (!message.isError) {
                                if (!message.isExists) {
                                    editPhoneLayout.isErrorEnabled = false
                                    phoneNumberOK = true
                                } else {
                                    editPhoneLayout.error = getString(R.string.phone_number_already_in_use)
                                    phoneNumberOK = false
                                }
                            } else {
                                Toast.makeText(this@EditAccountActivity, message.message, Toast.LENGTH_LONG).show()
                                phoneNumberOK = false
                            }

                        } else {
                            // A null body is thrown into the catch below. Only a stack trace
                            // results, and phoneNumberOK keeps its previous value.
                            throw NullPointerException()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    // The response's status message is compared case-insensitively. Only
                    // "Unauthorized" shows the token error and clears the flag, and any other
                    // failure status leaves the flag unchanged.
                    if (response.message().equals("Unauthorized", ignoreCase = true)) {
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@EditAccountActivity.getString(R.string.tokenInvalid), null, this@EditAccountActivity)
                        phoneNumberOK = false
                    }
                }
            }

            // A transport failure is only logged, and phoneNumberOK keeps its previous value.
            override fun onFailure(call: Call<CheckPhoneModel>, t: Throwable) {
                Log.d("onFailure", t.toString())
            }
        })
    }

    /**
     * CHECKS EMAIL ELIGIBILITY (if it's already in use in the platform)
     */
    private fun checkEmailEligibility(value: String) {
        // Same flow as checkPhoneEligibility, with the body key "email" and the flag emailOK.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
            emailOK = false
            return
        }

        val apiService = retrofit?.retrofit?.create(GenericService::class.java)

        val jsonObject = HashMap<String, String>()
        jsonObject["email"] = value

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(jsonObject as Map<*, *>).toString())
        val apiCall = apiService?.checkEmail(EditAccountActivity::class.java.name, body)

        apiCall?.enqueue(object : Callback<EmailAndNickModel> {
            override fun onResponse(call: Call<EmailAndNickModel>, response: Response<EmailAndNickModel>) {
                if (response.isSuccessful) {
                    try {
                        //Analyse the response to check whether the email is already in use
                        val message = response.body()

                        if (message != null) {
                            if (!message.isError) {
                                if (!message.isExists) {
                                    editEmailLayout.isErrorEnabled = false
                                    emailOK = true
                                } else {
                                    editEmailLayout.error = getString(R.string.emailAlreadyInUse)
                                    emailOK = false
                                }
                            } else {
                                // The server message is toasted through the application context
                                // here rather than the activity.
                                Toast.makeText(applicationContext, message.message, Toast.LENGTH_LONG).show()
                                emailOK = false
                            }

                        } else {
                            throw NullPointerException()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    if (response.message().equals("Unauthorized", ignoreCase = true)) {
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@EditAccountActivity.getString(R.string.tokenInvalid), null, this@EditAccountActivity)
                        emailOK = false
                    }
                }
            }

            override fun onFailure(call: Call<EmailAndNickModel>, t: Throwable) {
                Log.d("onFailure", t.toString())
            }
        })
    }

    /**CHECKS NICKNAME ELIGIBILITY (if it's already in use in the platform)*/
    private fun checkNicknameEligibility(value: String) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Same flow as checkPhoneEligibility, with the body key "nickname" and the flag
            // nicknameOK. The offline error is shown with the application context.
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, applicationContext)
            nicknameOK = false
            return
        }

        val apiService = retrofit?.retrofit?.create(GenericService::class.java)

        val jsonObject = HashMap<String, String>()
        jsonObject["nickname"] = value

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(jsonObject as Map<*, *>).toString())
        val apiCall = apiService?.checkNickname(EditAccountActivity::class.java.name, body)

        apiCall?.enqueue(object : Callback<EmailAndNickModel> {
            override fun onResponse(call: Call<EmailAndNickModel>, response: Response<EmailAndNickModel>) {
                if (response.isSuccessful) {
                    try {
                        //Analyse the response to check whether the nickname is already in use
                        val message = response.body()

                        if (message != null) {
                            if (!message.isError) {
                                if (!message.isExists) {
                                    editNickNameLayout.isErrorEnabled = false
                                    nicknameOK = true
                                } else {
                                    editNickNameLayout.error = getString(R.string.nicknameAlreadyInUse)
                                    nicknameOK = false
                                }
                            } else {
                                Toast.makeText(applicationContext, message.message, Toast.LENGTH_LONG).show()
                                nicknameOK = false
                            }

                        } else {
                            throw NullPointerException()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    if (response.message().equals("Unauthorized", ignoreCase = true)) {
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@EditAccountActivity.getString(R.string.tokenInvalid), null, this@EditAccountActivity.applicationContext)
                        nicknameOK = false
                    }
                }
            }

            override fun onFailure(call: Call<EmailAndNickModel>, t: Throwable) {
                Log.d("onFailure", t.toString())
            }
        })
    }

    /**Get profile detail*/
    private fun getProfileDetail() {
        //Checks if the network is available
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Both callers show the progress indicator before calling. When offline, it stays
            // visible and the form stays hidden.
            Toast.makeText(this.applicationContext, R.string.offline, Toast.LENGTH_SHORT).show()
            return
        }

        //Build the retrofit object for the API call
        val apiService = retrofit?.retrofit?.create(GenericService::class.java)
        // getProfile is called with null as its second argument.
        val apiCall = apiService?.getProfile(EditAccountActivity::class.java.name, null)

        apiCall?.enqueue(object : Callback<Profile> {
            override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                if (response.isSuccessful) {
                    try {
                        //Update the profile object and hide the progress bar (check from the initial setup)
                        profile = response.body()

                        pb_loading_indicator.visibility = View.GONE
                        coordinatorSelectAdmin.visibility = View.VISIBLE

                        //Fill the fields with the data saved in the profile
                        fillFields()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    if (response.message().equals("Unauthorized", ignoreCase = true)) {
                        // Only "Unauthorized" is reported; other error statuses leave the loading
                        // indicator showing.
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@EditAccountActivity.getString(R.string.tokenInvalid), null, this@EditAccountActivity)
                    }
                }
            }

            override fun onFailure(call: Call<Profile>, t: Throwable) {
                Log.d("onFailure", t.toString())
                // The progress indicator also stays visible after a transport failure; only a
                // toast is shown.
                Toast.makeText(this@EditAccountActivity, R.string.failureGetAccountDetail, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Open a dialog to change the player position with a number picker
     */
    private fun openPositionPicker() {
        val dialog = Dialog(this)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_position)

        val ok = dialog.findViewById<Button>(R.id.ok)
        val cancel = dialog.findViewById<Button>(R.id.cancel)
        val positionPicker = dialog.findViewById<NumberPicker>(R.id.positionPicker)
        val selectedPosition = dialog.findViewById<TextView>(R.id.selectedPosition)
        // values and ids are parallel arrays. The picker runs from 1 to values.size, so picker
        // value v maps to index v - 1 in both.
        val values = resources.getStringArray(R.array.positionValue)
        val ids = resources.getStringArray(R.array.positionIDs)

        //Sets the min value and the limits of the picker based on the positions array size
        positionPicker.minValue = 1
        positionPicker.maxValue = values.size
        positionPicker.displayedValues = values
        // Wrapping is turned off before the value is set, so NumberPicker clamps an out-of-range
        // value. The initial selectedPosition_Position of 0 becomes 1.
        positionPicker.wrapSelectorWheel = false
        positionPicker.value = selectedPosition_Position

        //Update the title with the current selected item by default, depending on the profile info
        selectedPosition.text = AppConstants.getPositionDescription(this,this.selectedPosition)

        // Only the dialog title follows the wheel; nothing in the activity changes until OK is
        // pressed.
        positionPicker.setOnValueChangedListener { _, _, newVal ->
            selectedPosition.text = values[newVal - 1]
        }

        // OK commits all three values at once. For wheel value 2, the field shows values[1], the
        // id becomes ids[1] and the stored index becomes 2. Cancel leaves all three untouched.
        ok.setOnClickListener {
            //Updates the UI with the player name and the ID for his selected position
            editPosition.setText(values[positionPicker.value - 1])
            selectedPosition_Position = positionPicker.value
            this.selectedPosition = ids[positionPicker.value - 1]

            dialog.dismiss()
        }
        cancel.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    private fun setupFacebookLogin() {
        // The manager must exist before registerCallback, and onActivityResult forwards results to
        // it.
        callbackManager = CallbackManager.Factory.create()
        loginButton.setReadPermissions("email", "public_profile", "user_friends")

        // Kept as an Activity reference so the worker thread below can post UI work through
        // runOnUiThread.
        val host: Activity = this
        loginButton.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val token = loginResult.accessToken.token
                Log.d("APP_LOG", "onSuccess: ACCESS TOKEN received")

                // The Graph "me" callback starts a new Thread. There the JSON is parsed with Gson
                // into FacebookModel, and its id is passed with the login token to
                // addContactWithFacebook, which only enqueues a Retrofit call. Retrofit delivers
                // callbacks on the Android main thread, so the UI writes there do not need
                // runOnUiThread.
                val request = GraphRequest.newMeRequest(loginResult.accessToken) { `object`, _ ->
                    object : Thread() {
                        override fun run() {
                            if (`object` != null) {
                                Log.d("APP_LOG", "run: " + `object`.toString())
                                val facebookData = Gson().fromJson<FacebookModel>(`object`.toString(), FacebookModel::class.java!!)
                                addContactWithFacebook(facebookData.id!!, token)
                            } else {
                                Log.d("APP_LOG", "run: OBJECT NULL")
                                host.runOnUiThread {
                                    Toast.makeText(this@EditAccountActivity, R.string.failureGetAccountDetail, Toast.LENGTH_SHORT).show()
                                    facebookSync.setText(R.string.connectWithFacebook)
                                    facebookSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorBlackOpacity50))
                                    syncFacebook.isClickable = true
                                }
                                // Logging out clears the cached token and profile, so the next tap
                                // goes through login again instead of the cached shortcut.
                                LoginManager.getInstance().logOut()
                            }
                        }
                    }.start()
                }
                val parameters = Bundle()
                // Limits the Graph response to these fields; only id is used afterwards.
                parameters.putString("fields", "id, first_name, last_name, email, gender")
                request.parameters = parameters
                request.executeAsync()
            }

            override fun onCancel() {
                Log.d("APP_LOG", "onCancel: LOGIN CANCELED")
                Toast.makeText(this@EditAccountActivity, R.string.loginCanceled, Toast.LENGTH_SHORT).show()
                // Logging out and restoring the idle row lets the user start the sync again.
                LoginManager.getInstance().logOut()

                facebookSync.setText(R.string.connectWithFacebook)
                facebookSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorBlackOpacity50))
                syncFacebook.isClickable = true
            }

            override fun onError(error: FacebookException) {
                Log.d("APP_LOG", "onError: $error")
                Toast.makeText(this@EditAccountActivity, "${getString(R.string.errorFacebookLogin)} $error", Toast.LENGTH_SHORT).show()
                // The error text is appended to the localized message shown to the user.
                LoginManager.getInstance().logOut()

                facebookSync.setText(R.string.connectWithFacebook)
                facebookSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorBlackOpacity50))
                syncFacebook.isClickable = true
            }
        })
    }

    /**
     * Get the data from the intent (Profile object to autofill the fields)
     */
    private fun setupIntentExtras() {
        val intent = intent

        if (intent.hasExtra("com.norvovia.app.Utils.PROFILE")) {
            // The extra uses the same key that onSaveInstanceState writes and onCreate reads.
            profile = intent.getParcelableExtra("com.norvovia.app.Utils.PROFILE")

            pb_loading_indicator.visibility = View.GONE
            coordinatorSelectAdmin.visibility = View.VISIBLE

            fillFields()
        } else {
            pb_loading_indicator.visibility = View.VISIBLE
            coordinatorSelectAdmin.visibility = View.GONE
            getProfileDetail()
        }
    }

    /**
     * Autofill the profile information to appear in the text fields and gender selection
     */
    private fun fillFields() {
        // Every read goes through safe calls. With a null profile the text fields are cleared, the
        // gender stays unchanged and no picture loads.
        editPlayerName.setText(profile?.fullName)
        editNickName.setText(profile?.nickname)
        editEmail.setText(profile?.email)

        // Only the three known codes restyle the icons and update currentGender. Any other value
        // leaves the current selection.
        when (profile?.gender) {
            MALE -> changeuserGender(currentGender, MALE)
            FEMALE -> changeuserGender(currentGender, FEMALE)
            MIXED -> changeuserGender(currentGender, MIXED)
        }

        editPosition.setText(AppConstants.getPositionDescription(this,profile?.position))

        // The picture hash is used as Glide's signature, so the cached image is reused until the
        // hash changes. Without a hash the empty-picture label stays.
        if(profile?.pictureHash != null) {
            Glide.with(this)
                    .asBitmap()
                    .load(AppConstants.generateProfileURL(this,profile?.id))
                    .apply(RequestOptions()
                            .signature(ObjectKey(profile?.pictureHash!!)))
                    .into(profileImage)
            profileImage.visibility = View.VISIBLE
            noImageLabel.visibility = View.INVISIBLE

            //Update the UI to reflect the user already has it's profile setup
            profileImageLabel.text = getString(R.string.changeProfilePic)
        }

        editPhone.setText(profile?.phone)

        // Sets both the picker index and the id, so the dialog opens on the saved position. An
        // untouched position is also resent unchanged on save.
        if (profile?.position != null) {
            selectedPosition_Position = AppConstants.getPositionNumber(this,profile?.position)
            selectedPosition = profile?.position!!
        }
    }

    /**
     * START AN API CALL TO UPDATE THE PROFILE INFORMATION
     */
    fun editAccountApi() {
        // Offline aborts without touching the SMS fragment, so its editing state is left as it
        // was.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
            return
        }

        val apiService = retrofit?.retrofit?.create(GenericService::class.java)

        // All editable fields are always sent. A typical body is
        // {"phone":"111","fullName":"...","nickname":"...","email":"...","gender":"M","position":"<id>"}.
        // smsCode and pictureBase64 are added only conditionally below.
        val jsonObject = HashMap<String, Any?>()
        jsonObject["phone"] = editPhone.text.toString()
        jsonObject["fullName"] = editPlayerName.text.toString()
        jsonObject["nickname"] = editNickName.text.toString()
        jsonObject["email"] = editEmail.text.toString()
        jsonObject["gender"] = currentGender
        jsonObject["position"] = selectedPosition

        val newPhoneValue = editPhone.text.toString()
        // The code is added only for a phone that differs from the loaded profile, which matches
        // the case where confirm opened the SMS fragment.
        if (newPhoneValue != profile?.phone) {
            jsonObject["smsCode"] = smsCode
        }

        //Check whether to send or not the image base64 code depending if it's an empty string or not
        //(this is to confirm if the user updated the profile picture or not)
        if (imageBase64.trim { it <= ' ' }.isNotEmpty()) {
            jsonObject["pictureBase64"] = imageBase64
        }

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(jsonObject as Map<*, *>).toString())
        val apiCall = apiService?.editUserAccount(EditAccountActivity::class.java.name, body)

        apiCall?.enqueue(object : Callback<GenericResponse> {
            override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                if (response.isSuccessful) {
                    try {
                        val message = response.body()

                        // Only a body with error true is treated as failure. A null body takes the
                        // success branch.
                        if (message != null && message.error) {
                            Toast.makeText(this@EditAccountActivity, message.message, Toast.LENGTH_LONG).show()

                            //Re-enable editing in the SMS validation fragment
                            if (validateSmsFragment != null) {
                                // Lets the user correct the code and submit again from the SMS
                                // fragment.
                                validateSmsFragment!!.enableEdit(true)
                            }
                        } else {
                            // Only phone, name, nickname and email are copied into the local
                            // store. Gender, position and picture are not.
                            dbl?.updatePhone(editPhone?.text.toString())
                            dbl?.updateFullname(editPlayerName?.text.toString())
                            dbl?.updateNickname(editNickName?.text.toString())
                            dbl?.updateEmail(editEmail?.text.toString())

                            //We need to send a result back to the activity to signal something was updated
                            setResult(Activity.RESULT_OK)
                            finish()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    if (response.message().equals("Unauthorized", ignoreCase = true)) {
                        // Any other non-success status is ignored: no toast, and the SMS fragment
                        // stays as it is.
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@EditAccountActivity.getString(R.string.tokenInvalid), null, this@EditAccountActivity)
                    }
                }
            }

            override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                Log.d("onFailure", t.toString())
                NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this@EditAccountActivity)
                // The try catches UninitializedPropertyAccessException when no SMS fragment was
                // ever created, which happens when the phone was unchanged.
                try {
                    //Re-enable editing in the SMS validation fragment
                    validateSmsFragment.enableEdit(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onPause() {
        //Hide the keyboard if it still opened
        AppConstants.hideKeyboard(this, confirmEditAccount)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        if (outState != null) {
            // The profile, which may be null, is saved under the key that onCreate checks. Only
            // the profile survives recreation; typed edits, the picture and the flags are not
            // saved here.
            outState.putParcelable("com.norvovia.app.Utils.PROFILE", profile)
        }

        super.onSaveInstanceState(outState)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {

        when (menuItem.itemId) {
            android.R.id.home -> {
                // Home finishes without a result, so the caller sees the default canceled result.
                AppConstants.hideKeyboard(this, editPosition)
                finish()
            }
        }

        return super.onOptionsItemSelected(menuItem)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the Facebook callback manager first, whatever its request code.
        callbackManager?.onActivityResult(requestCode, resultCode, data)

        // A crop error must reach handleCrop before the guard below, which would drop it because
        // its result is not OK.
        if (requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR) {
            handleCrop(resultCode, data)
            return
        }

        // Apart from a crop error, every non-OK result, and every data-less one except the
        // camera's, stops here once the Facebook manager has seen it.
        if (resultCode != Activity.RESULT_OK || (data == null && requestCode != 1)) {
            return
        }

        when (requestCode) {
            // A successful crop is decoded and displayed by handleCrop.
            Crop.REQUEST_CROP -> handleCrop(resultCode, data)

            //Image picked from the gallery
            2 -> {
                // The gallery's chosen Uri is passed on to crop. A missing Uri shows a generic
                // error.
                val selectedImage = data?.data
                if (selectedImage == null) {
                    ImageUtil.genericError(this)
                    return
                }
                beginCrop(selectedImage)
            }

            //Picture taken with the camera
            1 -> {
                // validateImageRotation returns null on failure, which shows the crop error toast.
                // Otherwise the bitmap is written back to a Uri that feeds beginCrop.
                val bitmap = ImageUtil.validateImageRotation(this, ImageUtil.cameraImageUri)
                if (bitmap == null) {
                    val toast = Toast.makeText(this, getString(R.string.crop_image_error), Toast.LENGTH_LONG)
                    toast.show()
                    return
                }
                beginCrop(ImageUtil.getImageUri(this, bitmap)!!)
            }
        }
    }

    private fun beginCrop(source: Uri) {
        // Every crop writes to the same cache file named "cropped", so each crop replaces the
        // previous one.
        val destination = Uri.fromFile(File(cacheDir, "cropped"))

        // The crop is forced square and capped at 900 by 900 pixels. Its result returns to
        // onActivityResult with Crop.REQUEST_CROP.
        Crop.of(source, destination)
                .asSquare()
                .withMaxSize(900, 900)
                .start(this)
    }

    private fun handleCrop(resultCode: Int, result: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // The output Uri is read back through validateImageRotation. A null bitmap leaves both
            // the picture and imageBase64 unchanged.
            val bitmap = ImageUtil.validateImageRotation(this, Crop.getOutput(result))
            if (bitmap != null) {
                // Clearing the drawable first makes the ImageView reload, even if the new Uri
                // equals the previous one.
                profileImage.setImageDrawable(null)
                profileImage.setImageURI(ImageUtil.getImageUri(this, bitmap))

                profileImage.visibility = View.VISIBLE
                noImageLabel.visibility  = View.GONE

                //Update the UI to reflect the user already has it's profile setup
                profileImageLabel.text = getString(R.string.changeProfilePic)

                // The string from ImageUtil.convert is stored and is sent as pictureBase64 on the
                // next save.
                imageBase64 = ImageUtil.convert(bitmap)

            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Shows the Crop library's error message for a failed crop.
            Toast.makeText(applicationContext, Crop.getError(result).message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The lint warning is suppressed because the result is forwarded by hand. The two-argument
     * call is the PermissionsDispatcher-generated dispatcher that invokes the annotated methods
     * below.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String> , grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Runs only once all three permissions are granted, and only when called through
     * startBottomSheetWithPermissionCheck.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    internal fun startBottomSheet() {
        // The camera and picker tiles appear only when ImageUtil can build the matching intent. At
        // most 30 recent images are listed.
        val sheetView = ImagePickerSheetView.Builder(this)
                .setMaxItems(30)
                .setShowCameraOption(ImageUtil.createCameraIntent(this) != null)
                .setShowPickerOption(ImageUtil.createPickIntent(this) != null)
                .setImageProvider(object : ImagePickerSheetView.ImageProvider {
                    // Thumbnails are loaded with a center crop and a cross-fade.
                    override fun onProvideImage(imageView: ImageView, imageUri: Uri, size: Int) {
                        Glide.with(this@EditAccountActivity)
                                .load(imageUri)
                                .apply(RequestOptions().centerCrop())
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(imageView)
                    }
                })
                .setOnTileSelectedListener { selectedTile ->
                    bottomsheet.dismissSheet()
                    // The camera tile returns in onActivityResult as code 1, and the picker tile
                    // as code 2. A recent-image tile goes straight to cropping, with no result
                    // round trip.
                    if (selectedTile.isCameraTile) {
                        ImageUtil.dispatchTakePictureIntent(this@EditAccountActivity, this@EditAccountActivity)
                    } else if (selectedTile.isPickerTile) {
                        startActivityForResult(ImageUtil.createPickIntent(this), 2)
                    } else if (selectedTile.isImageTile) {
                        showSelectedImage(selectedTile.imageUri)
                    } else {
                        ImageUtil.genericError(this)
                    }
                }
                .setTitle(getString(R.string.choose_an_image))
                .create()

        bottomsheet.showWithSheetView(sheetView)
    }

    private fun showSelectedImage(selectedImageUri: Uri) {
        // A tile image is cropped directly, just like a gallery pick.
        beginCrop(selectedImageUri)
    }

    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    internal fun addContact() {
        val apiService = retrofit?.retrofit?.create(GenericService::class.java)
        var apiCall: Call<SyncContactsModel>? = null
        val jsonObject = HashMap<String, Any>()
        // The address book is read synchronously on the calling thread before the request is
        // built. The body is {"contactsList":[numbers...]}.
        jsonObject["contactsList"] = getContactsList()

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(jsonObject as Map<*, *>).toString())
        // Runs whenever permission is granted, with no network check first. When offline, the
        // request ends in onFailure, which restores the row.
        apiCall = apiService?.addContact(EditAccountActivity::class.java.name, body)

        apiCall?.enqueue(object : Callback<SyncContactsModel> {
            override fun onResponse(call: Call<SyncContactsModel>, response: Response<SyncContactsModel>) {
                if (response.isSuccessful) {
                    try {
                        val message = response.body()

                        if (message != null) {
                            if (!message.isError) {
                                // On success the row shows the number of friends the server
                                // returned, formatted into syncConnected. The button stays
                                // disabled.
                                contactSync.text =  String.format(resources.getString(R.string.syncConnected), message.friends.size)
                            } else {
                                Toast.makeText(this@EditAccountActivity, message.message, Toast.LENGTH_SHORT).show()
                                contactSync.setText(R.string.connectWithContacts)
                                contactSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorBlackOpacity50))
                                syncContact.isClickable = true
                            }
                        } else {
                            // A null body is thrown into the catch below, which restores the idle
                            // contacts row.
                            throw NullPointerException()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        contactSync.setText(R.string.connectWithContacts)
                        contactSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorBlackOpacity50))
                        syncContact.isClickable = true
                    }

                } else {
                    // Every non-success status restores the row; "Unauthorized" also shows the
                    // token error.
                    if (response.message().equals("Unauthorized", ignoreCase = true)) {
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@EditAccountActivity.getString(R.string.tokenInvalid), null, this@EditAccountActivity)
                        contactSync.setText(R.string.connectWithContacts)
                        contactSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorBlackOpacity50))
                        syncContact.isClickable = true
                    } else {
                        contactSync.setText(R.string.connectWithContacts)
                        contactSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorBlackOpacity50))
                        syncContact.isClickable = true
                    }
                }
            }

            override fun onFailure(call: Call<SyncContactsModel>, t: Throwable) {
                Log.d("onFailure", t.toString())
                // A transport failure restores the row so the user can retry.
                contactSync.setText(R.string.connectWithContacts)
                contactSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorBlackOpacity50))
                syncContact.isClickable = true
            }
        })
    }

    private fun addContactWithFacebook(socialKey: String, token:String) {
        // Called from the main thread by the button, or from the Graph worker thread. Both only
        // enqueue, and the results arrive on the main thread.
        val apiService = retrofit?.retrofit?.create(GenericService::class.java)
        var apiCall: Call<SyncContactsModel>? = null
        val jsonObject = HashMap<String, Any>()
        // The body is {"socialToken":token,"socialKey":id}.
        jsonObject["socialToken"] = token
        jsonObject["socialKey"] = socialKey

        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(jsonObject as Map<*, *>).toString())
        apiCall = apiService?.addFacebookContacts(EditAccountActivity::class.java.name, body)

        apiCall?.enqueue(object : Callback<SyncContactsModel> {
            override fun onResponse(call: Call<SyncContactsModel>, response: Response<SyncContactsModel>) {
                if (response.isSuccessful) {
                    try {
                        val message = response.body()

                        // A null body or an error body both take the else branch. With a null body
                        // the toast text is null.
                        if (message != null && !message.isError) {
                            // On success the row shows the returned friend count, and the button
                            // stays disabled.
                            facebookSync.text =  String.format(resources.getString(R.string.syncConnected), message.friends.size)
                        } else {
                            Toast.makeText(this@EditAccountActivity, message?.message, Toast.LENGTH_SHORT).show()
                            facebookSync.setText(R.string.connectWithFacebook)
                            facebookSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorBlackOpacity50))
                            syncFacebook.isClickable = true
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        facebookSync.setText(R.string.connectWithFacebook)
                        facebookSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorBlackOpacity50))
                        syncFacebook.isClickable = true
                    }

                } else {
                    if (response.message().equals("Unauthorized", ignoreCase = true)) {
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, this@EditAccountActivity.getString(R.string.tokenInvalid), null, this@EditAccountActivity)
                        facebookSync.setText(R.string.connectWithFacebook)
                        facebookSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorBlackOpacity50))
                        syncFacebook.isClickable = true
                    } else {
                        facebookSync.setText(R.string.connectWithFacebook)
                        facebookSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorBlackOpacity50))
                        syncFacebook.isClickable = true
                    }
                }
            }

            override fun onFailure(call: Call<SyncContactsModel>, t: Throwable) {
                Log.d("onFailure", t.toString())
                facebookSync.setText(R.string.connectWithFacebook)
                facebookSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorBlackOpacity50))
                syncFacebook.isClickable = true
            }
        })
    }

    private fun getContactsList(): List<String> {
        val phoneNumbers = ArrayList<String>()
        val cr = contentResolver
        // Queries all contacts first, then runs one phone query per contact that has a number. A
        // null or empty cursor returns an empty list.
        val cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)

        if ((if (cur != null) cur.count else 0) > 0) {
            while (cur != null && cur.moveToNext()) {
                val id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID))
                // HAS_PHONE_NUMBER > 0 skips contacts without numbers. A contact with two numbers
                // adds two entries, and duplicates across contacts are kept.
                if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    val pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            arrayOf(id), null)
                    while (pCur.moveToNext()) {
                        val phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                        phoneNumbers.add(phoneNo)
                    }
                    // Each per-contact cursor is closed before moving to the next contact.
                    pCur.close()
                }
            }
        }
        // The outer cursor is closed whether or not any rows were read.
        cur?.close()
        return phoneNumbers
    }

    @OnPermissionDenied(Manifest.permission.READ_CONTACTS)
    internal fun onContactsPermissionDenied() {
        // A refusal restores the idle contacts row, so the user can tap again and be asked again.
        Toast.makeText(applicationContext, getString(R.string.profile_contacts_permission_denied), Toast.LENGTH_LONG).show()

        contactSync.setText(R.string.connectWithContacts)
        contactSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorBlackOpacity50))
        syncContact.isClickable = true
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    internal fun onCameraAndStoragePermissionDenied() {
        // Only a toast is shown, and the bottom sheet does not open.
        Toast.makeText(applicationContext, getString(R.string.profile_storage_camera_permission_denied), Toast.LENGTH_LONG).show()
    }

    @OnNeverAskAgain(Manifest.permission.READ_CONTACTS)
    internal fun onContactsNeverAskAgain() {
        // After a permanent refusal the row is restored, and a separate screen is opened for the
        // contacts permission.
        contactSync.setText(R.string.connectWithContacts)
        contactSync.setTextColor(ContextCompat.getColor(this@EditAccountActivity, R.color.colorBlackOpacity50))
        syncContact.isClickable = true

        startActivity<PermissionContactsNeverAskAgainActivity>()
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    internal fun onCameraAndStorageNeverAskAgain() {
        // Opens the storage and camera explanation screen, passing a comeFrom extra that marks
        // this screen as the caller.
        startActivity<PermissionStorageAndCameraNeverAskAgainActivity>("comeFrom" to "com.norvovia.app.AppConstants.COME_FROM_ACCOUNT")
    }
}
