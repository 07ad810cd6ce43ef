/*
 * Runs the first registration step. The host passes a social-login flag and a User, which
 * onCreateView reads back from the arguments. onActivityCreated then gets the view model, fills
 * the fields, builds the repository, the loader dialog and the listeners, in that order. The
 * fragment is its own TextWatcher for every input and keeps one "inputed" flag per field, so the
 * continue button is enabled only when the required fields are valid. A click asks the view model
 * to check the data. The observed result either passes the filled User to the host for step 2 or
 * marks the rejected fields.
 */
package com.norvovia.app.presentation.ui.register.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.MaskWatcher
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.presentation.ui.register.api.Api
import com.norvovia.app.presentation.ui.register.api.Repository
import com.norvovia.app.presentation.ui.register.model.User
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack
import com.norvovia.app.presentation.ui.register.viewmodel.RegisterStep1ViewModel
import com.hbb20.CountryCodePicker
import kotlinx.android.synthetic.main.register_step1_fragment.*

class RegisterStep1Fragment : Fragment(), TextWatcher {

    // Assigned in onActivityCreated, before setupListeners observes it and before the click
    // listener uses it.
    private lateinit var viewModel: RegisterStep1ViewModel

    // Set from the arguments in onCreateView. Prefilled name and email are read from it, and the
    // field values are written back into it on success.
    private lateinit var user: User

    // Created in setupDialog, which runs before any listener can call enableLoader.
    private lateinit var loader: MaterialDialog

    // Stays null if the host activity does not implement the callback; the safe call on success
    // then moves nowhere.
    private var fragmentCallBack: FragmentControllerCallBack? = null

    // When true, the phone field is shown, required for the button and sent to the server check.
    private var registerWithSocial: Boolean = false

    // Each flag is set in afterTextChanged only for the focused field, or preset from the User,
    // and all are combined in checkButtonAvailability.
    private var nameInputed: Boolean = false
    private var nicknameInputed: Boolean = false
    private var phoneInputed: Boolean = false
    private var mailInputed: Boolean = false

