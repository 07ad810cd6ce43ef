/*
 * Collects a manually entered player: a name, a position chosen from a list, and one of eight
 * avatar icons. Each input handler updates its own flag and then calls checkButtonEligibility, so
 * the add button stays enabled only while all three are set. On click, the host
 * InvitePlayersActivity's screen mode decides where the player goes: it is posted through
 * ManualViewModel to a match or a group, or handed straight to the activity's local list. A single
 * observer on the view model's response drives a loading dialog, closes the activity on success
 * and shows a toast on error. All setup runs from onActivityCreated, after the view exists,
 * because every lookup uses view!!.
 */
package com.norvovia.app.presentation.ui.invite

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.AppCompatButton
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.KeyboardUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.data.model.AddManualPlayerInGroupPost
import com.norvovia.app.data.model.AddManualPlayerInMatchPost
import com.norvovia.app.data.model.ManualPlayerModel

import dagger.android.support.DaggerFragment

import javax.inject.Inject

class ManualFragment : DaggerFragment() {
    private var fragmentCallBack: InviteFragmentControllerCallBack? = null
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: ManualViewModel
    private lateinit var progressDialog: MaterialDialog
    /**
     * These three flags gate the add button. The name flag drops back to false when the text is
     * cleared, but the position and image flags are never reset once set.
     */
    private var nameInputed: Boolean = false
    private var positionInputed: Boolean = false
    private var imageInputed: Boolean = false
    /**
     * Holds the position id string from resources, not the label shown in the field. It stays
     * empty until the picker is used.
     */
    private var selectedPosition = ""
    /**
     * Holds one of the image keys below. Until the first pick it matches none of them, so
     * changeSelectedIcon has nothing to dim.
     */
    private var selectedImage = ""

    /**
     * These keys are both the when-branch selectors for the icon views and the image value sent
     * with the player.
     */
    private val MANUAL_IMAGE_MASC_1 = "image-male-1"
    private val MANUAL_IMAGE_MASC_2 = "image-male-2"
    private val MANUAL_IMAGE_MASC_3 = "image-male-3"
    private val MANUAL_IMAGE_MASC_4 = "image-male-4"
    private val MANUAL_IMAGE_FEM_1 = "image-female-1"
    private val MANUAL_IMAGE_FEM_2 = "image-female-2"
    private val MANUAL_IMAGE_FEM_3 = "image-female-3"
    private val MANUAL_IMAGE_FEM_4 = "image-female-4"


    companion object {

        /**
         * Takes no parameters; the arguments bundle is set but left empty.
         */
        fun newInstance() =
            ManualFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }

    /**
     * Dims the previously selected icon to 0.5 alpha and shows the new one at full alpha. For
     * example, picking FEM_1 and then MASC_2 leaves manualIconFem1 at 0.5 and manualIconMasc2 at
     * 1. Tapping the current icon again dims it and then restores it, so nothing visibly changes.
     */
    private fun changeSelectedIcon(newIcon: String) {

        //Deactivate "previous icon"
        when(selectedImage){
            MANUAL_IMAGE_MASC_1 -> view!!.findViewById<ImageView>(R.id.manualIconMasc1)
            MANUAL_IMAGE_MASC_2 -> view!!.findViewById<ImageView>(R.id.manualIconMasc2)
            MANUAL_IMAGE_MASC_3 -> view!!.findViewById<ImageView>(R.id.manualIconMasc3)
            MANUAL_IMAGE_MASC_4 -> view!!.findViewById<ImageView>(R.id.manualIconMasc4)
            MANUAL_IMAGE_FEM_1 -> view!!.findViewById<ImageView>(R.id.manualIconFem1)
            MANUAL_IMAGE_FEM_2 -> view!!.findViewById<ImageView>(R.id.manualIconFem2)
            MANUAL_IMAGE_FEM_3 -> view!!.findViewById<ImageView>(R.id.manualIconFem3)
            MANUAL_IMAGE_FEM_4 -> view!!.findViewById<ImageView>(R.id.manualIconFem4)
            else -> null
        }?.alpha = 0.5f

        //Activate new icon
        when(newIcon){
            MANUAL_IMAGE_MASC_1 -> view!!.findViewById<ImageView>(R.id.manualIconMasc1)
            MANUAL_IMAGE_MASC_2 -> view!!.findViewById<ImageView>(R.id.manualIconMasc2)
            MANUAL_IMAGE_MASC_3 -> view!!.findViewById<ImageView>(R.id.manualIconMasc3)
            MANUAL_IMAGE_MASC_4 -> view!!.findViewById<ImageView>(R.id.manualIconMasc4)
            MANUAL_IMAGE_FEM_1 -> view!!.findViewById<ImageView>(R.id.manualIconFem1)
            MANUAL_IMAGE_FEM_2 -> view!!.findViewById<ImageView>(R.id.manualIconFem2)
            MANUAL_IMAGE_FEM_3 -> view!!.findViewById<ImageView>(R.id.manualIconFem3)
            MANUAL_IMAGE_FEM_4 -> view!!.findViewById<ImageView>(R.id.manualIconFem4)
            else -> null
        }?.alpha = 1f
        // selectedImage must be updated only after the dimming step, because that step reads the
        // old value to find which icon to dim.
        imageInputed = true
        selectedImage = newIcon
        checkButtonEligibility()
    }

