/*
 * Password step of a login flow. It takes a mode, a user and an origin from the launching intent
 * or from saved state. It then sends the typed password with the user's email to the server. A
 * successful check opens EnterPhoneNumberActivity with the same three values, and a separate link
 * asks the server for a new password. Both requests run only when the network is available and use
 * GenericService built from the shared RetrofitBuilder. They report problems by toast, log or the
 * invalid-token error, and both read user, so the restore in onCreate or setupIntentExtra must run
 * first.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.CheckVersionModel
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import kotlinx.android.synthetic.main.activity_enter_your_password.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class EnterYourPasswordActivity : CustomAppCompatActivity() {

    /**
     * Built in onCreate; the requests reach it through safe calls, so while it is null no request
     * is sent and no error is shown.
     */
    private var retrofit: RetrofitBuilder? = null

    /**
     * Stays -1 unless the intent or saved state supplies a value; here it is only saved and passed
     * on to the next screen, never read.
     */
    private var loginMode = -1
    /**
     * Both requests dereference it with !!, so a launch without a user extra makes either button
     * throw.
     */
    private var user: CheckVersionModel.UserBean? = null
    /**
     * Optional; forwarded only when non-null.
     */
    private var comeFrom: String? = null

    private val SCREEN_NAME_GA = "screen_login_V1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_your_password)

        retrofit = RetrofitBuilder.getInstance(this)

        setupToolbar()

        // After recreation the values come from the bundle written in onSaveInstanceState, under
        // the same keys the intent uses, so the extras are not read again.
        if (savedInstanceState != null) {
            loginMode = savedInstanceState.getInt("mode")
            user = savedInstanceState.getParcelable("user")
            comeFrom = savedInstanceState.getString("comeFrom")
        } else {
            setupIntentExtra()
        }

        setupListeners()

        // Any editor action, whatever its id, runs the same path as tapping enterAccount,
        // including the empty-field check; returning true marks the event as handled.
        password.setOnEditorActionListener(TextView.OnEditorActionListener { textView, id, keyEvent ->
            enterAccount.callOnClick()

            return@OnEditorActionListener true
        })

        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putInt("mode", loginMode)
        outState?.putParcelable("user", user)
        outState?.putString("comeFrom", comeFrom)
        super.onSaveInstanceState(outState)
    }

    private fun setupIntentExtra() {
        // Each field is set only when its extra is present, so absent extras keep the defaults of
        // -1 and null.
        if (intent.hasExtra("mode")) loginMode = intent.getIntExtra("mode", -1)
        if (intent.hasExtra("user")) user = intent.getParcelableExtra("user")
        if (intent.hasExtra("comeFrom")) comeFrom = intent.getStringExtra("comeFrom")
    }

    private fun setupListeners() {
        forgotPassword.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                forgotMyPassword()
            }
        })

        enterAccount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only an empty field is rejected; a password of just spaces has a length above
                // zero and is sent.
                if (password.text!!.length > 0)
                    checkPasswordEligibility()
                else
                    Toast.makeText(this@EnterYourPasswordActivity,
                            R.string.requiredPassword,
                            Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun forgotMyPassword() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // This toast appears before the request is queued, so it shows even if the call later
            // fails.
            Toast.makeText(this, R.string.forgotMyPassword, Toast.LENGTH_SHORT).show()

            val service = retrofit?.retrofit?.create(GenericService::class.java)
            val map = HashMap<String, String>()
            map.put("email", user!!.email)
            // The current field text is sent along with the email, even when it is empty.
            map.put("password", "${password.text}")
            // The map becomes one JSON object with two string fields, email and password, sent
            // with a UTF-8 JSON media type.
            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    JSONObject(map as Map<Any?, Any?>?).toString())
            // The first argument is this activity's fully qualified class name.
            val call = service?.generateNewPassword(EnterYourPasswordActivity::class.java.name, body)
            call?.enqueue(object : Callback<GenericResponse> {
                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                }

                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {
                        try {
                            val r = response.body()
                            // Only a body whose error flag is set produces visible output; a
                            // successful reset shows nothing beyond the earlier toast.
                            if (r != null && r.error) {
                                Toast.makeText(this@EnterYourPasswordActivity, r.message, Toast.LENGTH_LONG).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (response.message().equals("Unauthorized", ignoreCase = true)) {
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN,
                                getString(R.string.tokenInvalid), null, this@EnterYourPasswordActivity)
                    }
                }
            })
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
        }
    }

    private fun checkPasswordEligibility() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Shown for the whole request; every outcome except a passed check hides it again.
            fabProgressCircle.show()

            val service = retrofit?.retrofit?.create(GenericService::class.java)
            val map = HashMap<String, String>()
            map.put("email", user!!.email)
            map.put("password", "${password.text}")
            val body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    JSONObject(map as Map<Any?, Any?>?).toString())
            val call = service?.checkPassword(EnterYourPasswordActivity::class.java.name, body)
            call?.enqueue(object : Callback<GenericResponse> {
                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                    fabProgressCircle.hide()
                }

                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {
                        try {
                            val r = response.body()
                            // A null body also lands in the else branch, where r?.message passes
                            // null as the toast text.
                            if (r != null && !r.error) {
                                val intent = Intent()
                                intent.setClass(this@EnterYourPasswordActivity,
                                        EnterPhoneNumberActivity::class.java)
                                intent.putExtra("mode", loginMode)
                                intent.putExtra("user", user)
                                // The extra is added only when set, so the next screen gets the
                                // same presence or absence of comeFrom that this one received.
                                if (comeFrom != null) intent.putExtra("comeFrom", comeFrom)
                                // This activity is not finished, so it stays on the back stack
                                // with the progress circle still showing.
                                startActivity(intent)
                            } else {
                                Toast.makeText(this@EnterYourPasswordActivity, r?.message, Toast.LENGTH_LONG).show()
                                fabProgressCircle.hide()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            fabProgressCircle.hide()
                        }
                    } else if (response.message().equals("Unauthorized", ignoreCase = true)) {
                        NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN,
                                getString(R.string.tokenInvalid), null, this@EnterYourPasswordActivity)
                        fabProgressCircle.hide()
                    } else {
                        // Any other unsuccessful response shows its HTTP reason phrase.
                        Toast.makeText(this@EnterYourPasswordActivity, response.message(), Toast.LENGTH_LONG).show()
                        fabProgressCircle.hide()
                    }
                }
            })
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
        }
    }
}