    companion object {

        private const val BUNDLE_ARG_REGISTER_WITH_SOCIAL = "registerWithSocial"
        private const val BUNDLE_ARG_USER = "USER"

        /**
         * The flag and the User go into the arguments bundle so that onCreateView can read them
         * back.
         */
        fun newInstance(registerWithSocial: Boolean, user: User): RegisterStep1Fragment {
            val registerStep = RegisterStep1Fragment()
            val bundle = Bundle()
            bundle.putBoolean(BUNDLE_ARG_REGISTER_WITH_SOCIAL, registerWithSocial)
            bundle.putParcelable(BUNDLE_ARG_USER, user)
            registerStep.arguments = bundle
            return registerStep
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        if (arguments != null) {
            registerWithSocial = arguments!!.getBoolean(BUNDLE_ARG_REGISTER_WITH_SOCIAL)
            user = arguments!!.getParcelable(BUNDLE_ARG_USER)
        }

        return inflater.inflate(R.layout.register_step1_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the same view model instance is returned while the fragment
        // lives.
        viewModel = ViewModelProviders.of(this).get(RegisterStep1ViewModel::class.java)

        if (activity is FragmentControllerCallBack)
            fragmentCallBack = activity as FragmentControllerCallBack

        // Runs before setupFocusListener attaches the watchers, so its setText calls do not reach
        // afterTextChanged and the flags are set directly here.
        verifyUserDataAndPopulateFields()

        // Throws if the fragment has no context at this point.
        viewModel.init(Repository(Api.create(context!!)))
        setupDialog()
        setupFocusListener()
        setupListeners()
    }

    private fun blockButton() {
        continueRegister.alpha = 0.5f
        continueRegister.isEnabled = false
    }

    private fun unblockButton() {
        continueRegister.alpha = 1f
        continueRegister.isEnabled = true
    }

    // Example: name, nickname and email valid with registerWithSocial true but phone empty blocks
    // the button; the same state with registerWithSocial false unblocks it.
    private fun checkButtonAvailability() {
        if (nameInputed && nicknameInputed && mailInputed) {
            if (registerWithSocial) {
                if (phoneInputed) {
                    unblockButton()
                } else {
                    blockButton()
                }
            } else {
                unblockButton()
            }
        } else {
            blockButton()
        }
    }

    // For pt-BR the picker's own formatting is replaced by the Brazilian mask and a 15-character
    // limit; other languages use the picker's mobile formatting and hint.
    private fun configurePhoneField() {
        ccp.registerCarrierNumberEditText(phone)
        val maskSP = MaskWatcher.buildBrazilPhoneMaskWithDDD()

        if (AppConstants.currentLanguage == "pt-BR") {
            ccp.setNumberAutoFormattingEnabled(false)
            ccp.setHintExampleNumberEnabled(false)
            phone.addTextChangedListener(maskSP)

            val fArray = arrayOfNulls<InputFilter>(1)
            val maxLength = 15
            fArray[0] = InputFilter.LengthFilter(maxLength)
            phone.filters = fArray
        } else {
            ccp.setNumberAutoFormattingEnabled(true)
            ccp.setHintExampleNumberType(CountryCodePicker.PhoneNumberType.MOBILE)
        }

        // Switching country swaps between the mask setup and the picker formatting at runtime,
        // whatever the starting language.
        ccp.setOnCountryChangeListener {

            if (ccp.selectedCountryEnglishName == "Brazil") {
                ccp.setNumberAutoFormattingEnabled(false)
                ccp.setHintExampleNumberEnabled(false)
                // Removing before adding keeps the mask from being attached twice when Brazil is
                // selected again.
                phone.removeTextChangedListener(maskSP)
                phone.addTextChangedListener(maskSP)

                val fArray = arrayOfNulls<InputFilter>(1)
                val maxLength = 15
                fArray[0] = InputFilter.LengthFilter(maxLength)
                phone.filters = fArray
            } else {
                phone.removeTextChangedListener(maskSP)
                // An empty filter array drops the 15-character limit set for Brazil.
                phone.filters = arrayOf<InputFilter>()
                ccp.setNumberAutoFormattingEnabled(true)
                ccp.setHintExampleNumberType(CountryCodePicker.PhoneNumberType.MOBILE)
            }
        }
    }

    // Marks a field as wrong by tinting its background red, or resets it to white.
    private fun enableEditTextError(editText: TextInputEditText, enable: Boolean) {
        val colorId = if (enable) {
            R.color.dialogRed
        } else {
            R.color.white
        }
        editText.backgroundTintList = ContextCompat.getColorStateList(context!!, colorId)
    }

    private fun enableLoader(enable: Boolean) {
        if (enable) {
            loader.show()
        } else {
            // The loader is dismissed only when it is showing.
            if (loader.isShowing) loader.dismiss()
        }
    }

    private fun setupDialog() {
        loader = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), context!!)
    }

    // Adds this fragment as the text watcher of all four inputs; afterTextChanged tells them apart
    // by focus.
    private fun setupFocusListener() {
        fullName.addTextChangedListener(this)
        nickname.addTextChangedListener(this)
        email.addTextChangedListener(this)
        phone.addTextChangedListener(this)
    }

    private fun setupListeners() {
        viewModel.canContinue.observe(this, Observer {

            // The observer returns without acting when the wrapper yields no content.
            val res = it?.contentIfNotHandled ?: return@Observer

            when (res.status) {
                Resource.Status.SUCCESS -> {
                    enableLoader(false)
                    // True means every check passed. False means the view model's valid flags say
                    // which fields to mark.
                    if (res.data!!) {
                        user.name = fullName.text.toString()
                        user.nickname = nickname.text.toString()
                        // Phone data is copied only in the social flow, where the field is
                        // visible.
                        if (registerWithSocial) {
                            user.phone = ccp.fullNumber
                            user.phoneDDI = ccp.selectedCountryCodeWithPlus
                            user.phoneWithoutDDI = phone.text.toString()
                        }
                        user.email = email.text.toString()
                        fragmentCallBack?.moveToFragment(RegisterStep2Fragment.newInstance(user), user)
                    } else {
                        if (!viewModel.validEmail) {
                            enableEditTextError(email, true)
                            emailError.visibility = View.VISIBLE
                            emailError.text = getString(R.string.emailAlreadyInUse)
                        }
                        if (!viewModel.validNickname) {
                            enableEditTextError(nickname, true)
                            // Only visibility changes here, so the nickname error shows the text
                            // already set on that view.
                            nicknameError.visibility = View.VISIBLE
                        }
                        if (!viewModel.validPhone) {
                            enableEditTextError(phone, true)
                            phoneError.visibility = View.VISIBLE
                            phoneError.text = getString(R.string.phone_number_already_in_use)
                        }
                    }
                }
                // Starting a check clears any earlier error marks. emailError becomes INVISIBLE
                // rather than GONE, unlike the other two error views.
                Resource.Status.LOADING -> {
                    enableLoader(true)
                    enableEditTextError(nickname, false)
                    nicknameError.visibility = View.GONE
                    enableEditTextError(phone, false)
                    phoneError.visibility = View.GONE
                    enableEditTextError(email, false)
                    emailError.visibility = View.INVISIBLE
                }
                Resource.Status.ERROR -> {
                    enableLoader(false)
                    Toast.makeText(activity, res.error!!, Toast.LENGTH_LONG).show()
                }
            }
        })

        // Consumes the done action on the last field and hides the keyboard.
        email.setOnEditorActionListener { _, _, _ ->
            AppConstants.hideKeyboard(context!!, email)
            true
        }

        continueRegister.setOnClickListener {
            // Without a network the check is never started and only a toast is shown.
            if (NetworkUtils.isNetworkAvailable(context)) {
                // Only the social flow sends the full international number for checking.
                if (registerWithSocial) {
                    viewModel.checkDataAndContinue(email.text.toString(), nickname.text.toString(), ccp.fullNumber)
                } else {
                    viewModel.checkDataAndContinue(email.text.toString(), nickname.text.toString())
                }
            } else {
                Toast.makeText(activity, getString(R.string.offline), Toast.LENGTH_LONG).show()
            }
        }
    }