    /**
     * Every input handler calls this, so the button state always reflects the latest flags.
     */
    private fun checkButtonEligibility() {
        if (nameInputed && positionInputed && imageInputed) {
            enableButton(true)
        } else {
            enableButton(false)
        }
    }

    /**
     * Looks up the add button twice, once to toggle its enabled state and once to swap in the
     * background drawable that matches.
     */
    private fun enableButton(enable: Boolean) {
        if (enable) {
            view!!.findViewById<Button>(R.id.add).isEnabled = true
            view!!.findViewById<AppCompatButton>(R.id.add).setBackgroundResource(
                R.drawable.background_button_corner_black)
        } else if (!enable) {
            view!!.findViewById<Button>(R.id.add).isEnabled = false
            view!!.findViewById<AppCompatButton>(R.id.add).setBackgroundResource(
                R.drawable.background_button_corner_black_disabled)
        }
    }

    /**
     * Requires viewModel to be assigned already, since setupObservers reads it. The cast below
     * also requires the host to be InvitePlayersActivity.
     */
    private fun initView() {
        setupListeners()
        setupObservers()

        AnalyticsUtils2.sendScreenViewGA(activity, "screen_include_names")

        // Assigned after the observer is registered. This still works because LiveData only
        // delivers once the fragment is started, which happens after onActivityCreated.
        progressDialog =
            DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), context!!)
        (activity as InvitePlayersActivity).setToolbarTitle(getString(R.string.invitePlayerManualPlayer))
    }

    /**
     * The order of items must match the index mapping below. For example, tapping the third entry
     * gives position 2, which maps to leftBackId. The else branch cannot be reached with seven
     * items.
     */
    private fun openPositionPicker() {
        val items = listOf(getString(R.string.goalkeeper), getString(R.string.defender), getString(R.string.leftBack), getString(R.string.rightBack), getString(R.string.holdingMidfielder), getString(R.string.attackingMidfielder), getString(R.string.striker))
        DialogUtils.getListPicker(getString(R.string.position), items, context!!).also { dialog ->
            dialog.itemsCallback { _, _, position, text ->
                val positionId: String = when (position) {
                    0 -> getString(R.string.goalkeeperId)
                    1 -> getString(R.string.defenderId)
                    2 -> getString(R.string.leftBackId)
                    3 -> getString(R.string.rightBackId)
                    4 -> getString(R.string.holdingMidfielderId)
                    5 -> getString(R.string.attackingMidfielderId)
                    6 -> getString(R.string.strikerId)
                    else -> {
                        ""
                    }
                }
                // The visible label goes into the field, while only the id is kept for submission.
                view!!.findViewById<TextInputEditText>(R.id.position).setText(text)
                selectedPosition = positionId
                positionInputed = true
                checkButtonEligibility()
            }
            dialog.show()
        }
    }

    private fun setupListeners(){
        // Any non-empty text counts as a name, including whitespace only.
        view!!.findViewById<TextInputEditText>(R.id.manualName).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?){
                s.toString().let {
                    nameInputed = it.isNotEmpty()
                    checkButtonEligibility()
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Hides the keyboard for any editor action and returns true, which consumes the action.
        view!!.findViewById<TextInputEditText>(R.id.manualName).setOnEditorActionListener { _, _, _ ->
            KeyboardUtils.hideKeyboard(activity)
            true
        }

        // The position field opens the picker on click instead of being typed into.
        view!!.findViewById<TextInputEditText>(R.id.position).setOnClickListener {
            openPositionPicker()
        }

        view!!.findViewById<ImageView>(R.id.manualIconMasc1).setOnClickListener {changeSelectedIcon(MANUAL_IMAGE_MASC_1)}
        view!!.findViewById<ImageView>(R.id.manualIconMasc2).setOnClickListener {changeSelectedIcon(MANUAL_IMAGE_MASC_2)}
        view!!.findViewById<ImageView>(R.id.manualIconMasc3).setOnClickListener {changeSelectedIcon(MANUAL_IMAGE_MASC_3)}
        view!!.findViewById<ImageView>(R.id.manualIconMasc4).setOnClickListener {changeSelectedIcon(MANUAL_IMAGE_MASC_4)}
        view!!.findViewById<ImageView>(R.id.manualIconFem1).setOnClickListener {changeSelectedIcon(MANUAL_IMAGE_FEM_1)}
        view!!.findViewById<ImageView>(R.id.manualIconFem2).setOnClickListener {changeSelectedIcon(MANUAL_IMAGE_FEM_2)}
        view!!.findViewById<ImageView>(R.id.manualIconFem3).setOnClickListener {changeSelectedIcon(MANUAL_IMAGE_FEM_3)}
        view!!.findViewById<ImageView>(R.id.manualIconFem4).setOnClickListener {changeSelectedIcon(MANUAL_IMAGE_FEM_4)}

        // Each branch reads the name at click time and wraps the single player in a one-element
        // list. Reading the match or group id with !! throws if the activity has none for the
        // current mode.
        view!!.findViewById<AppCompatButton>(R.id.add).setOnClickListener {
            val activity = activity as InvitePlayersActivity
            // Screen modes 5 and 6 add the player to a match, 7 to a group; otherwise it goes to the local list
            when (activity.getScreenMode()) {
                5 -> {
                    val listFakeUsers: ArrayList<ManualPlayerModel> = arrayListOf()
                    val manualPlayerModel = ManualPlayerModel(
                        selectedImage,
                        null,
                        view!!.findViewById<TextInputEditText>(R.id.manualName).text.toString(),
                        selectedPosition
                    )
                    listFakeUsers.add(manualPlayerModel)
                    // Mode 5 sends addOnlyToList false, while mode 6 below sends the same payload
                    // with true.
                    viewModel.saveNewFakeUserForMatch(
                        AddManualPlayerInMatchPost(
                            matchId = activity.getMatchID()!!,
                            addOnlyToList = false,
                            fakeUsers = listFakeUsers
                        )
                    )
                }
                6 -> {
                    val listFakeUsers: ArrayList<ManualPlayerModel> = arrayListOf()
                    val manualPlayerModel = ManualPlayerModel(
                        selectedImage,
                        null,
                        view!!.findViewById<TextInputEditText>(R.id.manualName).text.toString(),
                        selectedPosition
                    )
                    listFakeUsers.add(manualPlayerModel)
                    viewModel.saveNewFakeUserForMatch(
                        AddManualPlayerInMatchPost(
                            matchId = activity.getMatchID()!!,
                            addOnlyToList = true,
                            fakeUsers = listFakeUsers
                        )
                    )
                }
                7 -> {
                    val listFakeUsers: ArrayList<ManualPlayerModel> = arrayListOf()
                    val manualPlayerModel = ManualPlayerModel(
                        selectedImage,
                        null,
                        view!!.findViewById<TextInputEditText>(R.id.manualName).text.toString(),
                        selectedPosition
                    )
                    listFakeUsers.add(manualPlayerModel)
                    // Posts to the group by groupId. The result returns through the same
                    // newFakeUserResponse observer as the match calls.
                    viewModel.saveNewFakeUserForGroup(
                        AddManualPlayerInGroupPost(
                            groupId = activity.getGroupID()!!,
                            fakeUsers = listFakeUsers
                        )
                    )
                }
                else -> {
                    // This path skips the view model and the observer entirely. The player is
                    // added locally and the fragment is popped with a back press.
                    activity.addNewManualPlayerToList(view!!.findViewById<TextInputEditText>(R.id.manualName).text.toString(), selectedPosition, selectedImage)
                    activity.onBackPressed()
                }
            }
        }
    }

    private fun setupObservers(){
        // Events whose content comes back null are ignored, and each status is handled in place.
        viewModel.newFakeUserResponse.observe(this, Observer { event ->
            event?.getContentIfNotHandled()?.let { resource ->
                when (resource.status) {
                    Resource.Status.SUCCESS -> {
                        progressDialog.dismiss()
                        // On success the whole activity is closed, not just this fragment.
                        activity?.finishAfterTransition()
                    }
                    Resource.Status.LOADING -> {
                        // Hides the keyboard while the request runs so the dialog is not covered.
                        progressDialog.show()
                        KeyboardUtils.hideKeyboard(activity)
                    }
                    Resource.Status.ERROR -> {
                        progressDialog.dismiss()
                        // A toast appears only when an error message is present. The form keeps
                        // its input either way, so the user can submit again.
                        resource.error?.let { Toast.makeText(activity, it, Toast.LENGTH_SHORT).show() }
                    }
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, and it must be assigned before initView so
        // the observers can attach to it.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ManualViewModel::class.java)
        // fragmentCallBack is set only when the host implements the interface; otherwise it stays
        // null.
        if (activity is InviteFragmentControllerCallBack) {
            fragmentCallBack = activity as InviteFragmentControllerCallBack
        }
        initView()
    }

    /**
     * Inflates without attaching to the container; the container only supplies layout parameters.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment

    return inflater.inflate(R.layout.manual_player_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
