/*
 * Runs the screen where the user types the code sent by SMS to their phone number. On creation it
 * reads the user and screen type from its arguments and binds the view model to a repository. It
 * then watches the view model's results for sending, account creation, account editing, email
 * resend and phone checks, asks for an SMS and shows the number formatted for its country code. A
 * confirmed code on the create path registers a local broadcast receiver and requests a connection
 * token, and the answer picks the next activity and finishes the host. A refused number opens a
 * dialog to edit it, and the new number is checked before another SMS is sent.
 */
package com.norvovia.app.presentation.ui.register.view

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.AppCompatTextView
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.norvovia.app.R
import com.norvovia.app.common.extension.requireView
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.MaskWatcher
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.Resource.Status.ERROR
import com.norvovia.app.common.utils.Resource.Status.LOADING
import com.norvovia.app.common.utils.Resource.Status.SUCCESS
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.presentation.ui.activity.NavCentralActivity
import com.norvovia.app.presentation.ui.register.api.Api
import com.norvovia.app.presentation.ui.register.api.Repository
import com.norvovia.app.presentation.ui.register.model.User
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack
import com.norvovia.app.presentation.ui.register.view.SMSCodeValidationContainerActivity
import com.norvovia.app.presentation.ui.register.view.ValidateSMSCodeResendFragment
import com.norvovia.app.presentation.ui.register.viewmodel.ValidateSMSCodeViewModel

/**
 * Needs SMSCodeValidationContainerActivity as host, because onActivityCreated casts the activity
 * to it to read resendSMS, resendEmail and email.
 */
class ValidateSMSCodeFragment : Fragment() {

    /**
     * Set in onActivityCreated; every observer and request below goes through it.
     */
    lateinit var viewModel: ValidateSMSCodeViewModel
    /**
     * Stays null when the host does not implement FragmentControllerCallBack, and then the "didn't
     * receive code" link does nothing.
     */
    private var fragmentCallBack: FragmentControllerCallBack? = null


    /**
     * Read from the arguments in onCreateView; showInvalidNumberDialog rewrites phone and
     * phoneWithoutDDI on it.
     */
    lateinit var user: User
    /**
     * Sent with each SMS and email request, and matched against the login and creation values in
     * the broadcast receiver.
     */
    lateinit var screenType: String


