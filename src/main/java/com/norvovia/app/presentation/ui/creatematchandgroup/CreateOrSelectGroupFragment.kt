/*
 * Runs a screen that creates a group, fills in and submits an existing group from the host
 * activity's groupDetail, or lists the user's groups to pick one. The behaviour depends on the
 * host CreateMatchOrGroupActivity's creationMode (2, 3 or any other value), read both when the
 * view is set up and again when a request finishes. A group name and an optional cropped picture
 * become a CreateAndEditGroupDTO for the view model. Its createGroup LiveData then closes the
 * screen, returns a result or opens the invite screen. Picking a picture needs storage and camera
 * permissions, then goes from a bottom sheet through EasyImage and the Crop activity back to
 * onActivityResult.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.TextInputEditText
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.extension.requireView
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.RoundedImageView
import com.norvovia.app.common.ui.widgets.ShadowCaster
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.ImageUtil
import com.norvovia.app.common.utils.KeyboardUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.data.store.remote.dto.createorselectgroup.CreateAndEditGroupDTO
import com.norvovia.app.presentation.ui.activity.DetailGroupActivity
import com.norvovia.app.presentation.ui.activity.PermissionStorageAndCameraNeverAskAgainActivity
import com.norvovia.app.presentation.ui.creatematchandgroup.adapter.GroupListAdapter
import com.norvovia.app.presentation.ui.creatematchandgroup.adapter.GroupListAdapterListener
import com.norvovia.app.presentation.ui.invite.InvitePlayersActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.commons.ImagePickerSheetView
import com.soundcloud.android.crop.Crop

import dagger.android.support.DaggerFragment

import java.io.File

import javax.inject.Inject

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

@RuntimePermissions class CreateOrSelectGroupFragment : DaggerFragment(), GroupListAdapterListener {

    companion object {
        /**
         * Hands over an empty Bundle; nothing in this class reads arguments.
         */
        fun newInstance() = CreateOrSelectGroupFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Injected by Dagger through DaggerFragment; it has to be set before onActivityCreated builds
     * the view model from it.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: CreateOrSelectGroupViewModel
    private lateinit var progressDialog: MaterialDialog
    private lateinit var groupListAdapter: GroupListAdapter

    /**
     * True while the name field holds any text; this is the only input that enables the create
     * buttons.
     */
    private var groupNameInputed: Boolean = false
    /**
     * True once a picture is cropped, or when an existing group with an id and pictureHash was
     * shown; it decides whether selectedImageBse64 goes into the DTO.
     */
    private var groupPicInputed: Boolean = false
    /**
     * Set only by handleCrop, so it stays null when the picture shown came from the existing
     * group. That group then sends a null picture even though groupPicInputed is true.
     */
    private var selectedImageBse64: String? = null
    /**
     * Stays null if the host activity does not implement the callback, and the moveToFragment
     * calls then do nothing.
     */
    private var fragmentCallBack: CreateMatchFragmentControllerCallBack? = null
    /**
     * Filled on a successful create and read when the invite screen's result (code 3487) arrives
     * in creationMode 2.
     */
    private var createdGroupID = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.create_orselect_group_fragment, container, false)

    /**
     * The view model must exist before initView, because setupObservers and getCreatedGroups use
     * it at once.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory)[CreateOrSelectGroupViewModel::class.java]
        if (activity is CreateMatchFragmentControllerCallBack) fragmentCallBack = activity as CreateMatchFragmentControllerCallBack
        initView()
    }

    /**
     * Only calls super; no view references are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Listeners come first, so the TextWatcher is already attached when checkFieldsAndPopulate
     * sets the name in creationMode 3. Observers come before the branch that may load groups.
     * progressDialog is assigned last. LiveData delivers only once the fragment is started, which
     * is after this method, so the observer finds the dialog ready.
     */
    private fun initView() {
        setupListeners()
        setupObservers()
        setupAdapters()
        requireView().findViewById<BottomSheetLayout>(R.id.bottomsheet).setPeekOnDismiss(true)
        AnalyticsUtils2.sendScreenViewGA(activity, "screen_group_main")
        // Throws ClassCastException if the fragment is hosted by any other activity.
        val activity = this.activity as CreateMatchOrGroupActivity
        when (activity.creationMode) {
            // creationMode 2 shows only the bottom button, hides the existing-group list and locks
            // the app bar; existing groups are never loaded here.
            2 -> {
                activity.setToolbarTitle(getString(R.string.createGroupToolbar))
                requireView().findViewById<AppCompatButton>(R.id.createGroup).text = getString(R.string.createGroupButton)
                requireView().findViewById<AppCompatButton>(R.id.createGroupBottom).text = getString(R.string.createGroupButton)
                requireView().findViewById<AppCompatButton>(R.id.createGroup).visibility = View.GONE
                requireView().findViewById<AppCompatButton>(R.id.createGroupBottom).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.createGroupTitle).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.createGroupMessage).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.existingGroupLayout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.existingGroupTitle).visibility = View.GONE
                requireView().findViewById<View>(R.id.line).visibility = View.INVISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.createGroupTitle).text = getString(R.string.createGroupTitleSingle)
                disableAppBarLayout()
            }
            // creationMode 3 uses the edit_group title and editGroupButton text and hides the
            // intro texts and the list. It then prefills the name and picture from groupDetail.
            3 -> {
                activity.setToolbarTitle(getString(R.string.edit_group))
                requireView().findViewById<AppCompatButton>(R.id.createGroup).text = getString(R.string.editGroupButton)
                requireView().findViewById<AppCompatButton>(R.id.createGroupBottom).text = getString(R.string.editGroupButton)
                requireView().findViewById<AppCompatButton>(R.id.createGroup).visibility = View.GONE
                requireView().findViewById<AppCompatButton>(R.id.createGroupBottom).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.createGroupTitle).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.createGroupMessage).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.existingGroupLayout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.existingGroupTitle).visibility = View.GONE
                requireView().findViewById<View>(R.id.line).visibility = View.INVISIBLE
                disableAppBarLayout()
                checkFieldsAndPopulate()
            }
            else -> {
                activity.setToolbarTitle(getString(R.string.createMatchToolbarTitle))
                requireView().findViewById<AppCompatButton>(R.id.createGroup).text = getString(R.string.createGroupButton)
                requireView().findViewById<AppCompatButton>(R.id.createGroupBottom).text = getString(R.string.createGroupButton)
                requireView().findViewById<AppCompatButton>(R.id.createGroup).visibility = View.VISIBLE
                requireView().findViewById<AppCompatButton>(R.id.createGroupBottom).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.createGroupTitle).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.createGroupMessage).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.createGroupTitle).text = getString(R.string.createGroupTitle)
                getCreatedGroups()
            }
        }
        progressDialog = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), requireContext())
    }

    /**
     * Stops the user from collapsing or expanding the app bar by dragging it. A Behavior is
     * created first when the layout params have none, because the cast below would otherwise fail
     * on null.
     */
    private fun disableAppBarLayout() {
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
        val appBarLayoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        if (appBarLayoutParams.behavior == null) {
            appBarLayoutParams.behavior = AppBarLayout.Behavior()
        }
        val appBarLayoutBehaviour = appBarLayoutParams.behavior as AppBarLayout.Behavior
        appBarLayoutBehaviour.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
        })
    }

    /**
     * Does nothing when the host has no groupDetail. Otherwise it mirrors the group into the name
     * field and picture, then updates the buttons.
     */
    private fun checkFieldsAndPopulate() {
        val group = (this.activity as CreateMatchOrGroupActivity).groupDetail
        group?.let {
            if (!it.name.isNullOrEmpty()) {
                // setText fires the TextWatcher, which also sets groupNameInputed and refreshes
                // the buttons.
                requireView().findViewById<TextInputEditText>(R.id.groupName).setText(it.name)
                groupNameInputed = true
            }
            // The pictureHash is the Glide signature, so a changed hash gives a new cache key and
            // the picture is fetched again instead of served from cache.
            if (it.id != null && it.pictureHash != null) {
                Glide
                        .with(requireContext())
                        .asBitmap()
                        .load(AppConstants.generateGroupURL(requireContext(), it.id))
                        .apply(RequestOptions().signature(ObjectKey(it.pictureHash!!))).into(requireView().findViewById<RoundedImageView>(R.id.selectImage))
                requireView().findViewById<AppCompatTextView>(R.id.selectImageText).text = getString(R.string.createGroupChangePic)
                groupPicInputed = true
            } else {
                // Without both an id and a pictureHash the view keeps its default image and offers
                // to add a picture.
                requireView().findViewById<AppCompatTextView>(R.id.selectImageText).text = getString(R.string.createGroupAddPic)
                groupPicInputed = false
            }
            checkButtonAvailability()
        }
    }

    /**
     * The adapter gets this fragment as listener, so a tapped row arrives in onItemListClick.
     */
    private fun setupAdapters() {
        groupListAdapter = GroupListAdapter(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.groupList).adapter = groupListAdapter
    }

    private fun setupListeners() {
        requireView().findViewById<TextInputEditText>(R.id.groupName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any character counts, so a name of a single space (" ") gives true and enables
                // the buttons.
                groupNameInputed = s.toString().isNotEmpty()
                checkButtonAvailability()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // This button is visible only outside creationModes 2 and 3. There it sends no match id
        // and groupDetail?.id. The creationMode 3 case sends matchID and groupID instead, each
        // turned into null when empty.
        requireView().findViewById<AppCompatButton>(R.id.createGroup).setOnClickListener {
            when ((activity as CreateMatchOrGroupActivity).creationMode) {
                3 -> {
                    viewModel.createNewGroup(CreateAndEditGroupDTO(
                            requireView().findViewById<TextInputEditText>(R.id.groupName).text.toString(),
                            if (groupPicInputed) selectedImageBse64 else null,
                            if ((activity as CreateMatchOrGroupActivity).matchID.isNullOrEmpty()) null else (activity as CreateMatchOrGroupActivity).matchID,
                            if ((activity as CreateMatchOrGroupActivity).groupID.isNullOrEmpty()) null else (activity as CreateMatchOrGroupActivity).groupID))
                }
                else -> {
                    viewModel.createNewGroup(CreateAndEditGroupDTO(
                            requireView().findViewById<TextInputEditText>(R.id.groupName).text.toString(),
                            if (groupPicInputed) selectedImageBse64 else null,
                            null, (activity as CreateMatchOrGroupActivity).groupDetail?.id))
                }
            }
        }

        // This button is visible in creationModes 2 and 3. Mode 3 sends groupDetail?.id with no
        // match id. Every other mode sends matchID and groupID, with empty strings turned into
        // null, as the top button does for mode 3.
        requireView().findViewById<AppCompatButton>(R.id.createGroupBottom).setOnClickListener {
            when ((activity as CreateMatchOrGroupActivity).creationMode) {
                3 -> viewModel.createNewGroup(CreateAndEditGroupDTO(
                        requireView().findViewById<TextInputEditText>(R.id.groupName).text.toString(),
                        if (groupPicInputed) selectedImageBse64 else null,
                        null, (activity as CreateMatchOrGroupActivity).groupDetail?.id))
                else -> viewModel.createNewGroup(CreateAndEditGroupDTO(requireView().findViewById<TextInputEditText>(R.id.groupName).text.toString(),
                        if (groupPicInputed) selectedImageBse64 else null,
                        if ((activity as CreateMatchOrGroupActivity).matchID.isNullOrEmpty()) null else (activity as CreateMatchOrGroupActivity).matchID,
                        if ((activity as CreateMatchOrGroupActivity).groupID.isNullOrEmpty()) null else (activity as CreateMatchOrGroupActivity).groupID))
            }
        }

        // The keyboard is hidden first so it does not cover the bottom sheet opened by the
        // permission check.
        requireView().findViewById<RoundedImageView>(R.id.selectImage).setOnClickListener {
            KeyboardUtils.hideKeyboard(activity)
            selectImage()
        }

        requireView().findViewById<AppCompatTextView>(R.id.selectImageText).setOnClickListener {
            KeyboardUtils.hideKeyboard(activity)
            selectImage()
        }

        // Ties the shadow view to the scroll position of the nested scroll view.
        requireView().findViewById<ShadowCaster>(R.id.shadow).setScrollItem(requireView().findViewById<NestedScrollView>(R.id.nested))
        // groupNameInputed is still false here, so both buttons start disabled until a name is
        // typed or prefilled.
        checkButtonAvailability()
    }

    /**
     * Only the name is checked, so a group may be saved without a picture. Both buttons are
     * updated whether or not they are visible.
     */
    private fun checkButtonAvailability() {
        if (groupNameInputed) {
            requireView().findViewById<AppCompatButton>(R.id.createGroup).isEnabled = true
            requireView().findViewById<AppCompatButton>(R.id.createGroup).setBackgroundResource(R.drawable.background_button_corner_black)
            requireView().findViewById<AppCompatButton>(R.id.createGroupBottom).isEnabled = true
            requireView().findViewById<AppCompatButton>(R.id.createGroupBottom).setBackgroundResource(R.drawable.background_button_corner_black)
        } else {
            requireView().findViewById<AppCompatButton>(R.id.createGroup).isEnabled = false
            requireView().findViewById<AppCompatButton>(R.id.createGroup).setBackgroundResource(R.drawable.background_button_corner_black_disabled)
            requireView().findViewById<AppCompatButton>(R.id.createGroupBottom).isEnabled = false
            requireView().findViewById<AppCompatButton>(R.id.createGroupBottom).setBackgroundResource(R.drawable.background_button_corner_black_disabled)
        }
    }

    /**
     * Each observer skips an emission whose wrapper is null or returns no content. Both use this
     * fragment as lifecycle owner.
     */
    private fun setupObservers() {
        viewModel.existingGroups.observe(this, Observer {
            it?.getContentIfNotHandled()?.let { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {
                    }
                    Resource.Status.SUCCESS -> {
                        val groups = resource.data
                        // A null or empty list hides the section and its divider and also locks
                        // the app bar, as creationModes 2 and 3 do.
                        if (groups != null && groups.isNotEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.existingGroupLayout).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.line).visibility = View.VISIBLE
                            groupListAdapter.setList(groups)
                        } else {
                            disableAppBarLayout()
                            requireView().findViewById<LinearLayout>(R.id.existingGroupLayout).visibility = View.GONE
                            requireView().findViewById<View>(R.id.line).visibility = View.INVISIBLE
                        }
                    }
                    // Nothing is shown when the error text is null.
                    Resource.Status.ERROR -> {
                        resource.error?.let {
                            activity?.toast(it)
                        }
                    }
                }
            }
        })

        // LOADING shows the blocking dialog, and both SUCCESS and ERROR dismiss it, so every
        // request ends with the dialog closed.
        viewModel.createGroup.observe(this, Observer {
            it?.getContentIfNotHandled()?.let { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> progressDialog.show()
                    Resource.Status.SUCCESS -> {
                        // The new id is copied into matchInformations when the host has one; a
                        // null id is copied as well.
                        progressDialog.dismiss()
                        (activity as CreateMatchOrGroupActivity).matchInformations?.groupID = resource.data?.id
                        when ((activity as CreateMatchOrGroupActivity).creationMode) {
                            // creationMode 3 returns RESULT_OK with groupDetail under the
                            // GROUP_DETAILS key, renames groupDetail to the field's text and
                            // finishes without inviting anyone.
                            3 -> {
                                val returnIntent = Intent()
                                returnIntent.putExtra("com.norvovia.app.Utils.GROUP_DETAILS", (activity as CreateMatchOrGroupActivity).groupDetail)
                                (activity as CreateMatchOrGroupActivity).groupDetail?.name = requireView().findViewById<TextInputEditText>(R.id.groupName).text.toString()
                                activity?.setResult(Activity.RESULT_OK, returnIntent)
                                activity?.finishAfterTransition()
                                return@Observer
                            }
                            // creationMode 2 with a non-empty matchID just finishes; with no
                            // matchID it falls through to the invite screen like every other mode.
                            2 -> {
                                if (!(activity as CreateMatchOrGroupActivity).matchID.isNullOrEmpty()) {
                                    activity?.finishAfterTransition()
                                    return@Observer
                                }
                            }
                        }
                        // Throws a NullPointerException when a successful response carries no data
                        // or no id.
                        createdGroupID = resource.data?.id!!
                        // The invite screen is opened with type 3, the new id, simpleData and the
                        // typed name, under request code 3487, which onActivityResult checks.
                        activity?.startActivityForResult(InvitePlayersActivity.MATCH_TYPE.provideInviteIntent(requireContext(), 3, createdGroupID, null,
                                resource.data!!.simpleData, requireView().findViewById<TextInputEditText>(R.id.groupName).text.toString()),
                                3487)
                    }
                    Resource.Status.ERROR -> {
                        progressDialog.dismiss()
                        resource.error?.let { activity?.toast(it) }
                    }
                }
            }
        })
    }

    /**
     * The crop result is handled whatever its resultCode, so handleCrop sees errors too; picker
     * results go to EasyImage only for RESULT_OK and request codes 4972 or 9068.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data)
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4972 || requestCode == 9068) {
                EasyImage.handleActivityResult(requestCode, resultCode, data, activity,
                        object : DefaultCallback() {
                            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                                super.onImagePickerError(e, source, type)
                                e!!.printStackTrace()
                            }

                            override fun onImagesPicked(imageFiles: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {
                                // Only the first picked file is used. A null from the rotation
                                // check shows a crop error toast instead of opening the crop
                                // screen.
                                val selectedImageUri = ImageUtil.validateImageRotation(context, Uri.fromFile(imageFiles[0]))
                                if (selectedImageUri != null) {
                                    beginCrop(ImageUtil.getImageUri(context, selectedImageUri))
                                } else {
                                    Toast.makeText(activity, getString(R.string.crop_image_error), Toast.LENGTH_LONG).show()
                                }
                            }

                            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                                super.onCanceled(source, type)
                                // A cancelled camera capture may leave a photo file behind, and it
                                // is deleted so it does not build up.
                                if (source === EasyImage.ImageSource.CAMERA_IMAGE) {
                                    val photoFile = EasyImage.lastlyTakenButCanceledPhoto(requireContext())
                                    photoFile?.delete()
                                }
                            }
                        })
            }
        }

        // Request 3487 is handled whatever its resultCode, so closing the invite screen moves on
        // just like finishing it. Outside creationMode 2 the flow continues to match step 1. In
        // mode 2 the new group's details are opened and this activity finishes.
        if (requestCode == 3487) {
            if ((activity as CreateMatchOrGroupActivity).creationMode != 2) {
                fragmentCallBack?.moveToFragment(CreateMatchStep1Fragment.newInstance())
            } else {
                val intent = Intent(requireContext(), DetailGroupActivity::class.java)
                intent.putExtra("com.norvovia.app.Utils.GROUP_ID", createdGroupID)
                activity?.startActivity(intent)
                activity?.finishAfterTransition()
            }
        }
    }

    /**
     * Only starts the load; the groups arrive through the existingGroups observer.
     */
    private fun getCreatedGroups() {
        viewModel.loadExistingGroups()
    }

    /**
     * Every crop writes to the same "cropped" file in the cache directory, overwriting the
     * previous one. The output is square and at most 900 by 900 pixels.
     */
    private fun beginCrop(source: Uri?) {
        val destination = Uri.fromFile(File(activity?.cacheDir, "cropped"))
        Crop.of(source, destination).asSquare().withMaxSize(900, 900).start(activity)
    }

    /**
     * On RESULT_OK the cropped file is checked for rotation, shown and stored for the next create
     * call. A cancelled crop changes nothing, so the earlier picture and flags stay.
     */
    private fun handleCrop(resultCode: Int, result: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val output = ImageUtil.validateImageRotation(requireContext(), Crop.getOutput(result))
            // Clearing the drawable resets the view's stored URI, so a new crop is shown even when
            // setImageURI gets the same URI as last time.
            requireView().findViewById<RoundedImageView>(R.id.selectImage).setImageDrawable(null)
            requireView().findViewById<RoundedImageView>(R.id.selectImage).setImageURI(ImageUtil.getImageUri(requireContext(), output))
            requireView().findViewById<AppCompatTextView>(R.id.selectImageText).text = getString(R.string.createGroupChangePic)
            groupPicInputed = true
            // The converted picture is kept here and sent only while groupPicInputed is true.
            selectedImageBse64 = ImageUtil.convert(output)
        } else if (resultCode == Crop.RESULT_ERROR) {
            activity?.toast(Crop.getError(result).message.toString())
        }
    }

    /**
     * Goes through the generated permission check, which calls startBottomSheet only when all
     * three permissions are granted.
     */
    private fun selectImage() {
        startBottomSheetWithPermissionCheck()
    }

    /**
     * A gallery tile from the sheet skips EasyImage and goes straight to cropping.
     */
    private fun showSelectedImage(selectedImageUri: Uri) {
        beginCrop(selectedImageUri)
    }

    /**
     * Shows up to 30 recent images together with camera and gallery tiles. Each tile closes the
     * sheet before acting, so the sheet is gone when the camera, gallery or crop screen opens.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    internal fun startBottomSheet() {
        val sheetView = ImagePickerSheetView.Builder(requireContext())
                .setMaxItems(30)
                .setShowCameraOption(true)
                .setShowPickerOption(true)
                .setImageProvider(object : ImagePickerSheetView.ImageProvider {
                    override fun onProvideImage(imageView: ImageView, imageUri: Uri, size: Int) {
                        Glide.with(requireContext())
                                .load(imageUri)
                                .apply(RequestOptions().centerCrop())
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(imageView)
                    }
                })
                .setOnTileSelectedListener { view ->
                    requireView().findViewById<BottomSheetLayout>(R.id.bottomsheet).dismissSheet()
                    if (view.isCameraTile) {
                        // EasyImage is started from the fragment with type 0; its results come
                        // back through onActivityResult.
                        EasyImage.openCameraForImage(this, 0)
                    } else if (view.isPickerTile) {
                        EasyImage.openGallery(this, 0)
                    } else if (view.isImageTile) {
                        showSelectedImage(view.imageUri)
                    } else {
                        // A tile that is neither camera, gallery nor image only reports the
                        // generic error from ImageUtil.
                        ImageUtil.genericError(context)
                    }
                }
                .setTitle(getString(R.string.choose_an_image))
                .create()

        requireView().findViewById<BottomSheetLayout>(R.id.bottomsheet).showWithSheetView(sheetView)
    }

    /**
     * Once the user has blocked the permission prompt, the app opens an explanation screen with
     * the "comeFrom" extra pointing at the group screen.
     */
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    internal fun onCameraAndStorageNeverAskAgain() {
        activity?.startActivity<PermissionStorageAndCameraNeverAskAgainActivity>("comeFrom" to "com.norvovia.app.AppConstants.COME_FROM_GROUP")
    }

    /**
     * A plain denial only shows a toast; the user can tap the image again to be asked once more.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    internal fun onCameraAndStoragePermissionDenied() {
        activity?.let {
            it.toast(getString(R.string.group_storage_camera_permission_denied))
        }
    }

    /**
     * Picking an existing group skips creation: its id goes into the host's matchInformations, and
     * the flow moves straight to match step 1.
     */
    override fun onItemListClick(groupID: String) {
        (activity as CreateMatchOrGroupActivity).matchInformations?.groupID = groupID
        fragmentCallBack?.moveToFragment(CreateMatchStep1Fragment.newInstance())
    }

    /**
     * The generated two-argument overload routes the outcome to startBottomSheet, the denied
     * handler or the never-ask-again handler.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Delegate the permission handling to the generated method
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
