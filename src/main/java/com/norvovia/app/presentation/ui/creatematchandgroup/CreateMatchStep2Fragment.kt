/*
 * Runs the second step of creating a match inside CreateMatchOrGroupActivity, where the user picks
 * an intensity, a privacy option, a single price, a recurrent price for match types 2 and 3, an
 * age range and two switches. Each choice is written onto the host activity's shared
 * matchInformations object. Three boolean flags record whether the required inputs are present,
 * and checkButtonAvailability enables the create button only when all three hold. Pressing the
 * button copies the ages and switch states into matchInformations and passes it to
 * CreateMatchViewModel.createNewMatch. The createMatch observer then shows a loading dialog, shows
 * errors as toasts, or stores the new match id and opens the invite screen, whose return leads to
 * the match detail screen.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.SwitchCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.extension.requireView
import com.norvovia.app.common.ui.widgets.CustomCrystalSeekBar
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.KeyboardUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.presentation.ui.invite.InvitePlayersActivity
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity

import dagger.android.support.DaggerFragment

import javax.inject.Inject

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

/**
 * Assumes its host is a CreateMatchOrGroupActivity, because nearly every method casts activity to
 * that type before reading matchType or matchInformations.
 */
class CreateMatchStep2Fragment: DaggerFragment(){

    /**
     * DaggerFragment injects this, and onActivityCreated uses it to build the view model, so it
     * must be set before that callback runs.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: CreateMatchViewModel
    /**
     * Assigned in onActivityCreated only when the host implements
     * CreateMatchFragmentControllerCallBack, and null otherwise.
     */
    private var fragmentCallBack : CreateMatchFragmentControllerCallBack? = null
    /**
     * Set to true once an intensity is picked from the dialog, and never set back to false.
     */
    private var intensityInputed = false
    /**
     * True while the single price text parses as a number, and recomputed on every edit.
     */
    private  var singleValueInputed = false
    /**
     * True while the recurrent price text is non-empty. setupListeners forces it to true for match
     * types other than 2 and 3, which hide that field.
     */
    private var monthlyValueInputed = false
    /**
     * Holds the id returned on a successful create. onActivityResult passes it to the match detail
     * screen, so it has to be set before the invite screen returns.
     */
    private var createdMatchID = ""
    /**
     * These defaults match the seekbar start values set in initView, so an untouched seekbar still
     * sends ages 10 and 60.
     */
    private var selectedMaxage = 60
    private var selectedMinAge = 10


    /**
     * Built in initView after setupObservers has registered the observer. LiveData delivers only
     * once the fragment is started, which happens after initView returns, so the dialog exists
     * before the observer uses it.
     */
    private lateinit var progressDialog: MaterialDialog

