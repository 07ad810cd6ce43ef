/*
 * Loads the signed-in user's profile into an account-editing form, checks the edits and saves
 * them, either directly or through SMS code validation. The activity's view model runs each
 * request and reports back through LiveData observers. Those observers show the loader and field
 * errors, fill the form or finish the screen. The activity also acts as the ProfileForm and
 * TextWatcher for its own fields, so the nationality, country and team observers and the text
 * callbacks all write into the shared `user` object and the `*Inputed` flags.
 * checkButtonAvailability reads those flags to decide whether Save is enabled. Photos are taken or
 * picked, then cropped to a square and stored on `user` as a URI and as Base64.
 */
package com.norvovia.app.presentation.ui.register.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.ui.components.MaskWatcher
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.ImageUtil
import com.norvovia.app.common.utils.KeyboardUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.presentation.ui.activity.PermissionStorageAndCameraNeverAskAgainActivity
import com.norvovia.app.presentation.ui.register.api.Api
import com.norvovia.app.presentation.ui.register.api.Repository
import com.norvovia.app.presentation.ui.register.api.editUserAccountPost
import com.norvovia.app.presentation.ui.register.model.GetUserDataModel
import com.norvovia.app.presentation.ui.register.model.User
import com.norvovia.app.presentation.ui.register.viewmodel.EditProfileViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.flipboard.bottomsheet.commons.ImagePickerSheetView
import com.hbb20.CountryCodePicker
import com.soundcloud.android.crop.Crop

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_edit_profile_account.*

import org.jetbrains.anko.startActivity

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * The annotation lets PermissionsDispatcher generate startBottomSheetWithPermissionCheck and the
 * two-argument onRequestPermissionsResult used below, which route the result of the permission
 * request for startBottomSheet to the annotated methods.
 */
@RuntimePermissions
class EditProfileActivity : CustomAppCompatActivity(), TextWatcher, ProfileForm {

    /**
     * Default value for selectedCountry until fillFields replaces it with the profile's team
     * country ID; getTeams sends whichever value is current.
     */
    private val preselectedCountry = "BRA"

    /**
     * One flag per required field; checkButtonAvailability enables Save only when all eight are
     * true. fillFields sets them from loaded data, afterTextChanged keeps them in step with
     * typing, and the pickers set them on selection.
     */
    override var nationalityInputed = false
    private var nameInputed = false
    private var nicknameInputed = false
    private var phoneInputed = false
    private var mailInputed = false
    private var birthdayInputed = false
    private var positionInputed = false
    private var genderInputed = false

    /**
     * Both are read from the launching intent in getIntentExtra. They decide whether the close
     * arrow and the terms link are shown; neither one blocks saving.
     */
    private var needCompletePerfil = false
    private var needApproveTerms = false

    /**
     * The number sent for validation and saved on `user`: the old-number text, or the country-code
     * picker's full number once something is typed in the new-number field.
     */
    private var phoneNumber = ""

    /**
     * Created in setupDialog during onCreate, before any observer can call enableLoader; an
     * earlier use would throw because the property is lateinit.
     */
    private lateinit var loader: MaterialDialog

    /**
     * REQUEST_CODE tags the SMS validation activity; onActivityResult finishes this screen when
     * that activity returns RESULT_OK.
     */
    private val CAMERA_REQUEST = 1888
    private val REQUEST_CODE = 375

    private lateinit var viewModel: EditProfileViewModel

    /**
     * Holds the values that are saved; the pickers, crop handling, fillFields and the ProfileForm
     * observers all write into it, and it is sent to the SMS validation screen as an extra.
     */
    override var user: User = User()

    /**
     * Exposed through ProfileForm so the country observer can update it; getTeams queries teams
     * for this ID.
     */
    override var selectedCountry: String = preselectedCountry

    /**
     * Part of ProfileForm, giving the observer classes a Context without keeping their own
     * reference to the activity.
     */
    override fun getContext(): Context? = this

    /**
     * Last profile received from the server; fillFields copies its non-empty fields into the views
     * and into `user`.
     */
    private var userData: GetUserDataModel = GetUserDataModel()

