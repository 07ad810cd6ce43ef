/*
 * Reads the user and the screen type from the fragment arguments, then offers two buttons whose
 * choices are written on the host SMSCodeValidationContainerActivity. Resend SMS makes no request
 * here: it only sets the host's flags and goes back. Send by e-mail goes through
 * ValidateSMSCodeResendViewModel. Only on SUCCESS does it store an address on the host, flip the
 * flags and go back. In each path both flags are written together, so one is true and the other
 * false when the host leaves this screen.
 */
package com.norvovia.app.presentation.ui.register.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.presentation.ui.register.api.Api
import com.norvovia.app.presentation.ui.register.api.Repository
import com.norvovia.app.presentation.ui.register.model.User
import com.norvovia.app.presentation.ui.register.viewmodel.ValidateSMSCodeResendViewModel

/**
 * "Didn't get the code?": sends the SMS again, or sends the code by e-mail. Either way it goes back
 * to ValidateSMSCodeFragment, which reads the choice from SMSCodeValidationContainerActivity: a
 * new SMS is sent as the code screen comes back, and an e-mail shows the address it went to.
 */
class ValidateSMSCodeResendFragment : Fragment() {

    private lateinit var viewModel: ValidateSMSCodeResendViewModel
    private lateinit var loader: MaterialDialog

    /**
     * Both are set only from the arguments written by newInstance, and the e-mail button and its
     * success path read them. The fragment must therefore be built through newInstance.
     */
    lateinit var user: User
    lateinit var screenType: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (arguments != null) {
            user = arguments!!.getParcelable(BUNDLE_ARG_USER)
            screenType = arguments!!.getString(BUNDLE_ARG_SCREEN_TYPE)
        }
        return inflater.inflate(R.layout.validate_smscode_resend_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host must be SMSCodeValidationContainerActivity; any other activity throws
        // ClassCastException here, before any button is wired.
        val host = activity as SMSCodeValidationContainerActivity

        // By onActivityCreated the fragment is attached, so context is present for the dialog and
        // for Api.create.
        loader = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), context!!)
        viewModel = ViewModelProviders.of(this).get(ValidateSMSCodeResendViewModel::class.java)
        viewModel.init(Repository(Api.create(context!!)))

        viewModel.emailSended.observe(this, Observer {
            it?.contentIfNotHandled?.let { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> loader.show()
                    Resource.Status.SUCCESS -> {
                        if (loader.isShowing) loader.dismiss()
                        // An address returned by the server wins. When data is null, the user's
                        // own e-mail is stored instead.
                        host.email = resource.data ?: user.email
                        host.resendEmail = true
                        host.resendSMS = false
                        // Goes back only after the address and both flags are set, so the screen
                        // that reappears reads the new values.
                        host.onBackPressed()
                    }
                    Resource.Status.ERROR -> {
                        if (loader.isShowing) loader.dismiss()
                        // On failure the flags and the host's e-mail stay unchanged and the user
                        // remains here to try again.
                        Toast.makeText(activity, resource.error, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })

        view!!.findViewById<AppCompatButton>(R.id.resendSms).setOnClickListener {
            // resendEmail is cleared together with the SMS choice, so an earlier e-mail choice is
            // not acted on when the code screen returns.
            host.resendSMS = true
            host.resendEmail = false
            host.onBackPressed()
        }

        view!!.findViewById<AppCompatButton>(R.id.sendEmail).setOnClickListener {
            // Passes the screen type and the user's phone and e-mail as they came in the
            // arguments; the answer comes back through emailSended.
            viewModel.sendSmsByEmail(screenType, user.phone, user.email)
        }
    }

    companion object {

        private const val BUNDLE_ARG_SCREEN_TYPE = "SCREEN_TYPE"
        private const val BUNDLE_ARG_USER = "USER"

        /**
         * The only place that fills the argument keys read in onCreateView; both keys are private
         * to this class.
         */
        fun newInstance(user: User, screenType: String): ValidateSMSCodeResendFragment {
            val fragment = ValidateSMSCodeResendFragment()
            val argument = Bundle()
            argument.putParcelable(BUNDLE_ARG_USER, user)
            argument.putString(BUNDLE_ARG_SCREEN_TYPE, screenType)
            fragment.arguments = argument
            return fragment
        }
    }
}
