/*
 * Shows a dialog that collects a four-digit confirmation code, hands it to the host activity, and
 * lets the user ask for the code again by SMS or by e-mail. The companion factories store phone,
 * e-mail and two flags in the arguments. onViewCreated reads those arguments, themes the view,
 * wires the listeners and, if asked to, sends the first SMS. A full code goes to
 * EditAccountActivity or BookingDetailAndConfirmationActivity, which then runs its own request.
 * SMS calls use Retrofit callbacks, while the e-mail request is an RxJava subscription tied to the
 * view's lifetime.
 */
package com.norvovia.app.presentation.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import com.alimuzaffar.lib.pin.PinEntryEditText
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.ConfirmationCodeResponse
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.SendEmailCodeEditAccountPost
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.activity.BookingDetailAndConfirmationActivity
import com.norvovia.app.presentation.ui.activity.EditAccountActivity
import com.norvovia.app.presentation.ui.activity.ValidateSmsCodeActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_validate_sms_code.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ValidateSmsCodeFragment : DialogFragment() {

    /**
     * Screen name reported to analytics once the view is set up in onViewCreated.
     */
    private val SCREEN_NAME_GA = "screen_validate_sms"

    /**
     * Created in onCreateView and disposed in onDestroyView, so e-mail subscriptions end with the
     * view; the safe call skips adding if it is still null.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    private var retrofit: RetrofitBuilder? = null
    private var phoneNumber: String? = null
    private var email: String? = null


    /**
     * Counts taps on the resend button: tap 1 sends the SMS again, and tap 2 and later switch to
     * e-mail.
     */
    private var resendSmsClick = 0
    private var blackTheme = false
    private var sendSms = false

    /**
     * Passes the code on only at exactly four characters, and locks input first so the field stays
     * disabled while the host's request runs.
     */
    private fun continueProcessing() {
        if (smsCode.text.length == 4) {
            enableEdit(false)
            if (context is EditAccountActivity) {
                (context as EditAccountActivity).setSmsCode(smsCode.text.toString())
                (context as EditAccountActivity).editAccountApi()
            } else if (context is BookingDetailAndConfirmationActivity) {
                (context as BookingDetailAndConfirmationActivity).setSmsCode(smsCode.text.toString())
                (context as BookingDetailAndConfirmationActivity).confirmBooking()
            }
        } else {
            // For example, typing "123" and triggering this path shows this hint and leaves the
            // field editable.
            Toast.makeText(context, R.string.type_the_code_we_sent, Toast.LENGTH_SHORT).show()
        }
    }

    private fun fillFields() {
        // Returns early when detached, since every branch below needs a context for colours or
        // strings.
        if (context == null) {
            return
        }

        if (blackTheme) {
            mainLayout.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorBlack))
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppThemeDark)
            // The dark theme replaces the header with the booking prompt, while the light theme
            // keeps the layout's text; both then append the phone number after a space.
            var text = getString(R.string.confirm_sms_booking)
            text += " $phoneNumber"
            codeTxted.text = text
            codeTxted.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            resendSMS.setTextColor(ContextCompat.getColor(context!!, R.color.colorAccent))
            actionBar.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorBlack))
        } else {
            actionBar.setBackgroundColor(ContextCompat.getColor(context!!, R.color.greenEndColor))
            var text = codeTxted.text.toString()
            text += " $phoneNumber"
            codeTxted.text = text
        }
    }

    /**
     * Only a DNS lookup failure, which usually means no connection, produces a message; other
     * errors show nothing.
     */
    private fun handleSendEmailError(error: Throwable) {
        when (error) {
            is UnknownHostException -> Toast.makeText(context, getString(R.string.offline), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * When error is false, the response's e-mail is put into the confirmationCodeSent template;
     * otherwise the server's message is shown as is.
     */
    private fun handleSendEmailResponse(response: ConfirmationCodeResponse) {
        val txt: String
        if (!response.error) {
            txt = String.format(getString(R.string.confirmationCodeSent), response.email)
            Toast.makeText(context, txt, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The edit-account request sends the e-mail, the phone and the user id stored locally; the
     * booking request sends only a class name. email!! throws if the three-argument factory built
     * this fragment.
     */
    private fun sendEmailToValidate() {

        val service = ProfileService.Factory.create(context!!)
        val observable: Observable<ConfirmationCodeResponse>

        if (context is EditAccountActivity) {
            observable = service.sendEmailCodeEditAccount(
                    activity!!.javaClass.name,
                    SendEmailCodeEditAccountPost(email = email!!, phone = phoneNumber!!,
                            userID = DBLiteConnection.getInstance(activity?.applicationContext).id)
            )
        } else {
            observable = service.sendEmailCodeBooking(ValidateSmsCodeActivity::class.java.name)
        }

        // Runs the request on the IO scheduler and delivers results on the main thread so the
        // handlers can show toasts.
        mCompositeDisposable?.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> handleSendEmailResponse(response) }, { error -> handleSendEmailError(error) }))
    }

    private fun sendSMSToValidate() {
        // Stops before building a request, so no call is made while offline.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, context)
            return
        }

        // If the builder or its retrofit is null, the service is null and the !! below throws.
        val service = retrofit?.retrofit?.create(GenericService::class.java)

        val jsonParams = HashMap<String, String>()
        jsonParams["phone"] = phoneNumber!!

        // Produces a body such as {"phone":"<number>"}; only the edit-account path sends it, and
        // sendAccessCode takes no body.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(jsonParams).toString())

        val call = if (context is EditAccountActivity) {
            service?.sendSMSConfirmation(ValidateSmsCodeFragment::class.java.name, body)!!
        } else {
            service?.sendAccessCode(ValidateSmsCodeFragment::class.java.name)!!
        }

        call.enqueue(object : Callback<GenericResponse> {
            // A network failure is only logged; the user gets no message.
            override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                Log.d("onFailure", t.toString())
            }

            override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                // getString needs an attached fragment, so a response that arrives after detach is
                // dropped here.
                if (!isAdded) return
                if (response.isSuccessful) {
                    try {
                        // A successful HTTP reply can still carry error = true; only then is its
                        // message shown.
                        response.body()?.let {
                            if (it.error) Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (response.message().equals("Unauthorized", true))
                    NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN, getString(R.string.tokenInvalid), null, context)
            }
        })
    }

    private fun setupIntentExtras() {
        // Keys match those written by newInstance; the three-argument factory writes no e-mail, so
        // email stays null.
        phoneNumber = arguments?.getString("com.norvovia.app.Utils.PHONE_NUMBER")
        email = arguments?.getString("com.norvovia.app.Utils.EMAIL")
        // arguments!! throws if the fragment was created without arguments.
        sendSms = arguments!!.getBoolean("com.norvovia.app.Utils.SEND_SMS")
        blackTheme = arguments!!.getBoolean("com.norvovia.app.Utils.BLACK_THEME")
    }

    private fun setupListeners() {
        // Fires when the pin field is full; continueProcessing checks the length again before
        // sending.
        smsCode.setOnPinEnteredListener(object : PinEntryEditText.OnPinEnteredListener {
            override fun onPinEntered(str: CharSequence?) {
                continueProcessing()
            }
        })

        // The first resend goes by SMS; later ones send the code by e-mail
        resendSMS.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // For example, the first tap gives a count of 1, relabels the button and falls
                // through to another SMS. The second tap gives 2, changes the header and sends
                // e-mail, with the return skipping the SMS. Later taps keep sending e-mail.
                resendSmsClick++
                if (resendSmsClick == 1) {
                    resendSMS.text = getText(R.string.send_code_by_email)
                } else if (resendSmsClick > 1) {
                    if (context is EditAccountActivity) {
                        codeTxted.text = getText(R.string.you_changed_your_phone_number_enter_the_code_we_texted_to_email)
                    } else {
                        codeTxted.text = getText(R.string.confirm_email_booking)
                    }
                    sendEmailToValidate()
                    return
                }
                sendSMSToValidate()
            }
        })

        // Closing hands off to the host's back handling rather than dismissing the dialog here.
        close.setOnClickListener {
            if (context is EditAccountActivity) {
                (context as EditAccountActivity).onBackPressed()
            } else if (context is BookingDetailAndConfirmationActivity) {
                (context as BookingDetailAndConfirmationActivity).onBackPressed()
            }
        }
    }

    /**
     * With false it locks the field, hides the keyboard and shows progress; with true it unlocks
     * and hides progress. Within this class only continueProcessing calls it, and always with
     * false.
     */
    fun enableEdit(value: Boolean) {
        if (!value) {
            smsCode.isEnabled = false
            AppConstants.hideKeyboard(context, smsCode)
            smsCode.clearFocus()
            layoutProgress.visibility = View.VISIBLE
        } else {
            smsCode.isEnabled = true
            layoutProgress.visibility = View.GONE
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style must be set before super.onCreateDialog builds the dialog. Arguments are read
        // directly because setupIntentExtras has not run yet at this point.
        if (arguments?.getBoolean("com.norvovia.app.Utils.BLACK_THEME") == true)
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppThemeDark)
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? {
        val rootView = inflater.inflate(R.layout.fragment_validate_sms_code, container, false)

        mCompositeDisposable = CompositeDisposable()
        // Shared builder that sendSMSToValidate uses to create GenericService.
        retrofit = RetrofitBuilder.getInstance(context)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mCompositeDisposable?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come first: fillFields, the optional SMS and the listeners all read the fields it
        // sets.
        setupIntentExtras()
        fillFields()

        // Top padding equal to the status bar height keeps the action bar below the status bar.
        actionBar.setPadding(0, AppConstants.getStatusBarHeight(context), 0, 0)

        setupListeners()
        // With the SEND_SMS flag, a code is requested as soon as the dialog opens.
        if (sendSms) sendSMSToValidate()
        AnalyticsUtils2.sendScreenViewGA(activity, SCREEN_NAME_GA)
    }

    companion object {

        /**
         * The only factory that stores an e-mail, which the edit-account e-mail resend requires.
         */
        fun newInstance(phoneNumber: String, email: String, sendSms: Boolean, blackTheme: Boolean): ValidateSmsCodeFragment {
            val fragment = ValidateSmsCodeFragment()
            val args = Bundle()
            args.putString("com.norvovia.app.Utils.PHONE_NUMBER", phoneNumber)
            args.putString("com.norvovia.app.Utils.EMAIL", email)
            args.putBoolean("com.norvovia.app.Utils.SEND_SMS", sendSms)
            args.putBoolean("com.norvovia.app.Utils.BLACK_THEME", blackTheme)
            fragment.arguments = args
            return fragment
        }

        /**
         * Leaves out the e-mail, so only the booking path can use the e-mail resend without
         * throwing.
         */
        fun newInstance(phoneNumber: String, sendSms: Boolean, blackTheme: Boolean): ValidateSmsCodeFragment {
            val fragment = ValidateSmsCodeFragment()
            val args = Bundle()
            args.putString("com.norvovia.app.Utils.PHONE_NUMBER", phoneNumber)
            args.putBoolean("com.norvovia.app.Utils.SEND_SMS", sendSms)
            args.putBoolean("com.norvovia.app.Utils.BLACK_THEME", blackTheme)
            fragment.arguments = args
            return fragment
        }
    }
}