    /**
     * Takes the answer to the token request: with a token it opens the next screen, passes the
     * intent back as the activity result and closes the host activity.
     */
    val broadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Unregisters itself before doing anything else, so a single token request is
                // answered at most once.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                // Without the token extra the code was refused, and the screen stays for another try.
                if (!intent.hasExtra("tokenBroadcastExtra")) {
                    requireView().findViewById<AppCompatTextView>(R.id.invalidCode).visibility = View.VISIBLE
                    return
                }
                // A login goes on to the main screen, and a new account to syncing its footbuddies.
                val next = when (screenType) {
                    "com.norvovia.app.base.activity.login" -> Intent(context, NavCentralActivity::class.java).putExtra("anonymous", false)
                    "com.norvovia.app.base.activity.creation" -> Intent(context, SyncFootbuddiesActivity::class.java)
                    else -> null
                }
                // NEW_TASK with CLEAR_TASK drops the existing back stack. With any other screen
                // type no activity starts, but the result is still set and the host still closes.
                next?.let { startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)) }
                // Returns the broadcast intent itself, token extra included, as the host's result.
                activity!!.setResult(Activity.RESULT_OK, intent)
                activity!!.finish()
            }
        }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so the same view model instance survives a configuration
        // change.
        viewModel = ViewModelProviders.of(this).get(ValidateSMSCodeViewModel::class.java)

        if (activity is FragmentControllerCallBack)
            fragmentCallBack = activity as FragmentControllerCallBack

        viewModel.init(
            Repository(
                Api.create(
                    context!!
                )
            )
        )

        // A false value means the number was not accepted for an SMS, and the user is asked to
        // correct it. True needs no action, since the code screen is already showing.
        viewModel.smsSended.observe(this, Observer {
            it?.contentIfNotHandled?.let { resource ->
                when (resource.status) {
                    LOADING -> {
                    }
                    SUCCESS -> {
                        // Requires non-null data on SUCCESS, because !! throws otherwise.
                        resource.data!!.let { status ->
                            when (status) {
                                true -> {
                                }
                                false -> {
                                    showInvalidNumberDialog()
                                }
                            }
                        }
                    }
                    ERROR -> Toast.makeText(activity, resource.error!!, Toast.LENGTH_LONG).show()
                }
            }
        })

        // Runs after a code is submitted for a new account. The invalid-code label is hidden while
        // loading and shown again if the result flags an error.
        viewModel.createAccountResult.observe(this, Observer {
            it?.contentIfNotHandled?.let { resource ->
                when (resource.status) {
                    LOADING -> {
                        enableLoader(true)
                        requireView().findViewById<AppCompatTextView>(R.id.invalidCode).visibility =
                            View.GONE
                    }
                    SUCCESS -> {
                        enableLoader(false)
                        // Requires data with a non-null error flag, because !! throws otherwise.
                        if (resource.data?.error!!) {
                            requireView().findViewById<AppCompatTextView>(R.id.invalidCode).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.invalidCode).visibility =
                                View.GONE
                            // Registered before the token request so that the answer broadcast on
                            // "tokenBroadcastListener" cannot arrive before anything is listening.
                            LocalBroadcastManager.getInstance(context!!)
                                .registerReceiver(
                                    broadcastReceiver,
                                    IntentFilter("tokenBroadcastListener")
                                )
                            // Sends the code as typed in the pin field together with the user's
                            // login type and network credentials. The result comes back only
                            // through the broadcast receiver.
                            NetworkUtils.generateConnectionToken(
                                context!!,
                                user.phone,
                                requireView().findViewById<PinEntryEditText>(R.id.smsCode).text.toString(),
                                user.logintype,
                                user.networkKey,
                                user.networkToken
                            )
                        }
                    }
                    ERROR -> {
                        enableLoader(false)
                        Toast.makeText(activity, resource.error!!, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })

        // Same handling as account creation, but a successful edit closes the host at once with
        // RESULT_OK and an empty intent, without any token step.
        viewModel.editAccountResult.observe(this, Observer {
            it?.contentIfNotHandled?.let { resource ->
                when (resource.status) {
                    LOADING -> {
                        enableLoader(true)
                        requireView().findViewById<AppCompatTextView>(R.id.invalidCode).visibility =
                            View.GONE
                    }
                    SUCCESS -> {
                        enableLoader(false)
                        if (resource.data?.error!!) {
                            requireView().findViewById<AppCompatTextView>(R.id.invalidCode).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.invalidCode).visibility =
                                View.GONE
                            // An empty intent carries no extras back to the caller.
                            activity!!.setResult(Activity.RESULT_OK, Intent())

                            activity!!.finish()
                        }
                    }
                    ERROR -> {
                        enableLoader(false)
                        Toast.makeText(activity, resource.error!!, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })

        // Runs on every onActivityCreated, so a recreated fragment asks for a new SMS as well.
        viewModel.sendSMS(
            screenType, user.phone
        )

        // Normalises the phone to exactly one leading '+': "5511987654321" and "+5511987654321"
        // both become "+5511987654321".
        var number = "+"

        number += user.phone.replace("+", "")

        populateDataToReceiveSMS(number, user.phoneDDI)

        // After a resend, the screen offers email delivery in place of the resend link.
        if ((activity as SMSCodeValidationContainerActivity).resendSMS) {
            requireView().findViewById<AppCompatTextView>(R.id.header).text =
                getString(R.string.SmsCodeResendHeader)

            requireView().findViewById<AppCompatTextView>(R.id.didntReceiveCodeEmail).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.didntReceiveCodeEmail).text =
                getString(R.string.SmsCodeResendError)

            requireView().findViewById<AppCompatTextView>(R.id.didntReceiveCode).visibility =
                View.GONE

            requireView().findViewById<AppCompatTextView>(R.id.didntReceiveCodeEmail)
                .setOnClickListener {

                    // Registered only when the link is clicked. On success, the label that showed
                    // the number shows the returned data, and both fallback links are hidden.
                    viewModel.emailSended.observe(
                        this@ValidateSMSCodeFragment,
                        Observer { it ->
                            it?.contentIfNotHandled?.let { resource ->
                                when (resource.status) {
                                    LOADING -> enableLoader(true)

                                    SUCCESS -> {
                                        enableLoader(false)
                                        requireView().findViewById<AppCompatTextView>(R.id.header).text =
                                            getString(R.string.SmsCodeEmailHeader)
                                        requireView().findViewById<AppCompatTextView>(R.id.number).text =
                                            resource.data
                                        requireView().findViewById<AppCompatTextView>(R.id.didntReceiveCodeEmail).visibility =
                                            View.GONE
                                        requireView().findViewById<AppCompatTextView>(R.id.didntReceiveCode).visibility =
                                            View.GONE
                                    }
                                    ERROR -> {
                                        enableLoader(false)
                                        Toast.makeText(
                                            activity,
                                            resource.error!!,
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }

                                }
                            }
                        })
                    viewModel.sendSmsByEmail(
                        screenType, user.phone, user.email
                    )
                }
        } else {
            // The code was already sent by email, so the screen shows the host's email address
            // instead of the number.
            if ((activity as SMSCodeValidationContainerActivity).resendEmail) {
                requireView().findViewById<AppCompatTextView>(R.id.header).text =
                    getString(R.string.SmsCodeEmailHeader)
                requireView().findViewById<AppCompatTextView>(R.id.number).text =
                    (activity as SMSCodeValidationContainerActivity).email

                requireView().findViewById<AppCompatTextView>(R.id.didntReceiveCodeEmail).visibility =
                    View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.didntReceiveCode).visibility =
                    View.GONE
            }
        }

        // Must run before any observer fires, because enableLoader uses the lateinit loader.
        // LiveData delivers only once the fragment is started, which happens after this method
        // returns.
        setupDialog()
        setupListeners()
    }

    /**
     * Created in setupDialog; calling enableLoader before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loader: MaterialDialog

    fun enableLoader(enable: Boolean) {
        if (enable) {
            loader.show()
        } else {
            // Dismisses only a loader that is showing, so repeated hide calls do no harm.
            if (loader.isShowing) loader.dismiss()
        }
    }

    // Formats the number with the mask for its country code; '#' takes the next digit
    private fun populateDataToReceiveSMS(data: String, ddi: String) {
        val final = StringBuilder()
        // The DDI must include its '+', as in "+55", to match a case; any other value shows the
        // data unformatted.
        when (ddi) {
            "+1" -> {
                val number = data.replace("+", "")
                var position = 0
                var index = 0
                val mask = "+# (###) ###-####"

                // Digits beyond the mask's '#' count are dropped, and missing ones become spaces.
                // For example "15551234567" gives "+1 (555) 123-4567".
                for (char in mask) {
                    if (mask[position] == '#') {
                        if (index < number.length) {
                            final.append(number[index])
                            index++
                        } else {
                            final.append(" ")
                        }
                    } else {
                        final.append(mask[position])
                    }
                    position++
                }
                requireView().findViewById<AppCompatTextView>(R.id.number).text = final.toString()
            }
            "+351" -> {
                val number = data.replace("+", "")
                var position = 0
                var index = 0
                // Twelve digit slots, for example "351912345678" gives "+351 912 345 678".
                val mask = "+### ### ### ###"

                for (char in mask) {
                    if (mask[position] == '#') {
                        if (index < number.length) {
                            final.append(number[index])
                            index++
                        } else {
                            final.append(" ")
                        }
                    } else {
                        final.append(mask[position])
                    }
                    position++
                }
                requireView().findViewById<AppCompatTextView>(R.id.number).text = final.toString()
            }
            "+55" -> {
                val number = data.replace("+", "")
                var position = 0
                var index = 0
                // Thirteen digit slots, for example "5511987654321" gives "+55 (11) 98765-4321".
                val mask = "+## (##) #####-####"

                for (char in mask) {
                    if (mask[position] == '#') {
                        if (index < number.length) {
                            final.append(number[index])
                            index++
                        } else {
                            final.append(" ")
                        }
                    } else {
                        final.append(mask[position])
                    }
                    position++
                }
                requireView().findViewById<AppCompatTextView>(R.id.number).text = final.toString()
            }
            else -> {
                requireView().findViewById<AppCompatTextView>(R.id.number).text = data
            }
        }
    }


    private fun setupDialog() {
        loader = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), context!!)
    }


    /**
     * Observes phoneCheck before making the request, so the result has a listener. True lets a new
     * SMS go out to the edited number, and false reopens the number dialog with the already-in-use
     * message.
     */
    private fun checkPhoneInUse(phone: String) {
        viewModel.phoneCheck.observe(this, Observer<SingleLiveEvent<Resource<Boolean>>> {
            it?.contentIfNotHandled?.let { resource ->
                when (resource.status) {
                    LOADING -> enableLoader(true)
                    SUCCESS -> {
                        enableLoader(false)
                        resource.data!!.let {
                            if (it) {
                                // user.phone was already rewritten by the dialog, so the label
                                // shows the new number.
                                populateDataToReceiveSMS(user.phone, user.phoneDDI)

                                viewModel.sendSMS(
                                    screenType, user.phone
                                )
                                Toast.makeText(
                                    activity,
                                    getString(R.string.resendCode),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else
                                showInvalidNumberDialog(true)
                        }
                    }
                    ERROR -> {
                        enableLoader(false)
                        Toast.makeText(activity, resource.error!!, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })

        // Checks the full number with its DDI, for example "+55" and "11987654321" give
        // "+5511987654321".
        viewModel.checkPhone(user.phoneDDI + phone)
    }

    private fun setupListeners() {
        requireView().findViewById<AppCompatTextView>(R.id.didntReceiveCode).setOnClickListener {
            // Swaps in the resend screen for the same user and screen type through the host's
            // callback.
            fragmentCallBack?.moveToFragment(
                ValidateSMSCodeResendFragment.newInstance(
                    user,
                    screenType
                ), user
            )
        }

        // The pin listener gets this fragment, and it handles what happens once the code is fully
        // entered.
        requireView().findViewById<PinEntryEditText>(R.id.smsCode).setOnPinEnteredListener(
            SmsCodePinEnteredListener(
                this
            )
        )
    }

    /**
     * Without an argument it shows the invalid-number message, and with true it shows the
     * already-in-use message. In both cases the user must confirm a number, since the dialog
     * cannot be cancelled.
     */
    private fun showInvalidNumberDialog(numberAlreadyInUse: Boolean = false) {
        val message = if (numberAlreadyInUse) getString(R.string.phone_number_already_in_use)
        else getString(R.string.invalidNumberDialogMessage)

        val view = layoutInflater.inflate(R.layout.custom_dialog_view_input, null)

        val input = view.findViewById(R.id.input) as EditText
        val tv = view.findViewById(R.id.message) as TextView

        input.inputType = InputType.TYPE_CLASS_PHONE
        tv.text = message

        // For pt-BR the input is masked as a Brazilian number with area code. The limit of 15 fits
        // exactly "(11) 98765-4321", four area characters, a space, five digits, a dash and four
        // digits.
        val hint = if (AppConstants.getCurrentLanguage() == "pt-BR") {
            input.addTextChangedListener(MaskWatcher.buildBrazilPhoneMaskWithDDD())
            input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
            "(xx) xxxxx-xxxx"
        } else
            getString(R.string.phoneNumber)

        input.hint = hint


        //Set saved text from last time dialog is shown

        input.setText(user.phoneWithoutDDI)
        input.requestFocus()

        MaterialDialog.Builder(context!!)
            .backgroundColor(ContextCompat.getColor(context!!, R.color.colorNero))
            .customView(view, false)
            .inputType(InputType.TYPE_CLASS_TEXT)
            .widgetColor(ContextCompat.getColor(context!!, R.color.white))
            .positiveColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .positiveText(getString(R.string.ok))
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    val phoneNumber = input.text.toString()

                    // Strips the mask characters, so "(11) 98765-4321" becomes "11987654321".
                    val phone = phoneNumber
                        .replace("(", "")
                        .replace(")", "")
                        .replace("-", "")
                        .replace(" ", "")

                    dialog.dismiss()

                    // Stored with the DDI and without '+', for example "+55" gives
                    // "5511987654321"; phoneWithoutDDI keeps the masked text to prefill the next
                    // dialog.
                    user.phone = (user.phoneDDI + phone).replace("+", "")
                    user.phoneWithoutDDI = input.text.toString()

                    // Passes the number without DDI, and checkPhoneInUse adds the DDI back itself.
                    checkPhoneInUse(phone)
                }

            })
            .show()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without arguments, user and screenType stay uninitialised and the first read throws, so
        // the fragment must be built with newInstance.
        if (arguments != null) {
            user = arguments!!.getParcelable(BUNDLE_ARG_USER)
            screenType = arguments!!.getString(BUNDLE_ARG_SCREEN_TYPE)
        }

        return inflater.inflate(R.layout.validate_smscode_fragment, container, false)
    }

    override fun onDestroyView() {
        // Removes the receiver if the token answer never came. LocalBroadcastManager ignores a
        // receiver that is not registered.
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(broadcastReceiver) }
        super.onDestroyView()
    }

    companion object {

        private const val BUNDLE_ARG_SCREEN_TYPE = "SCREEN_TYPE"
        private const val BUNDLE_ARG_USER = "USER"

        /**
         * Packs the user as a Parcelable and the screen type as a string, under the keys that
         * onCreateView reads back.
         */
        fun newInstance(user: User, screenType: String): ValidateSMSCodeFragment {
            val fragment = ValidateSMSCodeFragment()
            val argument = Bundle()
            argument.putParcelable(BUNDLE_ARG_USER, user)
            argument.putString(BUNDLE_ARG_SCREEN_TYPE, screenType)
            fragment.arguments = argument
            return fragment
        }
    }
}
