/*
 * Collects a registering user's nationality, position, birth date and play-with preference,
 * writing each choice into the User passed in through the fragment arguments and into the matching
 * text field. Each picker click either opens a local list or date dialog, or asks
 * RegisterStep2ViewModel to load data and attaches an observer that is handed this fragment. Four
 * boolean flags record which fields are filled, and checkButtonAvailability enables the continue
 * button only when all four are set. Continuing resets the user's numeric attributes and hands the
 * user, with a new step-three fragment, to the activity's FragmentControllerCallBack.
 */
package com.norvovia.app.presentation.ui.register.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants.currentLanguage
import com.norvovia.app.common.constant.AppConstants.formatIntTwoDecimal
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.presentation.ui.register.api.Api
import com.norvovia.app.presentation.ui.register.api.Repository
import com.norvovia.app.presentation.ui.register.model.User
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack
import com.norvovia.app.presentation.ui.register.viewmodel.RegisterStep2ViewModel

import kotlinx.android.synthetic.main.register_step2_fragment.*

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements ProfileForm so the observers given this fragment can read and write the user, the
 * nationality flag and the selected country, toggle the loader and recheck the button.
 */
class RegisterStep2Fragment : Fragment(), ProfileForm {

    companion object {
        /**
         * Key under which newInstance stores the user and onCreateView reads it back.
         */
        private const val BUNDLE_ARG_USER = "USER"

        /**
         * Use this rather than the constructor, since onCreateView only fills user from these
         * arguments.
         */
        fun newInstance(user: User): RegisterStep2Fragment {
            val fragment = RegisterStep2Fragment()

            val bundle = Bundle().apply {
                putParcelable(RegisterStep2Fragment.BUNDLE_ARG_USER, user)
            }

            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Created in setupDialog during onActivityCreated; enableLoader must not run before that.
     */
    private lateinit var loader: MaterialDialog
    private lateinit var viewModel: RegisterStep2ViewModel

    /**
     * Stays null when the hosting activity does not implement FragmentControllerCallBack, in which
     * case the continue click does nothing.
     */
    private var fragmentCallBack: FragmentControllerCallBack? = null
    override lateinit var user: User
    /**
     * Nothing in this class sets it to true; it is exposed through ProfileForm, and
     * checkButtonAvailability needs it set before the button unlocks.
     */
    override var nationalityInputed = false
    private var birthdayInputed = false
    private var positionInputed = false
    private var genderInputed = false

    /**
     * Default country code passed to getTeamsByCountry until a ProfileForm caller replaces
     * selectedCountry.
     */
    private val preselectedCountry = "BRA"
    override var selectedCountry = preselectedCountry

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        // When arguments are null, user is left unassigned here.
        arguments?.let {
            user = it.getParcelable(BUNDLE_ARG_USER)
        }

        return inflater.inflate(R.layout.register_step2_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model must be initialized with its repository before setupListeners observes
        // canContinue and before any picker asks it for data.
        viewModel = ViewModelProviders.of(this).get(RegisterStep2ViewModel::class.java)

        if (activity is FragmentControllerCallBack) {
            fragmentCallBack = activity as FragmentControllerCallBack
        }

        val api = Api.create(context!!)
        viewModel.init(Repository(api))

        setupDialog()
        setupListeners()

        // All four flags start false, so this first call leaves the continue button dimmed and
        // disabled.
        checkButtonAvailability()
        setEmoji()

    }

    /**
     * Routes lookups to the inflated view, so it only works while view is non-null, between
     * onCreateView and onDestroyView.
     */
    override fun <T : View> findViewById(id: Int): T = view!!.findViewById(id)

    private fun setEmoji() {
        // Shows a fixed escape-encoded label in the country field; this class does not update it
        // when selectedCountry changes.
        country.text = "\uD83C\uDDE7\uD83C\uDDF7"
    }

    private fun setupDialog() {
        loader = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), context!!)
    }

