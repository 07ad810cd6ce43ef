/*
 * Collects the user's phone number, asks the server to send a confirmation SMS, and moves on to
 * ValidateSmsCodeActivity. onCreate sets up the Retrofit builder first, restores mode, user and
 * comeFrom from the saved state or the intent, and ties the country picker to the number field.
 * Tapping the verify button, or any editor action in the field, hides the keyboard and writes the
 * picker's full number into user. It then enqueues the SMS request and starts the next screen
 * straight away, passing user, mode and comeFrom along. Server replies only surface as a toast or
 * a connection-error dialog on this screen.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.CheckVersionModel
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.hbb20.CountryCodePicker
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EnterPhoneNumberActivity : CustomAppCompatActivity() {

    private var comeFrom: String? = null
    private var retrofit: RetrofitBuilder? = null
    private var user: CheckVersionModel.UserBean? = null
    /**
     * -1 marks that no mode came from the intent or saved state; the value is forwarded to the
     * next screen as is.
     */
    private var loginMode = -1

    /**
     * Screen name reported to analytics at the end of onCreate.
     */
    private val SCREEN_NAME_GA = "screen_login_phone"

    /**
     * Posts {"phone": user.phone} as JSON when the network is available, and shows the offline
     * error otherwise.
     */
    private fun sendSMSToValidade() {

        if (NetworkUtils.isNetworkAvailable(this)) {

            // Stays null only if retrofit was never set, in which case resp is null and no request
            // is made.
            val apiService = retrofit?.retrofit?.create(GenericService::class.java)

            val map = HashMap<String, String?>()
            // With a null user the map stays empty, and an empty JSON object is posted.
            user?.let {
                map["phone"] = it.phone
            }

            val jsonObject = JSONObject(map)
            val jsonString = jsonObject.toString()
            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), jsonString)

            // The first argument is this activity's fully qualified class name.
            val resp = apiService?.sendSMSConfirmation(EnterPhoneNumberActivity::class.java.name, body)
            if (resp != null) {
                resp.enqueue(object : Callback<GenericResponse> {
                    override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                        if (response.isSuccessful) {
                            try {
                                val loginResponse = response.body()

                                // A successful reply shows something only when its error flag is
                                // set. Otherwise nothing happens here, because the next screen has
                                // already been opened.
                                if (loginResponse != null) {
                                    if (loginResponse.error)
                                        Toast.makeText(this@EnterPhoneNumberActivity, loginResponse.message, Toast.LENGTH_LONG).show()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }


                        } else if (response.message().equals("Unauthorized", true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, this@EnterPhoneNumberActivity)
                        }

                    }

                    override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                        // Transport failures are only logged; the user sees no message.
                        Log.d("onFailure", t.toString())
                    }
                })
            }

        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
        }
    }

    /**
     * Each field is overwritten only when its extra is present, so absent extras keep the
     * defaults.
     */
    private fun setupIntentExtras() {

        val intent = this.intent

        if (intent.hasExtra("mode"))
            loginMode = intent.getIntExtra("mode", -1)

        if (intent.hasExtra("user"))
            user = intent.getParcelableExtra("user")

        if (intent.hasExtra("comeFrom"))
            comeFrom = intent.getStringExtra("comeFrom")
    }

    private fun setupListeners() {

        val verifyButton = findViewById<FloatingActionButton>(R.id.verifyPhone)
        verifyButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppConstants.hideKeyboard(this@EnterPhoneNumberActivity, findViewById<EditText>(R.id.phoneNumber))

                // Checks only that something was typed; the number's format is not validated here.
                if (findViewById<EditText>(R.id.phoneNumber).text.length > 0) {
                    user?.let {
                        val ccpAgent = findViewById<CountryCodePicker>(R.id.ccp)
                        // fullNumberWithPlus works because onCreate registered the number field
                        // with this picker, so the country code and the typed digits come back as
                        // one string.
                        it.phone = ccpAgent.fullNumberWithPlus
                    }

                    // The request runs asynchronously, and the next activity starts without
                    // waiting for its result.
                    sendSMSToValidade()
                    val nextIntent = Intent(this@EnterPhoneNumberActivity, ValidateSmsCodeActivity::class.java)
                    nextIntent.putExtra("user", user)
                    nextIntent.putExtra("mode", loginMode)
                    // Acts as a default: a non-null comeFrom below replaces it, since putExtra
                    // with the same key overwrites.
                    nextIntent.putExtra("comeFrom", "EnterPhone")
                    comeFrom?.let {
                        nextIntent.putExtra("comeFrom", it)
                    }
                    startActivity(nextIntent)
                } else {
                    Toast.makeText(this@EnterPhoneNumberActivity, R.string.requiredPhone, Toast.LENGTH_SHORT).show()
                }
            }
        })

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_phone_number)
        retrofit = RetrofitBuilder.getInstance(this@EnterPhoneNumberActivity)
        setupToolbar()
        setupListeners()

        if (savedInstanceState != null) {
            // The key is always written by onSaveInstanceState, so getInt's fallback of 0 is not
            // reached on normal recreation.
            loginMode = savedInstanceState.getInt("mode")
            user = savedInstanceState.getParcelable("user") as CheckVersionModel.UserBean?
            comeFrom = savedInstanceState.getString("comeFrom")
        } else {
            setupIntentExtras()
        }

        val ccp = findViewById<CountryCodePicker>(R.id.ccp)
        // Lets the picker combine its selected country code with the digits typed in this field.
        ccp.registerCarrierNumberEditText(findViewById<EditText>(R.id.phoneNumber))

        // Every editor action, whatever its id, goes through the verify button's click path, and
        // returning true marks it handled.
        findViewById<EditText>(R.id.phoneNumber).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                findViewById<FloatingActionButton>(R.id.verifyPhone).callOnClick()
                return true
            }

        })

        getToolbar().setTitle(R.string.validateNumber)
        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)

    }

    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putInt("mode", loginMode)
        outState?.putParcelable("user", user)
        outState?.putString("comeFrom", comeFrom)
        super.onSaveInstanceState(outState)
    }

}
