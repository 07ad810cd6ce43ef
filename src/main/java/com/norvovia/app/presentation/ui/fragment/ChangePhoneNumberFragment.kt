/*
 * Shows a dialog where the user types a new phone number and, for account modes 0 to 3, sends it
 * to the server before handing it to the host screen. newInstance stores the user and the login
 * mode in the arguments. onViewCreated reads them back, shapes the form by mode, links the number
 * field to ccp and wires the buttons. Submitting builds a JSON body by mode and posts it through
 * Retrofit; on success the host gets the new number and the dialog is closed by a back press. The
 * host context is cast to ValidateSmsCodeActivity throughout, so the dialog only works inside that
 * activity.
 */
package com.norvovia.app.presentation.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.CheckVersionModel
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.UpdatePhoneVersionOne
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.activity.ValidateSmsCodeActivity

import kotlinx.android.synthetic.main.fragment_dialog_change_phonenumber.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePhoneNumberFragment : DialogFragment() {

    /**
     * Set in onViewCreated and dereferenced with !! by both request methods, so those can only run
     * after the view exists.
     */
    private var retrofit: RetrofitBuilder? = null
    /**
     * May be null, since newInstance accepts a null user, yet setupUI, both requests and the
     * password editor listener dereference it with !!.
     */
    private var user: CheckVersionModel.UserBean? = null
    /**
     * Replaced in setupIntentExtras; Bundle.getInt returns 0 for a missing "mode" key, so a
     * missing mode reads as an email account.
     */
    private var loginMode = -1

    /**
     * Screen name reported to analytics each time the view is created.
     */
    private val SCREEN_NAME_GA = "screen_change_phone"

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_change_phonenumber, container, false)
    }

    /**
     * Arguments must be read before setupUI, which branches on loginMode and user; listeners are
     * attached last, once the form is shaped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        retrofit = RetrofitBuilder.getInstance(context)
        setupIntentExtras()
        setupUI()
        // After this link, ccp.fullNumberWithPlus is the value that every request and the host
        // activity receive.
        ccp.registerCarrierNumberEditText(phoneNumber)
        AnalyticsUtils2.sendScreenViewGA(activity, SCREEN_NAME_GA)
        setupListeners()
    }

    /**
     * Checks connectivity, shows the progress circle, builds the body for the current mode, posts
     * it, and then updates the host or reports the error.
     */
    private fun changePhoneNumber() {

        if (NetworkUtils.isNetworkAvailable(context)) {

            fabProgressCircle.show()

            val service = retrofit!!.getRetrofit().create(GenericService::class.java)

            // Example for a non-social email account:
            // {"socialNetwork":"EML","phone":"+…","email":…,"password":…}. For a mode outside 0 to
            // 3 the map would stay empty, but setupListeners only calls this for 0 to 3.
            val map = HashMap<String, String>()

            // Email accounts (0 and 3) send email and password, or their network and key when the
            // account is social. Facebook (1) and Google (2) send the stored network id as socialKey.
            when (loginMode) {

                // Email account: needs the password to confirm the change
                0, 3 -> {

                    if (user!!.isSocial) {
                        // A social account has no password: it is known by its network and key.
                        map["socialNetwork"] = user!!.socialMode
                        map["socialKey"] = user!!.networkId
                        map["phone"] = ccp.fullNumberWithPlus
                    } else {
                        map["socialNetwork"] = "EML"
                        map["phone"] = ccp.fullNumberWithPlus
                        map["email"] = user!!.email
                        map["password"] = password.text.toString()
                    }

                }

                1 -> {

                    map["socialNetwork"] = "FAC"
                    map["socialKey"] = user!!.networkId
                    map["phone"] = ccp.fullNumberWithPlus

                }


                2 -> {

                    map["socialNetwork"] = "GOO"
                    map["socialKey"] = user!!.networkId
                    map["phone"] = ccp.fullNumberWithPlus

                }

            }

            // JSONObject(map) serialises the flat string map into a single JSON object.
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                    , JSONObject(map).toString())

            // The ValidateSmsCodeActivity class name is passed as the first argument of the call,
            // next to the body.
            service.updatePhoneVersionOne(ValidateSmsCodeActivity::class.java.name
                    , body).enqueue(object : Callback<UpdatePhoneVersionOne> {
                // A transport failure is only logged; the user sees no message, just the circle
                // disappearing.
                override fun onFailure(call: Call<UpdatePhoneVersionOne>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                    fabProgressCircle?.hide()

                }

                override fun onResponse(call: Call<UpdatePhoneVersionOne>, response: Response<UpdatePhoneVersionOne>) {

                    if (response.isSuccessful) {

                        try {

                            // Shadows the outer Response. A null body makes the !! below throw,
                            // and the catch then hides the circle.
                            val response = response.body()

                            // On success the circle is left as is, because the back press closes
                            // the dialog.
                            if (!response!!.isError) {
                                (context as ValidateSmsCodeActivity).changeCurrentPhone(ccp.fullNumberWithPlus)
                                (context as ValidateSmsCodeActivity).onBackPressed()
                            } else {

                                Toast.makeText(context, response.message, Toast.LENGTH_LONG).show()
                                fabProgressCircle.hide()

                            }

                        } catch (e: Exception) {

                            e.printStackTrace()
                            fabProgressCircle.hide()

                        }

                    } else {

                        // Only an "Unauthorized" status message leads to the invalid-token dialog.
                        // Other statuses show the status message. Both hide the progress circle.
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            // Shows the invalid-token dialog through NetworkUtils instead of a
                            // toast.
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid)
                                    , null, context)
                            fabProgressCircle.hide()
                        } else {
                            Toast.makeText(context, response.message(), Toast.LENGTH_LONG).show()
                            fabProgressCircle.hide()
                        }

                    }
                }

            })
        } else {

            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, context)

        }

    }

    /**
     * Sends the stored email and the current password field text to generateNewPassword. The toast
     * appears before the request is sent, so it shows whatever the outcome.
     */
    private fun forgotMyPassword() {

        if (NetworkUtils.isNetworkAvailable(context)) {

            Toast.makeText(context, R.string.forgotMyPassword, Toast.LENGTH_SHORT).show()

            val service = retrofit!!.getRetrofit().create(GenericService::class.java)
            val map = HashMap<String, String>()

            map["email"] = user!!.email
            map["password"] = password.text.toString()

            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                    , JSONObject(map).toString())

            service.generateNewPassword(ValidateSmsCodeActivity::class.java.name
                    , body).enqueue(object : Callback<GenericResponse> {
                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())

                }

                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {

                    if (response.isSuccessful) {

                        try {

                            // Only a body flagged as an error gives feedback; a successful reply
                            // adds nothing to the first toast.
                            val responseBody = response.body()

                            if (responseBody != null && responseBody.error) {

                                Toast.makeText(context, responseBody.message, Toast.LENGTH_LONG).show()

                            }

                        } catch (e: Exception) {

                            e.printStackTrace()

                        }

                    } else {

                        // Non-successful statuses other than "Unauthorized" are ignored here,
                        // unlike in changePhoneNumber.
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid)
                                    , null, context)
                        }

                    }
                }

            })
        } else {

            // Offline: no request is made and only the offline error is shown.
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, context)

        }

    }

    /**
     * Needs the fragment to have arguments, as newInstance sets them; otherwise arguments!!
     * throws.
     */
    private fun setupIntentExtras() {

        user = arguments!!.getParcelable("user")
        loginMode = arguments!!.getInt("mode")

    }

    private fun setupListeners() {

        close.setOnClickListener {
            dismiss()
        }

        forgotPassword.setOnClickListener {
            forgotMyPassword()
        }

        // Modes 0 to 3 go through the server. Any other mode hands the number straight to the host
        // and closes without a request.
        changePhone.setOnClickListener {

            if (loginMode == 3 ||
                    loginMode == 0 ||
                    loginMode == 1 ||
                    loginMode == 2) {

                changePhoneNumber()

            } else {

                (context as ValidateSmsCodeActivity).changeCurrentPhone(ccp.fullNumberWithPlus)
                (context as ValidateSmsCodeActivity).onBackPressed()

            }

        }

        close.setOnClickListener {
            (context as ValidateSmsCodeActivity).onBackPressed()
        }

        // Handles the keyboard action on the number field, so pressing done submits or moves
        // focus.
        phoneNumber.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                // Non-social email modes need the password too, so focus moves there while it is
                // empty instead of submitting.
                if ((loginMode == 3 || loginMode == 0) && !user!!.isSocial) {

                    // Example: in mode 0, for a non-social user with an empty password, the action
                    // focuses the password field rather than submitting.
                    if (password.text.isNotEmpty()) {

                        changePhone.callOnClick()

                    } else {

                        password.requestFocus()

                    }

                } else {

                    changePhone.callOnClick()

                }

                // Returning true consumes the editor action, so the keyboard does not apply its
                // default handling.
                return true

            }

        })

        password.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                // Mirrors the number field: the password field submits only once a number has been
                // typed.
                if (phoneNumber.text.isNotEmpty()) {

                    changePhone.callOnClick()

                } else {

                    phoneNumber.requestFocus()

                }

                return true

            }

        })

    }

    /**
     * Picks the prompt text and the password controls by mode. Only non-social email accounts (0
     * or 3) show the password row and use the enterNewPhoneNumber prompt.
     */
    private fun setupUI() {

        var phoneText = R.string.enternewPhoneNewAccount

        when (loginMode) {

            0, 3 -> {

                if (user!!.isSocial) {

                    forgotPassword.visibility = View.GONE
                    layoutPasswordRequest.visibility = View.GONE

                } else {

                    forgotPassword.visibility = View.VISIBLE
                    layoutPasswordRequest.visibility = View.VISIBLE
                    phoneText = R.string.enterNewPhoneNumber

                }

            }

            else -> {

                forgotPassword.visibility = View.GONE
                layoutPasswordRequest.visibility = View.GONE

            }

        }

        changePhoneText.setText(phoneText)
        // Pads the top by the status bar height so the action bar content sits below the status
        // bar.
        actionBar.setPadding(0, AppConstants.getStatusBarHeight(context), 0, 0)

    }

    companion object {

        /**
         * The "user" and "mode" keys must match those read in setupIntentExtras.
         */
        fun newInstance(user: CheckVersionModel.UserBean?, loginMode: Int): ChangePhoneNumberFragment {

            val changePhoneNumberFragment = ChangePhoneNumberFragment()
            val arguments = Bundle()
            arguments.putParcelable("user", user)
            arguments.putInt("mode", loginMode)
            changePhoneNumberFragment.arguments = arguments
            return changePhoneNumberFragment
        }

    }

}