    private fun setupListeners() {

        // The ?.run below skips any event for which getContentIfNotHandled returns null, so
        // nothing is shown for those.
        viewModel.canContinue.observe(this, Observer<SingleLiveEvent<Resource<Boolean>>> {

            it?.getContentIfNotHandled()?.run {
                when (status) {
                    Resource.Status.SUCCESS -> {
                        enableLoader(false)
                    }
                    // Hides the loader and shows the resource's error text as a long toast; error
                    // is asserted non-null here.
                    Resource.Status.ERROR -> {
                        enableLoader(false)
                        Toast.makeText(activity,
                                error!!,
                                Toast.LENGTH_LONG)
                                .show()
                    }
                    Resource.Status.LOADING -> {
                        enableLoader(true)
                    }
                }
            }
        })

        // Every continue resets these eight attributes to 0 before the user is handed on, whatever
        // values they held.
        continueRegister.setOnClickListener {
            user.atk = 0
            user.def = 0
            user.skl = 0
            user.str = 0
            user.left = 0
            user.right = 0
            user.top = 0
            user.bot = 0
            // The same user object goes both into the new fragment's arguments and to the
            // callback.
            fragmentCallBack?.moveToFragment(RegisterStep3Fragment.newInstance(user), user)
        }

        nationality.setOnClickListener { getNationality() }
        position.setOnClickListener { getPosition() }
        birthday.setOnClickListener { getBirthDate() }
        wantPlayWith.setOnClickListener { getGender() }
        country.setOnClickListener { getCountrys() }
        favoriteTeam.setOnClickListener { getTeams() }
    }

    /**
     * Showing is unconditional, while hiding checks isShowing first, so hiding with no dialog up
     * does nothing.
     */
    override fun enableLoader(enable: Boolean) {
        when (enable) {
            true -> loader.show()
            else -> {
                if (loader.isShowing) {
                    loader.dismiss()
                }
            }
        }
    }

    private fun getNationality() {
        // Starts the load, then observes the result with a NationalityObserver given this
        // fragment.
        viewModel.loadNationality()
        viewModel.nationality.observe(this, NationalityObserver(this))
    }

    private fun getPosition() {

        // Display order must match the index-to-id mapping in the callback, since the picker
        // reports the tapped position; for example, index 2 maps to leftBackId.
        val listAdapter = listOf(getString(R.string.goalkeeper),
                getString(R.string.defender),
                getString(R.string.leftBack),
                getString(R.string.rightBack),
                getString(R.string.holdingMidfielder),
                getString(R.string.attackingMidfielder),
                getString(R.string.striker))

        val listPickerDialog = DialogUtils.getListPicker(getString(R.string.position), listAdapter, context!!)
                .itemsCallback { dialog, itemView, which, text ->
                    val id = when (which) {
                        0 -> getString(R.string.goalkeeperId)
                        1 -> getString(R.string.defenderId)
                        2 -> getString(R.string.leftBackId)
                        3 -> getString(R.string.rightBackId)
                        4 -> getString(R.string.holdingMidfielderId)
                        5 -> getString(R.string.attackingMidfielderId)
                        6 -> getString(R.string.strikerId)
                        else -> ""
                    }

                    // The field shows the localized label while user.position gets the id string
                    // resource.
                    position.setText(text)
                    user.position = id
                    positionInputed = true
                    checkButtonAvailability()

                }

        listPickerDialog.show()
    }

    private fun getGender() {

        // List order defines the stored codes: index 0 stores "M", 1 stores "F", 2 stores "X".
        val listAdapter = listOf(getString(R.string.wantPlayWithMan),
                getString(R.string.wantPlayWithWoman),
                getString(R.string.wantPlayWithMixed))

        val listPickerDialog = DialogUtils.getListPicker(getString(R.string.wantPlayWith), listAdapter, context!!)
                .itemsCallback { dialog, itemView, position, text ->
                    val gender = when (position) {
                        0 -> "M"
                        1 -> "F"
                        2 -> "X"
                        else -> ""
                    }

                    wantPlayWith.setText(text)
                    user.gender = gender
                    genderInputed = true
                    checkButtonAvailability()
                }

        listPickerDialog.show()
    }