    /**
     * The order matters: the layout must be set before any synthetic view is touched, the view
     * model needs its repository before getProfileData, and getIntentExtra must run before the
     * needApproveTerms branch reads the flags.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edit_profile_account)
        viewModel = ViewModelProviders.of(this).get(EditProfileViewModel::class.java)
        setupToolbar()
        viewModel.init(Repository(Api.Factory.create(this)))
        // With FLAG_LAYOUT_NO_LIMITS the layout extends under the status bar, so the toolbar is
        // padded down by the status bar's height to keep its content visible.
        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        // The status-bar theme is only applied from API 23 up, the level where a light status-bar
        // appearance is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppConstants.setSystemBarTheme(this, false)
        }

        toolbar.setTitle(R.string.edit_account)

        // The extras decide which of the layouts below is used.
        getIntentExtra()
        setupDialog()
        setupListeners()
        configurePhoneField()
        setupFocusListener()
        setEmoji()

        // In terms mode the up button is hidden and an underlined link is added; otherwise the
        // bottom padding of 80dp keeps the last fields scrollable above whatever sits at the
        // bottom of the layout.
        if (needApproveTerms) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)

            lineView.visibility = View.VISIBLE
            termsText.visibility = View.VISIBLE
            // This local SpannableString shadows the synthetic termsText view, so the view is
            // reached through this.termsText when the span is appended.
            val termsText = SpannableString(" ${getString(R.string.acceptTerms2)}")
            termsText.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorBlack)),
                0,
                termsText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            termsText.setSpan(UnderlineSpan(), 0, termsText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The text is appended, so it follows whatever text the view already has from the
            // layout; the leading space separates the two.
            this.termsText.append(termsText)

            scroll.setPadding(0, 0, 0, 0)
        } else {
            lineView.visibility = View.INVISIBLE
            termsText.visibility = View.GONE

            // When profile completion is required the user cannot close the screen from the
            // toolbar; otherwise a close icon replaces the back arrow.
            if (needCompletePerfil) {
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
            } else {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black)
            }

            scroll.setPadding(0, 0, 0, AppConstants.dpToPx(80))
        }

        // The request is started before the observer is attached, so the result must still be held
        // by the LiveData when observe is called. On success without an error flag the profile
        // fills the form; a server-side error shows its message.
        viewModel.getProfileData()
        viewModel.userData.observe(this, Observer<SingleLiveEvent<Resource<GetUserDataModel>>> {
            it?.getContentIfNotHandled()?.let {
                when (it.status) {
                    Resource.Status.SUCCESS -> {
                        // The loader is not dismissed in this branch, so on success it stays up
                        // until fillFields triggers the checkData call, whose result dismisses it.
                        if (!it.data?.error!!) {
                            userData = it.data

                            fillFields()
                        } else {
                            Toast.makeText(this, it.data.message!!, 0).show()
                        }
                    }

                    Resource.Status.LOADING -> enableLoader(true)

                    Resource.Status.ERROR -> {
                        enableLoader(false)
                        Toast.makeText(this, it.error!!, Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
    }

    /**
     * The keyboard is hidden only when the activity is actually closing, not when it is merely
     * paused behind another screen.
     */
    override fun onPause() {
        super.onPause()

        if (isFinishing) {
            KeyboardUtils.hideKeyboard(this)
        }
    }

    /**
     * One watcher instance is shared by all four fields, which is why afterTextChanged uses focus
     * to tell which field changed.
     */
    private fun setupFocusListener() {
        fullName.addTextChangedListener(this)
        nickname.addTextChangedListener(this)
        email.addTextChangedListener(this)
        phone.addTextChangedListener(this)
    }

