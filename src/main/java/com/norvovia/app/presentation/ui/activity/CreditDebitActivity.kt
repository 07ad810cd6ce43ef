/*
 * Screen that records a credit or an invoice for a group. It takes the payment type and group id
 * from the intent, or from saved state after recreation, and titles the toolbar from the type. The
 * confirm button posts the amount and description as JSON to the wallet service. A reply without
 * an error flag sets RESULT_OK and closes the screen, and an error flag or empty body shows a
 * toast. onResume reloads the connection token from the local database when either token value is
 * missing.
 */
package com.norvovia.app.presentation.ui.activity

import android.app.Activity
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TextInputEditText
import android.util.Log
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.WalletTotal
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder

import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreditDebitActivity : CustomAppCompatActivity() {

    private var retrofit: RetrofitBuilder? = null
    private var groupId: String? = null
    private var paymentType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // set layout
        setContentView(R.layout.activity_credit_debit)

        // set objects
        this.retrofit = RetrofitBuilder.getInstance(this)

        // set listeners
        setupListner()

        // setups toolbar and home button
        setupToolbar()
        val actionbar = supportActionBar
        actionbar?.setHomeAsUpIndicator(R.drawable.ic_close_white)
        toolbar.setPadding(0, 0, 0, 0)

        // restores the saved state or reads the intent extras
        when (savedInstanceState) {
            // On a fresh start the values come from the intent; after recreation they come from
            // the bundle written by onSaveInstanceState under the same keys.
            null -> setupIntentExtras()
            else -> {
                this.paymentType = savedInstanceState.getString("com.norvovia.app.Utils.PAYMENT_TYPE")
                this.groupId = savedInstanceState.getString("com.norvovia.app.Utils.GROUP_ID")
            }
        }
        fillFields()

        // sends screen view - GA
        AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
    }

    /**
     * Type "c" in any letter case gives the credit title; any other type, including null, gives
     * the invoice title, because equals on a null receiver against a non-null string returns
     * false.
     */
    private fun fillFields() {
        // fills toolbar title
        if (this.paymentType.equals("c", true)) {
            toolbar.setTitle(R.string.new_credit)
        } else {
            toolbar.setTitle(R.string.new_invoice)
        }
    }

    /**
     * Each extra is read only when present, so a missing one leaves its field null;
     * newCreditInvoice needs both set.
     */
    private fun setupIntentExtras() {
        val intent = this.intent

        if (intent.hasExtra("com.norvovia.app.Utils.PAYMENT_TYPE")) {
            this.paymentType = intent.getStringExtra("com.norvovia.app.Utils.PAYMENT_TYPE")
        }

        if (intent.hasExtra("com.norvovia.app.Utils.GROUP_ID")) {
            this.groupId = intent.getStringExtra("com.norvovia.app.Utils.GROUP_ID")
        }
    }

    private val firstCallWalletTotal: Boolean = true
    private val walletTotal: WalletTotal = WalletTotal()
    /**
     * Screen name sent to analytics in onCreate; property initializers run at construction, so it
     * is set before onCreate reads it even though it is declared later.
     */
    private val SCREEN_NAME_GA = "screen_payment_include"

    private fun setupListner() {

        val confirmNewInvoiceCredit = findViewById<FloatingActionButton>(R.id.confirmNewInvoiceCredit)

        // The keyboard opened by the description field is hidden before the request is sent.
        confirmNewInvoiceCredit.setOnClickListener {
            AppConstants.hideKeyboard(this, findViewById<TextInputEditText>(R.id.descriptionText))
            newCreditInvoice()
        }
    }

    /**
     * Sends a new credit or invoice for the group to the server.
     */

    fun newCreditInvoice() {

        // Nothing is sent while offline; the offline connection error is shown instead.
        if(NetworkUtils.isNetworkAvailable(this)) {

            val service = this.retrofit?.retrofit?.create(GenericService::class.java)
            // A comma decimal separator becomes a point, so "12,50" is sent as "12.50"; the text
            // is sent with no further check.
            val amount = findViewById<TextInputEditText>(R.id.amount).text.toString().replace(",", ".")

            // The map becomes a JSON object such as {"objectID": groupId, "type": "c", "value":
            // "12.50", "description": "..."}; groupId and paymentType must be non-null or the !!
            // throws.
            val params = HashMap<String, String>()
            params["objectID"] = this.groupId!!
            params["type"] = this.paymentType!!
            params["value"] = amount
            params["description"] = findViewById<TextInputEditText>(R.id.descriptionText).text.toString()

            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    JSONObject(params).toString())

            // If the Retrofit instance or the service is null, call is null and the safe calls
            // skip the request without any message.
            val call = service?.walletAddValue(DetailGroupActivity::class.java.name, body)
            call?.enqueue(object : Callback<GenericResponse> {
                // Transport failures are only logged, and the screen stays open.
                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                        Log.d("onFailure", t.toString())
                }
                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {
                        try {
                            // reads the returned object
                            val result: GenericResponse? = response.body()

                            // An empty body or a set error flag keeps the screen open and shows
                            // the server message, or a generic message when there is no body.
                            if (result == null || result.error) {
                                Toast.makeText(this@CreditDebitActivity, if (result != null) result.message else getString(R.string.somenthingWentWrong), Toast.LENGTH_SHORT).show()
                            } else {
                                // RESULT_OK tells the calling activity that the entry was accepted
                                // before this screen closes.
                                this@CreditDebitActivity.setResult(Activity.RESULT_OK)
                                this@CreditDebitActivity.finish()
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    } else {
                        // Of the failed HTTP replies, only one whose status message is
                        // "Unauthorized", in any letter case, is reported, as an invalid token;
                        // other failures show nothing.
                        if(response.message() != null && response.message().equals("Unauthorized", true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, this@CreditDebitActivity)
                        }
                    }
                }
            })
        } else {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
        }
    }

    override fun onResume() {
        super.onResume()

        // sets the connection token and the connection token type if they are null
        if (AppConstants.connectionToken == null || AppConstants.connectionTokenType == null) {
            // Both token values are reloaded from the local database into the shared AppConstants
            // when either one is missing.
            val connectionDB = DBLiteConnection.getInstance(this.applicationContext)
            AppConstants.connectionToken = connectionDB.connectionToken
            AppConstants.connectionTokenType = connectionDB.tokenType
        }
    }

    // This function saves the state of the object
    override fun onSaveInstanceState(outState: Bundle?) {
        // Both values are saved under the same keys that onCreate reads back on recreation.
        if (outState != null) {
            outState.putString("com.norvovia.app.Utils.PAYMENT_TYPE", this.paymentType)
        }
        if (outState != null) {
            outState.putString("com.norvovia.app.Utils.GROUP_ID", this.groupId)
        }

        super.onSaveInstanceState(outState)
    }
}