    private fun getBirthDate() {

        var day = 0
        var month = 0
        var year = 0

        // A stored birthday preselects the dialog: "1990-05-07" splits into year 1990, month 5,
        // day 7, and any missing part defaults to 0.
        if (!user.birthday.isNullOrEmpty()) {

            var dateSplited = user.birthday.split("-")

            year = dateSplited[0].toInt()
            month = if (dateSplited.size > 1) { dateSplited[1].toInt() } else { 0 }
            day = if (dateSplited.size > 2) { dateSplited[2].toInt() } else { 0 }

        }

        // DatePicker months are zero-based, so month 5 is passed as 4 and the callback adds 1
        // back; with no stored birthday the values passed are 0, -1 and 0.
        DialogUtils.getDatePicker(day, month - 1, year, activity!!)
                .onPositive { dialog, _ ->
                    // Stored as yyyy-MM-dd, shown as dd/MM/yyyy for pt-BR and MM/dd/yyyy otherwise
                    val readableDate = dialog.findViewById<DatePicker>(R.id.datePicker).year.toString() +
                            "-" +
                            formatIntTwoDecimal(dialog.findViewById<DatePicker>(R.id.datePicker).month + 1) +
                            "-" +
                            formatIntTwoDecimal(dialog.findViewById<DatePicker>(R.id.datePicker).dayOfMonth)

                    // Parsing yields midnight of the chosen day, so picking today still passes the
                    // before check against the current time.
                    val date = SimpleDateFormat("yyyy-MM-dd").parse(readableDate)

                    // A date not before now is rejected with a toast, leaving the user, the field
                    // and the flag unchanged.
                    if (date.before(Date())) {

                        // Only the exact language value "pt-BR" selects day-first display; every
                        // other value gets month-first.
                        val formatDate = when {
                            currentLanguage == "pt-BR" -> {
                                formatIntTwoDecimal(dialog.findViewById<DatePicker>(R.id.datePicker).dayOfMonth) +
                                        "/" +
                                        formatIntTwoDecimal(dialog.findViewById<DatePicker>(R.id.datePicker).month + 1) +
                                        "/" +
                                        dialog.findViewById<DatePicker>(R.id.datePicker).year.toString()
                            }
                            else ->
                                formatIntTwoDecimal(dialog.findViewById<DatePicker>(R.id.datePicker).month + 1) +
                                        "/" +
                                        formatIntTwoDecimal(dialog.findViewById<DatePicker>(R.id.datePicker).dayOfMonth) +
                                        "/" +
                                        dialog.findViewById<DatePicker>(R.id.datePicker).year.toString()
                        }

                        birthday.setText(formatDate)
                        // The user keeps the yyyy-MM-dd form, which getBirthDate splits on the
                        // next open, while the field shows the localized form.
                        user.birthday = readableDate
                        birthdayInputed = true
                        checkButtonAvailability()

                    } else {

                        Toast.makeText(activity,
                                getString(R.string.errorBirthday),
                                Toast.LENGTH_LONG)
                                .show()
                    }


                }
                .show()
    }

    private fun getCountrys() {
        // As with nationality, the result comes back through an observer that receives this
        // fragment.
        viewModel.getCountryWithTeams()
        viewModel.countryAvailable.observe(this, CountryAvailableObserver(this))
    }

    private fun getTeams() {
        // Uses selectedCountry as it stands at click time: whatever a ProfileForm caller last
        // stored, or the default code.
        viewModel.getTeamsByCountry(selectedCountry)
        viewModel.teams.observe(this, TeamsObserver(this))
    }

    private fun blockButton() {
        // Dimming plus isEnabled false makes the disabled state visible and blocks clicks.
        continueRegister.alpha = 0.5f
        continueRegister.isEnabled = false
    }

    private fun unblockButton() {
        continueRegister.alpha = 1.0f
        continueRegister.isEnabled = true
    }

    /**
     * Called after each field is set and by ProfileForm callers; any flag still false keeps the
     * button blocked.
     */
    override fun checkButtonAvailability() {
        if (birthdayInputed &&
                positionInputed &&
                nationalityInputed &&
                genderInputed) {
            unblockButton()
        } else {
            blockButton()
        }
    }
}