    /**
     * Only inflates the layout. All view setup waits for onActivityCreated, where the view model
     * and host activity are available.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.create_match_step2_fragment, container, false)

    companion object {
        // Attaches an empty arguments bundle, and nothing in this class reads from it.
        fun newInstance(): CreateMatchStep2Fragment{
            val fragment = CreateMatchStep2Fragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //
    // Fragment Initialization Methods
    //

    private fun initView(){
        // setupListeners reads the host's matchType to decide whether the recurrent price field is
        // shown, so the host must have matchType set by onActivityCreated.
        setupListeners()
        setupObservers()
        (activity as CreateMatchOrGroupActivity).matchInformations?.privacy = "P" // public default
        progressDialog = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), this.context!!)
        // Each call looks the seekbar up again, and apply() commits the value. Start values 10 and
        // 60 are the same bounds the range listener treats as the special '10-' and '60+' label
        // cases.
        requireView().findViewById<CustomCrystalSeekBar>(R.id.ageSeekbar).setMinStartValue(10f).apply()
        requireView().findViewById<CustomCrystalSeekBar>(R.id.ageSeekbar).setMaxStartValue(60f).apply()
        requireView().findViewById<CustomCrystalSeekBar>(R.id.ageSeekbar).setGap(5f).apply()
    }

    //
    //   Interaction Methods
    //

    private fun changePrivacy(newPrivacy: String){
        // Reset step: the previously stored code, if there is one, gets its icon, background and
        // label switched to the unselected look before the new code is stored, so only one option
        // appears selected. A stored code other than P, G, F or O resets nothing.
        if ((activity as CreateMatchOrGroupActivity).matchInformations?.privacy != null){
            when ((activity as CreateMatchOrGroupActivity).matchInformations?.privacy){
                "P" -> {
                    requireView().findViewById<ImageView>(R.id.privacyP).setBackgroundResource(R.drawable.privacy_button_corner_unselected)
                    requireView().findViewById<ImageView>(R.id.privacyP).setImageResource(R.drawable.ic_privacy_transparent_p)
                    requireView().findViewById<AppCompatTextView>(R.id.privacyPLabel).textColor = ContextCompat.getColor(this.context!!, R.color.colorBlackOpacity30)
                }
                "G" -> {
                    requireView().findViewById<ImageView>(R.id.privacyG).setBackgroundResource(R.drawable.privacy_button_corner_unselected)
                    requireView().findViewById<ImageView>(R.id.privacyG).setImageResource(R.drawable.ic_privacy_transparent_g)
                    requireView().findViewById<AppCompatTextView>(R.id.privacyGLabel).textColor = ContextCompat.getColor(this.context!!, R.color.colorBlackOpacity30)
                }
                "F" -> {
                    requireView().findViewById<ImageView>(R.id.privacyF).setBackgroundResource(R.drawable.privacy_button_corner_unselected)
                    requireView().findViewById<ImageView>(R.id.privacyF).setImageResource(R.drawable.ic_privacy_transparent_f)
                    requireView().findViewById<AppCompatTextView>(R.id.privacyFLabel).textColor = ContextCompat.getColor(this.context!!, R.color.colorBlackOpacity30)
                }
                "O" -> {
                    requireView().findViewById<ImageView>(R.id.privacyFOF).setBackgroundResource(R.drawable.privacy_button_corner_unselected)
                    requireView().findViewById<ImageView>(R.id.privacyFOF).setImageResource(R.drawable.ic_privacy_transparent_fof)
                    requireView().findViewById<AppCompatTextView>(R.id.privacyFOFLabel).textColor = ContextCompat.getColor(this.context!!, R.color.colorBlackOpacity30)
                }
            }
        }
        (activity as CreateMatchOrGroupActivity).matchInformations?.privacy = newPrivacy

        // Highlight step: the new option gets the selected background, black icon and black label,
        // and privacyMessage shows the matching text. Code 'O' drives the privacyFOF views.
        // Choosing the already selected code resets it and then reselects it, so it ends with the
        // same look.
        when(newPrivacy){
            "P" -> {
                requireView().findViewById<ImageView>(R.id.privacyP).setBackgroundResource(R.drawable.privacy_button_corner_selected)
                requireView().findViewById<ImageView>(R.id.privacyP).setImageResource(R.drawable.ic_privacy_black_p)
                requireView().findViewById<AppCompatTextView>(R.id.privacyPLabel).textColor = ContextCompat.getColor(this.context!!, R.color.colorBlack)
                requireView().findViewById<AppCompatTextView>(R.id.privacyMessage).text = getString(R.string.createMatchStep2PrivacyPublicMessage)
            }
            "O" -> {
                requireView().findViewById<ImageView>(R.id.privacyFOF).setBackgroundResource(R.drawable.privacy_button_corner_selected)
                requireView().findViewById<ImageView>(R.id.privacyFOF).setImageResource(R.drawable.ic_privacy_black_fof)
                requireView().findViewById<AppCompatTextView>(R.id.privacyFOFLabel).textColor = ContextCompat.getColor(this.context!!, R.color.colorBlack)
                requireView().findViewById<AppCompatTextView>(R.id.privacyMessage).text = getString(R.string.createMatchStep2PrivacyFriendsOfFriendsMessage)
            }
            "G" -> {
                requireView().findViewById<ImageView>(R.id.privacyG).setBackgroundResource(R.drawable.privacy_button_corner_selected)
                requireView().findViewById<ImageView>(R.id.privacyG).setImageResource(R.drawable.ic_privacy_black_g)
                requireView().findViewById<AppCompatTextView>(R.id.privacyGLabel).textColor = ContextCompat.getColor(this.context!!, R.color.colorBlack)
                requireView().findViewById<AppCompatTextView>(R.id.privacyMessage).text = getString(R.string.createMatchStep2PrivacyGuestMessage)
            }
            "F" -> {
                requireView().findViewById<ImageView>(R.id.privacyF).setBackgroundResource(R.drawable.privacy_button_corner_selected)
                requireView().findViewById<ImageView>(R.id.privacyF).setImageResource(R.drawable.ic_privacy_black_f)
                requireView().findViewById<AppCompatTextView>(R.id.privacyFLabel).textColor = ContextCompat.getColor(this.context!!, R.color.colorBlack)
                requireView().findViewById<AppCompatTextView>(R.id.privacyMessage).text = getString(R.string.createMatchStep2PrivacyFriendsMessage)
            }
        }
    }

    private fun openIntensityDialog(){
        // The dialog rows come from R.array.intensityValue. The chosen row's position both indexes
        // list for the displayed text and selects the stored code.
        val list = resources.getStringArray(R.array.intensityValue).toList()
        DialogUtils.getListPicker(getString(R.string.createMatchStep2Intensity), list, this.activity!!)
            .itemsCallback(object : MaterialDialog.ListCallback{
                override fun onSelection(dialog: MaterialDialog?, itemView: View?, position: Int, text: CharSequence?) {
                    // Positions 0, 1 and 2 store intensity codes C, M and F, so the order of the
                    // string array has to follow this mapping.
                    when(position){
                        0 ->{
                            (this@CreateMatchStep2Fragment.activity as CreateMatchOrGroupActivity).matchInformations?.intensity = "C"
                        }
                        1 ->{
                            (this@CreateMatchStep2Fragment.activity as CreateMatchOrGroupActivity).matchInformations?.intensity = "M"
                        }
                        2 ->{
                            (this@CreateMatchStep2Fragment.activity as CreateMatchOrGroupActivity).matchInformations?.intensity = "F"
                        }
                    }
                    // The field text is set first, then the flag, then availability is checked, so
                    // the create button reacts to the pick at once.
                    requireView().findViewById<TextInputEditText>(R.id.intensity).setText(list[position])
                    intensityInputed = true
                    checkButtonAvailability()
                }
            }).show()
    }

    //
    //   Initialization Methods
    //

    private fun setupListeners(){
        // The intensity field opens the picker on click instead of taking typed text.
        requireView().findViewById<TextInputEditText>(R.id.intensity).setOnClickListener {
            openIntensityDialog()
        }
        // Each privacy icon passes its one-letter code, and changePrivacy both updates the visuals
        // and stores the code on matchInformations.
        requireView().findViewById<ImageView>(R.id.privacyP).setOnClickListener {
            changePrivacy("P")
        }
        requireView().findViewById<ImageView>(R.id.privacyFOF).setOnClickListener {
            changePrivacy("O")
        }
        requireView().findViewById<ImageView>(R.id.privacyF).setOnClickListener {
            changePrivacy("F")
        }
        requireView().findViewById<ImageView>(R.id.privacyG).setOnClickListener {
            changePrivacy("G")
        }
        // Single Price
        requireView().findViewById<TextInputEditText>(R.id.singlePrice).setOnEditorActionListener { _, _, _ ->
            // Hide keyboard when no recurrent price field follows
            if ((activity as CreateMatchOrGroupActivity).matchType != 3 && (activity as CreateMatchOrGroupActivity).matchType != 2){
                KeyboardUtils.hideKeyboard(activity)
            }else{
                requireView().findViewById<TextInputLayout>(R.id.recurrentPriceLayout).requestFocus()
            }
            // Returning true marks the editor action as consumed, so the default IME action does
            // not also run.
            true
        }
        requireView().findViewById<TextInputEditText>(R.id.singlePrice).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                singleValueInputed = s.toString().toDoubleOrNull() != null
                if (singleValueInputed){
                    (activity as CreateMatchOrGroupActivity).matchInformations?.price = s.toString().toDouble().toInt()
                }
                checkButtonAvailability()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
        // Monthly Price
        when((activity as CreateMatchOrGroupActivity).matchType){
            // Match types 2 and 3 show the recurrent price field and require it before the create
            // button enables.
            2, 3 -> {
                requireView().findViewById<TextInputLayout>(R.id.recurrentPriceLayout).visibility = View.VISIBLE
                monthlyValueInputed = false
                requireView().findViewById<TextInputEditText>(R.id.recurrentPrice).setOnEditorActionListener { _, _, _ ->
                    KeyboardUtils.hideKeyboard(activity)
                    true
                }
                requireView().findViewById<TextInputEditText>(R.id.recurrentPrice).addTextChangedListener(object: TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Any non-empty text counts as entered and is parsed with toInt, so '25'
                        // stores priceMonthly 25.
                        monthlyValueInputed = s.toString().isNotEmpty()
                        if (monthlyValueInputed){
                            (activity as CreateMatchOrGroupActivity).matchInformations?.priceMonthly = s.toString().toInt()
                        }
                        checkButtonAvailability()
                    }
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
                })
            }
            else ->{
                requireView().findViewById<TextInputLayout>(R.id.recurrentPriceLayout).visibility = View.GONE
                // Other match types hide the field and mark the monthly flag as satisfied, so only
                // intensity and single price control the button.
                monthlyValueInputed = true
            }
        }
        // Age Controller
        requireView().findViewById<CustomCrystalSeekBar>(R.id.ageSeekbar).setOnRangeSeekbarChangeListener { minValue, maxValue ->
            requireView().findViewById<AppCompatTextView>(R.id.minAgeLabel).text = if (minValue == 10L){
                // At the lower bound 10 the label is formatted with '10-' instead of the bare
                // number. Any other minimum, such as 25, is formatted with its own value.
                String.format(getString(R.string.createMatchStep2AgeLabel), "10-")
            }else{
                String.format(getString(R.string.createMatchStep2AgeLabel), minValue.toString())
            }

            // In the same way, the upper bound 60 is formatted as '60+'.
            requireView().findViewById<AppCompatTextView>(R.id.maxAgeLabel).text = if (maxValue == 60L){
                String.format(getString(R.string.createMatchStep2AgeLabel), "60+")
            }else{
                String.format(getString(R.string.createMatchStep2AgeLabel), maxValue.toString())
            }
            // Only these fields change here. The create button listener copies them onto
            // matchInformations when it is pressed.
            selectedMaxage = maxValue.toInt()
            selectedMinAge = minValue.toInt()
        }
        // Create Match
        requireView().findViewById<AppCompatButton>(R.id.createMatch).setOnClickListener {
            ((activity as CreateMatchOrGroupActivity).matchInformations)?.maxAge = selectedMaxage
            ((activity as CreateMatchOrGroupActivity).matchInformations)?.minAge = selectedMinAge
            ((activity as CreateMatchOrGroupActivity).matchInformations)?.hideToNoShowPlayers = requireView().findViewById<SwitchCompat>(R.id.blockToNoShowUsers).isChecked
            ((activity as CreateMatchOrGroupActivity).matchInformations)?.organizerPhoneLocked = requireView().findViewById<SwitchCompat>(R.id.notShowNumber).isChecked
            // The ages and the two switch states are copied onto matchInformations right before
            // this call, so the request carries the latest seekbar and switch values.
            viewModel.createNewMatch((activity as CreateMatchOrGroupActivity).matchInformations!!)
        }
    }

    private fun setupObservers(){

        viewModel.createMatch.observe(this, Observer {
            // Only a non-null wrapper whose getContentIfNotHandled returns content is acted on.
            // Anything else is ignored.
            it?.getContentIfNotHandled()?.let {
                when(it.status){
                    Resource.Status.LOADING ->{
                        progressDialog.show()
                        KeyboardUtils.hideKeyboard(activity)
                    }
                    Resource.Status.ERROR ->{
                        // The dialog is dismissed before any toast appears. When the error message
                        // is null, the dialog just closes.
                        progressDialog.dismiss()
                        it.error?.let { error ->
                            val toast = Toast.makeText(this@CreateMatchStep2Fragment.activity, error, Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                    Resource.Status.SUCCESS ->{
                        progressDialog.dismiss()
                        // Stored before the invite screen starts, because onActivityResult needs
                        // this id to open the match detail screen.
                        createdMatchID = it.data?.id!!

                        // Match type 1 passes mode 1 to the invite screen and every other type
                        // passes 2. Both branches use request code 3487, which onActivityResult
                        // checks.
                        if ((activity as CreateMatchOrGroupActivity).matchType != 1){
                            getActivity()?.startActivityForResult(
                                InvitePlayersActivity.provideInviteIntent(
                                    context!!,
                                    2,
                                    (activity as CreateMatchOrGroupActivity).matchInformations?.groupID,
                                    createdMatchID,
                                    it.data!!.simpleData,
                                    (activity as CreateMatchOrGroupActivity).matchInformations?.name), 3487
                            )
                        }else{
                            getActivity()?.startActivityForResult(
                                InvitePlayersActivity.provideInviteIntent(
                                    context!!,
                                    1,
                                    (activity as CreateMatchOrGroupActivity).matchInformations!!.groupID,
                                    createdMatchID,
                                    it.data!!.simpleData,
                                    (activity as CreateMatchOrGroupActivity).matchInformations?.name), 3487
                            )
                        }
                    }
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model must exist before initView runs, because setupObservers and the create
        // button listener both use it.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CreateMatchViewModel::class.java)
        if (activity is CreateMatchFragmentControllerCallBack){
            fragmentCallBack = (activity as CreateMatchFragmentControllerCallBack)
        }
        // initView runs here rather than in onCreateView because it calls requireView and casts
        // activity, and both are ready by this point.
        initView()
    }

    /**
     * Called from every input listener. The button is enabled with the normal background only when
     * the intensity, single price and monthly price flags all hold. Otherwise it is disabled with
     * the dimmed background.
     */
    private fun checkButtonAvailability(){
        val savePassword = requireView().findViewById<AppCompatButton>(R.id.createMatch)

        if (intensityInputed && singleValueInputed && monthlyValueInputed){
            savePassword.isEnabled = true
            savePassword.backgroundResource = R.drawable.background_button_corner_black

        }else{
            savePassword.isEnabled = false
            savePassword.backgroundResource = R.drawable.background_button_corner_black_disabled
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // resultCode is not checked, so any return from request 3487, including a cancelled
        // invite, opens the match detail screen for createdMatchID. The host activity is then
        // finished after its transition.
        if (requestCode == 3487){
            getActivity()?.let {
                it.startActivity(
                    MatchDetailActivity.provideMatchIntent(
                        context!!,
                        createdMatchID)
                )
            }

            getActivity()?.finishAfterTransition()
        }
    }
}