    private fun setupDialog() {
        loader = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), this)
    }

    /**
     * The terms and completion flags are read only when the "id" extra exists, so an intent
     * without it leaves both false.
     */
    private fun getIntentExtra() {
        if (intent.hasExtra("id")) {
            needApproveTerms = intent.getBooleanExtra("id", false)
            needCompletePerfil = intent.getBooleanExtra("com.norvovia.app.Utils.PROFILE", false)
        }
    }

    /**
     * fillFields overwrites this default with the team country emoji when the profile has one.
     */
    private fun setEmoji() {
        country.text = "\uD83C\uDDE7\uD83C\uDDF7" //Emoji bandeira Brasil
    }

    private fun setupListeners() {
        photo.setOnClickListener { openPhotoPicker() }
        changePhoto.setOnClickListener { openPhotoPicker() }
        nationality.setOnClickListener { getNationality() }
        position.setOnClickListener { getPosition() }
        birthday.setOnClickListener { getBirthDate() }
        wantPlayWith.setOnClickListener { getGender() }
        country.setOnClickListener { getCountrys() }
        favoriteTeam.setOnClickListener { getTeams() }
        // Tapping the stored number swaps in the country-code picker and the editable phone field;
        // see changePhoneLayout.
        oldPhone.setOnClickListener { changePhoneLayout(true) }
        termsText.setOnClickListener {
            startActivity<TermsActivity>(
                "id" to false
            )
        }
        // The number is rebuilt on every tap, so an entry typed in the new-number field takes
        // precedence over the old one. The view model's answer comes back through the LiveData
        // observers attached below.
        save.setOnClickListener {
            phoneNumber = oldPhone.text.toString()

            if (phone.text.toString().isNotEmpty()) {
                phoneNumber = ccp.fullNumber
            }

            viewModel.checkDataAndContinue(email.text.toString(), nickname.text.toString(), phoneNumber)
        }

        // Validation result of the initial check triggered by fillFields. True clears all three
        // field errors and rechecks the button. False marks each field the view model flags as
        // invalid and scrolls to it; when several fail, the last scroll issued, the phone's, is
        // the one the user ends up on.
        viewModel.checkData.observe(this, Observer<SingleLiveEvent<Resource<Boolean>>> {
            it?.getContentIfNotHandled()?.let {
                when (it.status) {
                    Resource.Status.SUCCESS -> {
                        enableLoader(false)

                        if (it.data!!) {
                            enableEditTextError(nickname, false)
                            nicknameError.visibility = View.GONE
                            enableEditTextError(phone, false)
                            phoneError.visibility = View.GONE
                            enableEditTextError(email, false)
                            emailError.visibility = View.GONE

                            checkButtonAvailability()
                        } else {

                            //Email
                            if (!viewModel.validEmail) {
                                enableEditTextError(email, true)
                                emailError.visibility = View.VISIBLE
                                emailError.text = getString(R.string.emailAlreadyInUse)
                                scroll.smoothScrollTo(
                                    emailLayout.x.toInt(),
                                    emailLayout.y.toInt()
                                )
                            }

                            //Nickname
                            if (!viewModel.validNickname) {
                                enableEditTextError(nickname, true)
                                nicknameError.visibility = View.VISIBLE
                                scroll.smoothScrollTo(
                                    nicknameLayout.x.toInt(),
                                    nicknameLayout.y.toInt()
                                )
                            }

                            //Phone
                            if (!viewModel.validPhone) {
                                enableEditTextError(phone, true)
                                phoneError.visibility = View.VISIBLE
                                phoneError.text = getString(R.string.phone_number_already_in_use)
                                scroll.smoothScrollTo(
                                    linearCodePicker.x.toInt(),
                                    linearCodePicker.y.toInt()
                                )
                            }
                        }
                    }

                    Resource.Status.ERROR -> {
                        enableLoader(false)
                        Toast.makeText(this, it.error!!, Toast.LENGTH_LONG).show()
                    }

                    // Errors from a previous attempt are cleared as soon as a new check starts, so
                    // only the current result's errors are shown.
                    Resource.Status.LOADING -> {
                        enableLoader(true)

                        enableEditTextError(nickname, false)
                        nicknameError.visibility = View.GONE
                        enableEditTextError(phone, false)
                        phoneError.visibility = View.GONE
                        enableEditTextError(email, false)
                        emailError.visibility = View.GONE
                    }

                    else -> {
                    }
                }
            }
        })

        // Result of the Save check. On true the form values are copied into `user` and the account
        // is either saved directly or handed to SMS validation. On false the same per-field error
        // marking as in checkData is applied.
        viewModel.canContinue.observe(this, Observer<SingleLiveEvent<Resource<Boolean>>> {
            it?.getContentIfNotHandled()?.let {

                when (it.status) {
                    Resource.Status.SUCCESS -> {
                        enableLoader(false)

                        if (it.data!!) {
                            user.name = fullName.text.toString()
                            user.nickname = nickname.text.toString()
                            user.phone = phoneNumber

                            // The split DDI and local number are only set when a new number was
                            // typed; an unchanged old number keeps whatever `user` already holds.
                            if (phone.text.toString().isNotEmpty()) {
                                user.phoneWithoutDDI = phone.text.toString()
                                user.phoneDDI = ccp.selectedCountryCodeWithPlus
                            }

                            user.email = email.text.toString()


                            // Without SMS validation the edit is posted straight away; the
                            // edit-result observer is attached before editAccount is called so
                            // that its LOADING and SUCCESS states are received.
                            if (viewModel.continueWithoutSMS) {

                                // Arguments are positional: the two empty strings and the `true`
                                // fill parameters whose meaning lies in editUserAccountPost's
                                // signature, and the last value is the favourite team ID.
                                val postParams = editUserAccountPost(
                                    user.name,
                                    user.nickname,
                                    user.email,
                                    user.position,
                                    user.picBase64,
                                    "",
                                    user.phone,
                                    "",
                                    user.gender,
                                    user.nationalityId,
                                    user.birthday,
                                    true,
                                    user.teamID //Favorite Team
                                )

                                viewModel.editAccountResult.observe(
                                    this,
                                    Observer<SingleLiveEvent<Resource<GenericResponse>>> {
                                        it?.getContentIfNotHandled()?.let {
                                            when (it.status) {
                                                Resource.Status.SUCCESS -> {
                                                    enableLoader(false)
                                                    if (!it.data?.error!!) {

                                                        // RESULT_OK tells the launching screen that the
                                                        // profile was saved before this one closes.
                                                        setResult(Activity.RESULT_OK)
                                                        finish()

                                                    } else {
                                                        Toast.makeText(
                                                            this,
                                                            it.data.message!!,
                                                            Toast.LENGTH_LONG
                                                        ).show()
                                                    }
                                                }

                                                Resource.Status.LOADING -> enableLoader(true)

                                                Resource.Status.ERROR -> {
                                                    enableLoader(false)
                                                    Toast.makeText(
                                                        this,
                                                        it.error!!,
                                                        Toast.LENGTH_LONG
                                                    ).show()
                                                }
                                            }
                                        }
                                    })

                                viewModel.editAccount(postParams)
                            } else {
                                // The SMS screen receives the whole `user` plus a screen-type tag;
                                // when it returns RESULT_OK, onActivityResult finishes this
                                // activity.
                                val screenType = "com.norvovia.app.base.activity.edit"

                                val intent = Intent(this, SMSCodeValidationContainerActivity::class.java)
                                intent.putExtra("com.norvovia.app.Utils.PROFILE", user)
                                intent.putExtra("com.norvovia.app.Utils.SCREEN_TYPE", screenType)
                                startActivityForResult(intent, REQUEST_CODE)
                            }
                        } else {

                            //Email
                            if (!viewModel.validEmail) {
                                enableEditTextError(email, true)
                                emailError.visibility = View.VISIBLE
                                emailError.text = getString(R.string.emailAlreadyInUse)
                                scroll.smoothScrollTo(
                                    emailLayout.x.toInt(),
                                    emailLayout.y.toInt()
                                )
                            }

                            //Nickname
                            if (!viewModel.validNickname) {
                                enableEditTextError(nickname, true)
                                nicknameError.visibility = View.VISIBLE
                                scroll.smoothScrollTo(
                                    nicknameLayout.x.toInt(),
                                    nicknameLayout.y.toInt()
                                )
                            }

                            //Phone
                            if (!viewModel.validPhone) {
                                enableEditTextError(phone, true)
                                phoneError.visibility = View.VISIBLE
                                phoneError.text = getString(R.string.phone_number_already_in_use)
                                scroll.smoothScrollTo(
                                    linearCodePicker.x.toInt(),
                                    linearCodePicker.y.toInt()
                                )
                            }
                        }
                    }

                    Resource.Status.LOADING -> {
                        enableLoader(true)

                        enableEditTextError(nickname, false)
                        nicknameError.visibility = View.GONE
                        enableEditTextError(phone, false)
                        phoneError.visibility = View.GONE
                        enableEditTextError(email, false)
                        emailError.visibility = View.GONE
                    }

                    Resource.Status.ERROR -> {
                        enableLoader(false)

                        Toast.makeText(this, it.error!!, Toast.LENGTH_LONG).show()
                    }

                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Toggles between the read-only old number and the picker plus input. The focus listener is
     * assigned, not added, so repeated taps replace it rather than stacking listeners.
     */
    private fun changePhoneLayout(newPhone: Boolean) {
        if (newPhone) {
            oldPhoneLayout.visibility = View.INVISIBLE
            linearCodePicker.visibility = View.VISIBLE
            phone.requestFocus()
            phone.onFocusChangeListener =
                    View.OnFocusChangeListener { _, hasFocus ->
                        if (!hasFocus) {
                            // On losing focus, a typed number is copied back into the old-number
                            // field in full international form, for example "+55" followed by the
                            // local digits, and the layout flips back.
                            if (phone.text.toString().isNotEmpty()) {
                                oldPhone.setText(ccp.fullNumberWithPlus)
                            }
                            changePhoneLayout(false)
                        }
                    }
        } else {
            oldPhoneLayout.visibility = View.VISIBLE
            linearCodePicker.visibility = View.INVISIBLE
        }
    }

    /**
     * Registering the phone field lets the picker build fullNumber from the selected country code
     * and the typed digits. For Portuguese (Brazil) a local mask and a length limit replace the
     * picker's own formatting.
     */
    private fun configurePhoneField() {
        ccp.registerCarrierNumberEditText(phone)
        val maskCpfCnpj = MaskWatcher.buildBrazilPhoneMaskWithDDD()

        if (AppConstants.currentLanguage == "pt-BR") {
            ccp.setNumberAutoFormattingEnabled(false)
            ccp.setHintExampleNumberEnabled(false)
            phone.addTextChangedListener(maskCpfCnpj)
            // Fifteen characters fits a masked Brazilian mobile number with its area code, for
            // example "(11) 98765-4321".
            val maxLength = 15
            val fArray = arrayOfNulls<InputFilter>(1)
            fArray[0] = InputFilter.LengthFilter(maxLength)
            phone.filters = fArray
        } else {
            ccp.setNumberAutoFormattingEnabled(true)
            ccp.setHintExampleNumberType(CountryCodePicker.PhoneNumberType.MOBILE)
        }

        // Switching countries reapplies the rules. The mask is removed before it is added, so
        // choosing Brazil twice still leaves one mask watcher. Any other country drops the mask
        // and the length filter and returns formatting to the picker.
        ccp.setOnCountryChangeListener {
            if (ccp.selectedCountryEnglishName == "Brazil") {

                ccp.setNumberAutoFormattingEnabled(false)
                ccp.setHintExampleNumberEnabled(false)

                phone.removeTextChangedListener(maskCpfCnpj)
                phone.addTextChangedListener(maskCpfCnpj)
                val maxLength = 15
                val fArray = arrayOfNulls<InputFilter>(1)
                fArray[0] = InputFilter.LengthFilter(maxLength)
                phone.filters = fArray
            } else {
                phone.removeTextChangedListener(maskCpfCnpj)
                phone.filters = arrayOf<InputFilter>()
                ccp.setNumberAutoFormattingEnabled(true)
                ccp.setHintExampleNumberType(CountryCodePicker.PhoneNumberType.MOBILE)
            }
        }
    }

    /**
     * Copies each non-empty server field into its view and into `user`, and marks the matching
     * flag. The flags are set here because afterTextChanged ignores fields without focus, which
     * setText usually changes. The method ends by asking the view model to validate the loaded
     * email, nickname and phone.
     */
    private fun fillFields() {
        if (!userData.pictureHash.isNullOrEmpty()) {
            try {
                // The picture hash is used as the cache signature, so a new hash forces a fresh
                // download while an unchanged one can reuse the cached bitmap. The target is sized
                // to the photo view's current width and height.
                Glide.with(this)
                    .asBitmap()
                    .load(AppConstants.generateProfileURL(this, userData.id))
                    .apply(RequestOptions().signature(ObjectKey(userData.pictureHash!!)))
                    .into(object : SimpleTarget<Bitmap>(photo.width, photo.height) {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // The downloaded bitmap is stored through ImageUtil and its URI kept
                            // on `user`; picBase64 is set only by the crop flow, not here.
                            val uri = ImageUtil.getImageUri(this@EditProfileActivity, resource)

                            user.picFileDirectory = uri
                            photo.setImageBitmap(resource)
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (!userData.fullName.isNullOrEmpty()) {
            fullName.setText(userData.fullName)
            user.name = userData.fullName!!
            nameInputed = true
        }

        if (!userData.nickname.isNullOrEmpty()) {
            nickname.setText(userData.nickname)
            user.nickname = userData.nickname!!
            nicknameInputed = true
        }

        if (!userData.phone.isNullOrEmpty()) {
            oldPhone.setText(userData.phone)
            user.phone = userData.phone!!
            phoneInputed = true
        }

        if (!userData.email.isNullOrEmpty()) {
            email.setText(userData.email)
            user.email = userData.email!!
            mailInputed = true
        }

        // The nationality text is built in two steps: the emoji first, then " - " and the name
        // appended to whatever text the view holds. An emoji E with the name "Portugal" gives "E -
        // Portugal".
        if (!userData.nacionalityEmoji.isNullOrEmpty()) {
            nationality.setText(userData.nacionalityEmoji)
        }

        if (!userData.nationalityName.isNullOrEmpty()) {
            nationality.setText("${nationality.text} - ${userData.nationalityName}")
        }

        if (!userData.nationalityID.isNullOrEmpty()) {
            user.nationalityId = userData.nationalityID!!
            nationalityInputed = true
        }

        // The stored birthday is split on hyphens and its pieces are rearranged for display
        // according to the current language; missing pieces become empty strings.
        if (!userData.birthday.isNullOrEmpty()) {
            val data = userData.birthday!!.split("-")

            val day = data[0]
            val month = if (data.size > 1) data[1] else ""
            val year = if (data.size > 2) data[2] else ""
            if (AppConstants.currentLanguage != "pt-BR") {
                birthday.setText("$month/$year/$day")
            } else {
                birthday.setText("$year/$month/$day")
            }

            user.birthday = userData.birthday!!

            birthdayInputed = true
        }

        // The stored position ID is turned back into its label through AppConstants, the reverse
        // of the mapping in getPosition.
        if (!userData.position.isNullOrEmpty()) {
            position.setText(AppConstants.getPositionDescription(this, userData.position))
            user.position = userData.position!!
            positionInputed = true
        }

        // Team ID and team name are checked only for null, so an empty team name is still written
        // into the field.
        if (userData.supportedTeamID != null)
            user.teamID = userData.supportedTeamID!!

        if (userData.teamName != null)
            favoriteTeam.setText(userData.teamName!!)

        if (!userData.teamCountryEmoji.isNullOrEmpty()) {
            country.text = userData.teamCountryEmoji
        }

        if (!userData.teamCountryID.isNullOrEmpty()) {
            selectedCountry = userData.teamCountryID!!
        }

        // An unknown gender code leaves the field text unchanged but is still copied to `user` and
        // counts as filled.
        if (!userData.gender.isNullOrEmpty()) {
            when (userData.gender) {
                "M" -> wantPlayWith.setText(getString(R.string.wantPlayWithMan))
                "F" -> wantPlayWith.setText(getString(R.string.wantPlayWithWoman))
                "X" -> wantPlayWith.setText(getString(R.string.wantPlayWithMixed))
            }

            user.gender = userData.gender!!
            genderInputed = true
        }

        // The same number selection used by Save, so the initial check validates exactly what Save
        // would send.
        phoneNumber = oldPhone.text.toString()

        if (phone.text.toString().isNotEmpty()) {
            phoneNumber = ccp.fullNumber
        }

        viewModel.checkData(email.text.toString(), nickname.text.toString(), phoneNumber)
    }

    /**
     * Dismiss is guarded by isShowing, so repeated ERROR or SUCCESS states cannot dismiss an
     * already-hidden dialog.
     */
    override fun enableLoader(enable: Boolean) {
        if (enable)
            loader.show()
        else {
            if (loader.isShowing) {
                loader.dismiss()
            }
        }
    }

    /**
     * Swaps the button's background and text colour and sets isEnabled, so a disabled Save both
     * looks different and ignores taps.
     */
    private fun enableButton(enable: Boolean) {

        if (enable) {
            save.background = ContextCompat.getDrawable(this, R.drawable.background_button_corner_black)
            save.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            save.background =
                    ContextCompat.getDrawable(this, R.drawable.background_button_corner_black_disabled)
            save.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }

        save.isEnabled = enable
    }

    /**
     * Only the underline tint changes: red for an error, black otherwise. The error text views are
     * shown and hidden separately by the callers.
     */
    private fun enableEditTextError(editText: TextInputEditText, enable: Boolean) {
        editText.backgroundTintList = ContextCompat.getColorStateList(
                this,
                if (enable) R.color.dialogRed else R.color.colorBlack
        )
    }

    /**
     * The photo is not among the required flags, so Save can be enabled without a picture.
     */
    override fun checkButtonAvailability() {
        if (nameInputed &&
                nicknameInputed &&
                mailInputed &&
                phoneInputed &&
                birthdayInputed &&
                positionInputed &&
                nationalityInputed &&
                genderInputed &&
                (needApproveTerms || true)) { //A condicao de aceite de termos e ignorada
            enableButton(true)
        } else {
            enableButton(false)
        }
    }

    //Seleção de fotos
    private fun openPhotoPicker() {
        // Calls the PermissionsDispatcher wrapper, which runs startBottomSheet only once storage
        // and camera are granted.
        startBottomSheetWithPermissionCheck()
    }

    @NeedsPermission(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    /**
     * Builds a sheet of up to 30 recent images plus camera and gallery tiles. Glide loads each
     * thumbnail centre-cropped with a cross-fade.
     */
    internal fun startBottomSheet() {
        val sheetView = ImagePickerSheetView.Builder(this)
                .setMaxItems(30)
                .setShowCameraOption(true)
                .setShowPickerOption(true)
                .setImageProvider(object : ImagePickerSheetView.ImageProvider {
                    override fun onProvideImage(imageView: ImageView, imageUri: Uri, size: Int) {
                        Glide.with(this@EditProfileActivity)
                                .load(imageUri)
                                .apply(RequestOptions().centerCrop())
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(imageView)
                    }
                })
                .setOnTileSelectedListener(object : ImagePickerSheetView.OnTileSelectedListener {
                    override fun onTileSelected(selectedTile: ImagePickerSheetView.ImagePickerTile) {
                        // The sheet is closed before any choice is acted on, so it is not left
                        // open behind the camera or the gallery.
                        bottomsheet.dismissSheet()

                        // Camera and gallery results return through onActivityResult to EasyImage;
                        // an image tile goes straight to cropping.
                        if (selectedTile.isCameraTile) {
                            EasyImage.openCameraForImage(this@EditProfileActivity, 0)
                        } else if (selectedTile.isPickerTile) {
                            EasyImage.openGallery(this@EditProfileActivity, 0)
                        } else if (selectedTile.isImageTile) {
                            showSelectedImage(selectedTile.imageUri)
                        } else {
                            ImageUtil.genericError(this@EditProfileActivity.baseContext)
                        }
                    }
                }).setTitle(getString(R.string.choose_an_image))
                .create()

        bottomsheet.showWithSheetView(sheetView)
    }

    @OnNeverAskAgain(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    /**
     * Runs when the user has permanently refused a permission and opens a screen that explains the
     * need, tagged with the account origin.
     */
    internal fun onCameraAndStorageNeverAskAgain() {
        startActivity<PermissionStorageAndCameraNeverAskAgainActivity>("comeFrom" to "com.norvovia.app.AppConstants.COME_FROM_ACCOUNT")
    }

    @OnPermissionDenied(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    /**
     * Runs when a permission is refused this time only; the next tap on the photo asks again.
     */
    internal fun onCameraAndStoragePermissionDenied() {
        Toast.makeText(this, getString(R.string.profile_storage_camera_permission_denied), Toast.LENGTH_SHORT).show()
    }

    /**
     * The generated two-argument overload decides whether to call startBottomSheet or one of the
     * two refusal handlers.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    /**
     * Results other than RESULT_OK are dropped before any request code is checked, except the
     * image picker's and the crop's, which handle their own cancellations and errors.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With the image picker and crop codes let through, their cancellations reach the
        // callbacks below instead of being dropped.
        if (resultCode == Activity.RESULT_OK || requestCode == 9068 || requestCode == 4972 || requestCode == Crop.REQUEST_CROP) {
            // Return from SMS validation: only success closes this screen, and a cancelled
            // validation leaves the form open for another try.
            if (requestCode == REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    finish()
                }
            } else if (requestCode == 9068 || requestCode == 4972) {//CONFIG IMAGEM DO PERFIL CAMERA
                // EasyImage calls onCanceled, onImagePickerError or onImagesPicked according to
                // the result.
                EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {

                    override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                        super.onCanceled(source, type)

                        // A cancelled camera capture can still leave a file behind, so it is
                        // deleted; a cancelled gallery pick leaves nothing to clean up.
                        if (source == EasyImage.ImageSource.CAMERA_IMAGE) {
                            val photoFile = EasyImage.lastlyTakenButCanceledPhoto(baseContext)
                            photoFile?.delete()
                        }
                    }

                    override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                        super.onImagePickerError(e, source, type)
                        e!!.printStackTrace()
                    }

                    override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource?, type: Int) {
                        // Only the first picked file is used. It is rotated upright, saved, and
                        // its new URI is sent to the crop screen.
                        val photoObj = ImageUtil.validateImageRotation(baseContext, Uri.fromFile(imageFiles[0]))

                        if (photoObj != null) {
                            beginCrop(ImageUtil.getImageUri(baseContext, photoObj)!!)
                        } else {
                            Toast.makeText(this@EditProfileActivity, getString(R.string.crop_image_error), Toast.LENGTH_LONG).show()
                        }
                    }
                })
            } else if (requestCode == Crop.REQUEST_CROP) {
                handleCrop(resultCode, data)
            }
        }
    }

    private fun showSelectedImage(selectedImageUri: Uri) {
        beginCrop(selectedImageUri)
    }

    /**
     * Each crop writes to the same cache file named "cropped", replacing the previous one. The
     * output is square and at most 900 by 900 pixels.
     */
    private fun beginCrop(source: Uri) {
        Crop.of(source, Uri.fromFile(File(cacheDir, "cropped")))
                .asSquare()
                .withMaxSize(900, 900)
                .start(this@EditProfileActivity)
    }

    /**
     * On success the cropped bitmap is shown, saved as a URI and encoded as Base64 for the save
     * request, and the button is rechecked. A cancelled crop matches neither branch and changes
     * nothing.
     */
    private fun handleCrop(resultCode: Int, result: Intent?) {
        try {
            when (resultCode) {
                RESULT_OK -> {
                    val corpedImage = ImageUtil.validateImageRotation(this, Crop.getOutput(result))

                    if (corpedImage != null) {
                        val uri = ImageUtil.getImageUri(this, corpedImage)

                        photo.setImageBitmap(corpedImage)
                        user.picFileDirectory = uri

                        user.picBase64 = ImageUtil.convert(corpedImage)

                        checkButtonAvailability()
                    }
                }

                Crop.RESULT_ERROR -> {
                    Toast.makeText(this, Crop.getError(result).message!!, Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            // Any exception while reading or converting the crop ends in one generic error toast.
            Toast.makeText(this, getString(R.string.crop_image_error), Toast.LENGTH_SHORT).show()
        }
    }
    //Fim-seleção de fotos

    private fun getNationality() {
        // The request starts before the observer is attached. The activity passes itself as the
        // ProfileForm so the observer can update `user`, the nationality flag and the button.
        viewModel.getNationality_2()
        viewModel.nationality.observe(this, NationalityObserver(this))
    }

    /**
     * The list order must match the ID mapping below: index 0 is goalkeeper and index 6 is
     * striker.
     */
    private fun getPosition() {
        val positions = listOf(
                getString(R.string.goalkeeper),
                getString(R.string.defender),
                getString(R.string.leftBack),
                getString(R.string.rightBack),
                getString(R.string.holdingMidfielder),
                getString(R.string.attackingMidfielder),
                getString(R.string.striker)
        )

        DialogUtils.getListPicker(getString(R.string.position), positions, this)
                .itemsCallback { _, _, position, text ->
                    val id = when (position) {
                        // Position IDs come from string resources, so the saved value for an index
                        // is whatever that resource holds; an index outside 0 to 6 would store an
                        // empty ID.
                        0 -> getString(R.string.goalkeeperId)
                        1 -> getString(R.string.defenderId)
                        2 -> getString(R.string.leftBackId)
                        3 -> getString(R.string.rightBackId)
                        4 -> getString(R.string.holdingMidfielderId)
                        5 -> getString(R.string.attackingMidfielderId)
                        6 -> getString(R.string.strikerId)
                        else -> ""
                    }

                    this.position.setText(text)
                    user.position = id
                    positionInputed = true

                    checkButtonAvailability()
                }
                .show()
    }

    /**
     * Seeds the picker with the stored "yyyy-MM-dd" date. For "1990-05-20" the values are year
     * 1990, month 5 and day 20, and month minus one (4) is passed because the picker counts months
     * from zero.
     */
    private fun getBirthDate() {
        var dia = 0
        var month = 0
        var year = 0

        if (!user.birthday.isNullOrEmpty()) {
            val data = user.birthday.split("-")

            year = data[0].toInt()
            month = if (data.size > 1) data[1].toInt() else 0
            dia = if (data.size > 2) data[2].toInt() else 0
        }

        DialogUtils.getDatePicker(dia, month - 1, year, this)
            .onPositive { dialog, _ ->
                val dateSelected = "${dialog.findViewById<DatePicker>(R.id.datePicker).year}" +
                        "-${AppConstants.formatIntTwoDecimal(dialog.findViewById<DatePicker>(R.id.datePicker).month + 1)}" +
                        "-${AppConstants.formatIntTwoDecimal(dialog.findViewById<DatePicker>(R.id.datePicker).dayOfMonth)}"

                val formatter = SimpleDateFormat("yyyy-MM-dd")
                // A date later than the current moment is rejected with a toast, and nothing is
                // stored.
                if (formatter.parse(dateSelected).before(Date())) {
                    val formatBirthday =
                        if (AppConstants.currentLanguage != "pt-BR") "${AppConstants.formatIntTwoDecimal(dialog.findViewById<DatePicker>(R.id.datePicker).month + 1)}/${AppConstants.formatIntTwoDecimal(dialog.findViewById<DatePicker>(
                            R.id.datePicker
                        ).dayOfMonth)}/${dialog.findViewById<DatePicker>(R.id.datePicker).year}" else
                            "${AppConstants.formatIntTwoDecimal(dialog.findViewById<DatePicker>(R.id.datePicker).dayOfMonth)}/${AppConstants.formatIntTwoDecimal(dialog.findViewById<DatePicker>(
                                R.id.datePicker
                            ).month + 1)}/${dialog.findViewById<DatePicker>(R.id.datePicker).year}"

                    // The display form depends on language: "20/05/1990" for Portuguese (Brazil),
                    // "05/20/1990" otherwise. The stored value stays "1990-05-20" either way.
                    birthday.setText(formatBirthday)
                    user.birthday = dateSelected
                    birthdayInputed = true

                    checkButtonAvailability()
                } else {
                    Toast.makeText(this, getString(R.string.errorBirthday), Toast.LENGTH_LONG).show()
                }
            }
            .show()
    }

    /**
     * Index 0, 1 and 2 map to the codes "M", "F" and "X", the same codes fillFields turns back
     * into these labels.
     */
    private fun getGender() {
        val gender = listOf(
                getString(R.string.wantPlayWithMan),
                getString(R.string.wantPlayWithWoman),
                getString(R.string.wantPlayWithMixed)
        )

        DialogUtils.getListPicker(getString(R.string.wantPlayWith), gender, this)
                .itemsCallback { _, _, position, text ->

                    val genderType = when (position) {
                        0 -> "M"
                        1 -> "F"
                        2 -> "X"
                        else -> ""
                    }

                    wantPlayWith.setText(text)
                    user.gender = genderType

                    genderInputed = true

                    checkButtonAvailability()
                }
                .show()
    }

    /**
     * Loads the countries that have teams; CountrysObserver receives the activity as its
     * ProfileForm, which exposes selectedCountry for it to update.
     */
    private fun getCountrys() {
        viewModel.getCountryWithTeams()
        viewModel.countryAvailable.observe(this, CountrysObserver(this))
    }

    /**
     * Team lookup uses selectedCountry, which is "BRA" until the profile or the country picker
     * changes it.
     */
    private fun getTeams() {
        viewModel.getTeamsByCountry(selectedCountry)

        viewModel.teams.observe(this, TeamsObserver(this))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Called for all four watched fields. Focus decides which field the text belongs to, so
     * changes made in code to an unfocused field leave the flags alone.
     */
    override fun afterTextChanged(s: Editable?) {
        if (fullName.hasFocus()) {
            nameInputed = s.toString().trim().isNotEmpty()

            viewModel.checkIfNameHasChanged(s.toString())
        }

        // Editing the nickname clears a "nickname in use" error at once; the server check runs
        // again only on Save.
        if (nickname.hasFocus()) {
            nicknameInputed = s.toString().trim().isNotEmpty()
            enableEditTextError(nickname, false)
            nicknameError.visibility = View.GONE
        }

        // The email counts as filled only when it is non-blank and passes
        // AppConstants.isEmailValid; an invalid value shows the invalid-email message at once.
        if (email.hasFocus()) {
            if (s.toString().trim().isNotEmpty()) {
                if (AppConstants.isEmailValid(s.toString())) {
                    enableEditTextError(email, false)
                    emailError.visibility = View.GONE
                    mailInputed = true
                } else {
                    enableEditTextError(email, true)
                    emailError.visibility = View.VISIBLE
                    emailError.text = getString(R.string.invalidEmail)
                    mailInputed = false
                }
            } else {
                mailInputed = false
            }
        }

        // For Portuguese (Brazil) with Brazil selected, the masked text needs at least 11 digits.
        // "(11) 98765-4321" strips to "11987654321", 11 digits and valid; "(11) 8765-4321" strips
        // to 10 digits and is marked invalid.
        if (phone.hasFocus()) {
            if (s.toString().trim().isNotEmpty()) {
                if (AppConstants.currentLanguage == "pt-BR") {
                    if (ccp.selectedCountryEnglishName == "Brazil") {
                        if (s.toString().replace("(", "").replace(")", "").replace("-", "").replace(" ", "").length < 11) {
                            enableEditTextError(phone, true)
                            phoneError.visibility = View.VISIBLE
                            phoneError.text = getString(R.string.invalidPhonePtBr)
                            phoneInputed = false

                            checkButtonAvailability()

                            // Both Brazil branches already recheck the button, so they return
                            // instead of reaching the shared call at the end.
                            return
                        } else {
                            enableEditTextError(phone, false)
                            phoneError.visibility = View.INVISIBLE

                            phoneInputed = true

                            checkButtonAvailability()
                            return
                        }
                    }
                }

                // Any other language or country accepts any non-blank number without a length
                // check.
                phoneInputed = true
                enableEditTextError(phone, false)
                phoneError.visibility = View.INVISIBLE
            } else {
                phoneInputed = false
            }
        }

        // Runs after every change outside the Brazil phone branch, so the Save button always
        // reflects the latest flags.
        checkButtonAvailability()
    }
}