    // Sets the next-field chain from nickname: to phone in the social flow, or to email otherwise,
    // where the picker row is hidden.
    private fun verifyUserDataAndPopulateFields() {
        if (registerWithSocial) {
            configurePhoneField()

            nickname.setOnEditorActionListener { _, _, _ ->
                phone.requestFocus()
                true
            }
        } else {
            nickname.setOnEditorActionListener { _, _, _ ->
                email.requestFocus()
                true
            }
            linearCodePicker.visibility = View.GONE
        }

        // A prefilled name or email counts as input at once, since the watchers are not attached
        // yet.
        if (user.name.isNotEmpty()) {
            nameInputed = true
            fullName.setText(user.name)
        }

        if (user.email.isNotEmpty()) {
            mailInputed = true
            email.setText(user.email)
        }
    }

    // s is the text of whichever field changed. Only the focused field's flag is updated, so a
    // programmatic change to an unfocused field leaves the flags as they are.
    override fun afterTextChanged(s: Editable?) {
        if (fullName.hasFocus()) {
            nameInputed = s.toString().trim().isNotEmpty()
        }

        if (nickname.hasFocus()) {
            nicknameInputed = s.toString().trim().isNotEmpty()
            // Typing in the nickname clears any server-side nickname error.
            enableEditTextError(nickname, false)
            nicknameError.visibility = View.GONE
        }

        if (email.hasFocus()) {
            if (s.toString().trim().isNotEmpty()) {
                if (!AppConstants.isEmailValid(s.toString())) {
                    enableEditTextError(email, true)
                    emailError.visibility = View.VISIBLE
                    emailError.text = getString(R.string.invalidEmail)
                    mailInputed = false
                } else {
                    enableEditTextError(email, false)
                    emailError.visibility = View.INVISIBLE
                    mailInputed = true
                }
            } else {
                mailInputed = false
            }
        }

        if (phone.hasFocus()) {
            if (s.toString().trim().isNotEmpty()) {
                if (AppConstants.currentLanguage == "pt-BR") {
                    if (ccp.selectedCountryEnglishName == "Brazil") {
                        // Brackets, hyphens and spaces are stripped before counting. "(11)
                        // 98765-4321" leaves 11 characters and passes; "(11) 8765-4321" leaves 10
                        // and is rejected.
                        if (s.toString().replace("(", "").replace(")", "").replace("-", "").replace(" ", "").length < 11) {
                            enableEditTextError(phone, true)
                            phoneError.visibility = View.VISIBLE
                            phoneError.text = getString(R.string.invalidPhonePtBr)
                            phoneInputed = false
                        } else {
                            enableEditTextError(phone, false)
                            phoneError.visibility = View.INVISIBLE
                            phoneInputed = true
                        }
                    } else {
                        // Any non-blank number counts as entered when the selected country is not
                        // Brazil, or the language is not pt-BR.
                        phoneInputed = true
                    }
                } else {
                    phoneInputed = true
                }
            } else {
                phoneInputed = false
            }
        }
        // Runs after every change in any field, so the button state follows each keystroke.
        checkButtonAvailability()
    }

    // Required by TextWatcher; no work is done before or during a change.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

}
